package com.example.xld.main.information.activity;

import com.example.xld.main.loan.activity.WebViewActivity;

/**
 * A guide article: the page at the "url" extra under a toolbar that bears the activity's label.
 */
public class ItemDetailsActivitys extends WebViewActivity {
}
