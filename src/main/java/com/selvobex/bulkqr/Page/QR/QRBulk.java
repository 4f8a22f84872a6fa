/*
 * Turns one block of delimited text into a batch of QR codes or barcodes, saves them as images
 * with database records, and then opens a preview screen. On start, stored default indices are
 * mapped through the static arrays into the shared style fields (type, width, color, bac_color,
 * margin). The seek views, radio group and color pickers then update those fields. Importing a
 * file fills the text box on a background thread, and an Excel import also keeps its rows in
 * excelRows so toexcleset can rebuild the text from chosen columns. Generating saves a batch row
 * first, splits the text by the current separator, and builds one bitmap per piece with
 * generate_qr from the shared fields. It then stores each image under the batch id and opens
 * QR_Look, directly or after an ad.
 */
package com.selvobex.bulkqr.Page.QR;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.chu.mylibrary.CustomView.MyImgView;
import com.chu.mylibrary.CustomView.MySeekView;
import com.chu.mylibrary.CustomView.svprogresshud.SVProgressHUD;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.selvobex.bulkqr.AD.ADSDK;
import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.CustomView.Pop_tools;
import com.selvobex.bulkqr.Enity.BitmapEntity;
import com.selvobex.bulkqr.Enity.QRData;
import com.selvobex.bulkqr.Handle.HandleData;
import com.selvobex.bulkqr.R;
import com.selvobex.bulkqr.Utils.BaseActivity;
import com.selvobex.bulkqr.Utils.NewSDK;
import com.selvobex.bulkqr.Utils.TimeUtils;
import com.youyi.yycolorpickerlibrary.Core.YYColorPickerSDK;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jxl.read.biff.BiffException;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * 批次二维码制作
 */
public class QRBulk extends BaseActivity implements TitleBarView.onItemClickListener, View.OnClickListener {

    private TitleBarView mBulkTitlebar;
    /**
     * Separator handed to spiltdata when generating. It starts as a comma and is replaced by the
     * separator spinner.
     */
    private String spilt=",";
    private ImageView mBulkAdd;
    private Button mBulkGenerate;
    private EditText mBulkContext;
    private TextView mBatchtips;
    private MySeekView mBulkMargin;
    private MyImgView mBulkQbac;
    private MySeekView mBulkSize;
    private RadioButton mBulkQrer;
    private RadioButton mBulkQrtiao;
    private MyImgView mBulkBac;
    private Spinner mBulkSpilt;
    private ImageView mBulkImg;

