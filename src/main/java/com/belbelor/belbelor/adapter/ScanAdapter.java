/*
 * Feeds a draggable collection of scan entries, each shown as an icon and a label. When the user
 * drags an item, onDataModelMove reorders the data list in place and then saves the new order to
 * preferences. The adapter holds the caller's list directly, so the reorder is also visible to its
 * owner.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelor.belbelor.Bean.ScanBean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.view.DragAdapter;

import java.util.List;

public class ScanAdapter extends DragAdapter {

    private Context mContext;
    private List<ScanBean> mData;

    public ScanAdapter(Context context, List<ScanBean> data) {
        mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View result;
        // Views are recycled through a ViewHolder stored as the view's tag, so findViewById runs
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            result = LayoutInflater.from(mContext).inflate(R.layout.item_scan, parent, false);
            holder.icon = (ImageView) result.findViewById(R.id.iv_scan);
            holder.label = (TextView) result.findViewById(R.id.tv_scan);
            result.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            result = convertView;
        }
        holder.icon.setImageResource(mData.get(position).getRes());
        holder.label.setText(mData.get(position).getName());
        return result;
    }

    @Override
    public void onDataModelMove(int from, int to) {
        // Removing before inserting means the target index refers to the shortened list: moving
        // from 0 to 2 turns A,B,C into B,C,A.
        ScanBean current = mData.remove(from);
        mData.add(to, current);
        saveData();
    }

    // stores the item order as dash-separated positions
    private void saveData() {
        // Each entry's position is appended with a trailing dash, and the last dash is cut off, so
        // positions 3, 1, 2 are stored as 3-1-2 under scan_data1.
        StringBuilder buffer = new StringBuilder();
        String result;
        for (ScanBean bean : mData) {
            buffer.append(bean.getPosition());
            buffer.append("-");
        }
        String str = buffer.toString();
        result = str.substring(0, str.length() - 1);
        PreferencesUtil.put(mContext, "scan_data1", result);
    }


    /**
     * Caches the icon and label views of one item row.
     */
    static class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
