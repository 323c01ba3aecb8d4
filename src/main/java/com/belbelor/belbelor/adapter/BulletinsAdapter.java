/*
 * Shows service bulletins as an expandable list: each ServiceBulletinsBean is a group titled by
 * its name, and its data entries are the child rows. A child row shows the manufacturer
 * communication number and description, and tapping it opens BulletinsDetailActivity with that
 * entry and the VIN given at construction. Group rows reuse convertView, while child rows are
 * inflated fresh on each call.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BulletinsDetailActivity;
import com.belbelor.belbelor.net.response.VinInfoResponse;

import java.util.List;

public class BulletinsAdapter extends BaseExpandableListAdapter {
    private List<VinInfoResponse.ServiceBulletinsBean> mData;
    private Context mContext;
    /**
     * Not used for display; passed unchanged to the detail screen together with the tapped
     * bulletin.
     */
    private String mVin;
    public BulletinsAdapter(Context context, List<VinInfoResponse.ServiceBulletinsBean> data, String vin) {
        mData = data;
        mContext = context;
        mVin = vin;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The number of children is the size of the group's data list.
        return mData.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, reported as stable through hasStableIds.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.recalls_parent, null, false);
        }
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        ImageView ivShow = (ImageView) view.findViewById(R.id.iv_show);
        tvName.setText(mData.get(groupPosition).getName());
        // The arrow's selected state follows the group's expansion, so it flips on expand and
        // collapse.
        ivShow.setSelected(isExpanded);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new child view is inflated on each bind, and convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recalls_child, null, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
        final VinInfoResponse.ServiceBulletinsBean.DataBeanX bean = mData.get(groupPosition).getData().get(childPosition);
        tvName.setText(bean.getManufacturerCommunicationNumber());
        tvValue.setText(bean.getDescription());
        // The listener captures this child's bean, so the detail screen gets the entry that was
        // tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BulletinsDetailActivity.actStart(mContext, bean, mVin);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so their row clicks reach the listener set above.
        return true;
    }
}
