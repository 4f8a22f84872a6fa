/*
 * Robolectric tests of the settings tab of MainActivity. Before each test, openSettings builds the
 * activity, switches the bottom navigation to the settings tab and waits until its list shows six
 * rows. Each test then taps rows through tap, which returns the next intent the activity started,
 * or null if it started none. Tests that change the static ADSDK.nowCheckVersion rely on tearDown
 * to put it back before the activity is destroyed.
 */
package com.selvobex.bulkqr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selvobex.bulkqr.AD.ADSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The fixed 360×640 dp screen keeps the layout the same on every run; a RecyclerView only has
 * child views for the rows it has laid out, so the six-child checks depend on the screen size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SetTest {
    /**
     * JUnit makes a new instance for each test, so this holds the channel value from before the
     * test, which tearDown writes back.
     */
    private final String channel = ADSDK.nowCheckVersion;
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private RecyclerView rows;

    @Before
    public void openSettings() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // for findViewById.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_set);
        rows = main.get().findViewById(R.id.set_items);
        // Fails the test if the list is not shown with six laid-out rows after polling; rows may
        // be filled by work posted to the main looper.
        TestUtil.until(() -> rows.isShown() && rows.getChildCount() == 6);
    }

    @After
    public void tearDown() {
        // Restoring the static keeps an "OP1" value set in one test from changing the URLs that
        // later tests expect.
        ADSDK.nowCheckVersion = channel;
        main.destroy();
    }

    // Six rows with their icons; the agreement rows open the web pages, "_ml" for "OP" channels; after re-creation a tab shows one page and a tap opens one page.
    @Test
    public void rowsAndAgreementPages() {
        String[] texts = {"问题反馈", "检测更新", "服务协议", "隐私政策", "个人信息收集清单", "第三方信息共享清单"};
        for (int i = 0; i < 6; i++) {
            assertEquals(texts[i], ((TextView) rows.getChildAt(i).findViewById(R.id.Set_t1)).getText().toString());
            // Rows 0 to 3 must show their icon and rows 4 and 5 must hide it entirely (GONE, not
            // INVISIBLE).
            assertEquals(i < 4 ? View.VISIBLE : View.GONE, rows.getChildAt(i).findViewById(R.id.Set_img1).getVisibility());
        }
        // For example, with an empty channel row 2 must open base + "server.html", and with "OP1"
        // it must open base + "server_ml.html".
        String base = ADSDK.HOST + "/" + ADSDK.appFlag + "/";
        for (String version : new String[]{"", "OP1"}) {
            ADSDK.nowCheckVersion = version;
            String ml = version.isEmpty() ? "" : "_ml";
            Intent web = tap(2);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("《服务协议》", web.getStringExtra("title"));
            assertEquals(base + "server" + ml + ".html", web.getStringExtra("url"));
            web = tap(3);
            assertEquals("《隐私政策》", web.getStringExtra("title"));
            assertEquals(base + "private" + ml + ".html", web.getStringExtra("url"));
        }
        // Re-creating the activity gives it new views and listeners; the rest of the test checks
        // that the tabs and rows still work afterwards.
        main.recreate();
        BottomNavigationView tabs = main.get().findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.id_menu_main);
        idle();
        assertTrue(main.get().findViewById(R.id.his_qr_recyle01).isShown());
        assertFalse(main.get().findViewById(R.id.set_items).isShown());
        tabs.setSelectedItemId(R.id.id_menu_set);
        // The list must be looked up again, because the old reference belongs to the destroyed
        // activity's views.
        rows = main.get().findViewById(R.id.set_items);
        TestUtil.until(() -> rows.isShown() && rows.getChildCount() == 6);
        assertEquals("《服务协议》", tap(2).getStringExtra("title"));
        // tap(2) read only the first started intent, so a null here shows that one tap started
        // exactly one page after re-creation.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    // Feedback asks first, then copies the address and opens a mail app with the phone model.
    @Test
    public void feedbackMail() {
        ShadowBuild.setModel("Pixel 8");
        // The first tap starts no activity; it only shows the confirmation dialog.
        assertNull(tap(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("feedback@mail.example"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, which copies the address and starts the mail
        // intent.
        idle();
        assertEquals("feedback@mail.example", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        Intent mail = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Pixel 8"));
    }

    // Update opens the store by package name (by app name on Xiaomi); with no store a toast.
    @Test
    public void updateOpensStore() throws Exception {
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent; with no store installed yet, the app must show the "搜索失败" toast.
        shadowOf(app).checkActivities(true);
        assertNull(tap(1));
        assertEquals("搜索失败", ShadowToast.getTextOfLatestToast());
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // A made-up store activity with a VIEW/DEFAULT filter for the market scheme lets the
        // market intent resolve.
        pm.addIntentFilterForActivity(store, filter);
        assertEquals("market://details?id=" + app.getPackageName(), tap(1).getDataString());
        // On this manufacturer the app must search by app name instead of opening details by
        // package name.
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals("market://search?q=" + app.getString(R.string.app_name), tap(1).getDataString());
    }

    // The two list rows open the collected-information and shared-with-third-parties lists.
    @Test
    public void declaredLists() {
        tap(4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("个人信息收集清单", shadowOf(dialog).getTitle().toString());
        tap(5);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("第三方信息共享清单", shadowOf(dialog).getTitle().toString());
    }

    // Exit finishes all of the app's open activities.
    @Test
    public void exitFinishesApp() {
        // Starting WebViewActivity from the intent of row 2 gives a second open activity, so the
        // exit button can be checked against both.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, tap(2)).setup().get();
        main.get().findViewById(R.id.set_b1).performClick();
        assertTrue(main.get().isFinishing());
        assertTrue(web.isFinishing());
    }

    /**
     * Clicks a row, runs the posted main-looper work, then takes the oldest started intent not yet
     * read; intents left unread stay queued for later calls.
     */
    private Intent tap(int row) {
        rows.getChildAt(row).performClick();
        idle();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Runs every task that is due on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
