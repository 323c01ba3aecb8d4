/*
 * A menu page whose rows open the manual in a web view, the settings, contact, ordering and rating
 * screens, or run an update check. Each row and the title bar's right image send clicks to the
 * same onClick, which dispatches on the clicked view's id.
 */
package com.belbelor.belbelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.ContactActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.activity.OrderActivity;
import com.belbelor.belbelor.activity.RateActivity;
import com.belbelor.belbelor.activity.SettingActivity;
import com.belbelor.belbelor.activity.WebViewActivity;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.utils.UpdateHelper;
import com.belbelor.belbelor.view.TitleBar;

public class MoreFragment extends Fragment implements View.OnClickListener {

    private MainActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        initView(view);
        mActivity = (MainActivity) getActivity();
        return view;
    }

    /**
     * Every row listens through this fragment, so adding a row needs both a listener here and a
     * matching case in onClick.
     */
    private void initView(View view) {
        view.findViewById(R.id.ll_user_more_fragment).setOnClickListener(this);
        view.findViewById(R.id.ll_order_more_fragment).setOnClickListener(this);
        view.findViewById(R.id.ll_update_more_fragment).setOnClickListener(this);
        view.findViewById(R.id.ll_contact_more_fragment).setOnClickListener(this);
        view.findViewById(R.id.ll_rate_more_fragment).setOnClickListener(this);
        view.findViewById(R.id.ll_settings_more_fragment).setOnClickListener(this);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.title_more_fragment);
        titleBar.rightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; each case either starts an activity from the host activity or
        // calls a helper.
        switch (v.getId()) {
            case R.id.ll_user_more_fragment://使用说明
                // Opens the user manual page inside the app's web view activity.
                WebViewActivity.actStart(getActivity(), "https://manual.example/rule/manual");
                break;
            case R.id.ll_settings_more_fragment://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_update_more_fragment://更新
                // The check runs with the host activity as context; the boolean is passed to
                // UpdateHelper as given.
                UpdateHelper.checkUpdate(getActivity(), true);
                break;
            case R.id.ll_contact_more_fragment://联系我们
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.ll_order_more_fragment://订购
                startActivity(new Intent(getActivity(), OrderActivity.class));
                break;
            case R.id.ll_rate_more_fragment: // 评价
                startActivity(new Intent(getActivity(), RateActivity.class));
                break;
        }
    }
}
