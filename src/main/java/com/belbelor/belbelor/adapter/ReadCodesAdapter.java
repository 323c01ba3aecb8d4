/*
 * Shows trouble codes read from the vehicle as an expandable list, with one group per code list
 * and a footer row at the end of each group. Group headers show the code count with a title. Each
 * code row opens a repair report for that code, using the VIN data held by FlApplication at the
 * moment of the tap. Every footer row asks the hosting ReadCodesActivity to show its clear dialog.
 * The adapter keeps the caller's nested list by reference, so the caller sees the same data the
 * adapter reads.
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
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.ReadCodesActivity;
import com.belbelor.belbelor.activity.RepairReportActivity;

import java.util.List;

public class ReadCodesAdapter extends BaseExpandableListAdapter {


    private List<TroubleCodeBean> mPendingList;
    private List<TroubleCodeBean> mConfirmList;
    private List<List<TroubleCodeBean>> mTotalCodes;
    /**
     * Set by casting the constructor's context, so the adapter can only be built from a
     * ReadCodesActivity; any other context fails with ClassCastException.
     */
    private ReadCodesActivity mContext;
    /**
     * One listener instance is shared by every footer row, across all groups.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mContext.showClearDialog();
        }
    };
    /**
     * Indexed by group position, so the outer list may hold at most three groups, in the order
     * confirmed, pending, permanent.
     */
    private static final int [] TITLE_TEXT_IDS = new int[] {R.string.confirm_trouble_codes,
            R.string.pending_trouble_codes, R.string.permanent_trouble_codes};

    public ReadCodesAdapter(Context context,List<List<TroubleCodeBean>> codes) {
        mContext= (ReadCodesActivity) context;
        mTotalCodes = codes;
    }

    @Override
    public int getGroupCount() {
        return mTotalCodes.size();
    }

    /**
     * A group with two codes reports three children: positions 0 and 1 are codes and position 2 is
     * the footer.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // one extra child per group for the footer row
        return mTotalCodes.get(groupPosition).size() + 1;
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
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.readcodes_parent, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView show = (ImageView) convertView.findViewById(R.id.iv_show);
        // Text is the group's code count, a space, then its title, so a confirmed group with two
        // codes reads "2 " followed by the confirmed title.
        name.setText(mTotalCodes.get(groupPosition).size()+" "+mContext.getString(TITLE_TEXT_IDS[groupPosition]));
        // The indicator's selected state tracks whether the group is open.
        show.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final List<TroubleCodeBean> codeBeans = mTotalCodes.get(groupPosition);
        // The footer sits one past the last code, matching the extra child counted in
        // getChildrenCount.
        if(childPosition == codeBeans.size()){
            // footer row opens the clear-codes dialog
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bottom, null);
            view.setOnClickListener(mListener);
            return view;
        }
        // Each code row is inflated fresh instead of reusing convertView, so a recycled footer
        // view is never bound as a code row.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.readcodes_child, null);
        TextView code = (TextView) convertView.findViewById(R.id.tv_code_readcodes);
        TextView explain = (TextView) convertView.findViewById(R.id.tv_explain_readcodes);
        code.setText(codeBeans.get(childPosition).getCode());
        explain.setText(codeBeans.get(childPosition).getExplain());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The VIN details are read when the row is tapped rather than when it is bound, so
                // they reflect whatever FlApplication holds at that moment.
                VinBean vinBean = FlApplication.sInstance.getVin();
                String vin = vinBean.getVin();
                String make = vinBean.getMake();
                String year = vinBean.getYear();
                String model = vinBean.getModel();
                // Arguments go in the order vin, model, make, year, then the tapped code, followed
                // by a constant 0.
                RepairReportActivity.actStart(mContext,vin,model,make,year,codeBeans.get(childPosition).getCode(),0);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }



}
