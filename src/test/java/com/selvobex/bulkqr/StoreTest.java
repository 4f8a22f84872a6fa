package com.selvobex.bulkqr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvobex.bulkqr.Enity.BitmapEntity;
import com.selvobex.bulkqr.Enity.QRData;
import com.selvobex.bulkqr.Page.QR.QRBulk;
import com.selvobex.bulkqr.Page.QR.QR_Generate;
import com.selvobex.bulkqr.Page.QR.QR_Look;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final BulkQRApplication app = BulkQRApplication.getInstance();

    private Long record(String title, int images) {
        QRData d = new QRData();
        d.setTime("2024-01-01 00:00:0" + images);
        d.setType("2");
        d.setTitle(title);
        d.setData02("2131230886");
        Long id = app.insertData(d);
        List<BitmapEntity> list = new ArrayList<>();
        for (int i = 0; i < images; i++) {
            BitmapEntity e = new BitmapEntity();
            e.setData01(app.saveBitmpToAPPFile(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), id + "_" + i));
            e.setQRdataid(id);
            list.add(e);
        }
        app.insertData(list);
        return id;
    }

    private List<Long> top() {
        return app.queryshow().stream().map(QRData::getId).collect(Collectors.toList());
    }

    // Save in QR_Generate (first run), see it in the History grid, delete it there with its image; Settings feedback copies the mail.
    @Test
    public void savedCodeShowsInHistoryAndDeletes() throws Exception {
        QR_Generate gen = Robolectric.buildActivity(QR_Generate.class).setup().get();
        ((EditText) gen.findViewById(R.id.qr_generate_input)).setText("store-test");
        gen.findViewById(R.id.qr_generate_ge).performClick();
        ((ViewGroup) gen.findViewById(R.id.qr_generate_titlebar)).getChildAt(2).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("我的码");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gen.isFinishing());
        List<QRData> rows = app.queryshow();
        assertEquals(1, rows.size());
        assertEquals("我的码", rows.get(0).getTitle());
        String path = app.Query_ById(rows.get(0).getId()).get(0).getData01();
        assertEquals("store-test", TestUtil.decode(path));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.his_qr_recyle01);
        TestUtil.until(() -> grid.getChildCount() == 1);
        assertEquals("我的码", ((TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(1)).getText().toString());
        grid.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).performClick();
        main.findViewById(R.id.bottom_popup01).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.queryshow().isEmpty());
        assertTrue(app.Query_ById(rows.get(0).getId()).isEmpty());
        assertFalse(new File(path).exists());
        TestUtil.until(() -> grid.getChildCount() == 0);

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_set);
        RecyclerView items = main.findViewById(R.id.set_items);
        TestUtil.until(() -> items.getChildCount() > 0);
        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("feedback@mail.example", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // Store rules behind groups: a grouped record stays out of the top level when re-saved; ungrouping brings it back.
    @Test
    public void resavedGroupMemberStaysGroupedUntilUngrouped() {
        Long a = record("a", 1), b = record("b", 1), c = record("c", 1);
        app.updateById(new HashSet<>(Arrays.asList(a, b)));
        assertEquals(Arrays.asList(c), top());
        QRData loaded = app.Query_ById02(a);
        loaded.setTitle("a2");
        assertEquals(a, app.insertData(loaded));
        assertEquals("a2", app.Query_ById02(a).getTitle());
        assertEquals(3, app.Query_ById04("2").size());
        assertFalse(top().contains(a));

        app.updateById02(new HashSet<>(Arrays.asList(a, b)));
        assertTrue(top().containsAll(Arrays.asList(a, b, c)));
    }

    // QR_Look shares one and several images as content URIs, saves to the gallery; QRBulk opens on a first run.
    @Test
    public void lookSharesAndSavesToGallery() throws Exception {
        Robolectric.buildActivity(QRBulk.class).setup();
        Long id = record("look", 3);
        Intent intent = new Intent().putExtra("id", id).putExtra("title", "查看").putExtra("symbol", "0");
        QR_Look look = Robolectric.buildActivity(QR_Look.class, intent).setup().get();
        List<BitmapEntity> images = app.Query_ById(id);

        look.findViewById(R.id.qr_look_share01).performClick();
        Intent send = chosen(look, Intent.ACTION_SEND);
        assertContent(send.getParcelableExtra(Intent.EXTRA_STREAM), images.get(0).getData01());

        look.findViewById(R.id.qr_look_share02).performClick();
        ArrayList<Uri> uris = chosen(look, Intent.ACTION_SEND_MULTIPLE).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        for (int i = 0; i < 3; i++) {
            assertContent(uris.get(i), images.get(i).getData01());
        }

        look.findViewById(R.id.qr_look_save_b).performClick();
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(images.get(0).getData01()).getName());
        assertTrue(copy.exists());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
    }

    private Intent chosen(Activity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    private void assertContent(Uri uri, String path) throws Exception {
        assertEquals("content", uri.getScheme());
        byte[] sent = new byte[(int) new File(path).length() + 1];
        assertEquals(sent.length - 1, app.getContentResolver().openInputStream(uri).read(sent));
    }
}
