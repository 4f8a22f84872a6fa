/*
 * Launch screen that, on first run, shows a non-cancellable agreement dialog and proceeds only
 * once its checkbox is ticked and the accept button tapped; on later runs it goes straight ahead.
 * Acceptance is kept as a boolean in the "DataUtil_1" shared preferences, and a welcome QR record
 * is written on a background thread. The application's startInit runs before the splash ad is
 * shown. Whatever result the ad listener reports, control passes to MainActivity and this activity
 * finishes. The back key is consumed throughout, so before acceptance the dialog's cancel button
 * is the way out.
 */
package com.selvobex.bulkqr.AD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chu.mylibrary.CustomView.MyTexttview01;
import com.selvobex.bulkqr.Utils.LayoutDialogUtil;
import com.selvobex.bulkqr.Utils.TimeUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.Enity.BitmapEntity;
import com.selvobex.bulkqr.Enity.QRData;
import com.selvobex.bulkqr.Handle.HandleFunction01;
import com.selvobex.bulkqr.MainActivity;
import com.selvobex.bulkqr.R;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.util.Date;

public class FirstActivity extends Activity{
    private Dialog mDialog;
    private static final String TAG = "SplashActivity00";
    private Intent mIntent;
    /**
     * linkClicked marks that a linked span in msg was just tapped, so the view's own click does
     * not also toggle the checkbox. accepted stops a second accept tap from running save_data
     * twice.
     */
    private boolean linkClicked,accepted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before any content is added, which is why it comes
        // right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        showTip();
    }
    private void showTip(){
        // The stored flag defaults to false, so a fresh install or cleared app data shows the
        // dialog. Any earlier dialog still showing is dismissed first so two never stack.
        if(!getFirstVersionData(FirstActivity.this)){
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = LayoutDialogUtil.createDialog(this, R.layout.dialog_xy_agreement);
            // Not cancellable, so tapping outside it or pressing back cannot close it; the user
            // must pick cancel or accept.
            mDialog.setCancelable(false);
            TextView id_content= mDialog.findViewById(R.id.id_content);
            MyTexttview01 msg = mDialog.findViewById(R.id.msg);
            TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
            TextView tv_sure = mDialog.findViewById(R.id.tv_sure);
            CheckBox start_dialog01_check = mDialog.findViewById(R.id.start_dialog01_check01);

            msg.setT_start(14,20);
            msg.setT_color(Color.GREEN);
            id_content.setText("感谢您使用本软件，应国家工信部要求，同时为了更好地保护您的合法权益。请您务必在使用本软件前，认真阅读《服务协议》和《隐私政策》里面的全部条款，建议您在理解条款并接受的情况下才点击同意，一旦您点击了同意，即表示您已经阅读并接受条款的全部内容，该条款内容将构成对您具有法律约束力的法律文件。");
            // Any tapped text containing the service-agreement title opens that page, and every
            // other tapped text opens the privacy page. Both URLs are built from ADSDK.HOST and
            // ADSDK.appFlag.
            msg.setNewclick(new MyTexttview01.OnclickColorTextListner() {
                @Override
                public void newTextClick(String ClickText) {
                    linkClicked=true;
                    if(ClickText.contains("服务协议")){
                        HandleFunction01.Jump_web(FirstActivity.this,"《服务协议》", ADSDK.HOST+"/"+ ADSDK.appFlag+"/server.html");
                    }else {
                        HandleFunction01.Jump_web(FirstActivity.this,"《隐私政策》",ADSDK.HOST+"/"+ ADSDK.appFlag+"/private.html");
                    }
                }

                @Override
                public void newTextClick02(String ClickText) {

                }
            });
            msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One link tap consumes one view click. The flag is cleared here, so the next
                    // plain tap on msg toggles the checkbox again.
                    if(linkClicked){
                        linkClicked=false;
                    }else {
                        start_dialog01_check.setChecked(!start_dialog01_check.isChecked());
                    }

                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the dialog and the activity without saving the flag, so the
                    // dialog appears again on the next launch.
                    mDialog.dismiss();
                    finish();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the box unchecked, only a warning toast is shown and the dialog stays
                    // open.
                    if(start_dialog01_check.isChecked()){
                        // 保存同意状态（写入本地存储）
                        if(accepted)return;
                        accepted=true;
                        // save_data does a database insert and QR bitmap generation off the UI
                        // thread. The steps after it run at once and do not wait for it to finish.
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                save_data();
                            }
                        });
                        // The flag is written before init and the ad, so later launches take the
                        // else branch.
                        setFirstVersionData(FirstActivity.this, true);
                        BulkQRApplication.getInstance().startInit();
                        mDialog.dismiss();
                        showSplashAd();
                    }else {
                        ToastUtil.warning("请先同意隐私政策！");
                    }
                }
            });
        }else {
            // 已同意，直接初始化并展示开屏广告
            BulkQRApplication.getInstance().startInit();
            showSplashAd();
        }
    }
    private void showSplashAd(){
        // The listener ignores isClose, so every result the ad reports leads to jumMain.
        ADSDK.getInstance().showAD(this, true, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean isClose) {
                jumMain();
            }
        });
    }
    private void jumMain(){
        // finish removes this activity from the back stack, so pressing back from MainActivity
        // does not return to the launch screen.
        startActivity(new Intent(FirstActivity.this,MainActivity.class));
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so the back key never closes this activity by
        // itself.
        if(keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME){
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
    }
    /**
     * 存储bool数据
     */
    private void setFirstVersionData(Context context, boolean bool){
        // commit writes synchronously and returns only once the value is stored, unlike apply.
        context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE).edit().putBoolean("data", bool).commit();
    }
    /**
     * 返回bool值,默认返回false
     */
    private boolean getFirstVersionData(Context context){
        return context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE).getBoolean("data",false);
    }
    /**
     * Inserts one welcome record per title (there is one title here), each with type "2", the
     * current time and a drawable resource id stored as text. It then builds that record's QR
     * bitmap, keyed by the returned row id. This method is called from a background thread.
     */
    private static void save_data(){
        String[] title={"欢迎使用"};
        for(int i=0;i<title.length;i++){
            QRData qrData=new QRData();
            qrData.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
            qrData.setType("2");
            qrData.setData02(R.drawable.qr_record+"");
            qrData.setTitle(title[i]);
            Long id=BulkQRApplication.getInstance().insertData(qrData);
            // The id returned by insertData links the bitmap record to this QR record. The encoded
            // text is fixed and does not come from title.
            generate_qr("欢迎使用！",id);
        }
    }
    /**
     * Renders s as a 500 by 500 pixel black-on-white QR bitmap with margin 2. It saves the bitmap
     * to app storage under the name id followed by "_1", then inserts a BitmapEntity pointing at
     * that file and carrying the QR record's id. On WriterException it logs and returns null, and
     * no bitmap record is written.
     */
    private static Bitmap generate_qr(String s, Long id){
        try {
            HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator()
                    .setBitmapMargin(2)
                    .setBitmapColor(Color.BLACK)
                    .setBitmapBackgroundColor(Color.WHITE)
                    .create();
            Bitmap bitmap= ScanUtil.buildBitmap(s, HmsScan.QRCODE_SCAN_TYPE, 500, 500, options);
            BitmapEntity entity=new BitmapEntity();
            entity.setData01(BulkQRApplication.getInstance().saveBitmpToAPPFile(bitmap,id+"_1"));
            entity.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
            entity.setQRdataid(id);
            BulkQRApplication.getInstance().insertData(entity);
            return bitmap;
        } catch (WriterException e) {
            Log.d("测试","测试在此ooo");
            return null;
        }

    }
}
