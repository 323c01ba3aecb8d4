/*
 * Lists every command in an expandable list, grouping each parent's children under the parent's
 * name. The data is rebuilt from the database on creation and whenever the fragment is shown
 * again. refresh only updates which PIDs the adapter treats as supported, then redraws.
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
import com.belbelor.belbelor.adapter.AllAdapter;
import com.belbelor.belbelor.model.CmdInfo;
import com.belbelor.belbelor.utils.db.CmdInfoService;

import java.util.ArrayList;
import java.util.List;

public class AllFragment extends Fragment {

    private ExpandableListView mLv;
    private AllAdapter mAdapter;
    private List<Object> mData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            initData();
        }
    }

    /**
     * Does not reload mData; only the adapter's supported set changes.
     */
    public void refresh() {
        mAdapter.setSupportedArray(FlApplication.sInstance.getSupportedPids());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mData.clear();
        List<CmdInfo> infos = CmdInfoService.instance().getCmdInfoList();
        for (int i = 0, size = infos.size(); i < size; i++) {
            CmdInfo info = infos.get(i);
            // Unlike the active list, a parent becomes a group even when it has a single child,
            // and its children are fetched without a checked filter.
            if (info.getHasChild()) {// child
                List<CmdInfo> cmdInfos = CmdInfoService.instance().getCmdInfoByPid(info.getPid());
                CmdListBean bean = new CmdListBean(info.getName(), cmdInfos);
                mData.add(bean);
            } else {
                mData.add(info);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化views
     */
    private void initView(View view) {
        mLv = (ExpandableListView) view.findViewById(R.id.lv_all_fragment);
        // Created before the adapter so that the adapter and initData share one list instance.
        mData = new ArrayList<>();
        mAdapter = new AllAdapter(getActivity(), mData);
        mLv.setAdapter(mAdapter);
    }

}
