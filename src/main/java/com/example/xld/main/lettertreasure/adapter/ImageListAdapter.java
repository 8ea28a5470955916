/*
 * Shows each item's thumbnail in an image row, loaded with Glide, and opens ItemDetailsActivitys
 * with a position and a url from the list when an image is tapped. The adapter keeps the caller's
 * list object rather than a copy, so the caller changes that list and then notifies the adapter.
 */
package com.example.xld.main.lettertreasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.xld.R;
import com.example.xld.main.information.activity.ItemDetailsActivitys;
import com.example.xld.main.lettertreasure.bean.ItemBean;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.MyViewHodler> {
    private List<ItemBean.DataBean> item;
    private Context context;
    private LayoutInflater inflater;

    public ImageListAdapter(Context context,List<ItemBean.DataBean> item) {
        this.context = context;
        this.item = item;
        // The inflater comes from the context passed in here, and onCreateViewHolder uses it for
        // every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public MyViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only so the row's layout params resolve. attachToRoot is false
        // because RecyclerView adds the view itself.
        return new MyViewHodler(inflater.inflate(R.layout.a_item_image,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHodler holder, int position) {
        Glide.with(context).load(item.get(position).getThumb()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return item.size();
    }
    class MyViewHodler extends RecyclerView.ViewHolder{
        private ImageView imageView;
        public MyViewHodler(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image1);
            // The listener is set once per holder, so it reads getAdapterPosition at click time
            // instead of keeping the position the row was bound with.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(context, ItemDetailsActivitys.class);
                    it.putExtra("position",getAdapterPosition()+6);
                    it.putExtra("url",item.get(getAdapterPosition()-2).getUrl());
                    context.startActivity(it);
                }
            });
        }
    }
}
