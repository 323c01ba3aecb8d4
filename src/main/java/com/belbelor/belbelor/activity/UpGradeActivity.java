/*
 * Shows a firmware-upgrade screen whose progress ring is driven by a timed background loop, not by
 * transfer feedback. Pressing start launches mRun, which raises mProgress every 300 ms and posts
 * each value to mHandler. On the main thread, handleMessage paints the value and queues a
 * DTC-count OBD job while progress is under 95. At 98 it asks the service to rename the device
 * using the stored firmware version, and the rename callback reports success, or on failure resets
 * progress and re-enables the button. An EventBus subscription is held from onCreate to onDestroy
 * so a Bluetooth event can close the screen.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelor.belbelor.Event.BlueToothEvent;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.control.DtcNumberObdCommand;
import com.belbelor.belbelor.inter.UpdateCallback;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.RoundProgressBar;
import com.belbelor.belbelor.view.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpGradeActivity extends BaseObdActivity implements View.OnClickListener, Handler.Callback {

    private RoundProgressBar mProgressView;
    private Button mBtnStart;
    private int mProgress;
    private ImageView mIvPic;
    private boolean mIsRunning;
    private Handler mHandler;
    private String mVersion;
    private TextView mTvLatestVersion;
    private TextView mTvCurrentVersion;
    /**
     * Both version strings travel as intent extras; initData only displays them, each with a
     * leading "V".
     */
    public static void actStart(Context context, String latestVersion, String currentVersion) {
        Intent intent = new Intent(context, UpGradeActivity.class);
        intent.putExtra("latestVersion", latestVersion);
        intent.putExtra("currentVersion", currentVersion);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        initView();
        initData();
        // Registration is paired with the unregister in onDestroy; without that pair the bus would
        // keep a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        String currentVersion = getIntent().getStringExtra("currentVersion");
        String latestVersion = getIntent().getStringExtra("latestVersion");
        mTvLatestVersion.setText("V" + latestVersion);
        mTvCurrentVersion.setText("V" + currentVersion);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEvent event) {
        // Only an event whose id is 4 is handled, by closing the screen; every other id is
        // ignored.
        switch (event.getId()) {
            case 4:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag makes mRun's loop end at its next condition check, so at most one more
        // progress message follows.
        mIsRunning = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        // The stored firmware version defaults to an empty string and becomes part of the device
        // name sent once progress reaches 98.
        mVersion = (String) PreferencesUtil.get(this, "firmware_version", "");
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar_upgrade_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        mProgressView = (RoundProgressBar) findViewById(R.id.progressbar_upgrade_activity);
        mBtnStart = (Button) findViewById(R.id.btn_start_upgrade_activity);
        mBtnStart.setOnClickListener(this);
        mTvLatestVersion = (TextView) findViewById(R.id.tv_latest_version_upgrade_activity);
        mTvCurrentVersion = (TextView) findViewById(R.id.tv_current_version_upgrade_activity);
        mIvPic = (ImageView) findViewById(R.id.iv_pic_upgrade_activity);
        // Created on the main thread, so values posted from mRun reach this activity's
        // handleMessage on that thread, where views may be touched.
        mHandler = new Handler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_upgrade_activity:
                // The button is made unclickable so a second tap cannot start another counting
                // thread over the same mProgress.
                mIsRunning = true;
                new Thread(mRun).start();
                mProgressView.setVisibility(View.VISIBLE);
                mIvPic.setVisibility(View.INVISIBLE);
                mBtnStart.setClickable(false);
                mBtnStart.setBackgroundResource(R.drawable.shape_gray_button);
                break;
            case R.id.leftImage:
                finish();
                break;
        }
    }

    /**
     * Counts from the current mProgress up to 98, one step per 300 ms, so a run from 0 takes 98
     * steps, about 29.4 s. Each new value is sent as the message's what. mProgress is not reset
     * here; after a failure, handleMessage sets it back to 0 before the button works again.
     */
    private Runnable mRun = new Runnable() {
        @Override
        public void run() {
            try {
                while (mProgress != 98 && mIsRunning) {
                    Thread.sleep(300);
                    mProgress = mProgress + 1;
                    mHandler.sendEmptyMessage(mProgress);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what carries the progress value itself.
        mProgressView.setProgress(msg.what);
        // The loop stops at 98, so this branch runs once per run; the ring only shows 100 when the
        // rename callback answers.
        if (msg.what == 98) {
            mService.updateName("Belbelor-V" + mVersion, new UpdateCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    mProgressView.setProgress(100);
                    if (isSuccess) {
                        ToastUtil.showToast(mContext, getString(R.string.firmware_update_success));
                        PreferencesUtil.put(mContext, "is_upgrade", true);
                    } else {
                        ToastUtil.showToast(mContext, getString(R.string.firmware_update_fail));
                        mBtnStart.setClickable(true);
                        mBtnStart.setBackgroundResource(R.drawable.selector_btn_bg);
                        mProgressView.setProgress(0);
                        mProgress = 0;
                    }
                }
            });
        } else if (msg.what < 95) {
            getData();
        }
        return false;
    }

    /**
     * Whether a DTC count command is still pending
     */
    private boolean mIsReading;

    /**
     * Set here and cleared in the job's finish listener, mIsReading keeps at most one DTC job
     * queued at a time, even though ticks arrive every 300 ms.
     */
    private void getData() {
        if (mIsReading) {
            return;
        }
        mIsReading = true;
        mService.addJobToQueue(new ObdCommandJob(new DtcNumberObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mIsReading = false;
            }
        }));
    }
}
