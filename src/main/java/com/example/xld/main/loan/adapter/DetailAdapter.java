/*
 * Binds a list of loan-product entries to RecyclerView rows inflated from item_detail_adapter.
 * Each row shows the entry's logo with rounded corners, its rate, its amount text, its applicant
 * count and its name. The adapter keeps the list reference it is given rather than a copy, so the
 * owner's later changes appear once it notifies the adapter.
 */
package com.example.xld.main.loan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xld.R;
import com.example.xld.main.loan.bean.HotListBean;
import com.example.xld.util.GlideRoundTransform;

import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.MyViewHoder> {

    private Context context;
    private List<HotListBean.DataBean.ListBean> list;

    public DetailAdapter(Context context, List<HotListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take the parent's layout
        // params while RecyclerView does the attaching.
        return new MyViewHoder(LayoutInflater.from(context).inflate(R.layout.item_detail_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, int position) {
        Glide.with(context).load(list.get(position).getLogo()).transform(new GlideRoundTransform(context)).into(holder.image);
        holder.lilv.setText(list.get(position).getRate());
        holder.text_ed.setText(list.get(position).getMoney_str());
        // The count is concatenated into a string with the 人 character appended, e.g. 120 becomes
        // "120人".
        holder.text_rs.setText(list.get(position).getApp_amount() + "人");
        holder.title.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, which must not be null.
        return list.size();
    }

    class MyViewHoder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView lilv, text_ed, text_rs, title;

        public MyViewHoder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            lilv = itemView.findViewById(R.id.lilv);
            text_ed = itemView.findViewById(R.id.text_ed);
            text_rs = itemView.findViewById(R.id.text_rs);
            title = itemView.findViewById(R.id.title);
        }
    }
}
