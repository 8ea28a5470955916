package com.example.xld.main.registered.adapter;

import android.content.Context;

import com.example.xld.main.loan.adapter.SinnerAdapter;
import com.example.xld.main.registered.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/** Shows the options of a form entry in a spinner; each row holds its label in R.id.text. */
public class SinnerAdapter2 extends SinnerAdapter {

    public SinnerAdapter2(Context context, List<UserInfoBean.DataBean.Value1Bean> list) {
        super(context, names(list));
    }

    private static List<String> names(List<UserInfoBean.DataBean.Value1Bean> list) {
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (UserInfoBean.DataBean.Value1Bean bean : list) {
                names.add(bean.getName());
            }
        }
        return names;
    }
}
