/*
 * Robolectric tests of the launch flow: the consent dialog, the history and settings pages, the
 * reward button and the splash shrink animation. They run on a 360x640dp xxhdpi screen, which at
 * density 3 is 1080x1920 px. Tests change static ADSDK fields, and tearDown puts them back and
 * destroys the main activity a test built.
 */
package com.selvobex.bulkqr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvobex.bulkqr.AD.ADSDK;
import com.selvobex.bulkqr.AD.FirstActivity;
import com.selvobex.bulkqr.AD.TouTiao.SplashClickEyeManager;
import com.selvobex.bulkqr.Enity.QRData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LaunchTest {
    /**
     * Captured when each test instance is created, before any test changes it, so tearDown can
     * restore it.
     */
    private final String channel = ADSDK.nowCheckVersion;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        ADSDK.nowCheckVersion = channel;
        // Reset to false rather than to a saved value, so the tests rely on false being the
        // starting state.
        ADSDK.mIsGDT = false;
        if (main != null) {
            main.destroy();
        }
    }

    // A new user's first launch through the agreement to the History and Settings pages.
    @Test
    public void startApp() throws Exception {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        System.out.println("Launch dialog: " + texts(dialog.getWindow().getDecorView()));
        // Tapping sure before the box is checked must show a toast, keep the dialog open and start
        // nothing.
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
        assertEquals("请先同意隐私政策！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());
        // A plain tap on the message text checks the box.
        dialog.findViewById(R.id.msg).performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.start_dialog01_check01)).isChecked());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the exact intent that FirstActivity started.
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        RecyclerView grid = main.get().findViewById(R.id.his_qr_recyle01);
        TestUtil.until(() -> grid.getChildCount() == 1);
        assertTrue(grid.isShown());
        // On a first launch the grid holds one item, the welcome entry.
        assertEquals("欢迎使用", texts(grid));
        QRData welcome = BulkQRApplication.getInstance().queryshow().get(0);
        // The welcome record's first image, read through TestUtil.decode, must carry the welcome
        // text.
        assertEquals("欢迎使用！", TestUtil.decode(BulkQRApplication.getInstance().Query_ById(welcome.getId()).get(0).getData01()));
        System.out.println("History page: " + texts(main.get().findViewById(R.id.his_qr_titlebar)) + " | " + texts(grid));

        ((BottomNavigationView) main.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_set);
        RecyclerView rows = main.get().findViewById(R.id.set_items);
        // Switching the tab must show the settings list and hide the history grid.
        TestUtil.until(() -> rows.isShown() && rows.getChildCount() == 6);
        assertFalse(grid.isShown());
        System.out.println("Settings page: " + texts(rows) + " | " + texts(main.get().findViewById(R.id.set_b1)));
    }

    // Cancel closes and asks again next time; after consent later launches skip the dialog.
    @Test
    public void cancelThenLaterLaunches() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Cancel finishes the launch page and starts no other page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        // Because consent was never given, a second launch shows the dialog again.
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.start_dialog01_check01)).setChecked(true);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertNotNull(shadowOf(first).getNextStartedActivity());
        // After consent the welcome record is created, which makes one top-level entry.
        TestUtil.until(() -> BulkQRApplication.getInstance().queryshow().size() == 1);
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // No new dialog was made, so the latest dialog is still the earlier one; the third launch
        // goes straight to MainActivity.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(first.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    // The links in the agreement text open the agreement pages without toggling the box.
    @Test
    public void agreementLinks() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog.findViewById(R.id.msg);
        CheckBox box = dialog.findViewById(R.id.start_dialog01_check01);
        Spanned text = (Spanned) msg.getText();
        String[][] pages = {{"《服务协议》", "/server.html"}, {"《隐私政策》", "/private.html"}};
        for (String[] page : pages) {
            int start = text.toString().indexOf(page[0]);
            // The span's onClick, followed by the TextView's own click, acts like a tap on the
            // link; the box must stay unchecked afterwards.
            text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(msg);
            msg.performClick();
            assertFalse(box.isChecked());
            Intent web = shadowOf(first).getNextStartedActivity();
            WebViewActivity pageView = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
            assertEquals(page[0], ((TextView) pageView.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(ADSDK.HOST + "/" + ADSDK.appFlag + page[1], shadowOf((android.webkit.WebView) pageView.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    // The reward button thanks the user; it is hidden for GDT and for "HW" channels.
    @Test
    public void rewardButton() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        View reward = main.get().findViewById(R.id.his_reward);
        assertEquals(View.VISIBLE, reward.getVisibility());
        reward.performClick();
        idle();
        assertEquals("感谢支持！", ShadowToast.getTextOfLatestToast());
        // A channel starting with "HW" hides the button; pause and resume make the page check the
        // setting again.
        ADSDK.nowCheckVersion = "HW1";
        main.pause().resume();
        assertEquals(View.GONE, reward.getVisibility());
        // The channel is restored first, so only the GDT flag explains the hidden button.
        ADSDK.nowCheckVersion = channel;
        ADSDK.mIsGDT = true;
        main.pause().resume();
        assertEquals(View.GONE, reward.getVisibility());
    }

    // The splash view shrinks into a window docked right, above the bottom margin.
    @Test
    public void splashClickEye() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View splash = new View(activity);
        container.addView(splash, new FrameLayout.LayoutParams(-1, -1));
        // The container is fixed at 1080x1920 px so the window's size and position can be computed
        // exactly.
        activity.addContentView(container, new ViewGroup.LayoutParams(1080, 1920));
        idle();
        assertEquals(1920, container.getHeight());
        boolean[] ended = {false};
        SplashClickEyeManager.getInstance().setCSJSplashInfo(null, splash, container);
        ViewGroup window = SplashClickEyeManager.getInstance().startSplashClickEyeAnimationInTwoActivity(container, new SplashClickEyeManager.AnimationCallBack() {
            public void animationEnd() {
                ended[0] = true;
            }

            public void animationStart(int animationTime) {
            }
        });
        // Advancing the clock by 400 ms lets the shrink animation run to its end callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(ended[0]);
        // The small window is added into the container, and the splash view is moved into that
        // window.
        assertSame(container, window.getParent());
        assertSame(window, splash.getParent());
        // 1080x1920 px at density 3: 0.3 * 1080 = 324 wide, 324 * 16 / 9 = 576 high, margins 16dp and 100dp.
        assertEquals(324, window.getLayoutParams().width);
        assertEquals(576, window.getLayoutParams().height);
        // 1080 - 48 - 324 = 708 puts the window's right edge 48 px from the container's right
        // edge.
        assertEquals(1080 - 48 - 324, window.getTranslationX(), 0.5f);
        assertEquals(1920 - 300 - 576, window.getTranslationY(), 0.5f);
        // The splash view ends at its normal scale inside the window.
        assertEquals(1f, splash.getScaleX(), 0f);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work and toasts take effect before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // Hidden children count as empty; for example, visible "A", hidden "B" and visible "C"
            // give "A | C".
            String t = child.getVisibility() == View.VISIBLE ? texts(child) : "";
            // The separator is added only between non-empty parts, so empty children leave no
            // stray " | ".
            s.append(s.length() > 0 && !t.isEmpty() ? " | " : "").append(t);
        }
        return s.toString();
    }
}
