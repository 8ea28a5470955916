/*
 * Base for the app's activities: each subclass supplies initView and initListener, and both run
 * once per onCreate, after super.onCreate and after xUtils has set the layout and filled the
 * annotated view fields.
 */
package com.example.xld;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import org.xutils.x;

/**
 * Injects the @ContentView layout and @ViewInject fields with xUtils, then runs initView and initListener.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on x.Ext.init in MyApplication.onCreate, which runs before any activity is
        // created.
        x.view().inject(this);
        initView();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * This shows a short toast. Subclasses and their handlers call it to show prompts and server
     * messages.
     */
    public void Toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
