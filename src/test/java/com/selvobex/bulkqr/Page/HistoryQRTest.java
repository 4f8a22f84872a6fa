/*
 * Drives the history page of MainActivity under Robolectric, using records that the tests seed
 * directly through the application object. Each test first calls open, which stores records with
 * their QR images, builds the activity and waits until the grid shows every title. The helpers
 * item, titles, title and check then read and act on grid rows by child position: child 1 is a
 * row's title text and child 2 is its checkbox. The ids list, the controller, main and grid are
 * shared state that open sets, so open must run before any other helper.
 */
package com.selvobex.bulkqr.Page;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.Enity.BitmapEntity;
import com.selvobex.bulkqr.Enity.QRData;
import com.selvobex.bulkqr.MainActivity;
import com.selvobex.bulkqr.Page.QR.QRBulk;
import com.selvobex.bulkqr.Page.QR.QR_Generate;
import com.selvobex.bulkqr.Page.QR.QR_Group;
import com.selvobex.bulkqr.Page.QR.QR_Look;
import com.selvobex.bulkqr.R;
import com.selvobex.bulkqr.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryQRTest {
    /**
     * Record ids in the order open inserted them, so ids.get(0) belongs to the first title passed
     * in; tests compare these against the "id" and "idlist" extras of started intents.
     */
    private final List<Long> ids = new ArrayList<>();
    /**
     * Kept so resume can pause and resume this same activity, which makes the page reload after
     * another page has changed the store.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView grid;

    /**
     * Seeding happens before the activity is built, so the records already exist when the page
     * first loads. Called with no titles, open inserts nothing and waits for an empty grid.
     */
    private void open(String... titles) throws Exception {
        BulkQRApplication app = BulkQRApplication.getInstance();
        for (int i = 0; i < titles.length; i++) {
            QRData d = new QRData();
            // Each record gets its own time string, differing only in the last digit, so records
            // seeded in one call are distinguishable by time.
            d.setTime("2024-01-01 10:00:0" + i);
            d.setType("2");
            d.setTitle(titles[i]);
            // Data02 holds the resource id of the record drawable, written as a decimal string.
            d.setData02(R.drawable.qr_record + "");
            ids.add(app.insertData(d));
            BitmapEntity b = new BitmapEntity();
            // Builds a 200 by 200 QR bitmap that encodes the title and saves it into app storage.
            // The returned path becomes Data01, which tests later decode or check for deletion.
            b.setData01(app.saveBitmpToAPPFile(ScanUtil.buildBitmap(titles[i], HmsScan.QRCODE_SCAN_TYPE, 200, 200, new HmsBuildBitmapOption.Creator().create()), titles[i]));
            // Links the image row to its record through the id read back from d after insertData.
            b.setQRdataid(d.getId());
            app.insertData(b);
        }
        // setup() runs the create, start and resume steps, so the page loads the seeded records.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        grid = main.findViewById(R.id.his_qr_recyle01);
        // The grid may fill after setup returns, so this polls until the row count matches the
        // number of seeded titles.
        TestUtil.until(() -> titles().size() == titles.length);
    }

    /**
     * Returns titles in displayed order, which can differ from insertion order. It returns an
     * empty list when the adapter holds no items.
     */
    private List<String> titles() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            list.add(((TextView) item(i).getChildAt(1)).getText().toString());
        }
        return list;
    }

    private ViewGroup item(int i) {
        // A view holder exists only for a bound row, so the grid is measured and laid out in a
        // 1080 by 1920 area first. Without this, findViewHolderForAdapterPosition returns null
        // before the first layout pass.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return (ViewGroup) grid.findViewHolderForAdapterPosition(i).itemView;
    }

    private String title() {
        // The second child of the title bar shows the page heading, for example "历史二维码" at the top
        // level or "分组--G1" inside a group.
        return ((TextView) ((ViewGroup) main.findViewById(R.id.his_qr_titlebar)).getChildAt(1)).getText().toString();
    }

    private void check(String... titles) {
        // A long click on the first row enters selection mode, so the grid must not be empty. The
        // 400 ms idle lets the page's posted work run before any box is ticked.
        item(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Rows are found by title through titles().indexOf, so ticking works whatever order the
        // grid uses. Called with no titles, check only enters selection mode.
        for (String t : titles) {
            ((CheckBox) item(titles().indexOf(t)).getChildAt(2)).setChecked(true);
        }
    }

    private void resume() {
        // Pausing and then resuming the same activity triggers the page's reload when returning
        // from another page.
        controller.pause().resume();
    }

    // Grid shows saved records; search keeps matching titles, a tap or check acts on the shown record.
    @Test
    public void gridAndSearch() throws Exception {
        open("apple", "berry", "banana");
        // Seeded as apple, berry, banana, but shown as banana, berry, apple: the newest record
        // comes first.
        assertEquals(Arrays.asList("banana", "berry", "apple"), titles());
        ((ViewGroup) main.findViewById(R.id.his_qr_titlebar)).getChildAt(2).performClick();
        // The title bar's third child, clicked just above, shows the search view.
        ViewGroup search = main.findViewById(R.id.his_qr_search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        ((EditText) search.getChildAt(0)).setText("a");
        // The filter "a" drops berry, leaving banana and apple in display order.
        assertEquals(Arrays.asList("banana", "apple"), titles());
        // Position 1 in the filtered list is apple, and its intent carries ids.get(0). This shows
        // that row positions map onto the filtered list, not the full one.
        item(1).performClick();
        Intent look = shadowOf(main).getNextStartedActivity();
        assertEquals(QR_Look.class.getName(), look.getComponent().getClassName());
        assertEquals(ids.get(0), (Long) look.getLongExtra("id", -1));
        check("apple");
        main.findViewById(R.id.bottom_popup02).performClick();
        // The idlist extra is the list's toString form, here a single id in brackets.
        assertEquals("[" + ids.get(0) + "]", shadowOf(main).getNextStartedActivity().getStringExtra("idlist"));
        ((EditText) search.getChildAt(0)).setText("p");
        // Under the filter "p", apple is the only row, and its box is still ticked. The selection
        // therefore follows the record across filter changes.
        assertTrue(((CheckBox) item(0).getChildAt(2)).isChecked());
        ((EditText) search.getChildAt(0)).setText("b");
        // Berry comes back under the filter "b" unticked, because only apple was selected.
        assertFalse(((CheckBox) item(titles().indexOf("berry")).getChildAt(2)).isChecked());
    }

    // Selection bar: share needs one item and sends its image, back closes the bar first, delete removes from grid, store and files.
    @Test
    public void shareBackAndDelete() throws Exception {
        open("a1", "a2", "a3");
        View bar = main.findViewById(R.id.lin1);
        // Ticking two rows shows the selection bar (lin1).
        check("a1", "a2");
        assertEquals(View.VISIBLE, bar.getVisibility());
        main.findViewById(R.id.bottom_popup03).performClick();
        // Idles the main looper so the toast raised by the share click is posted before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择单个分享文件", ShadowToast.getTextOfLatestToast());
        // The first Back closes the selection bar instead of finishing the activity.
        main.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(main.isFinishing());
        // Re-enters selection mode with no box ticked; bottom_popup04 then ticks every row, and a3
        // is unticked just below.
        check();
        main.findViewById(R.id.bottom_popup04).performClick();
        ((CheckBox) item(titles().indexOf("a3")).getChildAt(2)).setChecked(false);
        // The image path of a1 is read before deletion, so its file can be checked afterwards.
        String path = BulkQRApplication.getInstance().Query_ById(ids.get(0)).get(0).getData01();
        main.findViewById(R.id.bottom_popup01).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion may land after the dialog click, so this polls until one row is left.
        TestUtil.until(() -> titles().size() == 1);
        assertEquals(Arrays.asList("a3"), titles());
        assertNull(BulkQRApplication.getInstance().Query_QRDataById(ids.get(0)));
        assertNull(BulkQRApplication.getInstance().Query_QRDataById(ids.get(1)));
        assertTrue(BulkQRApplication.getInstance().Query_ById(ids.get(0)).isEmpty());
        assertFalse(new File(path).exists());
        check("a3");
        // In this new selection session the select-all button reads "全选".
        assertEquals("全选", ((TextView) main.findViewById(R.id.bottom_popup04)).getText().toString());
        TestUtil.forgetFileProviderRoots();
        main.findViewById(R.id.bottom_popup03).performClick();
        // The stream Uri of the share intent is opened through the content resolver and decoded,
        // proving that the shared image is the QR code of a3.
        Uri sent = TestUtil.chosen(main, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("a3", TestUtil.decode(BitmapFactory.decodeStream(main.getContentResolver().openInputStream(sent))));
        // The first Back closes the selection bar; the second Back finishes the activity.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // Move: new group G1 takes the two, opening G1 shows them, "不分组" brings one back; a re-titled member stays in G1; Back leaves G1; on the Settings tab Back leaves the app with G1 still open.
    @Test
    public void moveIntoGroupAndBack() throws Exception {
        open("r1", "r2", "r3");
        check("r1", "r2");
        main.findViewById(R.id.bottom_popup02).performClick();
        Intent move = shadowOf(main).getNextStartedActivity();
        assertEquals(QR_Group.class.getName(), move.getComponent().getClassName());
        // Ids appear in the order the rows were ticked, r1 then r2.
        assertEquals("[" + ids.get(0) + ", " + ids.get(1) + "]", move.getStringExtra("idlist"));
        // The group page is built from the move intent itself, so it receives the same idlist.
        QR_Group group = Robolectric.buildActivity(QR_Group.class, move).setup().get();
        assertFalse(((ViewGroup) group.findViewById(R.id.qr_group_titlebar)).getChildAt(2).isShown());
        group.findViewById(R.id.qr_group_new).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(com.chu.mylibrary.R.id.edit_content)).setText("G1");
        // Confirming the name creates the group and finishes the group page; resume() then makes
        // history reload.
        name.findViewById(com.chu.mylibrary.R.id.edit_sure).performClick();
        assertTrue(group.isFinishing());
        resume();
        TestUtil.until(() -> titles().contains("G1"));
        // The group row comes before r3, the remaining top-level record.
        assertEquals(Arrays.asList("G1", "r3"), titles());
        item(0).performClick();
        // Opening a group replaces the grid with its members, so the wait is for two rows with no
        // G1 row.
        TestUtil.until(() -> titles().size() == 2 && !titles().contains("G1"));
        assertEquals("分组--G1", title());
        assertTrue(titles().containsAll(Arrays.asList("r1", "r2")));
        check("r1");
        main.findViewById(R.id.bottom_popup02).performClick();
        group = Robolectric.buildActivity(QR_Group.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView groups = group.findViewById(R.id.qr_group_recyle);
        // Laid out like item() so the holder for the last position exists.
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 1920);
        // The last row of the group list is the one chosen here; after resume, r1 is back at the
        // top level.
        int last = groups.getAdapter().getItemCount() - 1;
        groups.findViewHolderForAdapterPosition(last).itemView.performClick();
        resume();
        TestUtil.until(() -> titles().size() == 3);
        // r1 now appears after r3 at the top level, and G1 keeps only r2.
        assertEquals(Arrays.asList("G1", "r3", "r1"), titles());
        item(0).performClick();
        TestUtil.until(() -> titles().equals(Arrays.asList("r2")));
        item(0).performClick();
        QR_Look look = Robolectric.buildActivity(QR_Look.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewGroup) look.findViewById(R.id.qr_look_titlebar)).getChildAt(2).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("r2b");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        resume();
        // After the rename, the top level still lists G1, r3 and r1, and the renamed member stays
        // inside G1.
        TestUtil.until(() -> titles().equals(Arrays.asList("G1", "r3", "r1")));
        item(0).performClick();
        TestUtil.until(() -> titles().equals(Arrays.asList("r2b")));
        // Back from inside a group returns to the top-level list instead of finishing.
        main.onBackPressed();
        TestUtil.until(() -> titles().size() == 3);
        assertEquals("历史二维码", title());
        item(0).performClick();
        TestUtil.until(() -> titles().equals(Arrays.asList("r2b")));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_set);
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the Settings tab finishes the activity even though the history page is inside
        // a group.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals("分组--G1", title());
    }

    // Drawer size "500" is stored and used by a new QR_Generate.
    @Test
    public void drawerSizeUsedByGenerator() throws Exception {
        // No records are needed; only the drawer is used.
        open();
        ((ViewGroup) main.findViewById(R.id.his_qr_titlebar)).getChildAt(0).performClick();
        // The spinner is the second child of the size-set row, and position 2 is the 500 entry.
        Spinner size = (Spinner) ((ViewGroup) main.findViewById(R.id.his_qr_size_set)).getChildAt(1);
        size.setSelection(2);
        // Idles so the spinner's selection listener runs and stores the size before the generator
        // is built.
        shadowOf(Looper.getMainLooper()).idle();
        // A generator page built afterwards picks up the stored size, so its image is 500 pixels
        // wide.
        QR_Generate gen = Robolectric.buildActivity(QR_Generate.class).setup().get();
        ((EditText) gen.findViewById(R.id.qr_generate_input)).setText("hello");
        gen.findViewById(R.id.qr_generate_ge).performClick();
        ImageView image = gen.findViewById(R.id.qr_generate_image);
        assertEquals(500, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("hello", TestUtil.decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    // Add button offers exactly the two generators and each opens its page.
    @Test
    public void addMenuOpensGenerators() throws Exception {
        open();
        main.findViewById(R.id.his_qr_add).performClick();
        // Robolectric keeps the most recently shown popup, which is the one opened by the add
        // button.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals(2, menu.size());
        assertEquals("普通二维码生成", menu.getItem(0).getTitle().toString());
        assertEquals("批次二维码生成", menu.getItem(1).getTitle().toString());
        // The listener is invoked directly with each item; each call starts one activity, which
        // getNextStartedActivity then consumes.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(0));
        assertEquals(QR_Generate.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(1));
        assertEquals(QRBulk.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
