/*
 * Static helpers that open the app's store listing, start activities, open web pages in
 * WebViewActivity or a browser, send feedback mail, and render a view into a bitmap.
 * loadBitmapFromView relies on layoutView to measure the view against the width kept in
 * BulkQRApplication before drawing it. feedback shows a confirm dialog whose confirm button runs
 * sendMail, which uses the local getString to build a bracketed subject. go_new and sendMail catch
 * failures to start an activity and show a toast.
 */
package com.selvobex.bulkqr.Handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.R;
import com.selvobex.bulkqr.Utils.PhoneUtil;
import com.selvobex.bulkqr.WebViewActivity;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.YYSDK;

public class HandleFunction01 {

    public static void go_new(Context context) {

        // When YYPerUtils.isXiaoMi() is true, the store is searched by the app's display name;
        // otherwise the listing is opened directly by package name.
        if (YYPerUtils.isXiaoMi()) {
            //从应用商店搜索进入应用好评
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + context.getString(R.string.app_name)));
                // NEW_TASK lets a non-Activity context start the store, and if no app handles
                // market: links the exception is caught below.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.err("搜索失败");
            }

        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.err("搜索失败");
            }
        }

    }


    /**
     * The bitmap takes the size the view measured to, and createBitmap throws if that width or
     * height is 0.
     */
    public static Bitmap loadBitmapFromView(View view) {
        layoutView(view);
        int w = view.getWidth();
        int h = view.getHeight();
        //创建一个和视图UI一样大的的位图
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        //将该位图放置的画布上，视图的UI会被渲染到此位图上
        Canvas c = new Canvas(bmp);
        //系统回收机制会将背景设置为透明的，如果设置了，位图将被初始化有那个颜色
        c.drawColor(Color.TRANSPARENT);
        //视图的onDraw将执行
        view.layout(0, 0, w, h);
        // draw renders the whole view tree onto the canvas, so the bitmap shows the view as laid
        // out above.
        view.draw(c);
        //取出位图数据
        return bmp;
    }

    private static void layoutView(View v) {
        //视图的大小
        int mWidth = BulkQRApplication.mWidth;
        // mHeight is used only for the first provisional layout. Width is then forced to mWidth
        // while height may grow up to 10000 px, so a wrap_content view keeps its natural height;
        // for example, width 1080 and content measuring 600 tall end laid out at 1080 by 600.
        int mHeight = BulkQRApplication.mHeight;
        //手动的对该视图进行布局
        v.layout(0, 0, mWidth, mHeight);
        //根据视图的大小计算WRAP_CONTENT和MATCH_PARENT的实际大小
        int widthMeasure = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY);
        //高度尺寸规格，当设置wrap_content时，这个高度尺寸容纳不下时，取MeasureHeight
        int maxHeightMeasure = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        //开始测量视图，测量某个视图的大小
        v.measure(widthMeasure, maxHeightMeasure);
        //实际布局MeasuredWidth和MeasuredHeight
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }


    public static <T> void Jump_Common(Context context, Class<T> target) {
        Intent intent = new Intent(context, target);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void feedback(Context context) {
        // Confirming runs sendMail, and the cancel listener is empty, so cancelling runs nothing
        // here.
        YYSDK.getInstance()
                .showSure(context, "联系我们", "我们的邮箱：feedback@mail.example", "取消", "现在去发邮件",
                        true,
                        true,
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                sendMail(context);
                            }
                        },
                        new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });
    }

    private static void sendMail(Context context) {
        try {
            // The address is copied and the toast shown before the mail app starts, so the user
            // keeps the address even when no mail app is found and the catch fires.
            BulkQRApplication.getInstance().CopyToClipboard("feedback@mail.example");
            ToastUtil.success("邮箱地址复制成功！");
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // The body lists the phone model and Android version, followed by the qsn string
            // resource.
            String logStr = "【手机品牌】" + PhoneUtil.getModel() + "\n" + "【手机版本】: Android" + PhoneUtil.getSystemVersion() + "\n" + BulkQRApplication.getContext().getString(R.string.qsn);
            intent.setData(Uri.parse("mailto:" + "feedback@mail.example")); // 选中邮箱
            // The subject is the app name, wrapped by the local getString, followed by
            // PhoneUtil.getBrand().
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + PhoneUtil.getBrand());// 主题
            intent.putExtra(Intent.EXTRA_TEXT, logStr);// 内容
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.warning("出错了");
            e.printStackTrace();
        }
    }

    /**
     * Wraps the resource text, read from the application context, in 《》, for example "Name"
     * becomes "《Name》".
     */
    private static String getString(int resId) {
        return "《" + BulkQRApplication.getContext().getString(resId) + "》";
    }



    /**
     * Passes title and url as extras under the keys "title" and "url". No NEW_TASK flag is added,
     * so context is expected to be an Activity.
     */
    static public void Jump_web(Context context,String title,String url){

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        context.startActivity(intent);


    }



    public static Bitmap convertBitmapTo(String img_path) {
        // Returns null when the file at img_path cannot be decoded as an image.
        return BitmapFactory.decodeFile(img_path);
    }



    public static void openUrlInBrowser(Context context, String url) {
        // When no installed app can open url the method does nothing and gives no feedback.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Only start when some app can handle the intent
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }


}
