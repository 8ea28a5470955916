/*
 * Binds a list of InterestRateBean to rows of item_interest_rate, with the title and the value in
 * two text views. The dial flag is read when each holder is built. When it is true, each row gets
 * one click listener that reads the value at the row's current position and opens the dialer with
 * it.
 */
package com.example.xld.main.lettertreasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xld.R;
import com.example.xld.main.lettertreasure.bean.InterestRateBean;

import java.util.List;

/** Title/value rows; where the values are phone numbers, a tap on a row opens the dialer. */
public class InterestRateAdapter extends RecyclerView.Adapter<InterestRateAdapter.MyViewHolder> {
    private Context context;
    private List<InterestRateBean> list;
    private boolean dial;

    public InterestRateAdapter(Context context, List<InterestRateBean> list, boolean dial) {
        this.context = context;
        // The list is held, not copied, so changes made to it later show only after a notify call.
        this.list = list;
        this.dial = dial;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_interest_rate, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(list.get(position).getTitle());
        holder.value.setText(list.get(position).getInterestRateValue());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner class, so holders reach dial, list and context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, value;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.rate_title);
            value = itemView.findViewById(R.id.rate_value);
            // The listener is set once per holder, not per bind, so it must look up its row at
            // click time.
            if (dial) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the position the holder shows now, which can
                        // differ from the one it was created for.
                        String number = list.get(getAdapterPosition()).getInterestRateValue();
                        // ACTION_DIAL only fills the number into the dialer. No call is placed,
                        // and no call permission is needed. For value V the Uri is "tel:V".
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                    }
                });
            }
        }
    }
}
