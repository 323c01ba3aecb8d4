/*
 * Presents three fragments (active, supported and all) in one container, switched by a radio
 * group, and fetches the vehicle's supported PID bitmaps over the OBD service. onCreate builds the
 * views, then initFragments adds the fragments or finds them again by tag and shows the first one;
 * radio changes call setWhichFragmentShow to flip visibility among fragments already added.
 * onServiceConnect queues a PidObdCommand only while FlApplication holds no supported PIDs. Its
 * callback caches the five results, uploads a summary through updateInfo and refreshes every
 * fragment. A two-page first-run guide pointing at the supported and all tabs appears once, while
 * tips are enabled.
 */
package com.belbelor.belbelor.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.okhttp.Request;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.common.PidObdCommand;
import com.belbelor.belbelor.fragment.ActiveFragment;
import com.belbelor.belbelor.fragment.AllFragment;
import com.belbelor.belbelor.fragment.SupportedFragment;
import com.belbelor.belbelor.net.OkHttpClientManager;
import com.belbelor.belbelor.net.response.BaseResponse;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.des.DesUtil;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.UpdateHelper;
import com.belbelor.belbelor.view.GuideHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveSettingActivity extends BaseObdActivity implements View.OnClickListener {
    /**
     * These tags let initFragments find the fragments that the FragmentManager restores after
     * recreation, so no second copy is added.
     */
    private static final String TAG_ACTIVE_FRAGMENT = "tag_active_fragment";
    private static final String TAG_SUPPORTED_FRAGMENT = "tag_supported_fragment";
    private static final String TAG_ALL_FRAGMENT = "tag_all_fragment";

    /**
     * Fragments are kept in tab order: index 0 active, 1 supported, 2 all, matching the indices
     * passed from the radio listener in initView.
     */
    private List<Fragment> mFragments = null;
    private FragmentManager fragmentManager;

    private int mPosition;

    private ActiveFragment mActiveFragment;
    private SupportedFragment mSupportedFragment;
    private AllFragment mAllFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_setting);
        initView();
        initFragments(0, savedInstanceState);

        // The guide needs both the global tips switch and this screen's flag; tip_active is
        // cleared right after, so the guide shows only once.
        if ((Boolean) PreferencesUtil.get(this, "tips_on", true)
                && (Boolean) PreferencesUtil.get(this, "tip_active", true)) {
            showGuide();
            PreferencesUtil.put(this, "tip_active", false);
        }
    }

    private void showGuide() {
        GuideHelper guideHelper = new GuideHelper(this);
        View targetView = findViewById(R.id.rb_supported_live_setting_activity);
        // Each page places its image at bottom centre relative to the one highlighted tab; the
        // supported tab comes first, then the all tab.
        GuideHelper.TipData data = new GuideHelper.TipData(R.mipmap.guide_live_setting1,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, new View[]{targetView});
        guideHelper.addPage(new GuideHelper.TipData[]{data});

        View targetView2 = findViewById(R.id.rb_all_live_setting_activity);
        GuideHelper.TipData data2 = new GuideHelper.TipData(R.mipmap.guide_live_setting2,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, new View[]{targetView2});
        guideHelper.addPage(new GuideHelper.TipData[]{data2});
        guideHelper.show(false);
    }

    @Override
    protected void onServiceConnect() {
        // Supported PIDs are cached on the application object, so the query runs at most until one
        // result is stored; later connections reuse the cached array.
        if (FlApplication.sInstance.getSupportedPids() != null) {
            return;
        }
        mService.addJobToQueue(new ObdCommandJob(new PidObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                dismissDialog();
                PidObdCommand pidCommand = (PidObdCommand) obdCommand;
                String pid0100 = pidCommand.getPid0100();
                String pid0120 = pidCommand.getPid0120();
                String pid0140 = pidCommand.getPid0140();
                String pid0160 = pidCommand.getPid0160();
                String pid0180 = pidCommand.getPid0180();
                // The five bitmaps are stored in ascending PID order, 0100 through 0180.
                String[] allSupportedPids = {pid0100, pid0120, pid0140, pid0160, pid0180};

                // Only the first three bitmaps go into the upload; values A, B and C give
                // "#A#B#C#".
                String info = "#" + pid0100 + "#" + pid0120 + "#" + pid0140 + "#";
                updateInfo(info);
                FlApplication.sInstance.setSupportedPids(allSupportedPids);
                // The refresh calls come after the cache is set so each fragment reads the new
                // array; they rely on initFragments having assigned all three fields.
                mActiveFragment.refresh();
                mSupportedFragment.refresh();
                mAllFragment.refresh();
            }
        }));
    }

        /**
         * 上传info至web
         * @param info 需要发送至web的信息
         */
        private void updateInfo(String info) {
            VinBean vinBean = FlApplication.sInstance.getVin();
            // A stored protocol of -1 means none is known, which leaves the protocol part empty.
            int protocol = (Integer) PreferencesUtil.get(this, "protocol", -1);
            String prot = "";
            if (protocol != -1) {
                prot = CommUtils.getProtocolName(protocol);
            }
            // Without a VIN nothing is sent.
            if (vinBean == null) {
                return;
            }

            // With VIN V, protocol name P, info "#A#B#C#" and version N, the string becomes
            // "V#P#A#B#C#N".
            info = vinBean.getVin() + "#" + prot + info + UpdateHelper.getVersionName();
            // The result of DesUtil.encrypt is sent as the single form field setstr in an
            // asynchronous POST; neither callback changes any state here.
            String setStr = DesUtil.encrypt(info);
            Map<String, String> params = new HashMap<>();
            params.put("setstr", setStr);
            OkHttpClientManager.postAsyn("http://api.example/api/public/index/appconfig/setapp", params
                    , new OkHttpClientManager.ResultCallback<BaseResponse>() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(BaseResponse response) {
                            response.getCode();
                        }
                    });
        }


    private void initView() {
        findViewById(R.id.ib_back_live_setting_activity).setOnClickListener(this);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_live_setting_activity);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button maps to its fragment index; unknown ids leave the display
                // unchanged.
                switch (checkedId) {
                    case R.id.rb_active_live_setting_activity:
                        setWhichFragmentShow(0);
                        break;
                    case R.id.rb_supported_live_setting_activity:
                        setWhichFragmentShow(1);
                        break;
                    case R.id.rb_all_live_setting_activity:
                        setWhichFragmentShow(2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 根据position显示哪个Fragment
     *
     * @param position 坐标
     */
    public void setWhichFragmentShow(int position) {
        mPosition = position;
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Only fragments already added are touched, and each is shown only if hidden or hidden
        // only if visible, so the transaction holds just the needed changes.
        for (int i = 0; i < mFragments.size(); i++) {
            if (position == i) {
                Fragment fragment = mFragments.get(i);
                if (fragment.isAdded()) {
                    if (fragment.isHidden()) {
                        // 显示Fragment
                        ft.show(fragment);
                    }
                }
            } else {
                Fragment fragment = mFragments.get(i);
                if (fragment.isAdded()) {
                    if (!fragment.isHidden()) {
                        // 隐藏Fragment
                        ft.hide(fragment);
                    }
                }
            }
        }
        ft.commit();
    }

    /**
     * 添加所有的Fragment
     */
    private void initFragments(int position, Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragments under their
        // tags; taking them from there instead of creating new ones avoids duplicates stacked in
        // the container.
        if (savedInstanceState != null) {
            mActiveFragment = (ActiveFragment) fragmentManager.findFragmentByTag(TAG_ACTIVE_FRAGMENT);
            mSupportedFragment = (SupportedFragment) fragmentManager.findFragmentByTag(TAG_SUPPORTED_FRAGMENT);
            mAllFragment = (AllFragment) fragmentManager.findFragmentByTag(TAG_ALL_FRAGMENT);
        }
        // One transaction adds any missing fragments and then sets visibility, so only the
        // fragment at position is visible when it commits.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        mFragments = new ArrayList<Fragment>();
        if (mActiveFragment == null) {
            mActiveFragment = new ActiveFragment();
            ft.add(R.id.fl_live_setting_activity, mActiveFragment, TAG_ACTIVE_FRAGMENT);
        }
        mFragments.add(mActiveFragment);

        if (mSupportedFragment == null) {
            mSupportedFragment = new SupportedFragment();
            ft.add(R.id.fl_live_setting_activity, mSupportedFragment, TAG_SUPPORTED_FRAGMENT);
        }
        mFragments.add(mSupportedFragment);

        if (mAllFragment == null) {
            mAllFragment = new AllFragment();
            ft.add(R.id.fl_live_setting_activity, mAllFragment, TAG_ALL_FRAGMENT);
        }
        mFragments.add(mAllFragment);

        for (int i = 0; i < mFragments.size(); i++) {
            if (i == position) {
                ft.show(mFragments.get(i));
            } else {
                ft.hide(mFragments.get(i));
            }
        }
        // commitAllowingStateLoss lets this go through even if the activity state is already
        // saved, accepting that the change may be lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.ib_back_live_setting_activity:
                finish();
                break;
            default:
                break;
        }
    }
}
