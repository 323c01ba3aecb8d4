/*
 * Reads the checked commands one after another through the activity's service, appending each
 * result to that item's point history in the live list. When reading stops, it saves all histories
 * as a JSON report. Reading starts on resume or when shown while the connection status is 1, and
 * stops on pause, hide or destroy. A generation counter makes callbacks queued for an earlier list
 * build discard their result. share writes the latest report as a CSV file and offers it to other
 * apps.
 */
package com.belbelor.belbelor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbelor.belbelor.Bean.LiveBean;
import com.belbelor.belbelor.Bean.LiveReportBean;
import com.belbelor.belbelor.Bean.UnitBean;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.LiveSettingActivity;
import com.belbelor.belbelor.activity.MainActivity;
import com.belbelor.belbelor.adapter.LiveAdapter;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.model.CmdInfo;
import com.belbelor.belbelor.model.LiveDataReport;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.LogUtil;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ResUtil;
import com.belbelor.belbelor.utils.db.CmdInfoService;
import com.belbelor.belbelor.utils.db.LiveDataReportService;
import com.belbelor.belbelor.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveFragment extends Fragment implements View.OnClickListener {

    private TitleBar mTitleBar;
    private ListView mLv;
    private LiveAdapter mAdapter;
    private List<LiveBean> mData;
    private MainActivity mActivity;
    /**
     * Index in mData of the item whose read is pending or next; it wraps to 0 after the last item.
     */
    int mPosition;
    /**
     * While true, each finished read queues the next one. Clearing it lets the pending read
     * complete but starts no further reads.
     */
    private boolean mIsReading;
    /**
     * Set from onHiddenChanged so that onResume does not start reading for a hidden fragment.
     */
    private boolean mIsHidden;
    /**
     * Bumped whenever the list is rebuilt or reading restarts. A callback compares it with the
     * value captured when its job was queued and drops its result if they differ.
     */
    private int mGeneration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        initView(view);
        initData();
        return view;
    }

    private void showTip() {
        // The guide appears only while both the global tips switch and this page's flag are on,
        // each defaulting to true. Clearing the page flag afterwards means it is shown once.
        if ((boolean) PreferencesUtil.get(mActivity, "tips_on", true) && (boolean) PreferencesUtil.get(mActivity, "tip_live", true)) {
            View ivLeft = mTitleBar.findViewById(R.id.leftImage);
            View ivRight = mTitleBar.findViewById(R.id.rightImage);
            mActivity.showLiveGuide(ivLeft, ivRight);
            PreferencesUtil.put(mActivity, "tip_live", false);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mData.clear();
        mPosition = 0;
        // Invalidates any read still queued for the old list, whose position may no longer exist
        // or may now refer to a different item.
        mGeneration++;
        List<CmdInfo> infos = CmdInfoService.instance().getCmdInfoCheckedList();
        for (CmdInfo info : infos) {
            LiveBean bean = new LiveBean();
            String unit = info.getUnit();/*取得原始单位*/
            boolean isMetric = CommUtils.isMetric(unit);/*当前单位是公制还是英制*/
            int unitChoose = info.getUnitChoose();
            String min;
            String max;
            // 确定显示的最小、最大值(默认显示命令最小、最大值，用户可定义自己显示的最小、最大值)
            if (TextUtils.isEmpty(info.getCustomMin())) {
                min = info.getMin();
                max = info.getMax();
            } else {
                min = info.getCustomMin();
                max = info.getCustomMax();
            }
            // 单位转换
            if (unitChoose == 0) { // 单位转换关闭
                isMetric = true;
            }

            if (isMetric) { // 公制
                bean.setMin(min);
                bean.setMax(max);
            } else { // 英制
                // For imperial display, the metric bounds are parsed as numbers and converted
                // through this UnitBean, which is also kept on the bean.
                UnitBean unitBean = CommUtils.getUnit(info.getUnitChoose(), false, info.getMetricDecimal(), info.getImperialDecimal());
                min = unitBean.getValue(Double.parseDouble(min));
                max = unitBean.getValue(Double.parseDouble(max));
                bean.setMin(min);
                bean.setMax(max);
                bean.setUnitBean(unitBean);
            }
            // The original unit is stored in both cases; the metric flag set below tells which
            // system the bounds are in.
            bean.setUnit(unit);
            bean.setColor(info.getColor());
            bean.setId((int) info.getId());
            bean.setType(info.getType());
            bean.setMetric(isMetric);
            // The command name is used as a string resource key, and the resolved resource gives
            // the label shown.
            bean.setName(getString(ResUtil.getResId(info.getName(), R.string.class)));
            mData.add(bean);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 读取mPosition位置的数据
     */
    private void getData() {
        // Captured before queuing so the callback can tell whether initData or a restart happened
        // while the job was pending.
        final int generation = mGeneration;
        LiveBean liveBean = mData.get(mPosition);
        ObdCommand cmd = ObdUtil.getObdCommandById(liveBean.getId());
        mActivity.getService().addJobToQueue(new ObdCommandJob(cmd, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand bean) {
                if (generation != mGeneration) {
                    return;
                }
                String rawData = bean.getFormattedResult();
                // Looks up the item at mPosition when the result arrives, not when the job was
                // queued.
                LiveBean liveBean = mData.get(mPosition);
                liveBean.addPoints(rawData);
                mAdapter.notifyDataSetChanged();
                if (mIsReading) {
                    // Advances round robin and chains the next read from this callback, so reads
                    // follow one another. With 3 items the order is 0, 1, 2, 0, 1 and so on.
                    mPosition = ++mPosition % mData.size();
                    getData();
                }

            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsReading = false; // 停止读取数据
    }

    private LiveDataReport saveReport() {
        VinBean vin = FlApplication.sInstance.getVin();
        // Nothing is saved for an empty list, and the null return tells share there is no report.
        if (mData.size() == 0) {
            return null;
        }
        // One timestamp serves as both the report id and its time.
        long currentTimeMillis = System.currentTimeMillis();
        LiveDataReport report = new LiveDataReport();
        Gson gson = new Gson();
        report.setId(currentTimeMillis);
        report.setVin(vin.getVin());
        report.setModel(vin.getModel());
        report.setMake(vin.getMake());
        report.setYear(vin.getYear());
        report.setTime(currentTimeMillis);
        List<LiveReportBean> list = new ArrayList<LiveReportBean>();
        for (LiveBean b : mData) {
            LiveReportBean livereportBean = new LiveReportBean();
            livereportBean.setName(b.getName());
            livereportBean.setUnit(b.getUnit());
            livereportBean.setPoints(b.getPoints());
            list.add(livereportBean);
        }
        // Each item's name, unit and point list are stored as one JSON array string in the live
        // field, which share parses back with Gson.
        report.setLive(gson.toJson(list));
        LiveDataReportService.instance().save(report);
        return report;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsHidden) {
            return;
        }
        showTip();
        initData();
        // 自动读取数据
        if (mActivity.getConnectStatus() == 1) {
            // Called on the service before this page starts its own chain of reads.
            mActivity.getService().cancelTask();
            mIsReading = true;
            for (int i = 0; i < mData.size(); i++) {
                // Clears the old histories so the new session's points start empty.
                mData.get(i).setPoints(null);
            }
            if (mData.size() > 0) {
                // The first read is posted 100 ms later on a Handler for this thread's looper, and
                // later reads are chained from each result. This happens only when items exist,
                // since getData indexes mData.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 保存数据日志
        mIsReading = false;
        // Stops the chain and saves what was collected, even if nothing was read; saveReport skips
        // only an empty list.
        saveReport();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        mIsHidden = hidden;
        if (hidden) {
            // 保存数据日志
            mIsReading = false;
            // Hiding stops and saves in the same way as pausing.
            saveReport();
        } else {
            showTip();
            // 自动读取数据
            if (mActivity.getConnectStatus() == 1) {
                // Unlike onResume, this keeps the current list and does not cancel service tasks.
                // It restarts at position 0 with a new generation, so a read pending from before
                // is ignored.
                mIsReading = true;
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setPoints(null);
                }
                if (mData.size() > 0) {
                    mPosition = 0;
                    mGeneration++;
                    getData();
                }
            }
        }
    }

    /**
     * 初始化views
     */
    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.title_live_fragment);
        mTitleBar.leftImage.setOnClickListener(this);
        mTitleBar.rightImage.setOnClickListener(this);
        mTitleBar.rightImage2.setOnClickListener(this);
        mLv = (ListView) view.findViewById(R.id.lv_live_fragment);
        mData = new ArrayList<>();
        mAdapter = new LiveAdapter(mActivity, mData);
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                startActivity(new Intent(mActivity, LiveSettingActivity.class));
                break;
            case R.id.rightImage:
                share();
                break;
        }
    }

    private void share() {
        // Checks only the first item's history; null points means nothing has been read since the
        // histories were cleared.
        if (mData.size() == 0 || mData.get(0).getPoints() == null) {
            CommonDialog dialog = new CommonDialog(mActivity, getString(R.string.log_empty));
            dialog.hideButton();
            dialog.show();
            return;
        }
        LiveDataReport report = saveReport();
        if (report == null) {
            return;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dir = path + "/belbelor";
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("belbelor Data Log");
        stringBuffer.append("\n");
        Date date = new Date(report.getTime());
        // Date counts years from 1900 and months from 0, hence the offsets; the fields are not
        // zero padded.
        stringBuffer.append((date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate() + " " + date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds());
        stringBuffer.append("\n");
        // 标题
        String liveStr = report.getLive();
        Gson gson = new Gson();
        List<LiveReportBean> list = gson.fromJson(liveStr, new TypeToken<List<LiveReportBean>>() {
        }.getType());
        int size = list.size();
        // The header row is a time column followed by one name(unit) column per item, separated by
        // commas.
        stringBuffer.append("Time(s)");
        for (int i = 0; i < size; i++) {
            LiveReportBean livereportBean = list.get(i);
            stringBuffer.append(",");
            stringBuffer.append(livereportBean.getName());
            stringBuffer.append("(");
            stringBuffer.append(livereportBean.getUnit());
            stringBuffer.append(")");
        }
        stringBuffer.append("\n");
        // The row count comes from the last item's history. Items are read in turn from the first,
        // so every earlier item has at least as many points as the last one.
        if (list.get(size - 1).getPoints() != null) {
            int pointSize = list.get(size - 1).getPoints().size();
            // 内容
            for (int i = 0; i < pointSize; i++) {
                // The time column uses a fixed step of 0.4 per row, so row index 2 prints 0.8.
                stringBuffer.append(i * 0.4);
                for (int j = 0; j < size; j++) {
                    // Newlines inside a reading become spaces so that each sample row stays on one
                    // CSV line.
                    String point = list.get(j).getPoints().get(i).replace("\n", " ");
                    stringBuffer.append(",");
                    stringBuffer.append(point);
                }
                stringBuffer.append("\n");
            }
        }
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            boolean mkdirs = dirFile.mkdirs();
            LogUtil.i("测试是否成功" + mkdirs);
        }
        // The name depends only on the VIN, so sharing again for the same vehicle overwrites the
        // earlier file.
        String fileName = "bddatalog-" + report.getVin() + ".csv";
        // 写入sd卡
        try {
            File file = new File(dir, fileName);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(stringBuffer.toString().getBytes());
            }

        } catch (Exception e) {
            // If writing fails, the method returns without sharing.
            e.printStackTrace();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/comma-separated-values");
        // The file is handed out through a Uri from CommUtils, and the read grant lets the
        // receiving app open it.
        Uri uri = CommUtils.getUriForFile(mActivity, new File(dir + "/" + fileName));
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "share"));
    }
}
