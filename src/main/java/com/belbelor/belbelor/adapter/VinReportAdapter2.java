/*
 * Lists saved VehicleReport entries in a ListView. Each row shows the vehicle model, plus a second
 * line with the report time and the VIN. Rows are recycled through a holder stored in the view
 * tag.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.model.VehicleReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VinReportAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<VehicleReport> mData;

    public VinReportAdapter2(Context mContext, List<VehicleReport> data) {
        this.mContext = mContext;
        this.mData = data;
        // The formatter is built once per adapter rather than per row. It uses the device's
        // default locale with the pattern "year/month/day hour:minute:second".
        mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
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

    private SimpleDateFormat mFormat;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vinreport, parent, false);
            holder.tvModel = (TextView) convertView.findViewById(R.id.tv_model);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_and_vin);
            convertView.setTag(holder);
        } else {
            // A recycled row brings back the ViewHolder set when it was first inflated, so the
            // TextViews need no new lookup.
            holder = (ViewHolder) convertView.getTag();
        }
        VehicleReport data = mData.get(position);
        holder.tvModel.setText(data.getModel());
        // The time value goes to new Date(long) and so is read as milliseconds since the epoch.
        // The text is the formatted time, a hyphen, then the VIN.
        holder.tvTime.setText(mFormat.format(new Date(data.getTime())) + "-" + data.getVin());
        return convertView;
    }

    static class ViewHolder {
        TextView tvModel;
        TextView tvTime;
    }
}
