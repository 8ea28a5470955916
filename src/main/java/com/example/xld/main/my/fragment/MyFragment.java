/*
 * Shows login state and a message count, and routes taps. onClick sends every tap to LoginActivity
 * while logged out. Otherwise it opens the form or the result screen, depending on which view was
 * tapped. setUserInfo and updateMsg are public and can run again at any time: setUserInfo rereads
 * SystemParams, and updateMsg keeps its count in msgCount so that a count sent before the views
 * exist is applied later in initView.
 */
package com.example.xld.main.my.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.xld.BaseFragment;
import com.example.xld.R;
import com.example.xld.main.my.activity.LoginActivity;
import com.example.xld.main.registered.activity.PersonalInformationActivity;
import com.example.xld.main.registered.activity.SendResultActivity;
import com.example.xld.util.config.SystemParams;

/**
 * The user's page: the logged-in phone number or a login entry, the message count, and the entries to
 * the personal-information form and to the application result. Activities are started from the host
 * activity, so that MainActivity.onActivityResult sees their results.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private TextView user_phone, my_msg, personal_info, apply_result;
    /**
     * "0" means no messages, so the badge starts hidden.
     */
    private String msgCount = "0";

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        user_phone = view.findViewById(R.id.user_phone);
        my_msg = view.findViewById(R.id.my_msg);
        personal_info = view.findViewById(R.id.personal_info);
        apply_result = view.findViewById(R.id.apply_result);
        setUserInfo();
        // Applies any count stored before the view existed.
        updateMsg(msgCount);
    }

    @Override
    protected void initListener() {
        user_phone.setOnClickListener(this);
        personal_info.setOnClickListener(this);
        apply_result.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While logged out, any of the three views opens login, whichever one was tapped.
        if (!SystemParams.getInstance().isLoginiIn()) {
            // Started from the host activity, so the host's onActivityResult gets result code 2,
            // not this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 2);
        } else if (v.getId() == R.id.personal_info) {
            getActivity().startActivityForResult(new Intent(getActivity(), PersonalInformationActivity.class), 3);
        } else if (v.getId() == R.id.apply_result) {
            // No result is needed here, so this is a plain start.
            startActivity(new Intent(getActivity(), SendResultActivity.class));
        }
    }

    public void setUserInfo() {
        if (SystemParams.getInstance().isLoginiIn()) {
            // This is the number LoginActivity saved under "phone".
            user_phone.setText(SystemParams.getInstance().getString("phone", ""));
        } else {
            user_phone.setText("登录/注册");
        }
    }

    public void updateMsg(String count) {
        msgCount = count;
        // Before initView the views are null, so only the count is kept.
        if (my_msg == null) {
            return;
        }
        // Only the exact string "0" hides the badge. "3" shows it with the label text followed by
        // a space and 3.
        my_msg.setVisibility("0".equals(count) ? View.GONE : View.VISIBLE);
        my_msg.setText("消息 " + count);
    }
}
