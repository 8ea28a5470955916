/*
 * Review screen whose single button asks the hosting MainActivity to switch fragments.
 */
package com.example.xld.main.registered.fragment;

import android.view.View;
import android.widget.TextView;

import com.example.xld.BaseFragment;
import com.example.xld.MainActivity;
import com.example.xld.R;

public class ReviewFragment extends BaseFragment {

    private TextView textView;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_review;
    }

    @Override
    protected void initView(View view) {
        textView = view.findViewById(R.id.send);
    }

    @Override
    protected void initListener() {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if any other activity hosts this fragment,
                // and getActivity() returns null once the fragment is detached.
                MainActivity activity = (MainActivity) getActivity();
                activity.setfragment();
            }
        });
    }
}
