package com.example.xld.main.lettertreasure.activity;

import com.example.xld.R;

/** Credit-card service numbers; a tap dials. */
public class CreditCardActivity extends InterestRateListActivity {
    public CreditCardActivity() {
        super(R.array.credit_card, true);
    }
}
