/*
 * Builds popup menus anchored to a view and text-entry dialogs, and reports outcomes through the
 * two callback interfaces declared here. Each showPopupMenu overload fills a PopupMenu from the
 * caller's titles. When there is nothing to show it calls result(false, null) at once; otherwise
 * it shows the menu and calls result(true, item) for the tapped entry. The array overloads and the
 * icon overload first inflate R.menu.main, so its items come before the caller's titles. The
 * dialog methods inflate a layout through LayoutDialogUtil and, on confirm, hand back the typed
 * text and the dialog, leaving dismissal to the caller.
 */
package com.selvobex.bulkqr.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chu.mylibrary.R;
import com.selvobex.bulkqr.Handle.HandleData;
import com.selvobex.bulkqr.Utils.LayoutDialogUtil;

import java.lang.reflect.Method;
import java.util.List;

public class Pop_tools {


    public static void showPopupMenu(Context con, View v, String[] strings, final Onpoptener onpoptener) {

        PopupMenu popupMenu = new PopupMenu(con, v);
        // Inflating R.menu.main before the loop puts that menu's own items ahead of the titles
        // taken from strings.
        popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());
        for (String title : strings
        ) {
            popupMenu.getMenu().add(title);
        }


        // With an empty array the callback fires synchronously with (false, null) and the menu is
        // never shown.
        if (strings.length == 0) {
            onpoptener.result(false, null);
            return;
        }

        popupMenu.show();

        // Returning true marks the click as handled, and the callback receives the clicked
        // MenuItem so the caller can read its title.
        popupMenu.setOnMenuItemClickListener(item -> {
            onpoptener.result(true, item);
            return true;
        });

