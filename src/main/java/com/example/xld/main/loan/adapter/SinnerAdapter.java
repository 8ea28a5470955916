/*
 * Adapts a list of strings to spinner rows of item_spinner, with one string shown in R.id.text per
 * row.
 */
package com.example.xld.main.loan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xld.R;

import java.util.List;

/** Shows the term options of a product in a spinner. */
public class SinnerAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public SinnerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a spinner can be built before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the string itself, and its id is its position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row view is inflated only when there is none to recycle. A recycled row just gets
        // new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(list.get(position));
        return convertView;
    }
}
