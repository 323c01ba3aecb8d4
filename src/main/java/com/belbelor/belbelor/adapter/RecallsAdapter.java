/*
 * Lists vehicle recalls in an expandable list. Each group is one RecallBean, and its children are
 * that bean's data entries. Group rows show the group name and reuse convertView, while child rows
 * show a campaign number with its subject. Tapping a child opens RecallsDetailActivity with that
 * entry and the VIN given to the constructor. The list passed in is held by reference, so changes
 * to it appear once the adapter is notified.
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
import com.belbelor.belbelor.activity.RecallsDetailActivity;
import com.belbelor.belbelor.net.response.VinInfoResponse;

import java.util.List;

public class RecallsAdapter extends BaseExpandableListAdapter {
    private List<VinInfoResponse.RecallBean> mData;
    private Context mContext;
    private String mVin;

    public RecallsAdapter(Context context, List<VinInfoResponse.RecallBean> list, String vin) {
        mContext = context;
        mData = list;
        mVin = vin;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's data list, so every RecallBean needs a data
        // list for its group to be counted.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recalls_parent, null);

        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView show = (ImageView) convertView.findViewById(R.id.iv_show);
        name.setText(mData.get(groupPosition).getName());
        show.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are inflated anew on each call, so every bind creates a fresh view and a
        // fresh click listener.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.recalls_child, null);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView value = (TextView) convertView.findViewById(R.id.tv_value);
        // The entry is captured as final so the click listener opens exactly the entry bound to
        // this row.
        final VinInfoResponse.RecallBean.DataBean bean = mData.get(groupPosition).getData().get(childPosition);
        name.setText(bean.getNhtsaCampaignNumber());
        value.setText(bean.getSubject());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecallsDetailActivity.actStart(mContext, bean, mVin);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
