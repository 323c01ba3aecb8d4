/*
 * Backs an expandable list in which each entry of mData is either a standalone CmdInfo row or a
 * CmdListBean group whose commands appear as child rows. Each command row shows its label, PID and
 * a check icon. The icon image comes from getRes when the command is checked and from
 * live_not_selected otherwise, and the PID color comes from setTvPidColor. Tapping the icon sets
 * the icon, flips and saves the checked flag through CmdInfoService and recolors the PID. Tapping
 * the row opens DataDetailActivity, and checkTip warns once when five or more commands are
 * checked.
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
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.DataDetailActivity;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.model.CmdInfo;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.ResUtil;
import com.belbelor.belbelor.utils.db.CmdInfoService;

import java.util.List;

public class AllAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Mix of CmdInfo and CmdListBean entries; anything that is not a CmdInfo is cast to
     * CmdListBean.
     */
    private List<Object> mData;
    /**
     * Supported PIDs, read from FlApplication at construction and replaceable through
     * setSupportedArray without a list refresh.
     */
    private String[] mSupportedArray;
    /**
     * Per-instance flag that keeps the limit dialog from showing more than once.
     */
    private boolean mHasShowTip;

    public AllAdapter(Context context, List<Object> data) {
        mContext = context;
        mData = data;
        mSupportedArray = FlApplication.sInstance.getSupportedPids();
    }

    public void setSupportedArray(String[] array) {
        mSupportedArray = array;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A standalone CmdInfo has no children; a group reports one child per command.
        if (mData.get(groupPosition) instanceof CmdInfo) {
            return 0;
        } else {
            return ((CmdListBean) (mData.get(groupPosition))).getCmdInfos().size();
        }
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        // The view is inflated fresh on every call because group rows use two different layouts,
        // and reusing convertView could hand back the wrong one.
        if (mData.get(groupPosition) instanceof CmdInfo) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_active, parent, false);
            final CmdInfo cmdInfo = (CmdInfo) mData.get(groupPosition);
            final ImageView iv = (ImageView) view.findViewById(R.id.iv);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            final TextView tvPid = (TextView) view.findViewById(R.id.tv_pid);
            tvName.setText(mContext.getString(ResUtil.getResId(cmdInfo.getName(), R.string.class)));
            // The group row shows only the prefixed PID, with no supported or not-supported note.
            tvPid.setText("PID: " + cmdInfo.getPid());
            int res = getRes(cmdInfo.getPid());
            // The icon depends on support only while the command is checked; for example, an
            // unsupported checked PID gets live_selected_2, and any unchecked PID gets
            // live_not_selected.
            iv.setImageResource(cmdInfo.getChecked() ? res : R.mipmap.live_not_selected);
            setTvPidColor(cmdInfo, tvPid);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cmdInfo.getChecked()) {
                        iv.setImageResource(R.mipmap.live_not_selected);
                        cmdInfo.setChecked(false);
                        CmdInfoService.instance().saveCheck(cmdInfo);
                    } else {
                        // The icon is set before the flag changes; getRes looks only at the PID,
                        // so this order does not change the result.
                        iv.setImageResource(getRes(cmdInfo.getPid()));
                        cmdInfo.setChecked(true);
                        CmdInfoService.instance().saveCheck(cmdInfo);
                        // Called after saveCheck so the checked list it reads can already include
                        // this command; unchecking never triggers the tip.
                        checkTip();
                    }
                    setTvPidColor(cmdInfo, tvPid);

                }
            });

            // A tap on the rest of the row opens the detail screen for this command's id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataDetailActivity.actStart(mContext, cmdInfo.getId());
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.readcodes_parent, parent, false);
            CmdListBean cmdListBean = (CmdListBean) mData.get(groupPosition);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText(mContext.getString(ResUtil.getResId(cmdListBean.getName(), R.string.class)));
            ImageView iv = (ImageView) view.findViewById(R.id.iv_show);
            iv.setSelected(isExpanded);
        }
        return view;
    }

    /**
     * 设置pid的颜色
     *
     * @param cmdInfo
     */
    private void setTvPidColor(CmdInfo cmdInfo, TextView tvPid) {
        //选中的pid号的字体颜色
        if (cmdInfo.getChecked()) {
            // Checked and unsupported PIDs are yellow, checked and supported PIDs are green, and
            // unchecked PIDs are gray.
            if (!CommUtils.isSupport(mSupportedArray, cmdInfo.getPid())) {
                //黄色不在支持范围
                tvPid.setTextColor(mContext.getResources().getColor(R.color.font_yellow));
            } else {
                //绿色在支持范围
                tvPid.setTextColor(mContext.getResources().getColor(R.color.font_green2));
            }
        } else {
            //灰色没选中
            tvPid.setTextColor(mContext.getResources().getColor(R.color.font_gray2));
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        // All children share item_active1, so convertView can be reused and only its contents and
        // listeners are rebound.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_active1, parent, false);
        } else {
            view = convertView;
        }
        CmdListBean cmdListBean = (CmdListBean) mData.get(groupPosition);
        final CmdInfo cmdInfo = cmdListBean.getCmdInfos().get(childPosition);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        final TextView tvPid = (TextView) view.findViewById(R.id.tv_pid);
        tvName.setText(mContext.getString(ResUtil.getResId(cmdInfo.getName(), R.string.class)));
        // Child rows show the PID as is, with no prefix.
        tvPid.setText(cmdInfo.getPid());
        int res = getRes(cmdInfo.getPid());
        iv.setImageResource(cmdInfo.getChecked() ? res : R.mipmap.live_not_selected);
        setTvPidColor(cmdInfo, tvPid);
        // The listener is rebound on every call, so a recycled child view always toggles the
        // command it currently shows.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cmdInfo.getChecked()) {
                    iv.setImageResource(R.mipmap.live_not_selected);
                    cmdInfo.setChecked(false);
                    CmdInfoService.instance().saveCheck(cmdInfo);
                } else {
                    iv.setImageResource(getRes(cmdInfo.getPid()));
                    cmdInfo.setChecked(true);
                    CmdInfoService.instance().saveCheck(cmdInfo);
                    checkTip();
                }
                setTvPidColor(cmdInfo, tvPid);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataDetailActivity.actStart(mContext, cmdInfo.getId());
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child taps are handled by the row's own click listener rather than by list selection.
        return false;
    }

    private void checkTip() {
        if (mHasShowTip) {
            return;
        }
        List<CmdInfo> infos = CmdInfoService.instance().getCmdInfoCheckedList();
        // A check that brings the stored checked count to 5 or more shows the tip with its button
        // hidden, then sets the flag so it never shows again.
        if (infos.size() >= 5) {
            CommonDialog commonDialog = new CommonDialog(mContext, mContext.getString(R.string.live_num_tip));
            commonDialog.hideButton();
            commonDialog.show();
            mHasShowTip = true;
            return;
        }
    }

    /**
     * 获取是什么颜色
     *
     * @param pid
     */
    private int getRes(String pid) {
        // Returns the checked icon only; the unchecked icon is chosen by the callers.
        if (CommUtils.isSupport(mSupportedArray, pid)) {
            return R.mipmap.live_selected_1;
        } else {
            return R.mipmap.live_selected_2;
        }
    }
}
