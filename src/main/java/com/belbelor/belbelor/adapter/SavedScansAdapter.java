/*
 * Shows the trouble codes of one saved scan in two fixed groups, confirmed codes first and pending
 * codes second, with VIN data supplied by the caller. Group headers show each list's size with its
 * title. Each code row opens a repair report for the tapped code with that VIN, model, make and
 * year. Group and child views both reuse convertView, and the click listener is replaced on every
 * bind so it matches the row's current position.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelor.belbelor.Bean.TroubleCodeBean;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.RepairReportActivity;

import java.util.List;

public class SavedScansAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<TroubleCodeBean> mConfirmList;
    private List<TroubleCodeBean> mPendingList;
    private VinBean mVin;

    public SavedScansAdapter(Context mContext, VinBean vinBean, List<TroubleCodeBean> confirmBeans, List<TroubleCodeBean> pendingBeans) {
        this.mContext = mContext;
        this.mConfirmList = confirmBeans;
        this.mPendingList = pendingBeans;
        this.mVin = vinBean;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 maps to the confirmed list and every other position maps to the pending list.
        // The header, row binding and click handler follow the same mapping.
        if (groupPosition == 0) return mConfirmList.size();
        else return mPendingList.size();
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
        // Every group and child id is 0, and hasStableIds returns false to declare that these ids
        // cannot be used to track rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.readcodes_parent, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView show = (ImageView) convertView.findViewById(R.id.iv_show);
        if (groupPosition == 0) {
            // The header reads as the list size, a space, then the title, for example "3 "
            // followed by the confirmed title for three confirmed codes.
            name.setText(mConfirmList.size() + " " + mContext.getString(R.string.confirm_trouble_codes));
        } else {
            name.setText(mPendingList.size() + " " + mContext.getString(R.string.pending_trouble_codes));
        }
        show.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Both groups use the same child layout, so a recycled row only needs its texts and
            // listener rebound.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.readcodes_child, null);
        }
        TextView code = (TextView) convertView.findViewById(R.id.tv_code_readcodes);
        TextView explain = (TextView) convertView.findViewById(R.id.tv_explain_readcodes);
        if (groupPosition == 0) {
            code.setText(mConfirmList.get(childPosition).getCode());
            explain.setText(mConfirmList.get(childPosition).getExplain());
        } else {
            code.setText(mPendingList.get(childPosition).getCode());
            explain.setText(mPendingList.get(childPosition).getExplain());
        }
        // groupPosition and childPosition are captured as final, so the listener looks up the code
        // at this row's position in the matching list when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches pass vin, model, make, year and the code in that order, followed
                // by a constant 0, and differ only in which list supplies the code.
                if (groupPosition == 0)
                    RepairReportActivity.actStart(mContext, mVin.getVin(), mVin.getModel(), mVin.getMake(), mVin.getYear()
                        , mConfirmList.get(childPosition).getCode(), 0);
                else
                    RepairReportActivity.actStart(mContext, mVin.getVin(), mVin.getModel(), mVin.getMake(), mVin.getYear()
                            ,mPendingList.get(childPosition).getCode(),0);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, but taps still reach the listener set on each row
        // view.
        return false;
    }

}
