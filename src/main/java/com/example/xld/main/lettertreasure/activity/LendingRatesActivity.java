/*
 * Rows come from R.array.lending_rates. dial is false, so a tap does nothing.
 */
package com.example.xld.main.lettertreasure.activity;

import com.example.xld.R;

/** Loan interest rates. */
public class LendingRatesActivity extends InterestRateListActivity {
    public LendingRatesActivity() {
        super(R.array.lending_rates, false);
    }
}
