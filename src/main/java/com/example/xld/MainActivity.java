package com.example.xld;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xld.main.information.fragment.InformationFragment;
import com.example.xld.main.lettertreasure.fragment.LetterTreasureFragment;
import com.example.xld.main.loan.fragment.LoanFragment;
import com.example.xld.main.my.fragment.MyFragment;
import com.example.xld.main.registered.bean.CheckIfApplyBean;
import com.example.xld.main.registered.bean.UpdataAPKBean;
import com.example.xld.main.registered.fragment.RegisteredFragment;
import com.example.xld.main.registered.fragment.ReviewFragment;
import com.example.xld.net.CallUrls;
import com.example.xld.net.Http;
import com.example.xld.util.BadgeUtil;
import com.example.xld.util.config.SystemParams;
import com.example.xld.util.download.DownLoadUtils;
import com.example.xld.util.download.DownloadApk;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends AppCompatActivity {

    @ViewInject(R.id.layout1)
    private LinearLayout layout1;
    @ViewInject(R.id.layout1_image)
    private ImageView layout1_image;
    @ViewInject(R.id.layout1_text)
    private TextView layout1_text;
    @ViewInject(R.id.layout2)
    private LinearLayout layout2;
    @ViewInject(R.id.layout2_image)
    private ImageView layout2_image;
    @ViewInject(R.id.layout2_text)
    private TextView layout2_text;
    @ViewInject(R.id.layout3)
    private LinearLayout layout3;
    @ViewInject(R.id.layout3_image)
    private ImageView layout3_image;
    @ViewInject(R.id.layout3_text)
    private TextView layout3_text;
    @ViewInject(R.id.layout4)
    private LinearLayout layout4;
    @ViewInject(R.id.layout4_image)
    private ImageView layout4_image;
    @ViewInject(R.id.layout4_text)
    private TextView layout4_text;
    @ViewInject(R.id.layout5)
    private LinearLayout layout5;
    @ViewInject(R.id.layout5_image)
    private ImageView layout5_image;
    @ViewInject(R.id.layout5_text)
    private TextView layout5_text;
    @ViewInject(R.id.msg_num)
    private TextView msg_mum;

    private LoanFragment loanFragment = null;
    private MyFragment myFragment = null;
    private RegisteredFragment registeredFragment = null;
    private ReviewFragment reviewFragment = null;
    private LetterTreasureFragment letterTreasureFragment = null;
    private InformationFragment informationFragment = null;
    private Handler handler = new MyHandler(this);

    private int fragmentCode = 0;

    private String updata = "0"; //用来版本判断的
    private String msgCount = "0";
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor edit = null;
    private boolean flag = false;   // 用来判断是否按两次退出

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 112:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    MyApplication.setDeviceTokens(tm.getDeviceId());
                }
                return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.setIsStop(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyApplication.setIsStop(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_NoActionBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        x.view().inject(this);
        DownloadApk.registerBroadcast(this);
        DownloadApk.removeFile(MainActivity.this);
        initView();
        initListener();
    }

    /**
     * 初始化控件
     */
    protected void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        112);
            } else {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                MyApplication.setDeviceTokens(tm.getDeviceId());
            }
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            MyApplication.setDeviceTokens(tm.getDeviceId());
        }
        sharedPreferences = getSharedPreferences("xunleidai", MODE_PRIVATE);
        edit = sharedPreferences.edit();
        initFragments(3);
        setImageAndTextColor(3);
        requstData();
        chageStatus();
    }

    //dialog 可取消性
    private void initDialog(String updateMsg, final String updateUrl, boolean isUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        builder.setCancelable(false);
        builder.setMessage(updateMsg);
        if (isUpdate) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.this.finish();
                }
            });
        } else {
            builder.setNegativeButton("取消", null);
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (DownLoadUtils.getInstance(getApplicationContext()).canDownload()) {
                    DownloadApk.downloadApk(getApplicationContext(), updateUrl, "先花更新", "先花");
                } else {
                    DownLoadUtils.getInstance(getApplicationContext()).skipToDownloadManager();
                }
            }
        });
        builder.show();
    }


    /**
     * 初始化监听事件
     */
    protected void initListener() {
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFragments(0);
                setImageAndTextColor(0);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFragments(1);
                setImageAndTextColor(1);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFragments(2);
                setImageAndTextColor(2);
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFragments(3);
                setImageAndTextColor(3);
            }
        });
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFragments(4);
                setImageAndTextColor(4);
            }
        });
    }

    //设置底部栏的图标
    private void setImageAndTextColor(int position) {
        switch (position) {
            case 0:
                setLayout1Select();
                setlayou2();
                setlayou3();
                setlayou4();
                setlayou5();
                break;
            case 1:
                layout2_image.setBackgroundResource(R.mipmap.moreselect1);
                layout2_text.setTextColor(getResources().getColor(R.color.button));
                setlayou1();
                setlayou3();
                setlayou4();
                setlayou5();
                break;
            case 2:
                layout3_image.setBackgroundResource(R.mipmap.my1);
                layout3_text.setTextColor(getResources().getColor(R.color.button));
                setlayou1();
                setlayou2();
                setlayou4();
                setlayou5();
                break;
            case 3:
                layout4_image.setBackgroundResource(R.mipmap.raiders);
                layout4_text.setTextColor(getResources().getColor(R.color.button));
                setlayou1();
                setlayou3();
                setlayou2();
                setlayou5();
                break;
            case 4:
                layout5_image.setBackgroundResource(R.mipmap.info);
                layout5_text.setTextColor(getResources().getColor(R.color.button));
                setlayou1();
                setlayou3();
                setlayou2();
                setlayou4();
                break;
        }

    }

    //设置底部栏的图标
    private void setLayout1Select() {
        layout1_image.setBackgroundResource(R.mipmap.loan1);
        layout1_text.setTextColor(getResources().getColor(R.color.button));
    }

    private void setlayou1() {
        layout1_image.setBackgroundResource(R.mipmap.loan2);
        layout1_text.setTextColor(getResources().getColor(R.color.buntton_text));
    }

    private void setlayou2() {
        layout2_image.setBackgroundResource(R.mipmap.moreselect2);
        layout2_text.setTextColor(getResources().getColor(R.color.buntton_text));
    }

    private void setlayou3() {
        layout3_image.setBackgroundResource(R.mipmap.my2);
        layout3_text.setTextColor(getResources().getColor(R.color.buntton_text));
    }

    private void setlayou4() {
        layout4_image.setBackgroundResource(R.mipmap.raiders2);
        layout4_text.setTextColor(getResources().getColor(R.color.buntton_text));
    }

    private void setlayou5() {
        layout5_image.setBackgroundResource(R.mipmap.info2);
        layout5_text.setTextColor(getResources().getColor(R.color.buntton_text));
    }


    public void setfragment() {
        initFragments(1);
        setImageAndTextColor(1);
    }

    public void setfragment0() {
        initFragments(0);
        setImageAndTextColor(0);
    }

    public void setfragment2() {
        initFragments(2);
        setImageAndTextColor(2);
    }

    public void updataFragment() {

        if (myFragment != null) {
            myFragment.setUserInfo();
            edit.putInt("fkey", 0).commit();
        }
    }

    public void UpdataRegistFragment(int code) {
    }

    //切换fragment
    @SuppressWarnings("ResourceType")
    public void initFragments(int code) {
        fragmentCode = sharedPreferences.getInt("fkey", 0);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (registeredFragment != null) {
            transaction.hide(registeredFragment);
        }
        if (reviewFragment != null) {
            transaction.hide(reviewFragment);
        }
        if (loanFragment != null) {
            transaction.hide(loanFragment);
        }

        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        if (letterTreasureFragment != null) {
            transaction.hide(letterTreasureFragment);
        }
        if (informationFragment != null) {
            transaction.hide(informationFragment);
        }

        switch (code) {
            case 0:
                if (fragmentCode == 1) {
                    if (reviewFragment == null) {
                        reviewFragment = new ReviewFragment();
                        transaction.add(R.id.main_frame, reviewFragment, "review");
                    } else {
                        transaction.show(reviewFragment);
                    }
                } else if (registeredFragment == null) {
                    registeredFragment = new RegisteredFragment();
                    transaction.add(R.id.main_frame, registeredFragment, "registered");
                } else {

                    transaction.show(registeredFragment);
                }
                break;

            case 1:
                if (loanFragment == null) {
                    loanFragment = new LoanFragment();
                    transaction.add(R.id.main_frame, loanFragment, "loan");
                } else {
                    transaction.show(loanFragment);
                }
                break;
            case 2:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.main_frame, myFragment, "my");
                } else {
                    transaction.show(myFragment);
                }
                break;
            case 3:
                if (letterTreasureFragment == null) {
                    letterTreasureFragment = new LetterTreasureFragment();
                    transaction.add(R.id.main_frame, letterTreasureFragment, "my");
                } else {
                    transaction.show(letterTreasureFragment);
                }
                break;
            case 4:
                if (informationFragment == null) {
                    informationFragment = new InformationFragment();
                    transaction.add(R.id.main_frame, informationFragment, "my");
                } else {
                    transaction.show(informationFragment);
                }
                break;
        }
        // a reply may switch the tab while the app is in the background, its state saved
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        updateMsgState();
        requstData2();
    }

    private void requstData2() {
        Map<String, Object> map = new HashMap<>();
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        String sign = "member_id" + SystemParams.getInstance().getString("userID", "0") + Http.getServce("Apply.checkifapply");
        map.put("sign", Http.md5_encrypt(sign));
        Http.post(this, CallUrls.CHECK_IF_APPLY, map, handler, CheckIfApplyBean.class, 2);
    }

    public void updateMsgState() {
        if (SystemParams.getInstance().isLoginiIn()) {
            if (!msgCount.equals("0")) {
                msg_mum.setVisibility(View.VISIBLE);
                msg_mum.setText(Integer.valueOf(msgCount) > 99 ? "99+" : msgCount);
                if(myFragment != null){
                    myFragment.updateMsg(msgCount);
                }
            } else {
                msg_mum.setVisibility(View.GONE);
            }
        } else {
            msg_mum.setVisibility(View.GONE);
            if(myFragment != null){
                myFragment.updateMsg("0");
            }
        }
    }

    /**
     * 更新APK
     */
    private void requstData() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel_id", MyApplication.getChannelID());
        String sign = "channel_id" + MyApplication.getChannelID() + "product_id" + MyApplication.getAppPackageID() + Http.getServce2("Product.upgrade") + "version" + MyApplication.getVersionCode() + Http.getKey();
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("version", MyApplication.getVersionCode());
        map.put("version_name", MyApplication.getVersionName(this));
        map.put("app_name", MyApplication.getApplicationName(this));
        map.put("sign", Http.md5_encrypt(sign));
        Http.post(this, CallUrls.UPGRADE, map, handler, UpdataAPKBean.class, 1);
    }

    @Override
    protected void onDestroy() {
        DownloadApk.unregisterBroadcast(MainActivity.this);
        super.onDestroy();
    }

    public void setmFragment3() {
        edit.putInt("fkey", 0).commit();
        initFragments(0);
    }

    public void setmFragment() {
        edit.putInt("fkey", 1).commit();
        initFragments(0);
    }

    public void setmFragment2() {
        edit.putInt("fkey", 3).commit();
        initFragments(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 1) {
                edit.putInt("fkey", 1).commit();
                initFragments(0);
            } else if (resultCode == 2) {
                updataFragment();
            } else if (resultCode == 3) {
                UpdataRegistFragment(1);
            } else if (resultCode == 4) {
                UpdataRegistFragment(2);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        chageStatus();
    }

    private void chageStatus() {
        Map<String, Object> map = new HashMap<>();
        map.put("product", MyApplication.getAppPackageID());
        map.put("channel", MyApplication.getChannelID());
        map.put("device", MyApplication.getDeviceTokens());
        String sign = "channel" + MyApplication.getChannelID() + "device" + MyApplication.getDeviceTokens() + "product" + MyApplication.getAppPackageID() + Http.getServce2("Start.frequency") + Http.getKey();
        map.put("sign", Http.md5_encrypt(sign));
        Http.post(this, CallUrls.FREQUENCY, map, handler, BaseData2.class, 55);
    }

    //两次退出应用
    @Override
    public void onBackPressed() {
        if (updata.equals("2")) {
            finish();
        } else {
            if (flag) {
                super.onBackPressed();
            } else {
                Toast.makeText(MainActivity.this, "再点击一次退出~", Toast.LENGTH_SHORT).show();
                flag = true;
                CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        flag = false;
                    }
                };
                countDownTimer.start();
            }
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MainActivity activity = (MainActivity) weakReference.get();
            // the user may have left the app before the reply arrives
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        UpdataAPKBean updataAPKBean = (UpdataAPKBean) msg.obj;
                        if (updataAPKBean != null) {
                            int is_xianjin = updataAPKBean.getData().getIs_display_xianjin();
                            int is_more = updataAPKBean.getData().getIs_display_more();
                            int is_gl = updataAPKBean.getData().getIs_display_gl();
                            int is_zixun = updataAPKBean.getData().getIs_display_zixun();
                            activity.updata = updataAPKBean.getData().getIs_update();

                            //UI展示
                            if (is_xianjin == 1 && is_more == 1 && is_gl == 0 && is_zixun == 0) {
                                activity.initFragments(0);
                                activity.setImageAndTextColor(0);
                                activity.layout1.setVisibility(View.VISIBLE);
                                activity.layout2.setVisibility(View.VISIBLE);
                                activity.layout4.setVisibility(View.GONE);
                                activity.layout5.setVisibility(View.GONE);
                            } else if (is_xianjin == 1 && is_more == 1 && is_gl == 1 && is_zixun == 1) {
                                activity.initFragments(0);
                                activity.setImageAndTextColor(0);
                                activity.layout1.setVisibility(View.VISIBLE);
                                activity.layout2.setVisibility(View.VISIBLE);
                                activity.layout4.setVisibility(View.VISIBLE);
                                activity.layout5.setVisibility(View.VISIBLE);
                            } else if (is_xianjin == 0 && is_more == 0 && is_gl == 0 && is_zixun == 0) {
                                activity.initFragments(2);
                                activity.setImageAndTextColor(2);
                                activity.layout1.setVisibility(View.GONE);
                                activity.layout2.setVisibility(View.GONE);
                                activity.layout4.setVisibility(View.GONE);
                                activity.layout5.setVisibility(View.GONE);
                            } else if (is_xianjin == 0 && is_more == 0 && is_gl == 1 && is_zixun == 1) {
                                activity.initFragments(3);
                                activity.setImageAndTextColor(3);
                                activity.layout1.setVisibility(View.GONE);
                                activity.layout2.setVisibility(View.GONE);
                                activity.layout4.setVisibility(View.VISIBLE);
                                activity.layout5.setVisibility(View.VISIBLE);
                            } else if (is_xianjin == 0 && is_more == 1 && is_gl == 1 && is_zixun == 1) {
                                activity.initFragments(1);
                                activity.setImageAndTextColor(1);
                                activity.layout1.setVisibility(View.GONE);
                                activity.layout2.setVisibility(View.VISIBLE);
                                activity.layout4.setVisibility(View.VISIBLE);
                                activity.layout5.setVisibility(View.VISIBLE);
                            } else if (is_xianjin == 0 && is_more == 0 && is_gl == 0 && is_zixun == 1) {
                                activity.initFragments(4);
                                activity.setImageAndTextColor(4);
                                activity.layout1.setVisibility(View.GONE);
                                activity.layout2.setVisibility(View.GONE);
                                activity.layout4.setVisibility(View.GONE);
                                activity.layout5.setVisibility(View.VISIBLE);
                            } else if (is_xianjin == 0 && is_more == 0 && is_gl == 1 && is_zixun == 0) {
                                activity.initFragments(3);
                                activity.setImageAndTextColor(3);
                                activity.layout1.setVisibility(View.GONE);
                                activity.layout2.setVisibility(View.GONE);
                                activity.layout4.setVisibility(View.VISIBLE);
                                activity.layout5.setVisibility(View.GONE);
                            } else if (is_xianjin == 0 && is_more == 1 && is_gl == 0 && is_zixun == 0) {
                                activity.initFragments(1);
                                activity.setImageAndTextColor(1);
                                activity.layout1.setVisibility(View.GONE);
                                activity.layout2.setVisibility(View.VISIBLE);
                                activity.layout4.setVisibility(View.GONE);
                                activity.layout5.setVisibility(View.GONE);
                            } else if (is_xianjin == 1 && is_more == 0 && is_gl == 0 && is_zixun == 0) {
                                activity.initFragments(0);
                                activity.setImageAndTextColor(0);
                                activity.layout1.setVisibility(View.VISIBLE);
                                activity.layout2.setVisibility(View.GONE);
                                activity.layout4.setVisibility(View.GONE);
                                activity.layout5.setVisibility(View.GONE);
                            } else if (is_xianjin == 1 && is_more == 1 && is_gl == 1 && is_zixun == 0) {
                                activity.initFragments(0);
                                activity.setImageAndTextColor(0);
                                activity.layout1.setVisibility(View.VISIBLE);
                                activity.layout2.setVisibility(View.VISIBLE);
                                activity.layout4.setVisibility(View.VISIBLE);
                                activity.layout5.setVisibility(View.GONE);
                            } else if (is_xianjin == 1 && is_more == 1 && is_gl == 0 && is_zixun == 1) {
                                activity.initFragments(0);
                                activity.setImageAndTextColor(0);
                                activity.layout1.setVisibility(View.VISIBLE);
                                activity.layout2.setVisibility(View.VISIBLE);
                                activity.layout4.setVisibility(View.GONE);
                                activity.layout5.setVisibility(View.VISIBLE);
                            } else if (is_xianjin == 1 && is_more == 0 && is_gl == 1 && is_zixun == 1) {
                                activity.initFragments(0);
                                activity.setImageAndTextColor(0);
                                activity.layout1.setVisibility(View.VISIBLE);
                                activity.layout2.setVisibility(View.GONE);
                                activity.layout4.setVisibility(View.VISIBLE);
                                activity.layout5.setVisibility(View.VISIBLE);
                            } else if (is_xianjin == 1 && is_more == 0 && is_gl == 1 && is_zixun == 0) {
                                activity.initFragments(0);
                                activity.setImageAndTextColor(0);
                                activity.layout1.setVisibility(View.VISIBLE);
                                activity.layout2.setVisibility(View.GONE);
                                activity.layout4.setVisibility(View.VISIBLE);
                                activity.layout5.setVisibility(View.GONE);
                            } else if (is_xianjin == 0 && is_more == 1 && is_gl == 1 && is_zixun == 0) {
                                activity.initFragments(1);
                                activity.setImageAndTextColor(1);
                                activity.layout1.setVisibility(View.GONE);
                                activity.layout2.setVisibility(View.VISIBLE);
                                activity.layout4.setVisibility(View.VISIBLE);
                                activity.layout5.setVisibility(View.GONE);
                            } else if (is_xianjin == 1 && is_more == 1 && is_gl == 0 && is_zixun == 1) {
                                activity.initFragments(0);
                                activity.setImageAndTextColor(0);
                                activity.layout1.setVisibility(View.VISIBLE);
                                activity.layout2.setVisibility(View.VISIBLE);
                                activity.layout4.setVisibility(View.GONE);
                                activity.layout5.setVisibility(View.VISIBLE);
                            } else if (is_xianjin == 0 && is_more == 1 && is_gl == 0 && is_zixun == 1) {
                                activity.initFragments(1);
                                activity.setImageAndTextColor(1);
                                activity.layout1.setVisibility(View.GONE);
                                activity.layout2.setVisibility(View.VISIBLE);
                                activity.layout4.setVisibility(View.GONE);
                                activity.layout5.setVisibility(View.VISIBLE);
                            }

                            //版本更新
                            if (updataAPKBean.getData().getIs_update().equals("1")) {
                                TextView textView = new TextView(activity);
                                for (int i = 0; i < updataAPKBean.getData().getPrompt().size(); i++) {
                                    textView.append(updataAPKBean.getData().getPrompt().get(i) + "\n");
                                }
                                activity.initDialog(textView.getText().toString().trim(), updataAPKBean.getData().getUpdate_url(), false);
                            } else if (updataAPKBean.getData().getIs_update().equals("2")) {
                                TextView textView = new TextView(activity);
                                for (int i = 0; i < updataAPKBean.getData().getPrompt().size(); i++) {
                                    textView.append(updataAPKBean.getData().getPrompt().get(i) + "\n");
                                }
                                activity.initDialog(textView.getText().toString().trim(), updataAPKBean.getData().getUpdate_url(), true);
                            }

                        }
                    }

                    break;

                case 2:
                    if (msg != null && msg.obj != null) {

                        CheckIfApplyBean bean = (CheckIfApplyBean) msg.obj;
                        if (bean.getData() != null) {
                            activity.msgCount = bean.getData().getMsg_count();
                            activity.updateMsgState();
                            BadgeUtil.setBadgeCount(activity, Integer.valueOf(activity.msgCount), R.mipmap.ic_launcher);
                        }

                    }
                    break;

                default:
                    break;
            }
        }

    }
}
