/*
 * Shows the loan home screen: a header of four category tiles above a paged, pull-to-refresh list
 * of hot products. Two signed POST requests go out when the view is created, one for the
 * categories and one for the first list page. Their parsed responses come back through MyHandler,
 * which fills the classify and list fields, loads the tile images and notifies the shared
 * HomeAdapter. Pull-to-refresh resets pageNum to 1 so the next response replaces the list, while
 * load-more advances pageNum until it reaches pageCount. Tile clicks open DetailsActivity with the
 * matching category, and row clicks open ItemDetailsActivity with the product id.
 */
package com.example.xld.main.loan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.xld.BaseFragment;
import com.example.xld.MyApplication;
import com.example.xld.R;
import com.example.xld.main.loan.activity.DetailsActivity;
import com.example.xld.main.loan.activity.ItemDetailsActivity;
import com.example.xld.main.loan.adapter.HomeAdapter;
import com.example.xld.main.loan.bean.ClassifyBeans;
import com.example.xld.main.loan.bean.HotListBean;
import com.example.xld.net.CallUrls;
import com.example.xld.net.Http;
import com.example.xld.util.NetUtil;
import com.example.xld.util.RecyclerViewUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoanFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Categories from the index response; onClick reads them by position 0 to 3.
     */
    private List<ClassifyBeans.DataBean.ClassifyBean> classify = new ArrayList<>();
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Created with the fragment, so it handles messages on the looper of the thread that
     * constructs the fragment, for both responses.
     */
    private Handler handler = new MyHandler(this);
    private HomeAdapter homeAdapter;
    private List<HotListBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * pageNum is the page last requested, and pageCount is set from each list response's total;
     * load-more stops once pageNum reaches it.
     */
    private int pageCount = 1, pageNum = 1;
    private LRecyclerView lRecyclerView;
    /**
     * Loading indicator, shown until a response arrives and hidden straight away when there is no
     * network.
     */
    MKLoader mk_image;
    private ImageView image1, image2, image3, image4;

    /**
     * Loads the logos of the first four categories into the header tiles in order; the list needs
     * at least four entries or get throws IndexOutOfBoundsException.
     */
    private void setIamgeAndText(List<ClassifyBeans.DataBean.ClassifyBean> bean) {
        Glide.with(getActivity()).load(bean.get(0).getLogo()).into(image1);
        Glide.with(getActivity()).load(bean.get(1).getLogo()).into(image2);
        Glide.with(getActivity()).load(bean.get(2).getLogo()).into(image3);
        Glide.with(getActivity()).load(bean.get(3).getLogo()).into(image4);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mk_image is assigned in initView, which must have run by now. Both requests start
        // together, and either response hides the loader; with no network it stays hidden.
        mk_image.setVisibility(-1 == NetUtil.getNetWorkState(getActivity()) ? View.GONE : View.VISIBLE);
        requstData();
        requstData2();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_loan;
    }

    @Override
    protected void initView(View view) {
        lRecyclerView = view.findViewById(R.id.recyclerView);
        mk_image = view.findViewById(R.id.mk_image);
        if (-1 == NetUtil.getNetWorkState(getActivity())) {
            mk_image.setVisibility(View.GONE);
        }
        // The header is inflated without a parent because LRecyclerViewAdapter hosts it as a
        // header row; its four tiles share this fragment as their click listener.
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.include_main_head, null);
        head.findViewById(R.id.loan1).setOnClickListener(this);
        head.findViewById(R.id.loan2).setOnClickListener(this);
        head.findViewById(R.id.loan3).setOnClickListener(this);
        head.findViewById(R.id.loan4).setOnClickListener(this);
        image1 = head.findViewById(R.id.loan1_image);
        image2 = head.findViewById(R.id.loan2_image);
        image3 = head.findViewById(R.id.loan3_image);
        image4 = head.findViewById(R.id.loan4_image);

        // The adapter is given the same list object that MyHandler later fills, so
        // notifyDataSetChanged is enough to show new rows.
        homeAdapter = new HomeAdapter(getActivity(), list);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);
        lRecyclerViewAdapter.addHeaderView(head);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        RecyclerViewUtil.setStyle(lRecyclerView);
    }


    private void requstData() {
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        // The signature is the MD5 of the parameter name and value followed by a fixed suffix,
        // concatenated without separators.
        String sign = "product_id" + MyApplication.getAppPackageID() + "serviceIndex.getIndexDataSIGN_SECRET_PLACEHOLDER";
        map.put("sign", Http.md5_encrypt(sign));
        // The last argument, 1, is the msg.what under which MyHandler handles this response.
        Http.post(getActivity(), CallUrls.INDEXDATA, map, handler, ClassifyBeans.class, 1);
    }

    private void requstData2() {
        Map<String, Object> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        // The signed text lists page before product_id, e.g. page 2 gives "page2product_id" plus
        // the package id and a fixed suffix; it has to be built from the same pageNum that is
        // sent.
        map.put("sign", Http.md5_encrypt("page" + String.valueOf(pageNum) + "product_id" + MyApplication.getAppPackageID() + "serviceProd.gethotListSIGN_SECRET_PLACEHOLDER"));
        map.put("page", String.valueOf(pageNum));
        // Handled under msg.what 2; the response appends to list, or replaces it when pageNum is
        // 1.
        Http.post(getActivity(), CallUrls.HOTLIST, map, handler, HotListBean.class, 2);

    }


    @Override
    protected void initListener() {
        //下拉刷新
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pageNum makes MyHandler clear the list before adding page 1, so a
                // refresh does not duplicate rows.
                pageNum = 1;
                requstData2();
            }
        });

        //加载更多
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With pageCount 3, load-more requests pages 2 and 3, and the next attempt marks
                // the list as having no more.
                if (pageNum < pageCount) {
                    pageNum++;
                    requstData2();
                } else {
                    lRecyclerView.setNoMore(true);//没有更多了
                }
            }
        });

        //条目点击监听
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent it = new Intent(getActivity(), ItemDetailsActivity.class);
                it.putExtra("id", list.get(position).getId());
                startActivity(it);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Glide.with(getActivity().getApplicationContext()).pauseRequests();
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent(getActivity(), DetailsActivity.class);
        // Extras are added once at least four categories are loaded, the four the tiles show.
        // Otherwise, for example before the index response, DetailsActivity starts with no id or title.
        if (classify.size() >= 4) {
            switch (v.getId()) {
                case R.id.loan1:
                    it.putExtra("id", classify.get(0).getId());
                    it.putExtra("title", classify.get(0).getName());
                    break;
                case R.id.loan2:
                    it.putExtra("id", classify.get(1).getId());
                    it.putExtra("title", classify.get(1).getName());
                    break;
                case R.id.loan3:
                    it.putExtra("id", classify.get(2).getId());
                    it.putExtra("title", classify.get(2).getName());
                    break;
                case R.id.loan4:
                    it.putExtra("id", classify.get(3).getId());
                    it.putExtra("title", classify.get(3).getName());
                    break;
            }
        }
        startActivity(it);
    }

    /**
     * Static, so it holds no implicit reference to the fragment; the fragment is reached only
     * through the weak reference, and a queued response does not keep it reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoanFragment fragment = (LoanFragment) weakReference.get();
            // the fragment may already be gone, or detached from its activity, when a response arrives
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        ClassifyBeans bean = (ClassifyBeans) msg.obj;
                        // Appended, not replaced; onClick needs at least four entries here.
                        fragment.classify.addAll(bean.getData().getClassify());
                        // Loads the tile images from this response's categories, which again needs
                        // at least four entries.
                        fragment.setIamgeAndText(bean.getData().getClassify());
                        fragment.mk_image.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (msg != null && msg.obj != null) {
                        fragment.mk_image.setVisibility(View.GONE);
                        HotListBean bean = (HotListBean) msg.obj;
                        // pageCount is updated on every list response, so load-more compares
                        // against the latest total.
                        fragment.pageCount = bean.getData().getTotal();
                        if (fragment.pageNum == 1){
                            fragment.list.clear();
                        }
                        fragment.list.addAll(bean.getData().getList());
                        // Ends the running refresh or load-more on the LRecyclerView, then
                        // notifyDataSetChanged redraws the rows from the updated list.
                        fragment.lRecyclerView.refreshComplete(1);
                        fragment.homeAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

}
