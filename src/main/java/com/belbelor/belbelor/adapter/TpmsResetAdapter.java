/*
 * Feeds a list view from a list of TpmsReset rows, inflating item_show_list for each row and
 * showing that row's name after DesUtil decrypts it. The constructor keeps the caller's list
 * itself, not a copy, so later changes to it appear once the view is told to refresh.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.model.TpmsReset;
import com.belbelor.belbelor.utils.des.DesUtil;

import java.util.List;

/**
 * One tile per TpmsReset row; the names are stored encrypted and shown decrypted.
 */
public class TpmsResetAdapter extends BaseAdapter {
    private Context mContext;
    private List<TpmsReset> mData;

    public TpmsResetAdapter(Context context, List<TpmsReset> data) {
        mContext = context;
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
        // Row ids are just positions, so a row's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one, and a new one is inflated only
        // otherwise; attachToRoot false leaves adding the row to the list view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_list, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(decrypt(mData.get(position).getName()));
        return convertView;
    }

    private String decrypt(String name) {
        try {
            return DesUtil.decrypt(name);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
