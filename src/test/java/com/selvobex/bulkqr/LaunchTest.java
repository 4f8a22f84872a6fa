package com.selvobex.bulkqr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvobex.bulkqr.AD.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstLaunchAcceptsAndOpensMain() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先同意隐私政策！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) dialog.findViewById(R.id.start_dialog01_check01)).setChecked(true);
        dialog.findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestUtil.until(() -> BulkQRApplication.getInstance().queryshow().size() == 1);
        com.selvobex.bulkqr.Enity.QRData d = BulkQRApplication.getInstance().queryshow().get(0);
        try { System.out.println(d.getTitle() + " " + TestUtil.decode(BulkQRApplication.getInstance().Query_ById(d.getId()).get(0).getData01())); } catch (Exception e) { throw new RuntimeException(e); }
    }
}
