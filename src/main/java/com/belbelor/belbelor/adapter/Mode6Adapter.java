/*
 * Feeds an expandable list in which each CmdBean is a group, and its children are the Mode6Bean
 * results stored in the map under that bean's command string. Groups and children are looked up by
 * position on every call, and their IDs are the positions themselves. Group rows show a label
 * built from the command and name. Child rows show a name, then min, value, max and unit, each
 * behind a localised prefix.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelor.belbelor.Bean.CmdBean;
import com.belbelor.belbelor.Bean.Mode6Bean;
import com.belbelor.belbelor.R;

import java.util.List;
import java.util.Map;

public class Mode6Adapter extends BaseExpandableListAdapter {

    private Context mContext;

    private List<CmdBean> mCmdBeanList;

    private Map<String, List<Mode6Bean>> mMap;

    public Mode6Adapter(Context context, List<CmdBean> cmdBeans, Map<String, List<Mode6Bean>> map) {
        mContext = context;
        mCmdBeanList = cmdBeans;
        mMap = map;
    }

    @Override
    public int getGroupCount() {
        return mCmdBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A command with no map entry gets zero children, so the child accessors below are not
        // called for it.
        List<Mode6Bean> mode6Beans = mMap.get(mCmdBeanList.get(groupPosition).getCmd());
        if (mode6Beans == null) {
            return 0;
        }
        return mode6Beans.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCmdBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here, which holds only for positions under getChildrenCount,
        // since that count is zero when the key is absent.
        return mMap.get(mCmdBeanList.get(groupPosition).getCmd()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * IDs are plain positions, so each ID is tied to a slot in the list rather than to a
     * particular bean.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.readcodes_parent, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_name);

        CmdBean cmdBean = mCmdBeanList.get(groupPosition);
        // Takes characters 2 and 3 of the command, so a command "0A1B" with name "X" reads "$1B -
        // X". A command shorter than four characters throws StringIndexOutOfBoundsException.
        title.setText("$" + cmdBean.getCmd().substring(2, 4) + " - " + cmdBean.getName());
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_show);
        // The selected state mirrors expansion, so the indicator drawable can switch with the
        // group.
        iv.setSelected(isExpanded);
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

        // Same lookup as getChild, valid only for positions counted by getChildrenCount.
        Mode6Bean mode6Bean = mMap.get(mCmdBeanList.get(groupPosition).getCmd()).get(childPosition);

        tv_name.setText(mode6Bean.getTidAndName());
        tv_min.setText(mContext.getString(R.string.min_before) + mode6Bean.getMin());
        tv_value.setText(mContext.getString(R.string.value_before) + mode6Bean.getValue());
        tv_max.setText(mContext.getString(R.string.max_before) + mode6Bean.getMax());
        tv_unit.setText(mContext.getString(R.string.unit_before) + mode6Bean.getUnit());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
