/*
 * Robolectric test of QR_Look's share and save actions on a stored record. record writes one
 * QRData row through BulkQRApplication, then saves the given number of blank bitmaps to app files
 * and inserts them linked to that row's id. The test opens QR_Look with that id and checks that
 * one image and then three images are shared as content URIs whose streams carry the whole file.
 * It then checks that saving copies the first image into the public Pictures folder and broadcasts
 * a media scan for the copy.
 */
package com.selvobex.bulkqr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.selvobex.bulkqr.Enity.BitmapEntity;
import com.selvobex.bulkqr.Enity.QRData;
import com.selvobex.bulkqr.Page.QR.QR_Look;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final BulkQRApplication app = BulkQRApplication.getInstance();

    /**
     * The returned id is the key that the images point to through QRdataid and that QR_Look
     * receives as its "id" extra.
     */
    private Long record(String title, int images) {
        QRData d = new QRData();
        // The last digit of the time is the image count, so three images give a time ending in
        // ":03".
        d.setTime("2024-01-01 00:00:0" + images);
        d.setType("2");
        d.setTitle(title);
        d.setData02(R.drawable.qr_record + "");
        Long id = app.insertData(d);
        List<BitmapEntity> list = new ArrayList<>();
        for (int i = 0; i < images; i++) {
            BitmapEntity e = new BitmapEntity();
            // Each file is named from the record id and the index; for id 7 and three images:
            // "7_0", "7_1", "7_2".
            e.setData01(app.saveBitmpToAPPFile(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), id + "_" + i));
            e.setQRdataid(id);
            list.add(e);
        }
        // The images are inserted together once all of their files are written, each already
        // holding its path in data01.
        app.insertData(list);
        return id;
    }

    // QR_Look shares one and several images as content URIs, saves to the gallery.
    @Test
    public void lookSharesAndSavesToGallery() throws Exception {
        Long id = record("look", 3);
        Intent intent = new Intent().putExtra("id", id).putExtra("title", "查看").putExtra("symbol", "0");
        QR_Look look = Robolectric.buildActivity(QR_Look.class, intent).setup().get();
        // The asserts compare index by index, so this query must return the images in the order
        // they were inserted.
        List<BitmapEntity> images = app.Query_ById(id);

        // The cached roots are cleared before the first share so the content URIs resolve inside
        // this test's files folder.
        TestUtil.forgetFileProviderRoots();
        look.findViewById(R.id.qr_look_share01).performClick();
        Intent send = TestUtil.chosen(look, Intent.ACTION_SEND);
        assertContent(send.getParcelableExtra(Intent.EXTRA_STREAM), images.get(0).getData01());

        look.findViewById(R.id.qr_look_share02).performClick();
        ArrayList<Uri> uris = TestUtil.chosen(look, Intent.ACTION_SEND_MULTIPLE).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        for (int i = 0; i < 3; i++) {
            assertContent(uris.get(i), images.get(i).getData01());
        }

        look.findViewById(R.id.qr_look_save_b).performClick();
        // The gallery copy must keep the file name of the first image.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(images.get(0).getData01()).getName());
        assertTrue(copy.exists());
        // Only the most recent broadcast is checked, the one sent by the save.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
    }

    /**
     * The buffer is one byte longer than the file, so a read that returns exactly the file length
     * shows that the URI opens a stream of the file's size; for a 1000-byte file, 1001 bytes are
     * offered and the read must return 1000.
     */
    private void assertContent(Uri uri, String path) throws Exception {
        assertEquals("content", uri.getScheme());
        byte[] sent = new byte[(int) new File(path).length() + 1];
        assertEquals(sent.length - 1, app.getContentResolver().openInputStream(uri).read(sent));
    }
}