        // The dismiss listener is empty, so closing the menu without a choice sends nothing to the
        // callback.
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });

    }

    public static void showPopupMenu(Context con, View v, String[] strings, int gravity, final Onpoptener onpoptener) {

        PopupMenu popupMenu = new PopupMenu(con, v);
        popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());
        for (String title : strings
        ) {
            popupMenu.getMenu().add(title);
        }
        if (strings.length == 0) {
            onpoptener.result(false, null);
            return;
        }
        // Gravity sets how the popup aligns against the anchor view, for example Gravity.END to
        // align it to the anchor's end edge.
        popupMenu.setGravity(gravity);
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(item -> {
            onpoptener.result(true, item);
            return true;
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });

    }

    public static void showPopupMenu(Context con, View v, List<String> strings, final Onpoptener onpoptener) {

        PopupMenu popupMenu = new PopupMenu(con, v);
        // No menu resource is inflated in this overload, so only the list's titles appear; the
        // empty check runs before anything is added.
        if (strings.size() == 0) {
            onpoptener.result(false, null);
            return;
        }

        for (String title : strings
        ) {
            popupMenu.getMenu().add(title);
        }

        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(item -> {
            onpoptener.result(true, item);
            return true;
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });

    }

    /**
     * ids holds one drawable resource per title, matched by index, so strings.get(i) gets icon
     * ids[i].
     */
    public static void showPopupMenu(Context con, View v, List<String> strings, int[] ids, final Onpoptener onpoptener) {

        PopupMenu popupMenu = new PopupMenu(con, v);
        popupMenu.getMenuInflater().inflate(R.menu.main, popupMenu.getMenu());

        // A count mismatch, for example three titles with two icons, is reported as (false, null)
        // before any item is added.
        if (ids.length != strings.size()) {
            onpoptener.result(false, null);
            return;
        }

        if (ids.length == 0) {
            onpoptener.result(false, null);
            return;
        }

        for (int i = 0; i < ids.length; i++) {

            popupMenu.getMenu().add(strings.get(i)).setIcon(ids[i]);

        }

        // Popup menus hide item icons by default, so they are switched on here before show().
        setIconEnable(popupMenu.getMenu(), true);
        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(item -> {
            onpoptener.result(true, item);
            return true;
        });

        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });

    }


    // Makes menu icons visible through the hidden MenuBuilder method
    private static void setIconEnable(Menu menu, boolean enable) {
        // Any failure of the lookup or of the call is printed and swallowed; the menu still shows,
        // only without icons.
        try {
            Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
            Method m = clazz.getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            m.invoke(menu, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * b is false only when no menu was shown, and item is null then; after a tap b is true and
     * item is the chosen entry.
     */
    public interface Onpoptener {
        void result(boolean b, MenuItem item);
    }

    /**
     * Every caller in this class passes true for b; dialog is the still-open dialog, so the
     * listener decides whether to dismiss it, for example after checking content.
     */
    public interface Onpoptener02 {
        void result(boolean b, String content, Dialog dialog);
    }

    /**
     * Shows a chu_edit01 dialog with title tit, the given hint and input type. Cancel
     * dismisses it; confirm hands back the text without dismissing.
     */
    public static void showCenter(Context context, String tit, String hint, int inputType, Onpoptener02 onpoptener02) {
        Dialog dialog = LayoutDialogUtil.createDialog(context, R.layout.chu_edit01);
        dialog.show();
        TextView tv_tit = dialog.findViewById(R.id.edit_title);
        EditText et_content = dialog.findViewById(R.id.edit_content);
        Button bt_cancel = dialog.findViewById(R.id.edit_cancel);
        Button bt_sure = dialog.findViewById(R.id.edit_sure);
        tv_tit.setText(tit);
        et_content.setHint(hint);
        et_content.setInputType(inputType);
        // Cancel closes the dialog without calling the listener, so the caller is not told about a
        // cancel.
        bt_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        bt_sure.setOnClickListener(view -> {
            onpoptener02.result(true, et_content.getText().toString(), dialog);

        });

    }

    /**
     * Uses the chu_edit layout, whose cancel and confirm controls are TextViews. It colours the
     * title black, aligns it by gravity, labels the confirm control, and gives the box and the
     * field bordered backgrounds.
     */
    public static void showCenter(Context context, String tit, String hint, int inputType, int gravity, Onpoptener02 onpoptener02) {

        Dialog dialog = LayoutDialogUtil.createDialog(context, R.layout.chu_edit);
        dialog.show();

        LinearLayout ll_lin01 = dialog.findViewById(R.id.chu_edit_lin01);
        TextView tv_tit = dialog.findViewById(R.id.edit_title);
        EditText et_content = dialog.findViewById(R.id.edit_content);
        TextView bt_cancel = dialog.findViewById(R.id.edit_cancel);
        TextView bt_sure = dialog.findViewById(R.id.edit_sure);
        tv_tit.setTextColor(Color.BLACK);
        tv_tit.setText(tit);
        et_content.setHint(hint);
        tv_tit.setGravity(gravity);
        et_content.setInputType(inputType);
        bt_sure.setText("确定");
        // dp(5) scales 5 by the screen density, for example to 10 px at density 2.
        et_content.setPadding(HandleData.dp(5), HandleData.dp(5), HandleData.dp(5), HandleData.dp(5));
        Drawable drawable = ContextCompat.getDrawable(context, com.selvobex.bulkqr.R.drawable.border01);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ll_lin01.setBackground(drawable);
        et_content.setBackgroundResource(com.selvobex.bulkqr.R.drawable.border03);

        bt_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        bt_sure.setOnClickListener(view -> {
            onpoptener02.result(true, et_content.getText().toString(), dialog);

        });

    }


    /**
     * Uses the same chu_edit01 layout as the first showCenter. It also gives the field a border, 5
     * dp padding and 15 sp text, and aligns the title by gravity.
     */
    public static void showCenterq(Context context, String tit, String hint, int inputType, int gravity, Onpoptener02 onpoptener02) {

        Dialog dialog = LayoutDialogUtil.createDialog(context, R.layout.chu_edit01);
        dialog.show();
        TextView tv_tit = dialog.findViewById(R.id.edit_title);
        EditText et_content = dialog.findViewById(R.id.edit_content);
        Button bt_cancel = dialog.findViewById(R.id.edit_cancel);
        Button bt_sure = dialog.findViewById(R.id.edit_sure);
        tv_tit.setText(tit);
        et_content.setHint( hint);
        et_content.setInputType(inputType);
        et_content.setBackgroundResource(com.selvobex.bulkqr.R.drawable.border03);
        // Padding is set after the background because setting a background can replace the view's
        // padding with the drawable's own.
        et_content.setPadding(HandleData.dp(5), HandleData.dp(5), HandleData.dp(5), HandleData.dp(5));
        et_content.setTextSize(15);
        tv_tit.setGravity(gravity);

        bt_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        bt_sure.setOnClickListener(view -> {
            onpoptener02.result(true, et_content.getText().toString(), dialog);

        });

    }


}
