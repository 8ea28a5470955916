/*
 * Shows a loan-selection screen with two amount choices and two term choices, filled from the
 * server's basic config, and a button that opens the configured product. requstData posts once
 * from initView. MyHandler receives the reply, stores the product id and, when at least two
 * options exist, labels the radio buttons. The button reads productID at click time, so before the
 * reply arrives it does nothing for a logged-in user.
 */
package com.example.xld.main.registered.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.xld.BaseFragment;
import com.example.xld.MyApplication;
import com.example.xld.R;
import com.example.xld.main.loan.activity.ItemDetailsActivity;
import com.example.xld.main.my.activity.LoginActivity;
import com.example.xld.main.registered.bean.BasicConfigBean;
import com.example.xld.net.CallUrls;
import com.example.xld.net.Http;
import com.example.xld.util.config.SystemParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisteredFragment extends BaseFragment {

    private Handler handler = new MyHandler(this);

    /**
     * Keeps the fragment weakly so a late reply cannot hold on to a destroyed fragment; only
     * message code 1 is handled.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisteredFragment fragment = (RegisteredFragment) weakReference
                    .get();
            // the fragment may already be gone when a reply arrives
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        BasicConfigBean bean = (BasicConfigBean) msg.obj;
                        // Only a ret of 200 is accepted; any other value leaves productID empty
                        // and the radio buttons with their layout labels.
                        if (bean.getRet() == 200) {
                            fragment.productID = bean.getData().getId();
                            // setRadioText reads entries 0 and 1, so with fewer than two entries
                            // it would throw IndexOutOfBoundsException; labeling is skipped
                            // instead.
                            if (bean.getData().getList().size() >= 2) {
                                fragment.setRadioText(bean.getData().getList());
                            }
                        }
                    }
                    break;
            }
        }
    }

    private String money = "", term = "";
    private String productID = "";

    private List<BasicConfigBean.DataBean> data = new ArrayList<>();

    /**
     * Entry 0 labels radio1 and radio3, which initView pre-checks, and its numeric amount and term
     * are kept in money and term; entry 1 only labels radio2 and radio4.
     */
    private void setRadioText(List<BasicConfigBean.DataBean.ListBean> data) {
        money = data.get(0).getMoney_num();
        term = data.get(0).getTerm_num();
        radio1.setText(data.get(0).getMoney());
        radio3.setText(data.get(0).getTerm());

        radio2.setText(data.get(1).getMoney());
        radio4.setText(data.get(1).getTerm());
    }


    private TextView textView;
    private LinearLayout msg, phone;
    private RadioButton radio1, radio2, radio3, radio4;
    private ImageView isphone, isMsg;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_registered;
    }

    @Override
    protected void initView(View view) {
        textView = view.findViewById(R.id.text_yzm);
        msg = view.findViewById(R.id.msg);
        phone = view.findViewById(R.id.phone);

        radio1 = view.findViewById(R.id.radio1);
        radio2 = view.findViewById(R.id.radio2);
        radio3 = view.findViewById(R.id.radio3);
        radio4 = view.findViewById(R.id.radio4);

        isphone = view.findViewById(R.id.isphone);
        isMsg = view.findViewById(R.id.isMsg);

        // The default selection matches the first config entry, whose values setRadioText stores.
        radio1.setChecked(true);
        radio3.setChecked(true);
        requstData();
    }

    private void requstData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("product_id", MyApplication.getAppPackageID());
        // The sign covers product_id and the service name, so the value put in map must be the
        // same one hashed.
        String md5 = Http.md5_encrypt("product_id" + MyApplication.getAppPackageID()
                + Http.getServce("Apply.getBasicConfig"));
        map.put("sign", md5);
        Http.post(getActivity(), CallUrls.BASIC_CONFIG2, map, handler,
                BasicConfigBean.class, 1);
    }

    private String isMsgs = "0", isIds = "0";

    @Override
    protected void initListener() {
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        radio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        radio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in goes to login whatever productID holds; a logged-in
                // user opens the details screen only once a config reply has set a non-empty
                // productID.
                if (SystemParams.getInstance().isLoginiIn()) {
                    if (!TextUtils.isEmpty(productID)) {
                        Intent it = new Intent(getActivity(), ItemDetailsActivity.class);
                        it.putExtra("id", productID);
                        startActivity(it);
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

    }
}
