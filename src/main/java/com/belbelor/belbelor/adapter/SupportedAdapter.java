/*
 * Backs an ExpandableListView whose top-level list mixes two kinds of entry. A CmdInfo is drawn as
 * a standalone row with no children. A CmdListBean is drawn as a collapsible header whose CmdInfo
 * children are drawn by getChildView. Every CmdInfo row, at either level, has a check icon that
 * flips the item's checked flag and saves it through CmdInfoService; checking an item may also
 * show a one-time hint. Tapping the row itself opens DataDetailActivity with that item's id.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelor.belbelor.Bean.CmdListBean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.DataDetailActivity;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.model.CmdInfo;
import com.belbelor.belbelor.utils.LogUtil;
import com.belbelor.belbelor.utils.ResUtil;
import com.belbelor.belbelor.utils.db.CmdInfoService;

import java.util.List;

public class SupportedAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Each element must be a CmdInfo or a CmdListBean; anything else fails the casts in
     * getChildrenCount and the view methods.
     */
    private List<Object> mData;

    public SupportedAdapter(Context context, List<Object> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A CmdInfo group reports zero children, so it never expands and acts as a plain row.
        if (mData.get(groupPosition) instanceof CmdInfo) {
            return 0;
        }
        return ((CmdListBean) mData.get(groupPosition)).getCmdInfos().size();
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
        final View view;
        // convertView is ignored and a fresh view is inflated on every call, so a recycled header
        // layout is never bound as a CmdInfo row or the reverse.
        if (mData.get(groupPosition) instanceof CmdInfo) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_active, parent, false);
            final CmdInfo cmdInfo = (CmdInfo) mData.get(groupPosition);
            final ImageView iv = (ImageView) view.findViewById(R.id.iv);
            final TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            final TextView tvPid = (TextView) view.findViewById(R.id.tv_pid);
            // The stored name goes to ResUtil.getResId together with R.string.class, and the id it
            // returns is passed to getString. The label is therefore the text of that string
            // resource.
            tvName.setText(mContext.getString(ResUtil.getResId(cmdInfo.getName(), R.string.class)));
            tvPid.setText("PID: " + cmdInfo.getPid());
            iv.setImageResource(cmdInfo.getChecked() ? R.mipmap.live_selected_1 : R.mipmap.live_not_selected);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set on the in-memory CmdInfo before saveCheck, so the saved
                    // state and the icon agree. checkTip runs only after the save, so the count it
                    // reads includes this item.
                    if (cmdInfo.getChecked()) {
                        iv.setImageResource(R.mipmap.live_not_selected);
                        cmdInfo.setChecked(false);
                        CmdInfoService.instance().saveCheck(cmdInfo);
                    } else {
                        iv.setImageResource(R.mipmap.live_selected_1);
                        cmdInfo.setChecked(true);
                        CmdInfoService.instance().saveCheck(cmdInfo);
                        checkTip();
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataDetailActivity.actStart(mContext, cmdInfo.getId());
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.readcodes_parent, parent, false);
            final CmdListBean bean = (CmdListBean) mData.get(groupPosition);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            ImageView ivShow = (ImageView) view.findViewById(R.id.iv_show);

            LogUtil.e("Name：" + bean.getName());
            tvName.setText(mContext.getString(ResUtil.getResId(bean.getName(), R.string.class)));
            // The header's indicator is marked selected while the group is expanded, so its look
            // follows isExpanded on each redraw.
            ivShow.setSelected(isExpanded);
        }
        return view;
    }

    /**
     * One flag per adapter instance. Once the hint has shown, it stays suppressed until a new
     * adapter is created, even if items are later unchecked.
     */
    private boolean mHasShowTip = false;

    // Shows a one-time hint once five or more items are checked
    private void checkTip() {
        if (mHasShowTip)
            return;
        // Example: with four items already checked, checking a fifth saves it first, so the query
        // returns 5. The dialog then shows without buttons and the flag is set. Checking a sixth
        // afterwards shows nothing.
        int checkNum = CmdInfoService.instance().getCmdInfoCheckedList().size();
        if (checkNum >= 5) {
            CommonDialog dialog = new CommonDialog(mContext, mContext.getString(R.string.live_num_tip));
            dialog.hideButton();
            dialog.show();
            mHasShowTip = true;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list's child-click path; their taps are handled
        // by the listeners set in getChildView.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_active1, parent, false);
        }
        final CmdInfo cmdInfo = ((CmdListBean) mData.get(groupPosition)).getCmdInfos().get(childPosition);
        final ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        final TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        final TextView tvPid = (TextView) convertView.findViewById(R.id.tv_pid);
        tvName.setText(mContext.getString(ResUtil.getResId(cmdInfo.getName(), R.string.class)));
        // Unlike the standalone row, the child shows the PID without the "PID: " prefix.
        tvPid.setText(cmdInfo.getPid());
        iv.setImageResource(cmdInfo.getChecked() ? R.mipmap.live_selected_1 : R.mipmap.live_not_selected);
        // Listeners are set on every bind, so a recycled row's handlers refer to the CmdInfo it
        // now shows, not the one it held before.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cmdInfo.getChecked()) {
                    iv.setImageResource(R.mipmap.live_not_selected);
                    cmdInfo.setChecked(false);
                    CmdInfoService.instance().saveCheck(cmdInfo);
                } else {
                    iv.setImageResource(R.mipmap.live_selected_1);
                    cmdInfo.setChecked(true);
                    CmdInfoService.instance().saveCheck(cmdInfo);
                    checkTip();
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataDetailActivity.actStart(mContext, cmdInfo.getId());
            }
        });
        return convertView;
    }
}
