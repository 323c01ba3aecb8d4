/*
 * Shows a list of plain strings, one tile each, with the text exactly as given. The caller's list
 * is held by reference, and LookupAdapter reuses this behaviour unchanged for its own data.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbelor.belbelor.R;

import java.util.List;

/**
 * One tile per choice of a maintenance guide level (year, make, model, brake type).
 */
public class OilResetAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;

    public OilResetAdapter(Context context, List<String> data) {
        mContext = context;
        // Changes to the caller's list appear after notifyDataSetChanged, because the list is not
        // copied.
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The tile layout is inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_list, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        // Strings are shown as given, with no decoding or formatting.
        tvName.setText(mData.get(position));
        return convertView;
    }
}
