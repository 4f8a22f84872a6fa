/*
 * Builds a QR code or barcode image from text typed into one of three input panels, previews it,
 * and can save it as a history record with an image through the BulkQRApplication singleton.
 * Format, size and colours start as indexes stored in the application and are turned into values
 * by init_set; popups and colour pickers can then change them. Both generate_qr overloads read
 * these shared fields and call HMS ScanKit's ScanUtil.buildBitmap. The generate button only
 * previews, while the title bar menu and the save prompt reached from the back key rebuild the
 * image, insert a QRData record, store the image through saveBitmpToAPPFile, insert a BitmapEntity
 * pointing at that record and then ask for a title. savedId carries the new record's id between
 * these steps, and the back-click and cancel paths delete that record when savedId is nonzero.
 */
package com.selvobex.bulkqr.Page.QR;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.chu.mylibrary.R;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.CustomView.Pop_tools;
import com.selvobex.bulkqr.Enity.BitmapEntity;
import com.selvobex.bulkqr.Enity.QRData;
import com.selvobex.bulkqr.Utils.BaseActivity;
import com.selvobex.bulkqr.Utils.TimeUtils;
import com.youyi.yycolorpickerlibrary.Core.YYColorPickerSDK;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QR_Generate extends BaseActivity implements TitleBarView.onItemClickListener, View.OnClickListener {
    /**
     * Window in milliseconds for the second back press: onBackPressed compares the gap since
     * backPressedTime with this value, so a second press within 2000 ms leaves the screen.
     */
    private static final int EXIT_TIMEOUT = 2000;
    /** 上次按返回键的时间 */
    private long backPressedTime;
    private TitleBarView mQrGenerateTitlebar;
    private EditText mQrGenerateInput;
    private RelativeLayout mQrGenerateMode01;
    private EditText mQrGenerateHttp;
    private TextView mHttp01;
    private TextView mHttp02;
    private TextView mHttp03;
    private TextView mHttp04;
    private TextView mHttp05;
    private RelativeLayout mQrGenerateMode02;
    private EditText mQrGenerateCard;
    private TextView mCard01;
    private TextView mCard02;
    private TextView mCard03;
    private TextView mCard04;
    private RelativeLayout mQrGenerateMode03;
    private Spinner mQrGenerateChoosemode;
    private Button mQrGenerateType;
    private Button mQrGenerateMargin;
    private Button mQrGenerateColor;
    private Button mQrGenerateSize;
    private TextView mQrGenerateEditStatus;
    private Button mQrGenerateBackgroundcolor;
    private Button mQrGenerateGe;
    private ImageView mQrGenerateImage;
    /**
     * Format constant handed to buildBitmap as the code type; -1 means no format is set, which
     * generate_qr checks first, and init_set replaces it with a BARCODE_TYPES entry during
     * onCreate.
     */
    private int type = -1;
    /**
     * Side length in pixels used for both width and height of the image; 0 means no size is set
     * and blocks generation, and the size dialog resets it to 0 when the entry is over 1000.
     */
    private int width = 0;
    /**
     * Blank margin passed to setBitmapMargin; it starts at 1 and is replaced by the number parsed
     * from the margin popup's chosen title.
     */
    private int margin = 1;
    /**
     * Foreground colour here and the background colour below are compared before building, because
     * equal colours produce an image that cannot be read, so generation stops with a warning.
     */
    private int color = Color.BLACK;
    private int bac_color = Color.WHITE;
    /**
     * Record reused by save_data: null until the first save, then the same object is filled and
     * passed to insertData each time; onBackPressed uses it being non-null to decide to delete it.
     */
    private QRData data;
    /**
     * Text of the current build, read from the field that matches mode; it is cleared when the
     * spinner changes so text from the previous panel is not reused.
     */
    private String content = "";
    /**
     * Spinner position: 0, 1 or 2 selects whether the input, link or card field supplies the
     * content.
     */
    private int mode = 0;
    private boolean code = false;
    /**
     * Last built image; the preview button and the save paths both assign it, and onBackPressed
     * offers to save only when it is non-null.
     */
    private Bitmap resultImage = null;
    private List<List> testBeanList;
    /**
     * Id returned by save_data for this visit; 0L means nothing has been stored yet, which the
     * back and cancel paths test before deleting.
     */
    private Long savedId=0L;
    //集合中的常量每一个代表一个条形码格式
    private static final int[] BARCODE_TYPES = {HmsScan.QRCODE_SCAN_TYPE, HmsScan.CODE93_SCAN_TYPE, HmsScan.CODE128_SCAN_TYPE, HmsScan.ITF14_SCAN_TYPE};
    /**
     * The four tables are indexed by the stored settings read in init_set, so their order must
     * match those stored indexes; BARCODE_SIZE runs from 1000 down to 50 pixels.
     */
    private static final int[] BARCODE_SIZE = {1000, 700, 500, 300, 100, 50};
    private static final int[] BARCODE_COLOR = {Color.BLACK, Color.RED, Color.YELLOW, Color.BLUE};
    private static final int[] BARCODE_BACCOLOR = {Color.WHITE, Color.GRAY, Color.YELLOW, Color.BLUE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks up its styles.
        setTheme(R.style.mainStyle01);
        setContentView(com.selvobex.bulkqr.R.layout.activity_qr_generate);
        init();
    }

    /**
     * Looks up the views, routes every button and the title bar to this activity's listeners, then
     * builds the mode panels and loads the stored settings.
     */
    public void init() {
        mQrGenerateTitlebar = findViewById(com.selvobex.bulkqr.R.id.qr_generate_titlebar);
        mQrGenerateInput = findViewById(com.selvobex.bulkqr.R.id.qr_generate_input);
        mQrGenerateType = findViewById(com.selvobex.bulkqr.R.id.qr_generate_type);
        mQrGenerateMargin = findViewById(com.selvobex.bulkqr.R.id.qr_generate_margin);
        mQrGenerateColor = findViewById(com.selvobex.bulkqr.R.id.qr_generate_color);
        mQrGenerateSize = findViewById(com.selvobex.bulkqr.R.id.qr_generate_size);
        mQrGenerateEditStatus = findViewById(com.selvobex.bulkqr.R.id.qr_generate_editStatus);
        mQrGenerateBackgroundcolor = findViewById(com.selvobex.bulkqr.R.id.qr_generate_backgroundcolor);
        mQrGenerateGe = findViewById(com.selvobex.bulkqr.R.id.qr_generate_ge);
        mQrGenerateImage = findViewById(com.selvobex.bulkqr.R.id.qr_generate_image);
        mQrGenerateTitlebar.setOnItemClickListener(this);
        mQrGenerateGe.setOnClickListener(this);
        mQrGenerateType.setOnClickListener(this);
        mQrGenerateMargin.setOnClickListener(this);
        mQrGenerateColor.setOnClickListener(this);
        mQrGenerateBackgroundcolor.setOnClickListener(this);
        mQrGenerateSize.setOnClickListener(this);
        //在这里获得输入框的状态
        mQrGenerateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter as text changes; for example 12 characters shows 12/270 in
                // grey, while 270 or more shows the count in red with a warning toast.
                mQrGenerateEditStatus.setText(String.valueOf(s.length()) + "/270");
                if (s.length() >= 270) {
                    ToastUtil.warning("上限了亲");
                    mQrGenerateEditStatus.setTextColor(Color.RED);
                } else {
                    mQrGenerateEditStatus.setTextColor(Color.GRAY);
                }
            }

        });
        // init_mode runs before init_set, so the panels and their listeners exist even if parsing
        // a stored setting throws afterwards.
        init_mode();
        init_set();
        mQrGenerateChoosemode = findViewById(com.selvobex.bulkqr.R.id.qr_generate_choosemode);
    }

    private void init_set() {

        // Each stored value is read as a string and parsed to an int index; the tables below turn
        // these indexes into the real format, size and colours.
        int type_index = Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_type"));
        int width_index = Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_size"));
        int color_index = Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_color"));
        int bac_color_index = Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_baccolor"));

        // Each stored setting is an index into the matching table below, not the value itself; for
        // example a stored "QR_size" of "2" selects 500 from BARCODE_SIZE. A non-numeric setting
        // makes parseInt throw, and an index past the table end throws, both during onCreate.
        type= BARCODE_TYPES[type_index];
        width = BARCODE_SIZE[width_index];
        color = BARCODE_COLOR[color_index];
        bac_color = BARCODE_BACCOLOR[bac_color_index];
    }

    /**
     * Finds the three mode panels with their template buttons and wires the spinner so that
     * choosing a position shows one panel and records it in mode.
     */
    private void init_mode() {
        mQrGenerateMode01 = findViewById(com.selvobex.bulkqr.R.id.qr_generate_mode01);
        mQrGenerateHttp = findViewById(com.selvobex.bulkqr.R.id.qr_generate_http);
        mHttp01 = findViewById(com.selvobex.bulkqr.R.id.http01);
        mHttp02 = findViewById(com.selvobex.bulkqr.R.id.http02);
        mHttp03 = findViewById(com.selvobex.bulkqr.R.id.http03);
        mHttp04 = findViewById(com.selvobex.bulkqr.R.id.http04);
        mHttp05 = findViewById(com.selvobex.bulkqr.R.id.http05);
        mQrGenerateMode02 = findViewById(com.selvobex.bulkqr.R.id.qr_generate_mode02);
        mQrGenerateCard = findViewById(com.selvobex.bulkqr.R.id.qr_generate_card);
        mCard01 = findViewById(com.selvobex.bulkqr.R.id.card01);
        mCard02 = findViewById(com.selvobex.bulkqr.R.id.card02);
        mCard03 = findViewById(com.selvobex.bulkqr.R.id.card03);
        mCard04 = findViewById(com.selvobex.bulkqr.R.id.card04);
        mQrGenerateMode03 = findViewById(com.selvobex.bulkqr.R.id.qr_generate_mode03);
        mQrGenerateChoosemode = findViewById(com.selvobex.bulkqr.R.id.qr_generate_choosemode);
        mQrGenerateChoosemode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing content and storing the position means the next build reads from the
                // newly chosen panel's field.
                content = "";
                mode = position;
                // Positions 0, 1 and 2 each show one panel and hide the other two; any other
                // position leaves the visibility as it was.
                if (position == 0) {
                    mQrGenerateMode01.setVisibility(View.VISIBLE);
                    mQrGenerateMode02.setVisibility(View.GONE);
                    mQrGenerateMode03.setVisibility(View.GONE);
                } else if (position == 1) {
                    mQrGenerateMode01.setVisibility(View.GONE);
                    mQrGenerateMode02.setVisibility(View.VISIBLE);
                    mQrGenerateMode03.setVisibility(View.GONE);
                } else if (position == 2) {
                    mQrGenerateMode01.setVisibility(View.GONE);
                    mQrGenerateMode02.setVisibility(View.GONE);
                    mQrGenerateMode03.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // All nine template buttons go to onClick, where each one fills or extends its field.
        mHttp01.setOnClickListener(this);
        mHttp02.setOnClickListener(this);
        mHttp03.setOnClickListener(this);
        mHttp04.setOnClickListener(this);
        mHttp05.setOnClickListener(this);
        mCard01.setOnClickListener(this);
        mCard02.setOnClickListener(this);
        mCard03.setOnClickListener(this);
        mCard04.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the card buttons fill sample text, the link buttons extend the
        // link field, and the remaining buttons change settings or build the image.
        switch (view.getId()) {
            case com.selvobex.bulkqr.R.id.card01:
                // Each card template replaces the card field's whole text with a fixed multi-line
                // sample instead of appending.
                mQrGenerateCard.setText("姓名：小明\n" +
                        "电话：138-xxxx-xxxx\n" +
                        "公司：某某公司\n" +
                        "职务：董事长");
                break;
            case com.selvobex.bulkqr.R.id.card02:
                mQrGenerateCard.setText("姓名：小明\n" +
                        "学号：12345578911\n" +
                        "班级：二年级三班\n" +
                        "学校：某某实验小学");
                break;
            case com.selvobex.bulkqr.R.id.card03:
                mQrGenerateCard.setText("姓名：小明\n" +
                        "联系方式：138-xxxx-xxxx\n" +
                        "地址：紫荆路\n" +
                        "业务：打印....");
                break;
            case com.selvobex.bulkqr.R.id.card04:
                mQrGenerateCard.setText("姓名：小明\n" +
                        "职位：XX公司首席执行官\n" +
                        "电话：138-xxxx-xxxx\n" +
                        "邮箱：zhangsan@xxcompany.com\n" +
                        "企业名称：XX公司\n" +
                        "网址：www.xxcompany.com\n" +
                        "地址：上海市某某公司\n" +
                        "宣传语：创新引领未来，服务成就卓越。");
                break;
            case com.selvobex.bulkqr.R.id.qr_generate_margin:
                // Margin choices come from a string array resource, and the chosen title is parsed
                // as an integer, so each entry must be a plain number or parseInt throws in the
                // callback.
                List list1 = Arrays.asList(getResources().getStringArray(com.selvobex.bulkqr.R.array.spinnerarr_margin));
                Pop_tools.showPopupMenu(QR_Generate.this, mQrGenerateType, list1, new Pop_tools.Onpoptener() {
                    @Override
                    public void result(boolean add, MenuItem menuItem) {
                        margin = Integer.parseInt(menuItem.getTitle().toString());
                    }
                });
                break;
            case com.selvobex.bulkqr.R.id.qr_generate_size:
                // Opens an input dialog for the pixel size; the dialog closes only after a valid
                // entry or a parse failure, and stays open when the value is too large.
                Pop_tools.showCenter(QR_Generate.this, "二维码大小", "请输入", 2, new Pop_tools.Onpoptener02() {
                    @Override
                    public void result(boolean add, String res, Dialog dialog) {
                        if (add) {
                            try {
                                width = Integer.parseInt(res);
                                // For example "1200" sets width to 0 and keeps the dialog open
                                // with a warning, while "500" sets width to 500, turns the size
                                // button black and closes the dialog.
                                if (width > 1000) {
                                    width = 0;
                                    ToastUtil.warning("不能大于1000");
                                } else {
                                    mQrGenerateSize.setTextColor(Color.BLACK);
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                // When the entry cannot be parsed, width keeps its previous value
                                // because the assignment never happened, and the dialog closes.
                                ToastUtil.warning("没有填数据，规格仍然为默认值");
                                dialog.dismiss();
                            }
                        }
                    }
                });
                break;
            case com.selvobex.bulkqr.R.id.qr_generate_type:
                //码类型的选项
                List typeItems = new ArrayList<String>();
                typeItems.add("二维码");
                typeItems.add("条形码");
                Pop_tools.showPopupMenu(QR_Generate.this, mQrGenerateType, typeItems, new Pop_tools.Onpoptener() {
                    @Override
                    public void result(boolean add, MenuItem menuItem) {
                        // The chosen item's position indexes BARCODE_TYPES: 二维码 at 0 selects the
                        // QR format and 条形码 at 1 selects CODE93.
                        int i = typeItems.indexOf(menuItem.getTitle());
                        type = BARCODE_TYPES[i];
                        mQrGenerateType.setTextColor(Color.BLACK);
                    }
                });
                break;
            case com.selvobex.bulkqr.R.id.qr_generate_ge:
                //根据模式获取输入的内容
                if (mode == 0) {
                    content = mQrGenerateInput.getText().toString();
                } else if (mode == 1) {
                    content = mQrGenerateHttp.getText().toString();
                } else if (mode == 2) {
                    content = mQrGenerateCard.getText().toString();
                }
                // This path only previews the image; nothing is stored in the database until the
                // menu or save prompt runs.
                if (content.length() != 0) {
                    generate_qr();
                } else {
                    ToastUtil.warning("请输入内容");
                }
                break;
            case com.selvobex.bulkqr.R.id.qr_generate_color:
                // The picker opens with red preselected and its result replaces the foreground
                // colour; a clash with the background is caught only when the image is built.
                YYColorPickerSDK.getInstance().choseColor(this, Color.RED, true, new YYColorPickerSDK.OnColorListener() {
                    @Override
                    public void result(int colorInt, String colorStr) {
                        color = colorInt;
                    }
                });
                break;
            case com.selvobex.bulkqr.R.id.qr_generate_backgroundcolor:
                // Same as the foreground picker but sets the background colour used by
                // setBitmapBackgroundColor.
                YYColorPickerSDK.getInstance().choseColor(this, Color.RED, true, new YYColorPickerSDK.OnColorListener() {
                    @Override
                    public void result(int colorInt, String colorStr) {
                        bac_color = colorInt;
                    }
                });
                break;
            case com.selvobex.bulkqr.R.id.http01:
                // These four buttons append their own label text to the link field, so tapping one
                // twice adds its label twice.
                mQrGenerateHttp.setText(mQrGenerateHttp.getText().toString() + mHttp01.getText());
                break;
            case com.selvobex.bulkqr.R.id.http02:
                mQrGenerateHttp.setText(mQrGenerateHttp.getText().toString() + mHttp02.getText());
                break;
            case com.selvobex.bulkqr.R.id.http03:
                mQrGenerateHttp.setText(mQrGenerateHttp.getText().toString() + mHttp03.getText());
                break;
            case com.selvobex.bulkqr.R.id.http04:
                mQrGenerateHttp.setText(mQrGenerateHttp.getText().toString() + mHttp04.getText());
                break;
            case com.selvobex.bulkqr.R.id.http05:
                // This button replaces the link field's text with a fixed address instead of
                // appending.
                mQrGenerateHttp.setText("https://www.baidu.com/");
                break;
        }

    }

    /**
     * Fills the shared QRData record with the current time, type "2", an icon id and a timestamped
     * title, then inserts it and returns the id from insertData.
     */
    private Long save_data() {
        if (data == null) {
            data = new QRData();
        }
        // The same timestamp helper is called again for the title below, so the two values can
        // differ if the clock ticks between the calls.
        data.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
        data.setType("2");
        // data02 holds the record icon's drawable id, which the history grid shows.
        data.setData02(com.selvobex.bulkqr.R.drawable.qr_record + "");
        // This default title stays until the user confirms a title in the prompt that follows,
        // which overwrites it.
        data.setTitle("批次二维码--" + TimeUtils.getCurrentTimeByDate(new Date()));
        return BulkQRApplication.getInstance().insertData(data);
    }

    /**
     * 生成二维码
     */
    private void generate_qr() {
        // Checks run in order and the first one that fails wins; for example, with width 0 and
        // matching colours only the size warning appears.
        try {
            if (type == -1) {
                ToastUtil.warning("选择类型");
                mQrGenerateType.setTextColor(Color.RED);
            } else if (width == 0) {
                ToastUtil.warning("还没选择大小");
                mQrGenerateSize.setTextColor(Color.RED);
            } else if (color == bac_color) {
                // type holds the format constant from BARCODE_TYPES, so it is compared with the QR
                // constant to choose the QR or barcode wording.
                if (type == HmsScan.QRCODE_SCAN_TYPE) {
                    ToastUtil.warning("前景色与背景色一致了，无法生成可识别的二维码");
                } else {
                    ToastUtil.warning("前景色与背景色一致了，无法生成可识别的条形码");
                }
            } else {
                HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator()
                        .setBitmapMargin(margin)  //生成码的空白边距
                        .setBitmapColor(color)  //码的颜色
                        .setBitmapBackgroundColor(bac_color) //生成图的背景颜色
                        .create();
                // Width and height both come from width, so the bitmap is always square; a width
                // of 1000 gives a 1000 by 1000 image.
                resultImage = ScanUtil.buildBitmap(content, type, width, width, options);
                mQrGenerateImage.setImageBitmap(resultImage);
            }
        } catch (WriterException e) {
            // Only WriterException is caught here; the message tells the user that barcodes accept
            // digits only, and the previous preview stays on screen.
            ToastUtil.err("生成不了,条形码只能存储数字类型");
        }
    }

    /**
     * Same checks as generate_qr() but returns the bitmap instead of showing it, and hides the
     * loading dialog on every failure path through runOnUiThread. Returns null when type is unset,
     * width is 0, the colours match, or encoding fails.
     */
    private Bitmap generate_qr(String content02) {
        try {
            if (type == -1) {
                ToastUtil.warning("选择类型");
                mQrGenerateType.setTextColor(Color.RED);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hidden();
                    }
                });
                return null;
            } else if (width == 0) {
                ToastUtil.warning("还没选择大小");
                mQrGenerateSize.setTextColor(Color.RED);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hidden();
                    }
                });
                return null;
            } else if (color == bac_color) {
                if (type == HmsScan.QRCODE_SCAN_TYPE) {
                    ToastUtil.warning("前景色与背景色一致了，无法生成可识别的二维码");
                } else {
                    ToastUtil.warning("前景色与背景色一致了，无法生成可识别的条形码");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hidden();
                    }
                });
                return null;
            } else {
                HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator()
                        .setBitmapMargin(margin)  //生成码的空白边距
                        .setBitmapColor(color)  //码的颜色
                        .setBitmapBackgroundColor(bac_color) //生成图的背景颜色
                        .create();
                // The bitmap is returned without being shown; callers store it in resultImage and
                // decide whether to save it.
                return ScanUtil.buildBitmap(content02, type, width, width, options);
            }
        } catch (WriterException e) {
            Log.d("测试", "测试在此ooo");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.hidden();
                }
            });
            ToastUtil.err("生成不了,条形码只能存储数字类型");
            code = false;
        }
        return null;
    }

    @Override
    public void onTitleClick(View view) {

    }

    private void is_saveqr() {
        // Asks whether to save; confirming rebuilds the image from the current field and runs the
        // same save steps as onMenuClick, and cancelling leaves the screen.
        YYSDK.getInstance().showSure(QR_Generate.this, "保存二维码", "是否保存二维码？",
                "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Content is read again here rather than reused, so edits made after the
                        // last preview are the ones saved.
                        if (mode == 0) {
                            content = mQrGenerateInput.getText().toString();
                        } else if (mode == 1) {
                            content = mQrGenerateHttp.getText().toString();
                        } else if (mode == 2) {
                            content = mQrGenerateCard.getText().toString();
                        }
                        if (content.length() != 0) {
                            // resultImage is overwritten with the result, so a failed build leaves
                            // it null and nothing is saved below. Empty content stops at the
                            // warning and nothing is saved.
                            resultImage = generate_qr(content);
                        } else {
                            ToastUtil.warning("没有输入内容!");
                            return;
                        }
                        if (resultImage != null) {
                            // One BitmapEntity is built per save, tied to the new record by
                            // savedId, and inserted as a one-item list.
                            List<BitmapEntity> list=new ArrayList<>();
                            //生成新的QrData数据
                            savedId = save_data();
                            BitmapEntity bitmapEntity = new BitmapEntity();
                            bitmapEntity.setQRdataid(savedId);
                            // The file is named from the record id and the image's 1-based
                            // position, like batch images, so no two saves share a file.
                            String path = BulkQRApplication.getInstance().saveBitmpToAPPFile(resultImage, savedId + "_" + (BulkQRApplication.getInstance().Query_ById(savedId).size() + 1));
                            bitmapEntity.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                            bitmapEntity.setData01(path);
                            bitmapEntity.setQRdataid(savedId);
                            list.add(bitmapEntity);
                            //把图片存入数据库
                            BulkQRApplication.getInstance().insertData(list);
                            // The screen stays open until a title is confirmed; the confirm
                            // handler reloads the record by savedId, sets the title, inserts it
                            // again and then finishes.
                            YYSDK.getInstance().showEdit(QR_Generate.this, "文件标题", "请为此输入一个标题", "", new OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String res) {
                                    QRData qrData = BulkQRApplication.getInstance().Query_QRDataById(savedId);
                                    qrData.setTitle(res);
                                    BulkQRApplication.getInstance().insertData(qrData);
                                    finish();
                                }
                            });
                        }
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // If a record was saved during this visit, leaving through cancel deletes
                        // it; with savedId still 0 nothing has been stored and the screen just
                        // closes.
                        if(savedId!=0L){
                            Set<Long> set=new HashSet<>();
                            set.add(savedId);
                            BulkQRApplication.getInstance().deleteById(set);
                            finish();
                        }else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Leaving from the title bar deletes the record saved in this visit when savedId is nonzero,
     * then finishes in both cases.
     */
    @Override
    public void onBackClick(View view) {
        if(savedId!=0L){
            Set<Long> set=new HashSet<>();
            set.add(savedId);
            BulkQRApplication.getInstance().deleteById(set);
            finish();
        }else {
            finish();
        }
    }

    /**
     * Saves straight away without asking: builds from the current field, then inserts the record
     * and image and prompts for a title, as the confirm branch of is_saveqr does.
     */
    @Override
    public void onMenuClick(View view) {
        if (mode == 0) {
            content = mQrGenerateInput.getText().toString();
        } else if (mode == 1) {
            content = mQrGenerateHttp.getText().toString();
        } else if (mode == 2) {
            content = mQrGenerateCard.getText().toString();
        }
        if (content.length() != 0) {
            resultImage = generate_qr(content);
        } else {
            ToastUtil.warning("没有输入内容!");
            return;
        }
        // A null image means a check failed or encoding threw, and the failing method has already
        // warned the user, so nothing is written.
        if (resultImage != null) {
            List<BitmapEntity> list=new ArrayList<>();
            //生成新的QrData数据
            savedId = save_data();
            BitmapEntity bitmapEntity = new BitmapEntity();
            bitmapEntity.setQRdataid(savedId);
            String path = BulkQRApplication.getInstance().saveBitmpToAPPFile(resultImage, savedId + "_" + (BulkQRApplication.getInstance().Query_ById(savedId).size() + 1));
            bitmapEntity.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
            bitmapEntity.setData01(path);
            bitmapEntity.setQRdataid(savedId);
            list.add(bitmapEntity);
            //把图片存入数据库
            BulkQRApplication.getInstance().insertData(list);
            YYSDK.getInstance().showEdit(QR_Generate.this, "文件标题", "请为此输入一个标题", "", new OnInputConfirmListener() {
                @Override
                public void onConfirm(String res) {
                    QRData qrData = BulkQRApplication.getInstance().Query_QRDataById(savedId);
                    qrData.setTitle(res);
                    BulkQRApplication.getInstance().insertData(qrData);
                    finish();
                }
            });
        }
    }

    /**
     * A press is a first press when more than EXIT_TIMEOUT ms have passed since backPressedTime;
     * as backPressedTime starts at 0, the first press of a visit always takes this branch.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - backPressedTime) > EXIT_TIMEOUT) {
            backPressedTime = System.currentTimeMillis();
            // With a saved record present, the first press deletes it and keeps the screen open;
            // with no image it finishes, and with an unsaved image it offers to save.
            if (data != null) {
                BulkQRApplication.getInstance().deleteData(data);
            } else if (resultImage == null) {
                finish();
            } else {
                is_saveqr();
            }
            return;
        } else {
            // A second press within 2000 ms of the first, for example 1500 ms later, goes to the
            // default back handling and finishes without further checks.
            super.onBackPressed();
            finish();
        }
    }
}
