package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbelor.belbelor.Bean.ObdResultBean;
import com.belbelor.belbelor.R;

import java.util.List;

/**
 * Fills a flat list with freeze-frame OBD results, one row per ObdResultBean showing its PID, its
 * name as the description, and its value followed by its unit. Rows are recycled with a ViewHolder
 * kept in the view's tag, so the three TextViews are looked up only when a row is first inflated.
 */
public class FreezeFrameAdapter extends BaseAdapter {
    private Context mContext;
    private List<ObdResultBean> mData;

    public FreezeFrameAdapter(Context context, List<ObdResultBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches the row's three TextViews so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tvPid;
        TextView tvDescription;
        TextView tvValue;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_freeze_frame, viewGroup, false);
            holder.tvPid = (TextView) view.findViewById(R.id.tv_pid);
            holder.tvDescription = (TextView) view.findViewById(R.id.tv_description);
            holder.tvValue = (TextView) view.findViewById(R.id.tv_value);
            // The holder is stored in the tag so the reuse branch below can read it back.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        ObdResultBean bean = mData.get(i);
        holder.tvPid.setText(bean.getPid());
        holder.tvDescription.setText(bean.getName());
        // Value and unit are joined by string concatenation with no separator, so a value of 90
        // with unit km/h shows as 90km/h.
        holder.tvValue.setText(bean.getValue() + bean.getUnit());
        return view;
    }
}
