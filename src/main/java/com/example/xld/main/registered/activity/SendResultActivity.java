/*
 * Shows the outcome of a loan application and, below it, a paged list of other products. initView
 * sets up the toolbar and list, then sends two posts whose replies come back through MyHandler.
 * Reply 1 picks a success or a failure banner from the application's creation time. Reply 2 fills
 * or extends the shared list. The refresh and load-more listeners set pageNum before each list
 * request, and the handler reads pageNum when the reply arrives to decide whether to replace rows
 * or append them.
 */
package com.example.xld.main.registered.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xld.BaseActivity;
import com.example.xld.MyApplication;
import com.example.xld.R;
import com.example.xld.main.loan.activity.ItemDetailsActivity;
import com.example.xld.main.loan.adapter.HomeAdapter;
import com.example.xld.main.loan.bean.HotListBean;
import com.example.xld.main.registered.bean.CheckIfApplyBean;
import com.example.xld.net.CallUrls;
import com.example.xld.net.Http;
import com.example.xld.util.RecyclerViewUtil;
import com.example.xld.util.config.SystemParams;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_send_result)
public class SendResultActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.image)
    private ImageView image;
    @ViewInject(R.id.texts)
    private TextView texts;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView lRecyclerView;

    private HomeAdapter homeAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Single list instance shared with homeAdapter; the handler clears and refills it in place, so
     * reassigning it would detach the adapter from the data.
     */
    private List<HotListBean.DataBean.ListBean> list = new ArrayList<>();
    private Handler handler = new MyHandler(this);
    /**
     * Application creation time in seconds, as parsed from the reply; it stays at its previous
     * value, initially 0, when the reply's value is not a String.
     */
    private long createTime = 0;
    private boolean isSend = false;
    /**
     * 1-based page sent with the next hot-list request; pageCount holds the total from the last
     * reply and bounds load-more.
     */
    private int pageNum = 1;
    private int pageCount = 1;

    /**
     * Holds the activity weakly so queued replies don't keep a finished activity alive; messages
     * are dispatched on what, 1 for the apply check and 2 for a hot-list page.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SendResultActivity activity = (SendResultActivity) weakReference
                    .get();
            // the activity may already be gone when a reply arrives
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        CheckIfApplyBean bean = (CheckIfApplyBean) msg.obj;
                        if (bean.getData() != null) {
                            // Only a String creation time is parsed; any other type leaves
                            // createTime unchanged, and Long.valueOf throws NumberFormatException
                            // on non-numeric text.
                            if (!TextUtils.isEmpty(String.valueOf(bean.getData().getCreate_time())) && bean.getData().getCreate_time() instanceof String) {
                                activity.createTime = Long.valueOf((String) bean.getData().getCreate_time());
                            }
                            // The deadline is creation time plus 180 seconds, in milliseconds: for
                            // create_time 1000 it is 1,180,000 ms, so a clock reading of 1,200,000
                            // shows the failure banner and 1,100,000 the success one. With
                            // createTime still 0 the deadline is 180,000 ms, which any current
                            // clock passes.
                            long oldTime = (activity.createTime + 180) * 1000;
                            long newTime = System.currentTimeMillis();
                            if (newTime > oldTime) {
                                activity.isSend = true;
                                activity.title.setText("审核失败");
                                activity.image.setBackgroundResource(R.mipmap.sendresult2);
                                activity.texts.setText("抱歉，您的借款申请未通过审核!建议您尝试以下借款渠道，可大幅提升借款成功率！");
                            } else {
                                activity.title.setText("提交成功！");
                                activity.image.setBackgroundResource(R.mipmap.sendresult);
                                activity.texts.setText("您的借款申请已提交审核，建议您同时尝试多种借款渠道，可大幅提升借款成功率！");
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg != null && msg.obj != null) {
                        HotListBean bean = (HotListBean) msg.obj;
                        activity.pageCount = bean.getData().getTotal();
                        // Page 1 means a first load or a pull-to-refresh, so old rows are dropped
                        // and the no-more footer is reset; later pages are appended.
                        if (activity.pageNum == 1) {
                            activity.list.clear();
                            activity.lRecyclerView.setNoMore(false);
                        }
                        activity.list.addAll(bean.getData().getList());
                        // Ends the refresh or load-more spinner for either kind of request before
                        // redrawing with the updated list.
                        activity.lRecyclerView.refreshComplete(1);
                        activity.homeAdapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // LRecyclerViewAdapter wraps homeAdapter to add refresh and load-more support; its item
        // click positions are used to index into list.
        homeAdapter = new HomeAdapter(this, list);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        RecyclerViewUtil.setStyle(lRecyclerView);
        // Both posts go out together and their replies may arrive in either order, which is
        // harmless since each reply updates separate views.
        requstData();
        requstData2();
    }

    private void requstData2() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("product_id", MyApplication.getAppPackageID());
        // The sign hashes the request's own values joined with their names and the service name,
        // so the page and product_id used here must match what goes into map.
        String md5 = Http.md5_encrypt("page" + String.valueOf(pageNum) + "product_id" + MyApplication.getAppPackageID() +
                "serviceProd.gethotList" + "YOUR_SIGN_SECRET");
        map.put("sign", md5);
        map.put("page", String.valueOf(pageNum));
        Http.post(this, CallUrls.HOTLIST, map, handler,
                HotListBean.class, 2);
    }

    private void requstData() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Falls back to "0" when no user id is stored; the same value must feed both the map and
        // the sign.
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        String md5 = Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0")
                + Http.getServce("Apply.checkifapply"));
        map.put("sign", md5);
        Http.post(this, CallUrls.CHECK_IF_APPLY, map, handler,
                CheckIfApplyBean.class, 1);
    }

    @Override
    protected void initListener() {
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent it = new Intent(SendResultActivity.this, ItemDetailsActivity.class);
                it.putExtra("id", list.get(position).getId());
                it.putExtra("title", list.get(position).getName());
                startActivity(it);
            }
        });
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply handler clear the list before it adds the fresh
                // page.
                pageNum = 1;
                requstData2();
            }
        });

        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page only while pageNum is below the count from the last
                // reply: with pageCount 3, pageNum 2 loads page 3, and then pageNum 3 shows the
                // no-more footer.
                if (pageNum < pageCount) {
                    pageNum++;
                    requstData2();
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });
    }
}
