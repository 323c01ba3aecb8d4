/*
 * Feeds an expandable list whose groups are component ID strings and whose children are the
 * Mode6Bean2 results stored in the map under each ID. The ID list sets the order of the groups,
 * and the map supplies their children. Group rows show the ID zero-padded to two characters. Child
 * rows show the name, value and unit, plus one limit whose side depends on the result.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelor.belbelor.Bean.Mode6Bean2;
import com.belbelor.belbelor.R;

import java.util.List;
import java.util.Map;

public class Mode6Adapter2 extends BaseExpandableListAdapter {

    private Context mContext;

    private List<String> mList;

    private Map<String, List<Mode6Bean2>> mMap;

    public Mode6Adapter2(Context context, List<String> list, Map<String, List<Mode6Bean2>> map) {
        mContext = context;
        mList = list;
        mMap = map;
    }

    @Override
    public int getGroupCount() {
        // The group count is the map's size while group keys come from mList by position, so mList
        // must hold at least that many entries, in the order the groups should appear.
        return mMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An ID with no map entry yields zero children.
        List<Mode6Bean2> list = mMap.get(mList.get(groupPosition));

        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unchecked lookup, valid only for positions counted by getChildrenCount.
        return mMap.get(mList.get(groupPosition)).get(childPosition);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.readcodes_parent, null);
        }

        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_show);
        // The selected state follows expansion, so the indicator icon can reflect it.
        iv.setSelected(isExpanded);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);


        // 组件ID
        String componentID = mList.get(groupPosition);

        // Pads only single-character IDs: "5" becomes "05", while "12" or longer IDs stay as they
        // are.
        if (componentID.length() == 1) {
            componentID = "0" + componentID;
        }
        name.setText("Component ID: " + componentID);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.o2sensor_child, null);
        }

        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_min = (TextView) convertView.findViewById(R.id.tv_min);
        TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
        TextView tv_max = (TextView) convertView.findViewById(R.id.tv_max);
        TextView tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);


        // Same unchecked lookup as getChild, reached only for counted positions.
        Mode6Bean2 mode6Bean = mMap.get(mList.get(groupPosition)).get(childPosition);
        tv_name.setText(mode6Bean.getName());
        tv_value.setText(mContext.getString(R.string.value_before) + mode6Bean.getValue());
        // Exactly one limit is shown. When isLimitMax is true the maximum appears and min reads
        // "N/A"; otherwise max reads "N/A" and the minimum appears.
        if (mode6Bean.isLimitMax()) {
            tv_min.setText(mContext.getString(R.string.min_before) + "N/A");
            tv_max.setText(mContext.getString(R.string.max_before) + mode6Bean.getMax());
        } else {
            tv_max.setText(mContext.getString(R.string.max_before) + "N/A");
            tv_min.setText(mContext.getString(R.string.min_before) + mode6Bean.getMin());
        }


        // The unit is set for every child, whichever limit applies.
        tv_unit.setText(mContext.getString(R.string.unit_before) + mode6Bean.getUnit());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
