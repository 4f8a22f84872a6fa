// Stand-in for the YYPermission library (not served by any registry): checks shared-storage access and the device maker.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class YYPerUtils {
    public static boolean hasSD() {
        Context app = app();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // All-files access, as Environment.isExternalStorageManager() reports it (asked of AppOpsManager directly).
            return app.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    Process.myUid(), app.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }
        return app.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isXiaoMi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
