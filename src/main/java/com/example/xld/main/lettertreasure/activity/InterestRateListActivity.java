/*
 * Base for the list screens. Each subclass passes a string-array id and a dial flag from its
 * public no-argument constructor, which is the form the system uses to create activities. initView
 * turns every array item into one InterestRateBean, in array order, and hands the list and the
 * flag to InterestRateAdapter.
 */
package com.example.xld.main.lettertreasure.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.example.xld.BaseActivity;
import com.example.xld.R;
import com.example.xld.main.lettertreasure.adapter.InterestRateAdapter;
import com.example.xld.main.lettertreasure.bean.InterestRateBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * A tool screen: a toolbar with the activity's label over the title/value rows of one resource array,
 * whose items read "title|value".
 */
@ContentView(R.layout.activity_interest_rate)
public abstract class InterestRateListActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private final int arrayID;
    private final boolean dial;

    /**
     * The fields are final and set before onCreate, so initView can read them.
     */
    protected InterestRateListActivity(int arrayID, boolean dial) {
        this.arrayID = arrayID;
        this.dial = dial;
    }

    @Override
    protected void initView() {
        // setSupportActionBar must come first, or getSupportActionBar returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        List<InterestRateBean> list = new ArrayList<>();
        for (String item : getResources().getStringArray(arrayID)) {
            // The bar is escaped because split takes a regex. "A|B|C" gives title A and value B,
            // and C is dropped. Each item needs text after its first bar, or pair[1] is out of
            // range.
            String[] pair = item.split("\\|");
            list.add(new InterestRateBean(pair[0], pair[1]));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new InterestRateAdapter(this, list, dial));
    }

    @Override
    protected void initListener() {
        // The up arrow just finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
