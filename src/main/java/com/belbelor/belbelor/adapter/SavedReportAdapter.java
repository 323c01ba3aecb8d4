/*
 * Presents saved reports in three fixed groups: scans, live data logs and vehicle reports, with a
 * built-in sample scan placed ahead of the saved scans. Tapping a scan or vehicle report opens its
 * saved view by id. Tapping a live data entry turns its stored JSON into a CSV file under PATH and
 * offers it through the system share chooser. The constructor copies the three input lists, so
 * later changes by the caller do not reach the adapter. Child rows of all groups share one layout,
 * and each bind sets the icon, text and click listener for its group.
 */
package com.belbelor.belbelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbelor.belbelor.Bean.LiveReportBean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.SavedScansActivity;
import com.belbelor.belbelor.activity.ShowSavedReportActivity;
import com.belbelor.belbelor.model.LiveDataReport;
import com.belbelor.belbelor.model.ScanReport;
import com.belbelor.belbelor.model.VehicleReport;
import com.belbelor.belbelor.utils.CommUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SavedReportAdapter extends BaseExpandableListAdapter {

    private List<ScanReport> mScanList;
    private List<LiveDataReport> mLiveDataList;
    private List<VehicleReport> mVehicleList;
    private SimpleDateFormat mFormat;
    private Context mContext;
    /**
     * Root of external storage plus a belbelor folder; shareLiveData creates the folder when it is
     * absent and writes each CSV there.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belbelor";

    public SavedReportAdapter(Context context, List<ScanReport> scanList, List<LiveDataReport> liveDataList, List<VehicleReport> vehicleList) {
        mContext = context;
        mScanList = new ArrayList<>();
        mLiveDataList = new ArrayList<>();
        mVehicleList = new ArrayList<>();
        // Each input is copied into the adapter's own ArrayList, so inserting the sample scan
        // below does not touch the caller's list.
        mScanList.addAll(new ArrayList<>(scanList));
        mLiveDataList.addAll(new ArrayList<>(liveDataList));
        mVehicleList.addAll(new ArrayList<>(vehicleList));
        // a built-in sample scan is always listed first
        mScanList.add(0,new Gson().fromJson("{\"confirmCode\":\"[]\",\"id\":-1,\"make\":\"Sample Report\",\"model\":\"null\",\"pendingCode\":\"" +
                "[{\\\"code\\\":\\\"P0115\\\",\\\"explain\\\":\\\"Low engine coolant level\\\\nFaulty Engine Coolant Temperature (ECT) " +
                "sensor\\\\nFaulty engine coolant thermostat\\\\nEngine Coolant Temperature (ECT) sensor harness is open or shorted\\\\nEngine " +
                "Coolant Temperature (ECT) sensor circuit poor electrical connection\\\"},{\\\"code\\\":\\\"P0118\\\",\\\"explain\\\":\\\"Low " +
                "engine coolant level\\\\nFaulty Engine Coolant Temperature (ECT) sensor\\\\nFaulty engine coolant thermostat\\\\nEngine Coolant " +
                "Temperature (ECT) sensor harness is open or shorted\\\\nEngine Coolant Temperature (ECT) sensor electrical circuit poor connection\\\"}," +
                "{\\\"code\\\":\\\"P0203\\\",\\\"explain\\\":\\\"Faulty fuel injector 3\\\\nFuel Injector 3 harness is open or shorted\\\\nFuel injector 3 " +
                "circuit poor electrical connection\\\"},{\\\"code\\\":\\\"P0258\\\",\\\"explain\\\":\\\"NA\\\"}]\",\"time\":1523928070679," +
                "\"vin\":\"Sample Report\",\"year\":\"\"}",ScanReport.class));
        // Timestamps display as year/month/day followed by 24-hour time, in the device's default
        // locale.
        mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    }

    @Override
    public int getGroupCount() {
        // The groups are fixed: 0 is scans, 1 is live data, and any other position is vehicle
        // reports. getChildrenCount, getGroupView and getChildView all follow this mapping.
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            // This count includes the sample scan, so it is one more than the number of saved
            // scans passed in.
            return mScanList.size();
        } else if (groupPosition == 1) {
            return mLiveDataList.size();
        } else {
            return mVehicleList.size();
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recalls_parent, null);

        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView show = (ImageView) convertView.findViewById(R.id.iv_show);
        if (groupPosition == 0) {
            name.setText(R.string.saved_scans);
        } else if (groupPosition == 1) {
            name.setText(R.string.saved_live_data);
        } else {
            name.setText(R.string.saved_reports);
        }
        show.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row may come from another group, which is why the icon, texts and
            // listener are all reset on every bind below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recalls_child, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView value = (TextView) convertView.findViewById(R.id.tv_value);
        ImageView share = (ImageView) convertView.findViewById(R.id.iv_icon);
        if (groupPosition == 0) {
            share.setImageResource(R.mipmap.btn_sm_return);
            ScanReport report = mScanList.get(childPosition);
            name.setText(report.getYear() + " " + report.getMake());
            // The title is year and make joined by a space; the second line is the formatted time,
            // a dash, then the VIN.
            value.setText(mFormat.format(report.getTime()) + "-" + report.getVin());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the list when tapped; for the sample scan it is -1.
                    SavedScansActivity.actStart(mContext, mScanList.get(childPosition).getId());
                }
            });
        } else if (groupPosition == 1) {
            share.setImageResource(R.mipmap.btn_share);
            final LiveDataReport liveDataReport = mLiveDataList.get(childPosition);
            name.setText(liveDataReport.getYear() + " " + liveDataReport.getMake());
            value.setText(mFormat.format(liveDataReport.getTime()) + "-" + liveDataReport.getVin());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Live data rows share a CSV file instead of opening a screen.
                    shareLiveData(liveDataReport);
                }
            });
        } else {
            share.setImageResource(R.mipmap.btn_sm_return);
            VehicleReport report = mVehicleList.get(childPosition);
            name.setText(report.getYear() + " " + report.getMake());
            // Vehicle report times are wrapped in a Date before formatting, while the other two
            // groups pass the value from getTime directly.
            value.setText(mFormat.format(new Date(report.getTime())) + "-" + report.getVin());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSavedReportActivity.actStart(mContext, mVehicleList.get(childPosition).getId());
                }
            });
        }
        return convertView;
    }

    // writes the live data log as CSV and opens the share chooser
    private void shareLiveData(LiveDataReport data) {
        // The stored live string is parsed as a JSON array of LiveReportBean, and each entry
        // becomes one CSV column.
        String json = data.getLive();
        List<LiveReportBean> mLiveList = new Gson().fromJson(json, new TypeToken<List<LiveReportBean>>() {
        }.getType());
        StringBuffer sb = new StringBuffer();
        sb.append("belbelor Data Log\n");
        Date date = new Date(data.getTime());
        // Date's getYear counts from 1900 and getMonth from 0, hence the offsets. The parts are
        // not zero-padded, so 9:05:03 prints as 9:5:3.
        sb.append((date.getYear() + 1900) + "年" + (date.getMonth() + 1) + "月" + date.getDate() + "日 " + date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds());
        sb.append("\n");
        int length = mLiveList.size();
        // The header row is Time(s) followed by one name(unit) column per entry: two entries A and
        // B with units x and y give Time(s),A(x),B(y).
        sb.append("Time(s)");
        for (int i = 0; i < length; i++) {
            LiveReportBean bean = mLiveList.get(i);
            sb.append(",");
            sb.append(bean.getName());
            sb.append("(");
            sb.append(bean.getUnit());
            sb.append(")");
        }
        sb.append("\n");
        // The row count comes from the last entry's points, and each row reads index i from every
        // entry. Each entry is therefore expected to hold at least that many points.
        if (mLiveList.get(length - 1).getPoints() != null) {
            int pointsSize = mLiveList.get(length - 1).getPoints().size();
            for (int i = 0; i < pointsSize; i++) {
                // Rows are stamped at 0.4-second steps by index: row 0 is 0.0, row 1 is 0.4, row 2
                // is 0.8.
                sb.append(i * 0.4);
                for (int j = 0; j < length; j++) {
                    // Newlines inside a value become spaces, so each sample stays on its own CSV
                    // row.
                    String text = mLiveList.get(j).getPoints().get(i).replace("\n", " ");
                    sb.append(",");
                    sb.append(text);
                }
                sb.append("\n");
            }
        }
        if (!new File(PATH).exists()) {
            new File(PATH).mkdirs();
        }
        // There is one file name per VIN, so sharing another log for the same VIN overwrites the
        // earlier file.
        String fileName = "bddatalog-" + data.getVin() + ".csv";
        try {
            File file = new File(PATH, fileName);
            try (OutputStream os = new FileOutputStream(file)) {
                os.write(sb.toString().getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/comma-separated-values");
        // The file is passed as a URI from CommUtils, and the read-grant flag lets the receiving
        // app open it.
        intent.putExtra(Intent.EXTRA_STREAM, CommUtils.getUriForFile(mContext, new File(PATH + "/" + fileName)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, "share"));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
