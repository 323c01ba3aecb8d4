/*
 * Backs an expandable list where each top-level entry in mData is either a single CmdInfo row with
 * no children or a CmdListBean group whose CmdInfos become child rows. Every command row shows a
 * label, its PID and a check icon; the icon image and PID color depend on whether the command is
 * checked and whether its PID appears in mSupportedArray. Tapping the icon flips the checked flag,
 * saves it through CmdInfoService and redraws icon and color in place. Tapping the row opens
 * DataDetailActivity for the command's id, and checkTip shows a one-time dialog once five or more
 * commands are checked.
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

public class ActiveAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Holds only CmdInfo and CmdListBean objects, because every non-CmdInfo entry is cast to
     * CmdListBean.
     */
    private List<Object> mData;
    /**
     * PIDs the vehicle supports, first taken from FlApplication; CommUtils.isSupport checks each
     * row's PID against it.
     */
    private String[] mSupportedArray;
    /**
     * Set once the too-many-checked dialog has appeared, so it shows at most once per adapter
     * instance.
     */
    private boolean mHasShowTip;

    public ActiveAdapter(Context context, List<Object> data) {
        mContext = context;
        mData = data;
        mSupportedArray = FlApplication.sInstance.getSupportedPids();
    }

    /**
     * Does not notify the list, so rows already on screen keep their old icons and colors until
     * they are bound again.
     */
    public void setSupportedArray(String[] array) {
        mSupportedArray = array;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A standalone CmdInfo is a leaf with no children; a group has one child per entry in its
        // command list.
        if(mData.get(groupPosition) instanceof CmdInfo) {
            return 0;
        } else {
            return ((CmdListBean)mData.get(groupPosition)).getCmdInfos().size();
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
        // A fresh view is inflated on every call and convertView is ignored, so a recycled view of
        // the other layout is never reused for the wrong row type.
        if(mData.get(groupPosition) instanceof CmdInfo) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_active, parent, false);
            final CmdInfo cmdInfo = (CmdInfo) mData.get(groupPosition);
            final ImageView iv = (ImageView) view.findViewById(R.id.iv);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            final TextView tvPid = (TextView) view.findViewById(R.id.tv_pid);
            // The label is the string resource that ResUtil resolves from the command name, not
            // the raw name.
            tvName.setText(mContext.getString(ResUtil.getResId(cmdInfo.getName(), R.string.class)));
            // Icon table: checked and supported gives live_selected_1, checked and unsupported
            // gives live_selected_2, and unchecked gives live_not_selected either way.
            if(CommUtils.isSupport(mSupportedArray, cmdInfo.getPid())) {
                if(cmdInfo.getChecked()) {
                    iv.setImageResource(R.mipmap.live_selected_1);
                } else {
                    iv.setImageResource(R.mipmap.live_not_selected);
                }
                // The group row appends a supported or not-supported note after the PID; child
                // rows show the bare PID.
                tvPid.setText("PID: " + cmdInfo.getPid() + mContext.getString(R.string.vehicle_supported));
            } else {
                if(cmdInfo.getChecked()) {
                    iv.setImageResource(R.mipmap.live_selected_2);
                } else {
                    iv.setImageResource(R.mipmap.live_not_selected);
                }
                tvPid.setText("PID: " + cmdInfo.getPid() + mContext.getString(R.string.not_supported_by_vehicle));
            }
            setTvPidColor(cmdInfo, tvPid);
            // The listener captures this row's cmdInfo, iv and tvPid, so it changes only this
            // row's views and does not rebuild the list.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(cmdInfo.getChecked()) {
                        cmdInfo.setChecked(false);
                        CmdInfoService.instance().saveCheck(cmdInfo);
                    } else {
                        cmdInfo.setChecked(true);
                        // saveCheck runs before checkTip, so the checked count that checkTip reads
                        // from CmdInfoService can include this command; unchecking never calls
                        // checkTip.
                        CmdInfoService.instance().saveCheck(cmdInfo);
                        checkTip();
                    }
                    setTvPidColor(cmdInfo, tvPid);
                    setSupportImage(cmdInfo, iv);
                }
            });

            // Tapping anywhere else on the row opens the detail screen with the command id.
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

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        // Every child uses item_active1, so a recycled convertView can be reused safely.
        if(convertView == null) {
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
        // Unlike the group row, the child row shows the PID with no prefix and no support note.
        tvPid.setText(cmdInfo.getPid());
        if(CommUtils.isSupport(mSupportedArray, cmdInfo.getPid())) {
            if(cmdInfo.getChecked()) {
                iv.setImageResource(R.mipmap.live_selected_1);
            } else {
                iv.setImageResource(R.mipmap.live_not_selected);
            }
        } else {
            if(cmdInfo.getChecked()) {
                iv.setImageResource(R.mipmap.live_selected_2);
            } else {
                iv.setImageResource(R.mipmap.live_not_selected);
            }
        }
        setTvPidColor(cmdInfo, tvPid);
        // The click listeners are replaced on each bind, so a recycled view always acts on the
        // command it currently shows.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cmdInfo.getChecked()) {
                    cmdInfo.setChecked(false);
                    CmdInfoService.instance().saveCheck(cmdInfo);
                } else {
                    cmdInfo.setChecked(true);
                    CmdInfoService.instance().saveCheck(cmdInfo);
                    checkTip();
                }
                setSupportImage(cmdInfo, iv);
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
        // Child rows handle taps through their own click listeners, so the list's child selection
        // is turned off.
        return false;
    }

    /**
     * 设置pid的颜色
     * @param cmdInfo
     */
    private void setTvPidColor(CmdInfo cmdInfo, TextView tvPid) {
        //选中的pid号的字体颜色
        if(cmdInfo.getChecked()) {
            // Color rule: checked and unsupported is yellow, checked and supported is green, and
            // unchecked is gray.
            if(!CommUtils.isSupport(mSupportedArray, cmdInfo.getPid())) {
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

    /**
     * Applies the same icon table as the initial bind, using the state the click has just set.
     */
    private void setSupportImage(CmdInfo cmdInfo, ImageView iv) {
        if(cmdInfo.getChecked()) {
            if(!CommUtils.isSupport(mSupportedArray, cmdInfo.getPid())) {
                iv.setImageResource(R.mipmap.live_selected_2);
            } else {
                iv.setImageResource(R.mipmap.live_selected_1);
            }
        } else {
            iv.setImageResource(R.mipmap.live_not_selected);
        }
    }

    private void checkTip() {
        if(mHasShowTip) {
            return;
        }
        List<CmdInfo> infos = CmdInfoService.instance().getCmdInfoCheckedList();
        // For example, with four commands already checked, checking a fifth gives a size of 5, so
        // the dialog shows with its button hidden and the flag is set; later checks return at
        // once.
        if(infos.size() >= 5) {
            CommonDialog commonDialog = new CommonDialog(mContext, mContext.getString(R.string.live_num_tip));
            commonDialog.hideButton();
            commonDialog.show();
            mHasShowTip = true;
            return;
        }
    }
}