    /**
     * Bitmap margin passed to the bitmap builder in generate_qr. It starts at 0 and follows the
     * margin seek view.
     */
    private int margin=0;
    /**
     * Foreground color as an ARGB int. It is first set by init_set from the stored index, then by
     * the foreground color picker.
     */
    private int color;
    private int bac_color;
    /**
     * Side length in pixels of each generated image. generate_qr uses it for both width and height
     * and refuses to build anything while it is 0.
     */
    private int width;
    //码类型数据集
    private static final int[] BARCODE_TYPES = {
            HmsScan.QRCODE_SCAN_TYPE,
            HmsScan.CODE93_SCAN_TYPE,
            HmsScan.CODE128_SCAN_TYPE,
            HmsScan.ITF14_SCAN_TYPE
    };
    //大小数据集
    private static final int[] BARCODE_SIZE={
            1000,
            700,
            500,
            300,
            100,
            50
    };
    //前景色
    private static final int[] BARCODE_COLOR={
            Color.BLACK,
            Color.RED,
            Color.YELLOW,
            Color.BLUE
    };
    //背景色
    private static final int[] BARCODE_BACCOLOR={
            Color.WHITE,
            Color.GRAY,
            Color.YELLOW,
            Color.BLUE
    };
    /**
     * Holds an HmsScan scan-type constant, not an array index, and is passed straight to
     * ScanUtil.buildBitmap.
     */
    private int type;
    private RadioGroup mBulkType;
    private ImageView mBulkClass;
    /**
     * Path of the most recently picked import file, written on the background thread in choose_op.
     */
    private String filePath;
    /**
     * Button that renders the fixed sample "888" into mBulkImg with the current style, without
     * saving anything.
     */
    private Button mBulkCeshi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_bulk);
        // init runs after setContentView because every findViewById call in it needs the inflated
        // layout.
        init();
    }

    /**
     * 界面主要的设置的初始化
     */
    public void init(){
        // All views are looked up first, because the listeners, init_set and style_op below
        // dereference these fields.
        mBulkTitlebar = findViewById(R.id.bulk_titlebar);
        mBatchtips = findViewById(R.id.batchtips);
        mBulkMargin = findViewById(R.id.bulk_margin);
        mBulkQbac = findViewById(R.id.bulk_qbac);
        mBulkSize = findViewById(R.id.bulk_size);
        mBulkQrer = findViewById(R.id.bulk_qrer);
        mBulkQrtiao = findViewById(R.id.bulk_qrtiao);
        mBulkBac = findViewById(R.id.bulk_bac);
        mBulkGenerate = findViewById(R.id.bulk_generate);
        mBulkImg = findViewById(R.id.bulk_img);
        mBulkContext = findViewById(R.id.bulk_context);
        mBulkAdd = findViewById(R.id.bulk_add);
        mBulkSpilt = findViewById(R.id.bulk_spilt);
        mBulkType = findViewById(R.id.bulk_type);
        mBulkClass = findViewById(R.id.bulk_class);
        mBulkCeshi = findViewById(R.id.bulk_ceshi);

        mBulkTitlebar.setOnItemClickListener(this);
        mBulkAdd.setOnClickListener(this);
        mBulkGenerate.setOnClickListener(this);
        //设置分割符
        mBulkSpilt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position picks the separator. For example, position 1 gives a
                // newline, so each line of the text becomes one code. Positions outside 0 to 3
                // keep the previous separator.
                switch (i){
                    //        ,
                    case 0:
                        spilt=",";
                        break;
                    //         换行
                    case 1:
                        spilt="\n";
                        break;
                    //         分号
                    case 2:
                        spilt=";";
                        break;
                    // Full-width period, which spiltdata splits on as it stands.
                    case 3:
                        spilt="。";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Stored defaults are loaded into the fields and views before style_op attaches the change
        // listeners.
        init_set();
        style_op();
        mBulkClass.setOnClickListener(this);
        mBulkCeshi.setOnClickListener(this);
    }

    /**
     * Each listener writes one shared style field. Nothing is regenerated on change; generate_qr
     * reads the fields only when a build is requested.
     */
    private void style_op() {
        mBulkMargin.setOnItemChangeListener(new MySeekView.onItemChangListener() {
            @Override
            public void result(int size) {
                margin=size;
            }
        });
        // The seek view's value is used directly as the pixel size, not as an index into
        // BARCODE_SIZE.
        mBulkSize.setOnItemChangeListener(new MySeekView.onItemChangListener() {
            @Override
            public void result(int size) {
                width=size;
            }
        });
        mBulkType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only two formats can be chosen here: QR code, or BARCODE_TYPES[1] (CODE93) for
                // the barcode button. The remaining entries of BARCODE_TYPES are reachable only
                // through a stored QR_type index.
                switch (checkedId){
                    case R.id.bulk_qrer:
                        type=BARCODE_TYPES[0];
                        break;
                    case R.id.bulk_qrtiao:
                        type=BARCODE_TYPES[1];
                        break;
                }
            }
        });
        mBulkQbac.setOnItemClickeListener(new MyImgView.onItemClickListener() {
            @Override
            public void result(View view) {
                // The current foreground color is handed to the picker as its starting value. The
                // returned string is parsed with Color.parseColor, so "#FF0000" becomes red, and
                // the swatch is refreshed to match the field.
                YYColorPickerSDK.getInstance().choseColor(QRBulk.this, color, true, new YYColorPickerSDK.OnColorListener() {
                    @Override
                    public void result(int i, String s) {
                        color=Color.parseColor(s);
                        mBulkQbac.setmImgImg(new ColorDrawable(color));
                    }
                });
            }
        });
        mBulkBac.setOnItemClickeListener(new MyImgView.onItemClickListener() {
            @Override
            public void result(View view) {
                // Same flow as the foreground picker, but for bac_color and its swatch.
                YYColorPickerSDK.getInstance().choseColor(QRBulk.this, bac_color, true, new YYColorPickerSDK.OnColorListener() {
                    @Override
                    public void result(int i, String s) {
                        bac_color=Color.parseColor(s);
                        mBulkBac.setmImgImg(new ColorDrawable(bac_color));
                    }
                });
            }
        });
    }

    private void init_set() {
        // Each stored setting is an index into the arrays above; a non-numeric value throws in
        // parseInt and an out-of-range one throws on array access.
        int type_index=Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_type"));
        int width_index=Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_size"));
        int color_index=Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_color"));
        int bac_color_index=Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_baccolor"));
        // Example: a stored QR_size of "2" gives width 500, and a stored QR_color of "1" gives
        // Color.RED.
        type=BARCODE_TYPES[type_index];
        width=BARCODE_SIZE[width_index];
        color=BARCODE_COLOR[color_index];
        bac_color=BARCODE_BACCOLOR[bac_color_index];
        // Only indices 0 and 1 have radio buttons. Any other stored type index still sets type but
        // leaves both buttons unchecked.
        switch (type_index){
            case 0:
                mBulkQrer.setChecked(true);
                break;
            case 1:
                mBulkQrtiao.setChecked(true);
                break;
        }
        // The seek view is given the pixel width itself, so a stored index of 0 shows 1000.
        mBulkSize.setProgress(width);
        mBulkBac.setmImgImg(new ColorDrawable(bac_color));
        mBulkQbac.setmImgImg(new ColorDrawable(color));
    }

    @Override
    public void onBackClick(View view) {
        // Leaves the screen without saving; any text entered is discarded.
        finish();
    }

    @Override
    public void onMenuClick(View view) {

    }

    @Override
    public void onTitleClick(View view) {

    }

    /**
     * 点击触发方法
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bulk_add://导入操作
                add_op();
                break;
            case R.id.bulk_generate://生成操作
                //清除焦点
                mBulkContext.clearFocus();
                //生成
                batch_Qr_Generate(mBulkContext.getText().toString());

                break;
            case R.id.bulk_ceshi:
                // Runs generate_qr on the UI thread with the current style. A null result from a
                // failed check clears the image.
                mBulkImg.setImageBitmap(generate_qr("888"));
                break;
            case R.id.bulk_class://设置组合操作
                // Opens the column dialog that rebuilds the text from the imported Excel rows.
                toexcleset();
                break;
        }
    }
    /**
     * 批量生成
     * @param qr_message
     */
    private void batch_Qr_Generate(final String qr_message) {
        // Only ordinary spaces are stripped for this check. Content made only of tabs or newlines
        // passes and goes on to splitting.
        if (qr_message.replace(" ","").equals("")){
            ToastUtil.err("内容不能为空");
            return;
        }
        // The progress indicator shown here is dismissed on the UI thread by generate_qr's failure
        // paths, by the cleanup branch below, or when the preview opens.
        SVProgressHUD.showWithStatus(this,"正在生成二维码");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
               // The batch row is inserted before any image exists so its id can name the image
               // files and link each BitmapEntity. It is deleted again below if generation fails.
               final Long id= save_data();

                final List<Bitmap> mlist=new ArrayList<>();
                // String.split drops trailing empty pieces, so "a,b," yields two items, while
                // "a,,b" keeps an empty middle item.
                String[] strings=spiltdata(qr_message,spilt);
                for(int i=0;i<strings.length;i++){
                    // generate_qr reads the style fields written on the UI thread. The loop stops
                    // at the first null, and the remaining items are not tried.
                    Bitmap mBitmap=generate_qr(strings[i]);

                    if (mBitmap==null){
                        break;
                    }
                    mlist.add(mBitmap);
                }
                // A short list means some item failed, and an empty one that the content held only
                // separators; the batch row saved above is removed so no empty batch is left in the
                // database, and the progress indicator is closed.
                if (mlist.size()!=strings.length || mlist.size()==0){
                    Set<Long> set=new HashSet<>();
                    set.add(id);
                    BulkQRApplication.getInstance().deleteById(set);
                    runOnUiThread(SVProgressHUD::dismiss);
                    return;
                }

                // A returned id of 0 skips saving and navigation entirely.
                if (id!=0){
                    List<BitmapEntity> list=new ArrayList<>();
                    // Index numbering starts at 1, so batch 12 writes files named "12_1", "12_2"
                    // and so on.
                    int index=1;
                    for (Bitmap b:mlist){
                        BitmapEntity entity=new BitmapEntity();
                        // The returned path is stored in data01 so the preview can load the image
                        // from app storage.
                        String filepath= BulkQRApplication.getInstance().saveBitmpToAPPFile(b,id+"_"+index);
                        entity.setData01(filepath);
                        entity.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                        entity.setQRdataid(id);
                        list.add(entity);
                        index++;
                    }
                    //存入数据库
                    BulkQRApplication.getInstance().insertData(list);
                    // Navigation must happen on the UI thread because this code runs on the
                    // background executor.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When ADSDK.mIsGDT is true, the preview opens at once. Otherwise an
                            // ad is shown first, and the preview opens from its finish callback
                            // whatever isclose is.
                            if (ADSDK.mIsGDT) {
                                // isfirst lets only the first of these callbacks open the preview.
                                // The activity then finishes, so each instance opens at most one
                                // preview.
                                if (isfirst==1){
                                    return;
                                }
                                isfirst=1;
                                Intent intent = new Intent(QRBulk.this, QR_Look.class);
                                intent.putExtra("title","预览");
                                intent.putExtra("id",id);
                                intent.putExtra("symbol","1");//标志需要批量显示
                                startActivity(intent);
                                SVProgressHUD.dismiss();
                                // Finishing the builder means going back from the preview skips
                                // this screen.
                                finish();
                            } else {
                                ADSDK.getInstance().showAD(QRBulk.this, false, new ADSDK.OnADFinishListener() {
                                    @Override
                                    public void result(boolean isclose) {
                                        if (isfirst==1){
                                            return;
                                        }
                                        isfirst=1;
                                        Intent intent = new Intent(QRBulk.this, QR_Look.class);
                                        intent.putExtra("title","预览");
                                        intent.putExtra("id",id);
                                        intent.putExtra("symbol","1");//标志需要批量显示
                                        startActivity(intent);
                                        SVProgressHUD.dismiss();
                                        finish();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        return;
    }
    /**
     * 0 until a preview has been opened, then 1. It is shared by both navigation branches above.
     */
    private int isfirst=0;
    /**
     * 点击添加文件
     */
    private void add_op() {
        // Without storage access, a confirmation dialog explains why the files are needed. The
        // picker opens only on confirm, and cancelling does nothing.
        if (!YYPerUtils.hasSD()){
            YYSDK.getInstance().showSure(this, "是否打开文件访问权限", "为了能够正常使用批量生成功能，我们的应用需要访问您的文件。" +
                    "请允许我们访问您的文件，以便我们能够提供更好的服务。", "取消", "确定", true, true, new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    choose_op();
                }
            }, new OnCancelListener() {
                @Override
                public void onCancel() {

                }
            });
            return;
        }
        choose_op();
    }

    private void choose_op() {
        // The trailing arguments list the accepted extensions. Only the first path in the result
        // is read.
        YYPickSDK.getInstance(this).choseFileList(1, true, new YYPickSDK.OnPickListener() {
            @Override
            public void result(boolean issuccess, String type, final List<String> pathList) {
                if (issuccess){
                    SVProgressHUD.showWithStatus(QRBulk.this,"正在加载");
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            filePath=pathList.get(0);
                            //获取文件的格式
                            int postStart = filePath.lastIndexOf(".");
                            // Everything from the last dot is taken and lowercased, so
                            // "/x/List.XLSX" gives ".xlsx". Only the five suffixes below are
                            // handled.
                            String suffix = filePath.substring(postStart, filePath.length()).toLowerCase();
                            Log.d("测试","测试在此"+suffix);
                            switch (suffix){
                                case ".xls":
                                case ".xlsx":
                                    // A failed read leaves rows null, so the warning shows.
                                    List<List> rows = null;
                                    try {
                                        // Both checked exceptions are only logged, which leaves
                                        // rows null and leads to the warning below.
                                        rows = NewSDK.getExcelData(filePath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (BiffException e) {
                                        e.printStackTrace();
                                    }
                                    if (rows==null){
                                        ToastUtil.warning("文件格式错误");
                                        SVProgressHUD.dismiss();
                                        return;
                                    }
                                    // excelRows is assigned before the emptiness check, so even an
                                    // empty sheet replaces the rows of an earlier import.
                                    excelRows = rows;
                                    if (excelRows.size()==0){
                                        ToastUtil.warning("无数据！");
                                        SVProgressHUD.dismiss();
                                        return;
                                    }
                                    // The same column-joining helper that toexcleset uses is
                                    // called here with "0" to build the first text.
                                    final List<String> list= HandleData.joinColumns(excelRows,"0");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The Handler is created inside runOnUiThread, so it
                                            // binds to the main looper and the delayed text update
                                            // runs on the UI thread.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The rows are joined with commas; spaces inside
                                                    // the cell values are kept.
                                                    mBulkContext.setText(String.join(",", list));
                                                    mBulkAdd.setImageResource(com.chu.mylibrary.R.drawable.chu_excle);
                                                    // The column-combine button appears only after an
                                                    // Excel import. The Word and text branches hide it
                                                    // again.
                                                    mBulkClass.setVisibility(View.VISIBLE);
                                                    SVProgressHUD.dismiss();
                                                }
                                            },168l);
                                        }
                                    });
                                    break;
                                case ".docx":
                                case ".doc":
                                    // Word files are parsed for their text, one paragraph a line:
                                    // .doc as binary Word, .docx as Office XML.
                                    final String text;
                                    // The stream is opened in try-with-resources, so it is closed
                                    // whether extraction succeeds or throws.
                                    try (InputStream in=new FileInputStream(filePath)) {
                                        text=suffix.equals(".doc")?new WordExtractor(in).getText():new XWPFWordExtractor(new XWPFDocument(in)).getText();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.warning("文件格式错误");
                                        SVProgressHUD.dismiss();
                                        return;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBulkContext.setText(text);
                                            mBulkClass.setVisibility(View.GONE);
                                            mBulkAdd.setImageResource(R.drawable.doc);
                                            SVProgressHUD.dismiss();
                                        }
                                    });
                                    break;

                                case ".txt":
                                    // Read on the background thread; readFileToString returns null
                                    // when the file no longer exists.
                                    final String texts=readFileToString(new File(filePath));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBulkContext.setText(texts);
                                            mBulkClass.setVisibility(View.GONE);
                                            mBulkAdd.setImageResource(R.drawable.txt);
                                            SVProgressHUD.dismiss();
                                        }
                                    });
                                    break;
                            }
                        }
                    });

                }else {
                    // Reached when the picker reports failure or cancellation; nothing about the
                    // current text changes.
                    ToastUtil.err("出错了");
                }
            }
        },".xls",".xlsx",".txt",".doc",".docx");
    }

    /**
     * 读取文件中的文字
     * @param fileIn
     * @return
     */
    public static String readFileToString(File fileIn) {
        // Lines are joined with "\n" and no newline is added at the end, so a file containing
        // "a\nb\n" gives "a\nb". The reader uses the platform default charset. A read error is
        // logged and the text read so far is returned.
        String text = "";

        InputStream inputStream = null;

        BufferedReader reader = null;

        if (fileIn.exists()) {

            String line = "";

            try {
                inputStream = new FileInputStream(fileIn);

                reader = new BufferedReader(new InputStreamReader(inputStream));

                // sep is empty for the first line only, which keeps a leading newline out of the
                // result.
                String sep = "";
                while ((line = reader.readLine()) != null) {
                    text += sep + line;
                    sep = "\n";
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both closes are attempted in finally, so the file is released on success and on
                // failure.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 文件不存在
            return null;
        }
        return text;
    }

    /**
     * Rows from the last Excel read, or null until one has happened. toexcleset rebuilds the text
     * from them with a new column choice.
     */
    private List<List> excelRows;
    /**
     * 点击触发列的选择
     */
    private void toexcleset() {
        // The dialog returns whether input was given, the entered text, and the dialog itself, so
        // it can be closed on success.
        Pop_tools.showCenterq(this, "组合的列数字", "请输入需要组合的列数字(暂支持1~9列的)", 2,17, new Pop_tools.Onpoptener02() {
            @Override
            public void result(boolean issu, final String editstr, final Dialog dialog) {
                if (issu){
                    // excelRows is only set after an Excel import; the combine button is shown
                    // only then.
                    if (excelRows.size()==0){
                        ToastUtil.warning("无数据！");
                        return;
                    }
                    SVProgressHUD.showWithStatus(QRBulk.this,"正在处理");
                    // The entered text is passed as the column spec. An empty result is treated as
                    // a bad column choice, and the dialog stays open so the user can try again.
                    final List<String> list= HandleData.joinColumns(excelRows,editstr);
                    if (list.size()==0){
                        ToastUtil.warning("输入列不对！");
                        SVProgressHUD.dismiss();
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBulkContext.setText(String.join(",", list));
                            SVProgressHUD.dismiss();
                            // The dialog is closed only after the text has been replaced.
                            dialog.dismiss();
                        }
                    },168l);

                }else {
                    ToastUtil.warning("请输入列！");
                }
            }
        });
    }

    /**
     * 存入数据库
     * @return
     */
    private Long save_data() {
        // Creates the batch header row that every image in the batch points to by id; insertData
        // returns that id.
        QRData data=new QRData();
        data.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
        // Type "2" marks the record as a batch. data02 holds the record icon's drawable resource
        // id written as a decimal string.
        data.setType("2");
        data.setData02(R.drawable.qr_record+"");
        // The title carries the creation time, so batches can be told apart in the record list.
        data.setTitle("批次二维码--"+TimeUtils.getCurrentTimeByDate(new Date()));
        return BulkQRApplication.getInstance().insertData(data);
    }

    /**
     * Returns null after any failed check or encoding error, and in each case dismisses the
     * progress indicator on the UI thread. A null stops the batch loop in batch_Qr_Generate.
     */
    private Bitmap generate_qr(String data){
        try {
            // A width of 0 means no size has been set, which would produce an empty image.
            if (width==0){
                ToastUtil.warning("还没选择大小");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SVProgressHUD.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                return null;
            }
            // Identical foreground and background colors would give an image with no visible
            // pattern, so building is refused.
            if (color==bac_color){
                // type holds the scan type constant, so it is compared with the QR constant to
                // choose the QR or barcode wording.
                if (type==HmsScan.QRCODE_SCAN_TYPE){
                    ToastUtil.warning("前景色与背景色一致了，无法生成可识别的二维码");
                }else {
                    ToastUtil.warning("前景色与背景色一致了，无法生成可识别的条形码");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SVProgressHUD.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                return null;
            }
            // The margin and both colors are read from the shared fields at call time, so each
            // item in a batch uses the same style.
            HmsBuildBitmapOption build=new HmsBuildBitmapOption.Creator().setBitmapMargin(margin)
                    .setBitmapColor(color).setBitmapBackgroundColor(bac_color).create();
            // width is passed for both dimensions, so every image is square, for example 500 by
            // 500.
            return ScanUtil.buildBitmap(data,type,width,width,build);
        }catch (WriterException e){
            Log.d("测试","测试在此ooo");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SVProgressHUD.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            ToastUtil.err("生成不了,条形码只能存储数字类型");
            return null;
        }
    }

    /**
     * 进行分割数据
     * @param qr_message
     * @param spilt
     */
    private String[] spiltdata(String qr_message, String spilt) {
        // Chooses how to split the text for the separator set by the spinner.
        switch (spilt){
            case ",":
                // Full-width commas, with or without a following space, are turned into ASCII
                // commas first, so "a， b，c" becomes ["a","b","c"]. An ASCII ", " keeps its space,
                // so "a, b" gives "a" and " b".
                return qr_message.replace("， ",",").replace("，",",").split(spilt);
            case "。":
            case "\n":
            case ";":
                // These separators are passed to split as regular expressions and have no special
                // meaning there, so they match literally.
                return qr_message.split(spilt);
        }
        // The spinner only sets the four separators handled above, so this return is not reached
        // through it.
        return null;
    }
}
