/*
 * Robolectric tests that drive MainActivity against the server returned by Stand.server and then
 * check the screen: which fragment is visible, the tab bar and its colours, the update dialogs,
 * download and install intents, the back-press rule and the message counts. Stand.server restores
 * the server's data before each test. A test may change the server's app data first, through the
 * display flags or setUpdate, and then call Stand.start or Stand.open. Replies arrive
 * asynchronously on the main looper, so checks wait with Stand.until. The helpers shownFragment,
 * bar and assertSelected turn the visible state into values the assertions can compare.
 */
package com.example.xld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xld.main.information.fragment.InformationFragment;
import com.example.xld.main.lettertreasure.fragment.LetterTreasureFragment;
import com.example.xld.main.loan.fragment.LoanFragment;
import com.example.xld.main.my.fragment.MyFragment;
import com.example.xld.main.registered.fragment.RegisteredFragment;
import com.example.xld.main.registered.fragment.ReviewFragment;
import com.example.xld.util.BadgeUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * TABS, TEXTS and FRAGMENTS are parallel arrays indexed by tab position 0 to 4, and index i
     * names the same tab in each. Reordering one of them without the others breaks every test that
     * indexes them together.
     */
    private static final int[] TABS = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5};
    private static final int[] TEXTS = {R.id.layout1_text, R.id.layout2_text, R.id.layout3_text, R.id.layout4_text,
            R.id.layout5_text};
    private static final Class<?>[] FRAGMENTS = {RegisteredFragment.class, LoanFragment.class, MyFragment.class,
            LetterTreasureFragment.class, InformationFragment.class};
    /**
     * Reassigned before each test. Stand.server copies the data back from the snapshot taken on
     * its first call and clears failing services, so edits made by one test do not carry into the
     * next.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.server();
    }

    /**
     * Returns the class of the first visible fragment the support fragment manager holds. It
     * returns null if none is visible, for example before a pending transaction has run.
     */
    private static Class<?> shownFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    /**
     * Encodes the visibility of tabs 1, 2, 4 and 5 as four characters, V for VISIBLE and G for
     * anything else, INVISIBLE included. Tab 3 is left out because the tests check it on its own.
     * With tabs 1 and 2 shown and tabs 4 and 5 gone, the result is "VVGG".
     */
    private static String bar(MainActivity activity) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.layout1, R.id.layout2, R.id.layout4, R.id.layout5}) {
            shown.append(activity.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : 'G');
        }
        return shown.toString();
    }

    /**
     * Writes latest_version and replaces forced_versions with exactly the given list; with no
     * forced arguments the array is empty. For example, setUpdate(2, 1) sets the latest version to
     * 2 and lists version 1 as forced.
     */
    private void setUpdate(int latest, int... forced) {
        JsonObject app = server.data().getAsJsonObject("app");
        app.addProperty("latest_version", latest);
        JsonArray versions = new JsonArray();
        for (int version : forced) {
            versions.add(version);
        }
        app.add("forced_versions", versions);
    }

    @Test
    public void startReportsItselfAndTheDisplayFlagsChooseTabs() throws Exception {
        // flags xianjin, more, gl, zixun -> the tab that opens and the bar's tabs 1, 2, 4, 5
        String[][] cases = {{"1111", "0", "VVVV"}, {"1100", "0", "VVGG"}, {"0000", "2", "GGGG"},
                {"0011", "3", "GGVV"}, {"0111", "1", "GVVV"}, {"0001", "4", "GGGV"}, {"0010", "3", "GGVG"},
                {"0100", "1", "GVGG"}, {"1000", "0", "VGGG"}, {"1110", "0", "VVVG"}, {"1101", "0", "VVGV"},
                {"1011", "0", "VGVV"}, {"1010", "0", "VGVG"}, {"0110", "1", "GVVG"}, {"0101", "1", "GVGV"}};
        // The order of these names matches the order of the four characters in each case's first
        // string.
        String[] flags = {"is_display_xianjin", "is_display_more", "is_display_gl", "is_display_zixun"};
        for (String[] c : cases) {
            for (int i = 0; i < 4; i++) {
                // Subtracting '0' turns each character into 0 or 1. The case "0011" sets xianjin
                // 0, more 0, gl 1 and zixun 1, and expects tab 3, LetterTreasureFragment, with the
                // bar "GGVV".
                server.data().getAsJsonObject("app").addProperty(flags[i], c[0].charAt(i) - '0');
            }
            // Each case uses its own device id, so server.starts counts only this launch and must
            // come to exactly 1.
            MainActivity activity = Stand.start("device-" + c[0]);
            assertEquals(1, server.starts("device-" + c[0]));
            Class<?> tab = FRAGMENTS[Integer.parseInt(c[1])];
            // Waits for the fragment and the bar together, because the flags reach the app
            // asynchronously.
            Stand.until(() -> shownFragment(activity) == tab && bar(activity).equals(c[2]));
            assertSelected(activity, Integer.parseInt(c[1]));
            // The user tab stays visible whatever the flags are.
            assertTrue(activity.findViewById(R.id.layout3).isShown());
        }
        // put in the background before the flags arrive, the app shows their tab on its return
        ActivityController<MainActivity> app;
        // The server answers one request at a time, and Stand.busy keeps it occupied. That lets
        // the activity be set up, paused and stopped before any reply arrives.
        try (Closeable busy = Stand.busy()) {
            app = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        }
        // Runs the looper for about 1.5 s so the held-back replies arrive while the activity is
        // stopped.
        Stand.settle();
        app.start().resume();
        // The data still carry the last case's flags, "0101", whose expected tab is index 1,
        // LoanFragment.
        assertEquals(LoanFragment.class, shownFragment(app.get()));
    }

    /**
     * The tab at index tab must use R.color.button, and every other tab must use
     * R.color.buntton_text.
     */
    private static void assertSelected(MainActivity activity, int tab) {
        for (int i = 0; i < TEXTS.length; i++) {
            assertEquals(activity.getResources().getColor(i == tab ? R.color.button : R.color.buntton_text),
                    ((TextView) activity.findViewById(TEXTS[i])).getCurrentTextColor());
        }
    }

    @Test
    public void tappingEachTabShowsItsFragmentAndColoursIt() throws Exception {
        // Indexed like TABS: the icon each tab's image must show once that tab is selected.
        int[] icons = {R.mipmap.loan1, R.mipmap.moreselect1, R.mipmap.my1, R.mipmap.raiders, R.mipmap.info};
        int[] images = {R.id.layout1_image, R.id.layout2_image, R.id.layout3_image, R.id.layout4_image, R.id.layout5_image};
        MainActivity activity = Stand.open("device-tabs");
        for (int i = 0; i < TABS.length; i++) {
            activity.findViewById(TABS[i]).performClick();
            // One frame lets the fragment transaction commit before the visible fragment is read.
            Stand.idle();
            assertEquals(FRAGMENTS[i], shownFragment(activity));
            assertSelected(activity, i);
            // Compares the resource id the background drawable was created from, not the pixels.
            assertEquals(icons[i], shadowOf(((ImageView) activity.findViewById(images[i])).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void publicTabCallsSwitchTabs() throws Exception {
        MainActivity activity = Stand.open("device-calls");
        // setfragment switches to tab 1, setfragment2 to tab 2 and setfragment0 back to tab 0.
        activity.setfragment();
        Stand.idle();
        assertEquals(LoanFragment.class, shownFragment(activity));
        activity.setfragment2();
        Stand.idle();
        assertEquals(MyFragment.class, shownFragment(activity));
        activity.setfragment0();
        Stand.idle();
        assertEquals(RegisteredFragment.class, shownFragment(activity));
        assertSelected(activity, 0);
    }

    @Test
    public void reviewFragmentStandsInTheFirstTabWhileFkeyIsOne() throws Exception {
        MainActivity activity = Stand.open("device-review");
        // setmFragment puts ReviewFragment in place of the first tab's fragment.
        activity.setmFragment();
        Stand.idle();
        assertEquals(ReviewFragment.class, shownFragment(activity));
        // The send button in ReviewFragment leads to LoanFragment and selects tab 1.
        activity.findViewById(R.id.send).performClick();
        Stand.idle();
        assertEquals(LoanFragment.class, shownFragment(activity));
        assertSelected(activity, 1);
        // setmFragment3 brings RegisteredFragment back to the first tab.
        activity.setmFragment3();
        Stand.idle();
        assertEquals(RegisteredFragment.class, shownFragment(activity));
    }

    @Test
    public void optionalUpdateOffersTheDownloadManagerSettingsWhenItIsOff() throws Exception {
        // The forced list is empty, so this update is optional.
        setUpdate(2);
        MainActivity activity = Stand.start("device-optional");
        Stand.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1. 修复已知问题\n2. 优化申请流程", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stand.idle();
        // No package of the downloads provider is installed in this test, and the positive button
        // opens that package's app details settings instead of starting a download.
        Intent settings = Stand.next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.providers.downloads", settings.getDataString());
        // A single back press here leaves the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateDownloadsTheApkAndOffersItForInstall() throws Exception {
        setUpdate(2);
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        // Installing the downloads provider's package info lets the download path run, unlike the
        // previous test.
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // An APK left in the app's external Download folder; starting the app must delete it.
        File old = new File(app.getExternalFilesDir("Download"), "xld-update.apk");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        MainActivity activity = Stand.start("device-download");
        assertFalse(old.exists());
        Stand.until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stand.idle();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download request must be queued.
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The app stores the download id under "downloadId" in the "downloadApk" preferences; -1
        // means it was never stored.
        long id = app.getSharedPreferences("downloadApk", Context.MODE_PRIVATE).getLong("downloadId", -1);
        assertEquals(System.getProperty("xld.server") + "/static/xld-update.apk",
                shadowOf(shadowOf(manager).getRequest(id)).getUri().toString());
        // A completion broadcast for another id (id + 1) must start nothing.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        Stand.idle();
        assertEquals(null, Stand.next());
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Stand.idle();
        // Only the matching id leads to an install intent, whose data is a FileProvider content
        // address for the downloaded file.
        Intent install = Stand.next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.example.xld.fileprovider/files/Download/xld-update.apk", install.getDataString());
    }

    @Test
    public void forcedUpdateClosesTheAppOnCancelAndOnBack() throws Exception {
        // Version 1 is in the forced list, which makes the update dialog forced.
        setUpdate(2, 1);
        MainActivity activity = Stand.start("device-forced");
        Stand.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel on a forced update finishes the activity.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Stand.idle();
        assertTrue(activity.isFinishing());

        // The same device id still works, because Stand.start compares the start count against its
        // value before this launch.
        MainActivity again = Stand.start("device-forced");
        // Waits for a new dialog instance, not the one already dismissed.
        Stand.until(() -> ShadowDialog.getLatestDialog() != first);
        // During a forced update a single back press finishes the activity, unlike the two-press
        // rule.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() throws Exception {
        MainActivity activity = Stand.start("device-back");
        activity.onBackPressed();
        assertEquals("再点击一次退出~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Four seconds pass the three-second window, so the next press counts as a first press
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press within the window finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageCountShowsOnTheBarTheUserTabAndTheBadge() throws Exception {
        MainActivity loggedOut = Stand.open("device-msg");
        // Logged out, the message count on the bar is gone.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.msg_num).getVisibility());
        Stand.login("13800000001");
        // The member id the login stored, or "0" if none is stored.
        String member = com.example.xld.util.config.SystemParams.getInstance().getString("userID", "0");
        for (int i = 0; i < 2; i++) {
            Stand.call("Prod.clickApply", "id=1&member_id=" + member);
        }
        // A new activity is opened after login so the counts are loaded for the logged-in member.
        MainActivity activity = Stand.open("device-msg");
        activity.findViewById(R.id.layout3).performClick();
        TextView bar = activity.findViewById(R.id.msg_num);
        Stand.until(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("2", bar.getText().toString());
        // Pausing and resuming makes the activity load the count again.
        activity.onPause();
        activity.onResume();
        Stand.until(() -> activity.findViewById(R.id.my_msg).isShown());
        assertEquals("消息 2", ((TextView) activity.findViewById(R.id.my_msg)).getText().toString());
        Intent badge = null;
        // Keeps the last badge broadcast, so an earlier broadcast with another count cannot pass
        // the check.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            badge = BadgeUtil.ACTION_BADGE.equals(sent.getAction()) ? sent : badge;
        }
        assertNotNull(badge);
        assertEquals(2, badge.getIntExtra("badge_count", -1));
        // 98 more applications make 100 in all, which the bar caps at "99+".
        for (int i = 0; i < 98; i++) {
            Stand.call("Prod.clickApply", "id=1&member_id=" + member);
        }
        activity.onPause();
        activity.onResume();
        Stand.until(() -> "99+".equals(bar.getText().toString()));
    }
}
