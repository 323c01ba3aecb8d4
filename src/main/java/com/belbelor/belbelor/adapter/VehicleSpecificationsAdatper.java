/*
 * Shows the specification entries from a VIN lookup response as label–value rows in a ListView.
 * The two TextViews of each row are cached in a holder kept in the view's tag.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.net.response.VinInfoResponse;

import java.util.List;

public class VehicleSpecificationsAdatper extends BaseAdapter {

    private Context mContext;
    private List<VinInfoResponse.VininfoBean> mData;

    public VehicleSpecificationsAdatper(Context context, List<VinInfoResponse.VininfoBean> data) {
        this.mContext = context;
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
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching lets the row's layout parameters
            // come from the list while ListView adds the view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vehicle_specifications, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder made when it was inflated, so binding
            // skips findViewById.
            holder = (ViewHolder) convertView.getTag();
        }
        VinInfoResponse.VininfoBean data = mData.get(position);
        // Label and value are set on every bind, overwriting whatever a recycled row showed
        // before.
        holder.tvName.setText(data.getLabel());
        holder.tvValue.setText(data.getValue());
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvValue;
    }


}
