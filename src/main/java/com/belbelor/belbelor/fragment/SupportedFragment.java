/*
 * Lists in an expandable list the OBD commands that the connected vehicle supports. initData
 * filters the command table from CmdInfoService against the supported PIDs held by the application
 * object. A supported command with children becomes a CmdListBean group; any other supported
 * command is added as its CmdInfo. The list is rebuilt when the view is created, when the fragment
 * becomes visible and when refresh is called.
 */
package com.belbelor.belbelor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belbelor.belbelor.Bean.CmdListBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.SupportedAdapter;
import com.belbelor.belbelor.model.CmdInfo;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.db.CmdInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的PID 界面
 */
public class SupportedFragment extends Fragment {


    private ExpandableListView mLv;
    /**
     * Holds both CmdListBean groups and plain CmdInfo entries, hence Object. The adapter shares
     * this list instance.
     */
    private List<Object> mData;
    private SupportedAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supported, container, false);
        initView(view);
        // initView must run first, because it creates the mData and mAdapter that initData fills.
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            initData();
        }
    }

    public void refresh(){
        initData();
    }

    private void initData() {
        String[] supportedPids = FlApplication.sInstance.getSupportedPids();
        // The same list is cleared and refilled in place, so the adapter bound to it sees the new
        // contents after notifyDataSetChanged.
        mData.clear();
        List<CmdInfo> cmdInfoList = CmdInfoService.instance().getCmdInfoList();
        int size = cmdInfoList.size();
        for (int i = 0; i < size; i++) {
            CmdInfo cmdInfo = cmdInfoList.get(i);
            if (cmdInfo.getHasChild()){
                if (CommUtils.isSupport(supportedPids, cmdInfo.getPid())){
                    // Only the parent's PID is checked. Its children are fetched by that PID and
                    // added without a check of their own.
                    List<CmdInfo> cmdInfoList1 = CmdInfoService.instance().getCmdInfoByPid(cmdInfo.getPid());
                    CmdListBean cmdListBean = new CmdListBean(cmdInfo.getName(), cmdInfoList1);
                    mData.add(cmdListBean);
                }
            } else {
                if (CommUtils.isSupport(supportedPids, cmdInfo.getPid())){
                    mData.add(cmdInfo);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initView(View root) {
        mLv = root.findViewById(R.id.lv_supported_fragment);
        mData = new ArrayList<>();
        mAdapter = new SupportedAdapter(getActivity(), mData);
        mLv.setAdapter(mAdapter);
    }


}
