/*
 * Shows repair causes as an expandable list: each CauseBean is a group showing its title, and each
 * string in its contents list is a child row. addCause appends to the same list object the caller
 * passed in and asks the list to redraw. Group and child rows each use one layout, so both reuse
 * convertView and only rewrite their text and the arrow state.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelor.belbelor.Bean.CauseBean;
import com.belbelor.belbelor.R;

import java.util.List;

public class CauseElvAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list, not a copy, so addCause also changes the list the caller holds.
     */
    private List<CauseBean> mCauseBeans;
    private Context mContext;

    public CauseElvAdapter(Context context, List<CauseBean> data) {
        mContext = context;
        mCauseBeans = data;
    }

    /**
     * Appends at the end, so the new cause becomes the last group, then refreshes the list at
     * once.
     */
    public void addCause(CauseBean causeBean) {
        mCauseBeans.add(causeBean);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mCauseBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per content string of the group's CauseBean.
        return mCauseBeans.get(groupPosition).getContents().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Unlike the other adapters here, this returns the real group and child objects.
        return mCauseBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mCauseBeans.get(groupPosition).getContents().get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            view = View.inflate(mContext, R.layout.item_repair_report_parent, null);
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_num_repair_report_activity);
        tvTitle.setText(mCauseBeans.get(groupPosition).getTitle());
        ImageView ivShow = (ImageView) view.findViewById(R.id.iv_show);
        // The arrow is selected while the group is expanded.
        ivShow.setSelected(isExpanded);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            view = View.inflate(mContext, R.layout.item_repair_report_child, null);
        }
        TextView tvCause = (TextView) view.findViewById(R.id.tv_cause);
        // Each child shows one cause string with no other formatting.
        tvCause.setText(mCauseBeans.get(groupPosition).getContents().get(childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display-only and cannot be selected.
        return false;
    }
}
