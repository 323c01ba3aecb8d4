/*
 * Shows the checked first-type commands in an expandable list, folding a parent's checked children
 * into one group when there are several. onCreateView builds the views and then the list, and
 * showing the fragment again rebuilds the list from the database. refresh only pushes the current
 * supported-PID set into the adapter and redraws.
 */
package com.belbelor.belbelor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.belbelor.belbelor.Bean.CmdListBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.ActiveAdapter;
import com.belbelor.belbelor.model.CmdInfo;
import com.belbelor.belbelor.utils.db.CmdInfoService;

import java.util.ArrayList;
import java.util.List;

public class ActiveFragment extends Fragment {

    private ExpandableListView mLv;
    private ActiveAdapter mAdapter;
    /**
     * Holds either CmdListBean groups or single CmdInfo rows. The adapter is given this same list
     * object, so clearing and refilling it in place is what lets notifyDataSetChanged show new
     * contents.
     */
    private List<Object> mData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active, container, false);
        // initView has to run first, because it creates mData, which initData fills.
        initView(view);
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mData.clear();
        // 种类一
        List<CmdInfo> infos = CmdInfoService.instance().getCmdInfoCheckedType1List();
        for (int i = 0, size = infos.size(); i < size; i++) {
            CmdInfo info = infos.get(i);
            if (info.getHasChild()) {// child
                List<CmdInfo> list = CmdInfoService.instance().getCmdInfoCheckedByPid(info.getPid());
                // Two or more checked children become one group titled with the parent's name,
                // while exactly one is shown as a plain row in place of its parent.
                if (list.size() > 1) {
                    CmdListBean bean = new CmdListBean(info.getName(), list);
                    mData.add(bean);
                } else {
                    mData.add(list.get(0));
                }
            } else {
                mData.add(info);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            initData();
        }
    }

    /**
     * Leaves mData as it is; only the adapter's supported set changes before the redraw.
     */
    public void refresh() {
        mAdapter.setSupportedArray(FlApplication.sInstance.getSupportedPids());
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 初始化views
     */
    private void initView(View view) {
        mLv = (ExpandableListView) view.findViewById(R.id.lv_active_fragment);
        mData = new ArrayList<>();
        mAdapter = new ActiveAdapter(getActivity(), mData);
        mLv.setAdapter(mAdapter);
    }
}
