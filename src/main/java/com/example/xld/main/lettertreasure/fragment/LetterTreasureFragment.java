/*
 * Shows a list fetched from the Raiders.getList service under a header with four shortcuts, each
 * of which opens its own screen. initView puts ImageListAdapter inside an LRecyclerViewAdapter
 * that carries the header, finds the shortcuts and requests data. initListener needs those views,
 * so it must run after initView. The reply reaches mHandler as message 1, which ends the refresh
 * and, for ret 200, either replaces the shared item list when page is 1 or appends to it
 * otherwise.
 */
package com.example.xld.main.lettertreasure.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.xld.BaseFragment;
import com.example.xld.R;
import com.example.xld.main.lettertreasure.activity.BankTelActivity;
import com.example.xld.main.lettertreasure.activity.CreditCardActivity;
import com.example.xld.main.lettertreasure.activity.LendingRatesActivity;
import com.example.xld.main.lettertreasure.activity.PurchaseActivity;
import com.example.xld.main.lettertreasure.adapter.ImageListAdapter;
import com.example.xld.main.lettertreasure.bean.ItemBean;
import com.example.xld.net.CallUrls;
import com.example.xld.net.Http;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterTreasureFragment extends BaseFragment{
    private LRecyclerView recyclerView;
    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll; assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<ItemBean.DataBean> item = new ArrayList<>();
    private ImageListAdapter adapter;
    private LRecyclerViewAdapter adapter1;
    private RelativeLayout banktel,purchase,creditcard,lendingrates;
    private Handler handler = new mHandler(this);
    /**
     * A page of 1 means the next reply replaces the list. The request itself carries no page
     * value.
     */
    private int page = 1;
    @Override
    protected int getLayoutID() {
        return R.layout.a_fragment_letter_freasure;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        adapter = new ImageListAdapter(getActivity(),item);
        // The wrapper carries the header row and is what the LRecyclerView gets, while data
        // changes are reported to the inner adapter.
        adapter1 = new LRecyclerViewAdapter(adapter);
        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.a_layout_imagelist_headview,null);
        adapter1.addHeaderView(v);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter1);
        // The four shortcuts live inside the header view, so they are looked up in v and not in
        // the fragment's own view.
        banktel = v.findViewById(R.id.banktel);
        purchase = v.findViewById(R.id.purchase);
        creditcard = v.findViewById(R.id.creditcard);
        lendingrates = v.findViewById(R.id.lendingrates);
        rquestListData();
    }

    private void rquestListData() {
        Map<String,Object> map = new HashMap<>();
        // The only parameter sent is the MD5 of what Http.getServce returns for the
        // Raiders.getList name.
        map.put("sign", Http.md5_encrypt(Http.getServce("Raiders.getList")));
        // The reply is parsed as ItemBean and delivered to mHandler as message 1.
        Http.post(getActivity(), CallUrls.RAIDERS,map,handler,ItemBean.class,1);
    }

    @Override
    protected void initListener() {
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page first makes the handler clear the list before it adds the new
                // reply.
                page = 1;
                rquestListData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends no request: page grows, but the footer is set to no more at
                // once, so the list stays at what the last refresh returned.
                page++;
                recyclerView.setNoMore(true);
            }
        });
        banktel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), BankTelActivity.class));
            }
        });
        lendingrates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LendingRatesActivity.class));
            }
        });
        creditcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CreditCardActivity.class));
            }
        });
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PurchaseActivity.class));
            }
        });
    }
    /**
     * The class is static, so it keeps no implicit link to the fragment. The weak reference lets
     * the fragment be collected while a request is still pending.
     */
    private static class mHandler extends Handler{
        private WeakReference<Fragment> weakReference=null;
        public mHandler(Fragment fragment){
            weakReference=new WeakReference<Fragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LetterTreasureFragment fragment = (LetterTreasureFragment)weakReference.get();
            // the fragment may already be gone when a response arrives
            if (fragment == null) {
                return;
            }
            switch (msg.what){
                case 1:
                    ItemBean itemBean = (ItemBean) msg.obj;
                    // Only ret 200 touches the list. Any other code, or no response object, leaves
                    // the old items in place; either way the refresh ends.
                    fragment.recyclerView.refreshComplete(1);
                    if (itemBean != null && itemBean.getRet()==200){
                        // Example: 10 items are shown, a refresh returns 8 and page is 1, so 8
                        // remain. If page were 2, the 8 would be appended, giving 18.
                        if (fragment.page == 1) {
                            fragment.item.clear();
                        }
                        fragment.item.addAll(itemBean.getData());
                        fragment.adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
