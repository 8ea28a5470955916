package com.example.xld.main.loan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xld.BaseActivity;
import com.example.xld.BaseData;
import com.example.xld.MyApplication;
import com.example.xld.R;
import com.example.xld.main.loan.adapter.SinnerAdapter;
import com.example.xld.main.loan.bean.ItemDetailsBean;
import com.example.xld.main.my.activity.LoginActivity;
import com.example.xld.net.CallUrls;
import com.example.xld.net.Http;
import com.example.xld.util.GlideRoundTransform;
import com.example.xld.util.config.SystemParams;
import com.tuyenmonkey.mkloader.MKLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows one product's details, fetched from serviceProd.getProdInfo for the id in the intent, and
 * lets a logged-in user apply through serviceProd.clickApply. The url in the apply reply is opened
 * in WebViewActivity. Both replies come to MyHandler: message 1 fills the views through setValue,
 * and message 2 hides the loader and opens the url. The web screen's title is the name that
 * setValue stores, so the details reply must arrive first for that title to be set.
 */
@ContentView(R.layout.activity_itme_details)
public class ItemDetailsActivity extends BaseActivity {
    @ViewInject(R.id.image)
    private ImageView image;
    @ViewInject(R.id.text_title)
    private TextView text_title;
    @ViewInject(R.id.text_zd)
    private TextView text_zd;
    @ViewInject(R.id.text_rs)
    private TextView text_rs;
    @ViewInject(R.id.je_text)
    private TextView je_text;
    @ViewInject(R.id.spinner)
    private Spinner spinner;
    @ViewInject(R.id.ed_fw)
    private TextView ed_fw;
    @ViewInject(R.id.qx_fw)
    private TextView qx_fw;
    @ViewInject(R.id.llv)
    private TextView llv;
    @ViewInject(R.id.sqtj)
    private TextView sqtj;
    @ViewInject(R.id.sxzl)
    private TextView sxzl;
    @ViewInject(R.id.send)
    private TextView send;
    @ViewInject(R.id.back)
    private RelativeLayout back;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.mk_image)
    private MKLoader mk_image;
    private Handler handler  =new MyHandler(this);
    /**
     * Filled from the product name in setValue and sent on as the web screen's title. It stays
     * empty until the details arrive.
     */
    private String title = "";

    private String id = "";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        id  =intent.getStringExtra("id");
        requestData();
    }

    private void setValue(ItemDetailsBean bean) {
        // The logo is loaded with GlideRoundTransform applied before it goes into image.
        Glide.with(ItemDetailsActivity.this).load(bean.getData().getLogo()).transform(new GlideRoundTransform(ItemDetailsActivity.this)).into(image);
        text_title.setText(bean.getData().getName());
        title = bean.getData().getName();
        text_zd.setText(bean.getData().getTag());
        // The amount and rate texts get fixed suffixes, and the input value is turned into text
        // with String.valueOf.
        text_rs.setText(bean.getData().getApp_amount()+"人");
        je_text.setText(String.valueOf(bean.getData().getInput()));
        ed_fw.setText(bean.getData().getMoney_str());
        qx_fw.setText(bean.getData().getDeadline());
        time.setText(bean.getData().getLending_time());
        llv.setText(bean.getData().getRate() + "/天");
        // A list is shown only when it has exactly one entry. With none, or with two or more, the
        // view keeps its layout text.
        if (bean.getData().getApplication().size()==1) {
            sqtj.setText(bean.getData().getApplication().get(0));
        }
        if (bean.getData().getRequired().size()==1) {
            sxzl.setText(bean.getData().getRequired().get(0));
        }
        // The spinner lists the deadline choices from the reply.
        SinnerAdapter spinnerAdapter = new SinnerAdapter(ItemDetailsActivity.this,bean.getData().getDeadline_select());
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.with(getApplicationContext()).pauseRequests();
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        requestData();
    }

    private void requestData() {
        Map<String,Object> map =new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("channel_id",MyApplication.getChannelID());
        // The sign text is the parameter names with their values, in name order, then the service
        // name and a fixed suffix. For channel c, id 5, no stored user and product p it starts
        // channel_idcid5member_id0product_idp. The map below must carry the same values.
        String sign = "channel_id"+MyApplication.getChannelID()+"id"+
                id+"member_id"+SystemParams.getInstance().getString("userID","0")+"product_id"+MyApplication.getAppPackageID()+"serviceProd.getProdInfoYOUR_SIGN_SALT";
        map.put("sign",Http.md5_encrypt(sign));
        map.put("id",id);
        // member_id falls back to 0 when no userID is stored, the same default the sign used.
        map.put("member_id",SystemParams.getInstance().getString("userID","0"));
        Http.post(ItemDetailsActivity.this, CallUrls.PRODINFO,map,handler,ItemDetailsBean.class,1);
    }

    @Override
    protected void initListener() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a login the user is sent to the login screen, and no apply request is
                // made.
                if (!SystemParams.getInstance().isLoginiIn()) {
                    Intent it = new Intent(ItemDetailsActivity.this, LoginActivity.class);
                    startActivity(it);
                }else {
                    // The loader stays visible until a message 2 reply comes back with a response
                    // object.
                    mk_image.setVisibility(View.VISIBLE);
                    Map<String, Object> map = new HashMap<>();
                    map.put("product_id", MyApplication.getAppPackageID());
                    map.put("channel_id", MyApplication.getChannelID());
                    String sign = "channel_id" + MyApplication.getChannelID() + "id" +
                            id + "member_id" + SystemParams.getInstance().getString("userID", "0") + "product_id" + MyApplication.getAppPackageID() + "serviceProd.clickApplyYOUR_SIGN_SALT";
                    map.put("sign", Http.md5_encrypt(sign));
                    map.put("id", id);
                    map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
                    // The apply reply is parsed as BaseData and handled as message 2.
                    Http.post(ItemDetailsActivity.this, CallUrls.CLICKAPPLY, map, handler, BaseData.class, 2);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * The class is static with a weak reference, so a pending reply does not hold the activity in
     * memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;
        public MyHandler(Activity activity){
            weakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ItemDetailsActivity activity = (ItemDetailsActivity)weakReference.get();
            // the user may have left the screen before the reply arrives
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what){
                case 1:
                    if (msg!=null){
                        if (msg.obj!=null){
                            ItemDetailsBean bean = (ItemDetailsBean) msg.obj;
                            // A message 1 reply with a details object fills every view and sets
                            // title.
                            activity.setValue(bean);
                        }
                    }
                    break;
                case 2:
                    if (msg!=null){
                        if (msg.obj!=null){
                            BaseData data = (BaseData) msg.obj;
                            activity.mk_image.setVisibility(View.GONE);
                            // Login is checked again when the reply arrives, and the reply's data
                            // is used as the url to open.
                            if (SystemParams.getInstance().isLoginiIn()) {
                                Intent it = new Intent(activity, WebViewActivity.class);
                                it.putExtra("url",data.getData());
                                it.putExtra("title",activity.title);
                                activity.startActivity(it);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
