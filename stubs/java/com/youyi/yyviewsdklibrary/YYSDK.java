// Stand-in for the YYViewSDK library (not served by any registry): confirm and input dialogs, and lists of what the app collects and shares.
package com.youyi.yyviewsdklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;

import java.util.ArrayList;
import java.util.List;

public class YYSDK {
    private static final YYSDK INSTANCE = new YYSDK();

    public static YYSDK getInstance() {
        return INSTANCE;
    }

    public void showSure(Context context, String title, String msg, String cancelText, String sureText, boolean cancelable,
                         boolean cancelOutside, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(sureText, (d, w) -> confirmListener.onConfirm())
                .setNegativeButton(cancelText, (d, w) -> cancelListener.onCancel())
                .setCancelable(cancelable).show().setCanceledOnTouchOutside(cancelOutside);
    }

    public void showEdit(Context context, String title, String hint, String text, OnInputConfirmListener listener) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setText(text);
        new AlertDialog.Builder(context).setTitle(title).setView(edit)
                .setPositiveButton("确定", (d, w) -> listener.onConfirm(edit.getText().toString()))
                .setNegativeButton("取消", null).show();
    }

    /** Personal information the app may collect: the permissions it requests. */
    public void jumpShareList(Activity activity) {
        String[] permissions = info(activity, PackageManager.GET_PERMISSIONS).requestedPermissions;
        new AlertDialog.Builder(activity).setTitle("个人信息收集清单").setItems(permissions, null).show();
    }

    /** Third parties the app shares with: declared components that come from outside the app's package. */
    public void jumpShareSDK(Activity activity) {
        PackageInfo info = info(activity, PackageManager.GET_ACTIVITIES | PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
        List<String> names = new ArrayList<>();
        for (ComponentInfo[] infos : new ComponentInfo[][]{info.activities, info.providers, info.services}) {
            if (infos == null) {
                continue;
            }
            for (ComponentInfo c : infos) {
                if (!c.name.startsWith(activity.getPackageName() + ".")) {
                    names.add(c.name);
                }
            }
        }
        new AlertDialog.Builder(activity).setTitle("第三方信息共享清单").setItems(names.toArray(new String[0]), null).show();
    }

    private static PackageInfo info(Activity activity, int flags) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
