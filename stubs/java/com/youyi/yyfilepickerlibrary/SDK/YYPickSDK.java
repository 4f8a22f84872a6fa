// Stand-in for the YYFilePicker library (not served by any registry): lists the shared-storage files with the given suffixes and returns the one tapped.
package com.youyi.yyfilepickerlibrary.SDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YYPickSDK {
    private final Activity mActivity;

    private YYPickSDK(Activity activity) {
        mActivity = activity;
    }

    public static YYPickSDK getInstance(Activity activity) {
        return new YYPickSDK(activity);
    }

    public void choseFileList(int maxCount, boolean cancelable, OnPickListener listener, String... suffixes) {
        List<File> files = new ArrayList<>();
        find(Environment.getExternalStorageDirectory(), suffixes, files);
        if (files.isEmpty()) {
            listener.result(false, null, new ArrayList<>());
            return;
        }
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        new AlertDialog.Builder(mActivity).setTitle("选择文件").setCancelable(cancelable).setItems(names, (d, which) -> {
            File file = files.get(which);
            listener.result(true, suffix(file.getName(), suffixes), Collections.singletonList(file.getAbsolutePath()));
        }).show();
    }

    private static void find(File dir, String[] suffixes, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                find(f, suffixes, out);
            } else if (suffix(f.getName(), suffixes) != null) {
                out.add(f);
            }
        }
    }

    private static String suffix(String name, String[] suffixes) {
        for (String s : suffixes) {
            if (name.toLowerCase().endsWith(s.toLowerCase())) {
                return s;
            }
        }
        return null;
    }

    public interface OnPickListener {
        void result(boolean isSuccess, String type, List<String> pathList);
    }
}
