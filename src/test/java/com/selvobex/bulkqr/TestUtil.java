package com.selvobex.bulkqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: waiting for the app's background work, reading codes back, what a share sent. */
public class TestUtil {

    /** Lets the main looper run until the condition holds; worker threads post their results to it. */
    public static void until(BooleanSupplier done) {
        // At most 500 rounds of 10 ms, about 5 s; the sleep gives worker threads time to post to
        // the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Drains posts that came in during the last sleep; if the condition still fails after
        // about 5 s the assert fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The text that ZXing reads from a code image. */
    public static String decode(Bitmap bitmap) throws Exception {
        // One int per pixel, read row by row with the bitmap width as stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // ZXing throws NotFoundException when no code is found in the image.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    public static String decode(String path) throws Exception {
        // decodeFile gives null for a file it cannot decode, which then fails in decode(Bitmap).
        return decode(BitmapFactory.decodeFile(path));
    }

    /** The intent inside the chooser that the activity started last, checked to have the action. */
    public static Intent chosen(Activity activity, String action) {
        // Takes the started intent off the queue; if nothing was started it is null and the next
        // line throws.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    /** FileProvider keeps the roots of the first test's files folder; each test has a folder of its own. */
    public static void forgetFileProviderRoots() throws Exception {
        // A private static field of FileProvider, reached by reflection; if it is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
