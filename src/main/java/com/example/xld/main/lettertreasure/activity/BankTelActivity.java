package com.example.xld.main.lettertreasure.activity;

import com.example.xld.R;

/** Bank service numbers; a tap dials. */
public class BankTelActivity extends InterestRateListActivity {
    public BankTelActivity() {
        super(R.array.bank_tel, true);
    }
}
