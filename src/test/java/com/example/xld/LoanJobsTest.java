/*
 * Robolectric tests of the loan screens: the quick-loan tab, the market tab's paged hot list, one
 * category's product list, product details with their apply flow, and the web page screen. They
 * drive the app against the StubServer and log in with Stand.login wherever a step needs a member.
 * Most tests end by passing the screen's intent to Stand.leave. The helpers rows and clickRow turn
 * an adapter count into data rows and tap a row after scrolling it into view.
 */
package com.example.xld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.xld.main.loan.activity.DetailsActivity;
import com.example.xld.main.loan.activity.ItemDetailsActivity;
import com.example.xld.main.loan.activity.WebViewActivity;
import com.example.xld.main.my.activity.LoginActivity;
import com.example.xld.util.config.SystemParams;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.server();
    }

    /** The rows of a list: its adapter less the refresh header, one header view and the footer. */
    private static int rows(LRecyclerView list, int headers) {
        // With one header view and 7 adapter items, the list has 7 - 2 - 1 = 4 rows. A wrong
        // header count shifts every expected row count by the same amount.
        return list.getAdapter().getItemCount() - 2 - headers;
    }

    private static void clickRow(LRecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not attached, so the row
        // is scrolled into view and laid out before it is tapped.
        list.scrollToPosition(position);
        Stand.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void quickLoanTabShowsOptionsAndItsButtonNeedsALogin() throws Exception {
        MainActivity activity = Stand.open("device-quick");
        // Waits until the server's options have filled the first radio button; the other three are
        // then read straight away.
        Stand.until(() -> Stand.text(activity, R.id.radio1).equals("1000元"));
        assertEquals("3000元", Stand.text(activity, R.id.radio2));
        assertEquals("7天", Stand.text(activity, R.id.radio3));
        assertEquals("14天", Stand.text(activity, R.id.radio4));
        // Without a login the button opens LoginActivity. After Stand.login the same tap opens the
        // product with id "1".
        activity.findViewById(R.id.text_yzm).performClick();
        assertEquals(LoginActivity.class.getName(), Stand.next().getComponent().getClassName());
        Stand.login("13800000010");
        activity.findViewById(R.id.text_yzm).performClick();
        Intent details = Stand.next();
        assertEquals(ItemDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));
        Stand.leave(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), main -> {
            main.findViewById(R.id.layout1).performClick();
            Stand.idle();
        }, true);
    }

    @Test
    public void marketTabPagesTheHotListAndOpensTilesAndRows() throws Exception {
        JsonArray categories = server.data().getAsJsonArray("categories");
        // The copy is added before the tab opens, so the market screen loads a category list that
        // is one entry longer.
        categories.add(categories.get(0));
        MainActivity activity = Stand.open("device-market");
        activity.findViewById(R.id.layout2).performClick();
        Stand.idle();
        LRecyclerView list = activity.findViewById(R.id.recyclerView);
        Stand.until(() -> rows(list, 1) == 5);
        assertEquals(View.GONE, activity.findViewById(R.id.mk_image).getVisibility());
        // The hot list grows by pages: 5 rows after the first load, 10 after one scroll to the
        // end, 11 after the next.
        Stand.scrollToEnd(list);
        Stand.until(() -> rows(list, 1) == 10);
        Stand.scrollToEnd(list);
        Stand.until(() -> rows(list, 1) == 11);
        Stand.scrollToEnd(list);
        Stand.scrollToEnd(list);
        // Position 13 is the footer: the 11 rows, the refresh header and one header view come
        // before it, and the adapter holds 11 + 2 + 1 = 14 items.
        assertEquals("已经全部为你呈现了", ((TextView) list.findViewHolderForAdapterPosition(13).itemView).getText().toString());
        Stand.pull(list);
        // A pull refresh drops the later pages and goes back to the first page of 5 rows.
        Stand.until(() -> rows(list, 1) == 5);
        activity.findViewById(R.id.loan2).performClick();
        Intent tile = Stand.next();
        assertEquals(DetailsActivity.class.getName(), tile.getComponent().getClassName());
        // The tile's intent carries the category id and the title the details screen puts in its
        // toolbar.
        assertEquals("2", tile.getStringExtra("id"));
        assertEquals("大额贷款", tile.getStringExtra("title"));
        clickRow(list, 3);
        assertEquals("2", Stand.next().getStringExtra("id"));
        Stand.leave(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), main -> {
            main.findViewById(R.id.layout2).performClick();
            Stand.idle();
        }, false);
    }

    @Test
    public void categoryListPagesOnlyItsProducts() throws Exception {
        // DetailsActivity takes the category id and its toolbar title as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("id", "1").putExtra("title", "小额贷款");
        Activity activity = Stand.launch(intent);
        assertEquals("小额贷款", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        LRecyclerView list = activity.findViewById(R.id.recyclerView);
        // With no header view, rows subtracts only the refresh header and the footer.
        Stand.until(() -> rows(list, 0) == 5);
        // the second page fails once, then comes at the next try
        server.failing().put("Prod.getList", "null");
        // Scrolling up 100 pixels and then back to the end gives the list a fresh reach-the-bottom
        // on every check. A count of 6 rows means the second page has loaded.
        Stand.until(() -> {
            list.scrollBy(0, -100);
            Stand.scrollToEnd(list);
            return rows(list, 0) == 6;
        });
        // Only the refresh header comes before the rows, so position 6 is the sixth product, which
        // must open id "6".
        list.scrollToPosition(6);
        Stand.idle();
        assertEquals("学信贷", ((TextView) list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.title)).getText().toString());
        clickRow(list, 6);
        Intent details = Stand.next();
        assertEquals(ItemDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("6", details.getStringExtra("id"));
        Stand.leave(intent, screen -> { }, true);
    }

    @Test
    public void productDetailsApplyOpensTheApplyPageForAMember() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailsActivity.class).putExtra("id", "2");
        Activity activity = Stand.launch(intent);
        // The details come from the server, so the title, rate, applicant count and the three
        // spinner choices are checked only after the title has arrived.
        Stand.until(() -> Stand.text(activity, R.id.text_title).equals("小额速借"));
        assertEquals("0.04%/天", Stand.text(activity, R.id.llv));
        assertEquals("1337人", Stand.text(activity, R.id.text_rs));
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner)).getAdapter().getCount());
        // When logged out, the send button opens LoginActivity instead of applying.
        activity.findViewById(R.id.send).performClick();
        assertEquals(LoginActivity.class.getName(), Stand.next().getComponent().getClassName());

        Stand.login("13800000011");
        // The same intent is launched again, now with a member stored, and the screen waits for
        // its details before the tap.
        Activity again = Stand.launch(intent);
        Stand.until(() -> Stand.text(again, R.id.text_title).equals("小额速借"));
        again.findViewById(R.id.send).performClick();
        // mk_image is visible while the apply request runs and gone once it ends. The web page
        // must have been started by then.
        assertEquals(View.VISIBLE, again.findViewById(R.id.mk_image).getVisibility());
        Stand.until(() -> again.findViewById(R.id.mk_image).getVisibility() == View.GONE);
        Intent page = Stand.next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(System.getProperty("xld.server") + "/apply/2.html", page.getStringExtra("url"));
        assertEquals("小额速借", page.getStringExtra("title"));
        String member = SystemParams.getInstance().getString("userID", "0");
        // Asks the server for Apply.checkifapply for this member and expects a msg_count of "1" in
        // the answer.
        assertTrue(Stand.call("Apply.checkifapply", "member_id=" + member).contains("\"msg_count\":\"1\""));
        Stand.leave(intent, screen -> screen.findViewById(R.id.back).performClick(), false);
    }

    @Test
    public void webViewShowsTheUrlUnderItsTitle() {
        String url = System.getProperty("xld.server") + "/apply/3.html";
        Activity activity = Stand.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "安心借"));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("安心借", toolbar.getTitle().toString());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // Child 1 of the Toolbar is tapped as its back control, and the tap must finish the
        // activity.
        toolbar.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }
}
