/*
 * Rows come from R.array.purchase. dial is false, so a tap does nothing.
 */
package com.example.xld.main.lettertreasure.activity;

import com.example.xld.R;

/** House-purchase taxes and fees. */
public class PurchaseActivity extends InterestRateListActivity {
    public PurchaseActivity() {
        super(R.array.purchase, false);
    }
}
