/*
 * Tests the QR_Generate page under Robolectric. Each test builds a page through open into the
 * shared field page, and the helpers act on that page's views, popups and dialogs. Most helpers
 * idle the main looper after acting, so posted work has run before assertions. image returns the
 * generated bitmap, or null when none was drawn. toast reads the latest toast and then resets it,
 * so each check sees only the newest message.
 */
package com.selvobex.bulkqr.Page.QR;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.Enity.QRData;
import com.selvobex.bulkqr.R;
import com.selvobex.bulkqr.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QR_GenerateTest {
    /**
     * Every helper acts on this page; saveWithTitle swaps it to drive two pages in turn.
     */
    private QR_Generate page;

    private void open() {
        page = Robolectric.buildActivity(QR_Generate.class).setup().get();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private void size(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // After a rejected value the size dialog stays open, so it is reused; otherwise the size
        // button opens a new one.
        if (d == null || !d.isShowing()) {
            click(R.id.qr_generate_size);
            d = ShadowDialog.getLatestDialog();
        }
        ((EditText) d.findViewById(com.chu.mylibrary.R.id.edit_content)).setText(text);
        d.findViewById(com.chu.mylibrary.R.id.edit_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns every item title in order and clicks the item whose title equals choice; if none
     * matches, nothing is clicked.
     */
    private List<String> menu(int button, String choice) {
        click(button);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu m = popup.getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < m.size(); i++) {
            titles.add(m.getItem(i).getTitle().toString());
            if (titles.get(i).equals(choice)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(m.getItem(i));
            }
        }
        return titles;
    }

    private AlertDialog pickColor(int button, int... rgb) {
        click(button);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Children 1 to 3 of the dialog layout are the red, green and blue sliders. Values not
        // passed keep their defaults, so calling with no values confirms the default colour.
        ViewGroup layout = (ViewGroup) shadowOf(d).getView();
        for (int i = 0; i < rgb.length; i++) {
            ((SeekBar) layout.getChildAt(i + 1)).setProgress(rgb[i]);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private void save() {
        ((ViewGroup) page.findViewById(R.id.qr_generate_titlebar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap image() {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) page.findViewById(R.id.qr_generate_image)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    private String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    // A text QR at the chosen size, margin and colour reads back.
    @Test
    public void textQrAtChosenSizeMarginAndColour() throws Exception {
        open();
        type(R.id.qr_generate_input, "hello");
        size("300");
        // Choosing margin "0" leaves no quiet zone, so the corner pixels fall inside the code.
        List<String> margins = menu(R.id.qr_generate_margin, "0");
        assertEquals(Arrays.asList(page.getResources().getStringArray(R.array.spinnerarr_margin)), margins);
        pickColor(R.id.qr_generate_color, 0, 0, 255);
        click(R.id.qr_generate_ge);
        Bitmap b = image();
        assertEquals(300, b.getWidth());
        assertEquals(300, b.getHeight());
        // With no margin, pixel (10,10) lies in the dark top-left finder pattern of the QR code,
        // so it takes the chosen foreground colour, blue.
        assertEquals(Color.BLUE, b.getPixel(10, 10));
        assertEquals("hello", TestUtil.decode(b));
    }

    // Barcodes (ITF14 stored default, 条形码 from the menu) encode digits and refuse what they cannot hold.
    @Test
    public void barcodeDigitsAndRefusals() throws Exception {
        // The stored type is set before the page is built, so the page starts with it.
        BulkQRApplication.getInstance().setStringData("QR_type", "3");
        open();
        type(R.id.qr_generate_input, "abc");
        click(R.id.qr_generate_ge);
        // Letters cannot be encoded as a barcode here, so the page shows a toast and draws no
        // image.
        assertEquals("生成不了,条形码只能存储数字类型", toast());
        assertNull(image());
        assertEquals(Arrays.asList("二维码", "条形码"), menu(R.id.qr_generate_type, "条形码"));
        type(R.id.qr_generate_input, "12345678");
        click(R.id.qr_generate_ge);
        // No size was set in this test, and the barcode comes out 1000 pixels wide.
        assertEquals(1000, image().getWidth());
        assertEquals("12345678", TestUtil.decode(image()));
    }

    // The page's warnings for empty content, bad sizes and equal colours.
    @Test
    public void warnings() {
        open();
        click(R.id.qr_generate_ge);
        assertEquals("请输入内容", toast());
        type(R.id.qr_generate_input, "hello");
        // A non-number keeps the default size, and the dialog closes.
        size("x");
        assertEquals("没有填数据，规格仍然为默认值", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A size of 1500 is over the limit; the dialog stays open, and the next size() call reuses
        // it.
        size("1500");
        assertEquals("不能大于1000", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        size("300");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Confirming both colour dialogs with default sliders gives equal foreground and
        // background colours.
        pickColor(R.id.qr_generate_color);
        pickColor(R.id.qr_generate_backgroundcolor);
        click(R.id.qr_generate_ge);
        assertEquals("前景色与背景色一致了，无法生成可识别的二维码", toast());
        assertNull(image());
    }

    // URL and card modes fill their fields from the helper buttons and generate from them.
    @Test
    public void urlAndCardModes() throws Exception {
        open();
        Spinner mode = page.findViewById(R.id.qr_generate_choosemode);
        // Mode 1 is the URL mode.
        mode.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.http01, R.id.http02, R.id.http03, R.id.http04}) {
            click(id);
        }
        TextView http = page.findViewById(R.id.qr_generate_http);
        assertEquals("http://https://www..com", http.getText().toString());
        // http05 replaces the field with a complete address, which the generated code then
        // carries.
        click(R.id.http05);
        assertEquals("https://www.baidu.com/", http.getText().toString());
        click(R.id.qr_generate_ge);
        assertEquals("https://www.baidu.com/", TestUtil.decode(image()));
        mode.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView card = page.findViewById(R.id.qr_generate_card);
        for (int id : new int[]{R.id.card01, R.id.card02, R.id.card03, R.id.card04}) {
            // Each card button fills the card field with a template that starts with the same name
            // line.
            click(id);
            assertTrue(card.getText().toString().startsWith("姓名：小明\n"));
        }
        assertTrue(card.getText().toString().endsWith("宣传语：创新引领未来，服务成就卓越。"));
        click(R.id.qr_generate_ge);
        assertEquals(card.getText().toString(), TestUtil.decode(image()));
    }

    // An emptied field saves nothing (menu or Back's prompt); on a fresh page, saving from the menu, cancelling the title, Back, and saving again with a title puts one record and its image into the history; two codes saved within one second keep their own images.
    @Test
    public void saveWithTitle() throws Exception {
        open();
        type(R.id.qr_generate_input, "hello");
        click(R.id.qr_generate_ge);
        // Clearing the field after generating checks that saving looks at the current text, not at
        // the image already drawn.
        type(R.id.qr_generate_input, "");
        save();
        page.onBackPressed();
        // Accepting Back's save prompt with an empty field raises a toast and stores nothing.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("没有输入内容!", toast());
        assertTrue(BulkQRApplication.getInstance().queryshow().isEmpty());
        open();
        type(R.id.qr_generate_input, "hello");
        save();
        // Cancelling the title dialog stores nothing, and the Back that follows adds no record
        // either.
        answer(DialogInterface.BUTTON_NEGATIVE);
        page.onBackPressed();
        assertTrue(BulkQRApplication.getInstance().queryshow().isEmpty());
        save();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("T1");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving with a title finishes the page.
        assertTrue(page.isFinishing());
        List<QRData> history = BulkQRApplication.getInstance().queryshow();
        assertEquals(1, history.size());
        assertEquals("T1", history.get(0).getTitle());
        String path = BulkQRApplication.getInstance().Query_ById(history.get(0).getId()).get(0).getData01();
        // The stored image path decodes back to the saved text.
        assertEquals("hello", TestUtil.decode(path));
        // A second page is built and filled before the current one, so two unsaved pages exist at
        // once.
        QR_Generate first = Robolectric.buildActivity(QR_Generate.class).setup().get();
        ((TextView) first.findViewById(R.id.qr_generate_input)).setText("one");
        open();
        type(R.id.qr_generate_input, "two");
        // Waits until the clock is within the first 100 ms of a second, so both saves below fall
        // in the same wall-clock second.
        while (System.currentTimeMillis() % 1000 > 100) {
            Thread.sleep(5);
        }
        QR_Generate second = page;
        // Saves the earlier page first, then the later one.
        page = first;
        save();
        page = second;
        save();
        List<String> decoded = new ArrayList<>();
        for (QRData q : BulkQRApplication.getInstance().queryshow()) {
            decoded.add(TestUtil.decode(BulkQRApplication.getInstance().Query_ById(q.getId()).get(0).getData01()));
        }
        // Sorted because the order of queryshow is not what this test checks.
        Collections.sort(decoded);
        assertEquals(Arrays.asList("hello", "one", "two"), decoded);
    }
}
