/*
 * Shows the QR images stored under the record id passed in the launching intent, one at a time in
 * an ImageSwitcher. Horizontal swipes step through them with wraparound, and the buttons share one
 * image or all of them, announce the current file to the system, or delete the current image. init
 * fills two parallel lists, paths and bitmapEntityList, before any listener is attached, and every
 * handler then reads both through the shared index. The title-bar back button and the system back
 * key use symbol and Qrid to decide whether to leave directly, rename the record or delete it.
 */
package com.selvobex.bulkqr.Page.QR;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.Enity.BitmapEntity;
import com.selvobex.bulkqr.Enity.QRData;
import com.selvobex.bulkqr.R;
import com.selvobex.bulkqr.Utils.BaseActivity;
import com.selvobex.bulkqr.Utils.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class QR_Look extends BaseActivity implements View.OnTouchListener, TitleBarView.onItemClickListener, View.OnClickListener {

    /**
     * Milliseconds within which a second back press counts as a double press in onBackPressed.
     */
    private static final int EXIT_TIMEOUT = 2000;
    /**
     * Time of the back press that opened the current double-press window; it starts at 0, so the
     * first press always opens a new window.
     */
    private long backPressedTime;
    private TitleBarView mQrLookTitlebar;
    private ImageSwitcher mQrLookShow;
    private Button mQrLookShare01;
    private Button mQrLookShare02;
    private Button mQrLookSaveB;
    private Button mQrLookDelete01;
    private TextView mQrLookIndex;
    private TextView mQrLookTime;
    /**
     * Holds the file path of each entity in bitmapEntityList, in the same order, so one index
     * addresses both lists.
     */
    private List<String> paths = new ArrayList<>();
    private List<BitmapEntity> bitmapEntityList;
    /**
     * X position recorded on ACTION_DOWN and compared with touchUpX when the finger lifts.
     */
    private float touchDowmX;
    private float touchUpX;
    /**
     * Zero-based position of the shown image; the index label shows index + 1.
     */
    private int index;
    /**
     * Stays 0 when no id extra was given; the rename dialogs then refuse to save.
     */
    private Long Qrid = 0L;
    private int symbol = 0;//如果是0直接退出，否则就是保存二维码退出；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_look);
        init();

    }

    public void init() {
        mQrLookTitlebar = findViewById(R.id.qr_look_titlebar);
        mQrLookShow = findViewById(R.id.qr_look_show);
        mQrLookIndex = findViewById(R.id.qr_look_index);
        mQrLookShare01 = findViewById(R.id.qr_look_share01);
        mQrLookShare02 = findViewById(R.id.qr_look_share02);
        mQrLookTime = findViewById(R.id.qr_look_time);
        mQrLookDelete01 = findViewById(R.id.qr_look_delete01);
        try {
            // A missing extra yields 0, which skips loading entirely, so paths stays empty.
            Long id = getIntent().getLongExtra("id", 0L);
            if (id != 0) {
                Qrid = id;
                bitmapEntityList = BulkQRApplication.getInstance().Query_ById(id);
                // Keeps entity order, so paths.get(i) is always the file of
                // bitmapEntityList.get(i).
                paths = bitmapEntityList.stream().map(bitmapEntity -> bitmapEntity.getData01()).collect(Collectors.toList());
                // The early return leaves init, so for an empty result no listeners are attached
                // before the activity finishes.
                if (paths.size() == 0) {
                    ToastUtil.warning("没有数据");
                    mQrLookTime.setText(TimeUtils.getCurrentTimeByDate(new Date()) + "\n共" + paths.size() + "张图片");
                    finish();
                    return;
                }
                // The ViewSwitcher calls the factory for each child view it creates. Only the first
                // view, the one shown first, loads the first image; every call resets the labels
                // to entry 1.
                mQrLookShow.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        ImageView imageView = new ImageView(QR_Look.this);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setAdjustViewBounds(true);
                        if (mQrLookShow.getChildCount() == 0) {
                            Glide.with(QR_Look.this)
                                    .load(paths.get(0)).into(imageView);
                        }
                        mQrLookIndex.setText("第1张");
                        mQrLookTime.setText(bitmapEntityList.get(0).getTime() + "\n共" + paths.size() + "张图片");
                        return imageView;
                    }
                });
            }
            // The title extra replaces the title-bar text only when it is not empty.
            String title = getIntent().getStringExtra("title");
            if (!title.isEmpty()) {
                mQrLookTitlebar.setTitle(title);
            }
            // The symbol extra arrives as a string; a non-numeric value makes parseInt throw into
            // the catch below, leaving symbol at 0.
            title = getIntent().getStringExtra("symbol");
            if (!title.isEmpty()) {
                symbol = Integer.parseInt(title);
            }
        } catch (Exception e) {
            // Any exception while reading the extras ends here with only the current time shown;
            // the listener setup after the block still runs.
            mQrLookTime.setText(TimeUtils.getCurrentTimeByDate(new Date()));
        }
        // Swiping and the share-all button are enabled only with more than one image. With one,
        // the share-all button is hidden and the viewer stays on the first image.
        if (paths.size() > 1) {
            mQrLookShow.setOnTouchListener(this);
        } else {
            mQrLookShare02.setVisibility(View.GONE);
        }
        // These listeners are attached in every case that reaches this point, whatever the image
        // count.
        mQrLookTitlebar.setOnItemClickListener(this);
        mQrLookShare01.setOnClickListener(this);
        mQrLookShare02.setOnClickListener(this);
        mQrLookDelete01.setOnClickListener(this);
        mQrLookSaveB = findViewById(R.id.qr_look_save_b);
        mQrLookSaveB.setOnClickListener(this);
    }

    @Override
    public void onTitleClick(View v) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_look_share01:
                Log.d("测试", "测试在此" + paths.get(index));
                // Shares only the image at the current index.
                BulkQRApplication.getInstance().Share_img(QR_Look.this, paths.get(index));
                break;
            case R.id.qr_look_share02:
                // Shares the whole list, in stored order.
                BulkQRApplication.getInstance().Share_imgs(QR_Look.this, paths);
                break;
            case R.id.qr_look_delete01:
                delete_op();
                break;
            case R.id.qr_look_save_b:
                // Passes the current file path to the application's noticSystem, then shows a
                // success toast.
                BulkQRApplication.getInstance().noticSystem(paths.get(index));
                ToastUtil.success("保存在本地了");
                break;
        }
    }

    /**
     * Deletes the shown image from storage and from both lists at the same position, so they stay
     * parallel. It then jumps to the first image; for example, with 3 images and index 2, after
     * the delete 2 remain, and the labels read 第1张 and 共2张.
     */
    private void delete_op() {
        // Refusing the last image keeps paths non-empty, so paths.get(0) and
        // bitmapEntityList.get(0) below always exist.
        if (paths.size() == 1) {
            ToastUtil.warning("只有一张图片了！");
            return;
        }
        BulkQRApplication.getInstance().deleteBitmapById(bitmapEntityList.get(index).getId());
        bitmapEntityList.remove(index);
        paths.remove(index);
        mQrLookShow.setImageURI(Uri.fromFile(new File(paths.get(0))));
        mQrLookIndex.setText("第1张");
        mQrLookTime.setText(bitmapEntityList.get(0).getTime() + "\n共" + paths.size() + "张图片");
        // Reset after the labels are set, so the next swipe starts from the first image.
        index = 0;
    }

    /**
     * Returning true on ACTION_DOWN keeps the gesture coming to this view, so ACTION_UP arrives
     * here. Only a horizontal travel of more than 100 px changes the image; shorter moves are
     * ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDowmX = event.getX();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getX();
            if (touchUpX - touchDowmX > 100) {
                //向右滑，上一张图片
                index = index == 0 ? paths.size() : index;
                index--;
                mQrLookShow.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                mQrLookShow.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));

                // Decodes the file into a bitmap and lets the switcher animate it in with the
                // slide animations set just above.
                mQrLookShow.setImageDrawable(convertBitmapToDrawable(BitmapFactory.decodeFile(paths.get(index))));
                mQrLookIndex.setText("第" + (index + 1) + "张");
                mQrLookTime.setText(bitmapEntityList.get(index).getTime() + "\n共" + paths.size() + "张图片");
            } else if (touchDowmX - touchUpX > 100) {
                //向左滑，下一张图片
                index = index == paths.size() - 1 ? 0 : index + 1;
                mQrLookShow.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
                mQrLookShow.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));

                mQrLookShow.setImageDrawable(convertBitmapToDrawable(BitmapFactory.decodeFile(paths.get(index))));
                mQrLookIndex.setText("第" + (index + 1) + "张");
                mQrLookTime.setText(bitmapEntityList.get(index).getTime() + "\n共" + paths.size() + "张图片");
            }
        }
        return false;
    }

    /**
     * Wraps a decoded bitmap in a BitmapDrawable so the ImageSwitcher can show it.
     */
    public static Drawable convertBitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * When symbol is 0, the title-bar back button just closes. Otherwise it asks whether to save:
     * confirm leads to a title prompt that renames the record, and cancel deletes the record with
     * id Qrid and closes.
     */
    @Override
    public void onBackClick(View v) {
        if (symbol == 0) {
            finish();
            return;
        }
        YYSDK.getInstance().showSure(this, "保存", "是否保存？", "取消", "确定", true, true, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                YYSDK.getInstance().showEdit(QR_Look.this, "文件标题", "请为此输入一个标题", "", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String etStr) {
                        // With no loaded record there is nothing to rename, so the dialog warns
                        // and the activity stays open.
                        if (Qrid == 0L) {
                            ToastUtil.warning("这个文件没有数据");
                            return;
                        }
                        QRData qrData = BulkQRApplication.getInstance().Query_QRDataById(Qrid);
                        qrData.setTitle(etStr);
                        // Hands the retitled record back to insertData, then closes.
                        BulkQRApplication.getInstance().insertData(qrData);
                        finish();
                    }
                });

            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
                Set<Long> longs = new HashSet<>();
                longs.add(Qrid);
                BulkQRApplication.getInstance().deleteById(longs);
                finish();
            }
        });
    }

    /**
     * Offers the same rename flow directly from the menu item, without the save question and
     * regardless of symbol.
     */
    @Override
    public void onMenuClick(View v) {
        YYSDK.getInstance().showEdit(this, "文件标题", "请为此输入一个标题", "", new OnInputConfirmListener() {
            @Override
            public void onConfirm(String etStr) {
                if (Qrid == 0L) {
                    ToastUtil.warning("这个文件没有数据");
                    return;
                }
                QRData qrData = BulkQRApplication.getInstance().Query_QRDataById(Qrid);
                qrData.setTitle(etStr);
                BulkQRApplication.getInstance().insertData(qrData);
                finish();
            }
        });
    }


    /**
     * A press more than 2000 ms after the window opened starts a new window. It then closes at
     * once when symbol is 0, or shows the save dialog otherwise. A second press inside the window
     * runs the default back handling and deletes the record. For example, presses at 0 ms and 1500
     * ms delete the record, while a second press at 2500 ms is treated as a first press again.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - backPressedTime) > EXIT_TIMEOUT) {
            backPressedTime = System.currentTimeMillis();
            if (symbol == 0) {
                finish();
                return;
            }
            is_saveqr();
        } else {
            super.onBackPressed();
            Set<Long> longs = new HashSet<>();
            longs.add(Qrid);
            BulkQRApplication.getInstance().deleteById(longs);
        }

    }

    /**
     * Save question used by the back key. Confirm leads to the same title prompt as onBackClick.
     * Cancel closes without deleting when symbol is 0, and otherwise deletes the record first.
     */
    private void is_saveqr() {
        YYSDK.getInstance().showSure(this, "保存", "是否保存？", "取消", "确定", true, true, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                YYSDK.getInstance().showEdit(QR_Look.this, "文件标题", "请为此输入一个标题", "", new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String etStr) {
                        if (Qrid == 0L) {
                            ToastUtil.warning("这个文件没有数据");
                            return;
                        }
                        QRData qrData = BulkQRApplication.getInstance().Query_QRDataById(Qrid);
                        qrData.setTitle(etStr);
                        BulkQRApplication.getInstance().insertData(qrData);
                        finish();
                    }
                });
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
                if(symbol==0){
                    finish();
                    return;
                }
                // deleteById takes a set, so the single id is wrapped in a one-element set.
                Set<Long> longs = new HashSet<>();
                longs.add(Qrid);
                BulkQRApplication.getInstance().deleteById(longs);
                finish();
            }
        });
    }

}
