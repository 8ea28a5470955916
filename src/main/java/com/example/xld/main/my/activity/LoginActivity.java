/*
 * Two buttons each post a signed form through Http.post with the shared handler and a what code: 1
 * to ask for a code, 2 to log in. The replies come back as parsed objects to MyHandler on the main
 * thread. MyHandler shows the message or, for a successful login, stores the session and closes
 * the screen. The mobile field carries the phone number from the login tap to that handler.
 */
package com.example.xld.main.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xld.BaseActivity;
import com.example.xld.BaseData;
import com.example.xld.BaseData2;
import com.example.xld.R;
import com.example.xld.net.CallUrls;
import com.example.xld.net.Http;
import com.example.xld.util.config.SystemParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Logs in with a phone number and the SMS code the server sends to it. On success the member id and
 * the login state are kept in SystemParams, and the activity finishes with result 2.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.login_phone)
    private EditText login_phone;
    @ViewInject(R.id.login_code)
    private EditText login_code;
    @ViewInject(R.id.get_code)
    private TextView get_code;
    @ViewInject(R.id.login)
    private TextView login;
    /**
     * Built during construction on the main thread, so replies are handled on the main looper.
     */
    private Handler handler = new MyHandler(this);
    /**
     * Set only when login is sent. The handler stores this, so editing the field after the tap
     * does not change the saved phone.
     */
    private String mobile = "";

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first, or getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes an input of only spaces count as empty.
                String phone = login_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast("请输入手机号");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("mobile", phone);
                    // Pairs go in key order, mobile then service, then KEY. For phone P the digest
                    // input is "mobileP" + "serviceUser.sendCode" + KEY.
                    map.put("sign", Http.md5_encrypt("mobile" + phone + Http.getServce("User.sendCode")));
                    // what 1 with BaseData2, since this reply carries only a code and a message.
                    Http.post(LoginActivity.this, CallUrls.SEND_CODE, map, handler, BaseData2.class, 1);
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = login_phone.getText().toString().trim();
                String code = login_code.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast("请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    Toast("请输入验证码");
                } else {
                    // Kept before posting so the handler can save the same number.
                    mobile = phone;
                    Map<String, Object> map = new HashMap<>();
                    map.put("mobile", phone);
                    map.put("code", code);
                    // Keys in sorted order are code, mobile, service. For code C and phone P the
                    // digest input is "codeC" + "mobileP" + "serviceUser.login" + KEY.
                    map.put("sign", Http.md5_encrypt("code" + code + "mobile" + phone + Http.getServce("User.login")));
                    // what 2 with BaseData, whose data string becomes the stored userID.
                    Http.post(LoginActivity.this, CallUrls.LOGIN, map, handler, BaseData.class, 2);
                }
            }
        });
    }

    /**
     * Static, holding the activity only weakly, so a pending reply does not keep a closed screen
     * in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The only MyHandler is built with a LoginActivity, so this cast holds.
            LoginActivity activity = (LoginActivity) weakReference.get();
            // the activity may already be gone when a reply arrives
            if (activity == null) {
                return;
            }
            // what values other than 1 and 2 are ignored.
            switch (msg.what) {
                case 1:
                    // The message is shown whatever ret says, so the server's text covers both
                    // success and failure.
                    activity.Toast(((BaseData2) msg.obj).getMsg());
                    break;
                case 2:
                    BaseData data = (BaseData) msg.obj;
                    // 200 is the only code treated as success. Any other code just shows the
                    // message and leaves the state untouched.
                    if (data.getRet() == 200) {
                        SystemParams.getInstance().setString("userID", data.getData());
                        // MyFragment.setUserInfo reads this "phone" key to show the number.
                        SystemParams.getInstance().setString("phone", activity.mobile);
                        // MyFragment checks this flag through isLoginiIn to choose between login
                        // and its other entries.
                        SystemParams.getInstance().setLoginIn(true);
                        // Result code 2 goes to the starter. MyFragment starts this screen through
                        // its host with request code 2.
                        activity.setResult(2, new Intent());
                        activity.finish();
                    } else {
                        activity.Toast(data.getMsg());
                    }
                    break;
            }
        }
    }
}
