/*
 * Exercises QRBulk, the batch generator page, and the QR_Look viewer it opens, under Robolectric.
 * The generate helper picks a separator, enters text, clicks generate, waits for the page to
 * finish and builds the viewer from the started intent. texts decodes every stored image of a
 * record, so assertions compare decoded content, not files. swipe, shown, pick and await drive
 * touch input, wait for pending image loads, choose a file from the add dialog and advance the
 * main looper. importsFiles writes its input files into the external storage root, where the add
 * dialog lists them by name.
 */
package com.selvobex.bulkqr.Page.QR;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.Enity.BitmapEntity;
import com.selvobex.bulkqr.R;
import com.selvobex.bulkqr.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

@RunWith(RobolectricTestRunner.class)
public class QRBulkTest {

    // A comma batch makes one code per item, opens the viewer, which swipes, deletes and drops the batch on cancel; two images swipe and share all.
    @Test
    public void commaBatchOpensViewer() throws Exception {
        QRBulk bulk = Robolectric.buildActivity(QRBulk.class).setup().get();
        // Generating with an empty field only raises a toast and starts nothing.
        bulk.findViewById(R.id.bulk_generate).performClick();
        TestUtil.until(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Separator 0 splits on both the full-width comma and the ASCII comma and trims the space,
        // so "a，b， c,d" gives four codes: a, b, c, d.
        QR_Look look = generate(bulk, "a，b， c,d", 0);
        // The viewer is opened with the new record's id, which is then used to query the store.
        Long id = look.getIntent().getLongExtra("id", 0L);
        assertEquals(Arrays.asList("a", "b", "c", "d"), texts(id));
        TextView index = look.findViewById(R.id.qr_look_index);
        TextView time = look.findViewById(R.id.qr_look_time);
        assertEquals("第1张", index.getText().toString());
        assertTrue(time.getText().toString().endsWith("共4张图片"));
        // Moving from x 300 to x 100 is a leftward swipe, which advances to the next image; the
        // opposite swipe goes back one.
        swipe(look, 300, 100);
        assertEquals("第2张", index.getText().toString());
        assertEquals("b", shown(look));
        swipe(look, 100, 300);
        assertEquals("第1张", index.getText().toString());
        swipe(look, 300, 100);
        // Deleting the second image (b) leaves a, c and d, resets the index to the first image and
        // lowers the total to 3.
        look.findViewById(R.id.qr_look_delete01).performClick();
        assertEquals(Arrays.asList("a", "c", "d"), texts(id));
        assertEquals("第1张", index.getText().toString());
        assertTrue(time.getText().toString().endsWith("共3张图片"));
        // After an image is deleted, the record itself is still listed.
        assertTrue(BulkQRApplication.getInstance().queryshow().stream().anyMatch(d -> d.getId().equals(id)));
        look.onBackPressed();
        // Cancelling the Back prompt removes the whole batch, record and images alike.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(look.isFinishing());
        assertTrue(BulkQRApplication.getInstance().queryshow().stream().noneMatch(d -> d.getId().equals(id)));
        assertEquals(0, BulkQRApplication.getInstance().Query_ById(id).size());
        // A second two-item batch checks swiping to the last image and the share-all button.
        QR_Look two = generate(Robolectric.buildActivity(QRBulk.class).setup().get(), "l,r", 0);
        swipe(two, 300, 100);
        assertEquals("r", shown(two));
        TestUtil.forgetFileProviderRoots();
        two.findViewById(R.id.qr_look_share02).performClick();
        // Share-all sends one stream Uri per image, so two for this batch.
        assertEquals(2, TestUtil.chosen(two, Intent.ACTION_SEND_MULTIPLE).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    // The test button shows "888"; the new-line separator keeps the text as one code, whose viewer keeps its last image and takes a title from the menu.
    @Test
    public void newLineSeparatorGivesOneImage() throws Exception {
        QRBulk bulk = Robolectric.buildActivity(QRBulk.class).setup().get();
        // The test button renders a fixed code into bulk_img.
        bulk.findViewById(R.id.bulk_ceshi).performClick();
        assertEquals("888", TestUtil.decode(((BitmapDrawable) ((ImageView) bulk.findViewById(R.id.bulk_img)).getDrawable()).getBitmap()));
        // Separator 1 does not split on commas, so "a,b，c" becomes one code.
        QR_Look look = generate(bulk, "a,b，c", 1);
        Long id = look.getIntent().getLongExtra("id", 0L);
        assertEquals(Arrays.asList("a,b，c"), texts(id));
        // The share-all button is hidden when the batch has a single image.
        assertEquals(View.GONE, look.findViewById(R.id.qr_look_share02).getVisibility());
        // Deleting the last remaining image is refused, and the toast arrives asynchronously.
        look.findViewById(R.id.qr_look_delete01).performClick();
        TestUtil.until(() -> "只有一张图片了！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, BulkQRApplication.getInstance().Query_ById(id).size());
        ((android.view.ViewGroup) look.findViewById(R.id.qr_look_titlebar)).getChildAt(2).performClick();
        AlertDialog title = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(title).getView()).setText("批1");
        // Confirming a title stores it on the record and finishes the viewer.
        title.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(look.isFinishing());
        assertEquals("批1", BulkQRApplication.getInstance().Query_QRDataById(id).getTitle());
    }

    // Importing files (after the storage prompt when access is off): .xlsx is refused (also after a good .xls), .xls rows (every column, spaces kept) fill the field, the column dialog combines columns, .txt lines give one code each, and .docx paragraphs fill lines.
    @Test
    public void importsFiles() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // A .xlsx file whose bytes are not a workbook, used to trigger the format error.
        Files.write(new File(dir, "bad.xlsx").toPath(), "PK not biff".getBytes());
        Files.write(new File(dir, "three.txt").toPath(), "x1\nx2\nx3\n".getBytes());
        XWPFDocument word = new XWPFDocument();
        word.createParagraph().createRun().setText("w1");
        word.createParagraph().createRun().setText("w2");
        // Writes a Word document with two paragraphs, w1 and w2, using POI.
        try (OutputStream out = Files.newOutputStream(new File(dir, "two.docx").toPath())) {
            word.write(out);
        }
        WritableWorkbook book = Workbook.createWorkbook(new File(dir, "rows.xls"));
        WritableSheet sheet = book.createSheet("s", 0);
        // Row 0 has three cells and row 1 has two, so the rows have uneven column counts.
        String[][] cells = {{"Tom Lee", "h1", "i1"}, {"g2", "h2"}};
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                sheet.addCell(new Label(c, r, cells[r][c]));
            }
        }
        book.write();
        book.close();
        QRBulk bulk = Robolectric.buildActivity(QRBulk.class).setup().get();
        EditText text = bulk.findViewById(R.id.bulk_context);
        AppOpsManager ops = bulk.getSystemService(AppOpsManager.class);
        // Setting the MANAGE_EXTERNAL_STORAGE op to ignored makes the add button first ask for
        // file access.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), bulk.getPackageName(), AppOpsManager.MODE_IGNORED);
        bulk.findViewById(R.id.bulk_add).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否打开文件访问权限", shadowOf(ask).getTitle().toString());
        // Accepting the prompt goes on to the file list dialog.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(Arrays.asList(shadowOf(list).getItems()).indexOf("bad.xlsx"));
        // Access is granted only after the first pick, so later picks go straight to the file
        // list.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), bulk.getPackageName(), AppOpsManager.MODE_ALLOWED);
        TestUtil.until(() -> "文件格式错误".equals(ShadowToast.getTextOfLatestToast()));
        pick(bulk, "rows.xls");
        // The cells of each row are joined with nothing between them and rows are joined by a
        // comma: "Tom Lee"+"h1"+"i1" and "g2"+"h2". The space inside "Tom Lee" is kept.
        await(() -> "Tom Leeh1i1,g2h2".equals(text.getText().toString()));
        // Once the import has landed, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The combine button appears after a spreadsheet import.
        View combine = bulk.findViewById(R.id.bulk_class);
        assertEquals(View.VISIBLE, combine.getVisibility());
        combine.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.chu.mylibrary.R.id.edit_content)).setText("13");
        dialog.findViewById(com.chu.mylibrary.R.id.edit_sure).performClick();
        await(() -> "Tom Leei1,g2".equals(text.getText().toString()));
        assertFalse(dialog.isShowing());
        // Clears earlier toasts so the next wait cannot match the first format error.
        ShadowToast.reset();
        pick(bulk, "bad.xlsx");
        TestUtil.until(() -> "文件格式错误".equals(ShadowToast.getTextOfLatestToast()));
        pick(bulk, "three.txt");
        // Each line of the text file becomes a line in the field, and the trailing newline is
        // dropped.
        TestUtil.until(() -> "x1\nx2\nx3".equals(text.getText().toString()));
        // With separator 1, newlines split the text, so three lines give three images.
        assertEquals(Arrays.asList("x1", "x2", "x3"), texts(generate(bulk, "x1\nx2\nx3", 1).getIntent().getLongExtra("id", 0L)));
        // A fresh page is used for the Word import, and no access prompt appears because access
        // was granted earlier.
        bulk = Robolectric.buildActivity(QRBulk.class).setup().get();
        pick(bulk, "two.docx");
        EditText words = bulk.findViewById(R.id.bulk_context);
        // Each paragraph is followed by a newline, including the last one.
        TestUtil.until(() -> "w1\nw2\n".equals(words.getText().toString()));
    }

    private static QR_Look generate(QRBulk bulk, String text, int separator) {
        ((Spinner) bulk.findViewById(R.id.bulk_spilt)).setSelection(separator);
        ShadowLooper.idleMainLooper();
        ((EditText) bulk.findViewById(R.id.bulk_context)).setText(text);
        bulk.findViewById(R.id.bulk_generate).performClick();
        // The page finishes once generation ends, so this polls until then before reading the
        // started intent.
        TestUtil.until(bulk::isFinishing);
        Intent intent = shadowOf(bulk).getNextStartedActivity();
        assertEquals(QR_Look.class.getName(), intent.getComponent().getClassName());
        // The viewer is always opened with title "预览" and symbol "1" from this page.
        assertEquals("预览", intent.getStringExtra("title"));
        assertEquals("1", intent.getStringExtra("symbol"));
        return Robolectric.buildActivity(QR_Look.class, intent).setup().get();
    }

    private static List<String> texts(Long id) throws Exception {
        List<String> out = new ArrayList<>();
        // Images are decoded in the order Query_ById returns them; an id with no images gives an
        // empty list.
        for (BitmapEntity e : BulkQRApplication.getInstance().Query_ById(id)) {
            out.add(TestUtil.decode(e.getData01()));
        }
        return out;
    }

    private static void swipe(QR_Look look, float from, float to) {
        View show = look.findViewById(R.id.qr_look_show);
        // A down event at x from and an up event 10 ms later at x to, both at y 100. A leftward
        // pair such as 300 to 100 advances the viewer.
        show.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        show.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, to, 100, 0));
    }

    /** The code in the viewer's shown image, once its pending image loads have landed. */
    private static String shown(QR_Look look) throws Exception {
        // Twenty rounds of a 100 ms looper advance plus a 10 ms real sleep give background loads
        // time to post their results.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ImageView shown = (ImageView) ((ImageSwitcher) look.findViewById(R.id.qr_look_show)).getCurrentView();
        return TestUtil.decode(((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    private static void pick(QRBulk bulk, String name) {
        bulk.findViewById(R.id.bulk_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        // Clicks the file by its listed name; the name must appear in the dialog.
        shadowOf(dialog).clickOnItem(items.indexOf(name));
    }

    /** Runs the background work and the page's short delayed posts (168 ms) until the condition holds. */
    private static void await(BooleanSupplier done) {
        TestUtil.until(() -> {
            // Each poll advances the main looper by 200 ms, longer than the page's 168 ms posts,
            // so they run before the check.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }
}
