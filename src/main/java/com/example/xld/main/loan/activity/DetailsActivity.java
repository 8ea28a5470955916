package com.example.xld.main.loan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.example.xld.BaseActivity;
import com.example.xld.R;
import com.example.xld.main.loan.adapter.DetailAdapter;
import com.example.xld.main.loan.bean.HotListBean;
import com.example.xld.net.CallUrls;
import com.example.xld.net.Http;
import com.example.xld.util.RecyclerViewUtil;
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

/**
 * Shows the entries of one classify_id page by page from the serviceProd.getList service and opens
 * the loan ItemDetailsActivity for a tapped entry. initView reads the id and title extras, sends
 * the first request and builds the adapters. Each reply reaches MyHandler as message 1, which
 * stores the total as pageCount and then either replaces the list when pageNum is 1 or appends to
 * it otherwise. pageNum is shared by the request code and the handler, so it must still name the
 * requested page when that page's reply arrives.
 */
@ContentView(R.layout.activity_detail)
public class DetailsActivity extends BaseActivity{
    private String id = "";
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private DetailAdapter detailAdapter;
    private List<HotListBean.DataBean.ListBean> list = new ArrayList<>();
    private Handler handler = new MyHandler(this);
    private int pageNum = 1;
    private int pageCount = 1;
    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing title extra reads as null, and null also passes this check.
        if (!"".equals(getIntent().getStringExtra("title"))) {
            toolbar.setTitle(getIntent().getStringExtra("title"));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requstData();
        detailAdapter  =new DetailAdapter(DetailsActivity.this,list);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(detailAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        RecyclerViewUtil.setStyle(lRecyclerView);
    }

    private void requstData() {
        Map<String,Object> map = new HashMap<>();
        map.put("classify_id",id);
        // The sign text is each parameter name followed by its value, in name order, then the
        // service name and a fixed suffix. For id 7 on page 2 it starts
        // classify_id7page2serviceProd.getList. Changing that order or those values breaks the
        // match with the map.
        String sign = "classify_id"+id+"page"+pageNum+"serviceProd.getListYOUR_SIGN_SALT";
        map.put("sign",Http.md5_encrypt(sign));
        // The page sent here must be the same pageNum that went into the sign just above.
        map.put("page",String.valueOf(pageNum));
        Http.post(DetailsActivity.this, CallUrls.GETLIST,map,handler,HotListBean.class,1);
    }

    @Override
    protected void initListener() {
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent it = new Intent(DetailsActivity.this, ItemDetailsActivity.class);
                // Passes the id of the tapped entry to the loan ItemDetailsActivity.
                it.putExtra("id",list.get(position).getId());
                startActivity(it);
            }
        });
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting pageNum back to 1 makes the handler replace the list instead of
                // appending to it.
                pageNum = 1;
                requstData();
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageCount is 1 until a reply sets it, so a load-more before then only marks no
                // more. With a total of 3, pages 2 and 3 are requested, and the next load-more at
                // page 3 sets no more.
                if (pageNum < pageCount){
                    pageNum++;
                    requstData();
                }else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });
    }
    /**
     * The class is static with a weak reference, so a pending reply does not keep a finished
     * activity in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;
        public MyHandler(Activity activity){
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DetailsActivity activity = (DetailsActivity)weakReference.get();
            // the activity may already be gone when a reply arrives
            if (activity == null) {
                return;
            }
            switch (msg.what){
                case 1:
                    if (msg!=null){
                        // A null response object leaves the list and pageCount as they were,
                        // ends the refresh or load-more and steps back from the page it asked.
                        if (msg.obj!=null){
                            HotListBean bean = (HotListBean) msg.obj;
                            // The reply's total becomes the load-more bound that pageNum is
                            // compared against.
                            activity.pageCount = bean.getData().getTotal();
                            if (activity.pageNum == 1){
                                activity.list.clear();
                            }
                            activity.list.addAll(bean.getData().getList());
                            activity.detailAdapter.notifyDataSetChanged();
                        } else if (activity.pageNum > 1) {
                            activity.pageNum--;
                        }
                        activity.lRecyclerView.refreshComplete(1);
                    }
                    break;
            }
        }
    }
}
