/*
 * Robolectric tests of the guides tab, the article page, four tool screens and the news tab, each
 * run against the StubServer from Stand.server. The guides test edits the server's guides array
 * and its failing table in place and undoes the added guide in a finally block. Taps are checked
 * by reading the next started intent from Stand.next.
 */
package com.example.xld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.xld.main.information.activity.ItemDetailsActivitys;
import com.example.xld.main.lettertreasure.activity.BankTelActivity;
import com.example.xld.main.lettertreasure.activity.CreditCardActivity;
import com.example.xld.main.lettertreasure.activity.LendingRatesActivity;
import com.example.xld.main.lettertreasure.activity.PurchaseActivity;
import com.example.xld.net.CallUrls;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GuidesJobsTest {

    /**
     * Kept so a test can change the server's JSON data and its failing answers while the app is
     * running.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.server();
    }

    @Test
    public void guidesTabListsThumbnailsThatOpenTheirArticles() {
        MainActivity activity = Stand.open("device-guides");
        activity.findViewById(R.id.layout4).performClick();
        Stand.idle();
        LRecyclerView list = activity.findViewById(R.id.recycler);
        // 5 + 3 means five guide rows plus three adapter items that are not rows; the later counts
        // keep the same three extra items.
        Stand.until(() -> list.getAdapter().getItemCount() == 5 + 3);
        Stand.idle();
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image1).performClick();
        Intent article = Stand.next();
        assertEquals(ItemDetailsActivitys.class.getName(), article.getComponent().getClassName());
        assertEquals(System.getProperty("xld.server") + "/article/2.html", article.getStringExtra("url"));
        // After two scrolls to the end, position 7, the last of the 5 + 3 items, is the footer,
        // and it must show the no-more text.
        Stand.scrollToEnd(list);
        Stand.scrollToEnd(list);
        assertEquals("没有更多了", ((TextView) list.findViewHolderForAdapterPosition(7).itemView).getText().toString());
        JsonArray guides = server.data().getAsJsonArray("guides");
        // Appending a copy of the first guide gives the server six guides, so the next pull must
        // show 6 + 3 items.
        guides.add(guides.get(0));
        try {
            Stand.pull(list);
            Stand.until(() -> list.getAdapter().getItemCount() == 6 + 3);
        } finally {
            // Index 5 is the appended copy. It is removed even if the wait throws, so the data
            // goes back to five guides.
            guides.remove(5);
        }
        // a refresh that fails ends, and the next pull refreshes again
        for (String failed : new String[]{"{\"ret\":500,\"msg\":\"服务繁忙\"}", "null"}) {
            // Each pass puts a failing answer for Raiders.getList into the server's failing table,
            // first a ret-500 body and then the literal null.
            server.failing().put("Raiders.getList", failed);
            guides.remove(0);
            // Starting from five guides, the first pass expects 4 + 3 = 7 items and the second 3 +
            // 3 = 6. Each count can only appear once a pull has loaded the shortened data.
            int count = guides.size() + 3;
            // The lambda pulls again every time it is checked, so the wait keeps retrying until
            // one refresh shows the new count.
            Stand.until(() -> {
                Stand.pull(list);
                return list.getAdapter().getItemCount() == count;
            });
        }
        int[] shortcuts = {R.id.banktel, R.id.purchase, R.id.creditcard, R.id.lendingrates};
        Class<?>[] screens = {BankTelActivity.class, PurchaseActivity.class, CreditCardActivity.class, LendingRatesActivity.class};
        // The two arrays are paired by index: tapping shortcuts[i] must start screens[i].
        for (int i = 0; i < shortcuts.length; i++) {
            activity.findViewById(shortcuts[i]).performClick();
            assertEquals(screens[i].getName(), Stand.next().getComponent().getClassName());
        }
    }

    @Test
    public void articlePageShowsTheUrlUnderItsToolbar() {
        String url = System.getProperty("xld.server") + "/article/1.html";
        // The url extra must reach the WebView unchanged, as the shadow's last loaded url shows.
        Activity activity = Stand.launch(new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivitys.class)
                .putExtra("position", 8).putExtra("url", url));
        assertEquals("攻略详情", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void toolScreensListTheirRowsAndPhoneNumbersDial() {
        // Each row gives the activity, the toolbar title, the row count, the first row's title and
        // the dial URI a tap on that row should start. The URI is null where the tap must start
        // nothing.
        Object[][] screens = {{BankTelActivity.class, "银行客服电话", 15, "中国工商银行", "tel:95588"},
                {CreditCardActivity.class, "信用卡客服电话", 12, "工商银行信用卡", "tel:95588"},
                {LendingRatesActivity.class, "贷款利率", 4, "贷款市场报价利率（1年期）", null},
                {PurchaseActivity.class, "购房税费", 8, "契税（首套，90㎡及以下）", null}};
        for (Object[] screen : screens) {
            Activity activity = Stand.launch(new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[0]));
            assertEquals(screen[1], ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            assertEquals(screen[2], list.getAdapter().getItemCount());
            // Lets the list lay out so that a bound view holder exists at position 0.
            Stand.idle();
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            assertEquals(screen[3], ((TextView) first.itemView.findViewById(R.id.rate_title)).getText().toString());
            first.itemView.performClick();
            Intent dial = Stand.next();
            if (screen[4] == null) {
                // On the rate screens, tapping a row must not start any activity.
                assertNull(dial);
            } else {
                assertEquals(Intent.ACTION_DIAL, dial.getAction());
                assertEquals(screen[4], dial.getDataString());
            }
        }
    }

    @Test
    public void newsTabShowsTheServersNewsPage() {
        MainActivity activity = Stand.open("device-news");
        activity.findViewById(R.id.layout5).performClick();
        Stand.idle();
        WebView news = activity.findViewById(R.id.webView);
        assertTrue(news.isShown());
        // The news tab must load CallUrls.NEWS itself, not an address built from xld.server.
        assertEquals(CallUrls.NEWS, shadowOf(news).getLastLoadedUrl());
    }
}
