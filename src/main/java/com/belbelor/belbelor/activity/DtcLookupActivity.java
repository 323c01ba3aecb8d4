/*
 * Lets the user build a five-character trouble code from pickers, opens a repair report for it,
 * and keeps a history of searched codes in preferences. Each of the five TextViews gets its value
 * from a NumPickerDialog limited to the characters allowed at that position. A search joins the
 * five texts, starts RepairReportActivity, then records the code through saveCode. The history
 * lives in mData, which serves both as the GridView's list and as the source written back to the
 * "lookup_history" preference as one dash-joined string.
 */
package com.belbelor.belbelor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.LookupAdapter;
import com.belbelor.belbelor.dialog.NumPickerDialog;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DtcLookupActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private TextView mTvCode1;
    private TextView mTvCode2;
    private TextView mTvCode3;
    private TextView mTvCode4;
    private TextView mTvCode5;
    private GridView mGv;

    private List<String> mData;
    private LookupAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtc_lookup);
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_dtc_lookup);
        mTitleBar.leftImage.setOnClickListener(this);
        mTitleBar.rightImage.setOnClickListener(this);
        Button mBtn = (Button) findViewById(R.id.btn_dtc_lookup_activity);
        mBtn.setOnClickListener(this);
        mTvCode1 = (TextView) findViewById(R.id.tv_code1_dtc_lookup_activity);
        mTvCode2 = (TextView) findViewById(R.id.tv_code2_dtc_lookup_activity);
        mTvCode3 = (TextView) findViewById(R.id.tv_code3_dtc_lookup_activity);
        mTvCode4 = (TextView) findViewById(R.id.tv_code4_dtc_lookup_activity);
        mTvCode5 = (TextView) findViewById(R.id.tv_code5_dtc_lookup_activity);
        mTvCode1.setOnClickListener(this);
        mTvCode2.setOnClickListener(this);
        mTvCode3.setOnClickListener(this);
        mTvCode4.setOnClickListener(this);
        mTvCode5.setOnClickListener(this);
        mGv = (GridView) findViewById(R.id.gv_dtc_lookup_activity);
        mData = new ArrayList<String>();
        // The preference holds codes joined by "-", so "P01AF-U0100" becomes two grid items. The
        // empty check matters because "".split("-") returns one empty string, which would show as
        // a blank tile.
        String history = (String) PreferencesUtil.get(this, "lookup_history", "");
        if (!TextUtils.isEmpty(history)) {
            String[] split = history.split("-");
            for (String s : split) {
                mData.add(s);
            }
        }
        mAdapter = new LookupAdapter(this, mData);
        mGv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.btn_dtc_lookup_activity:
                search();
                break;
            case R.id.tv_code1_dtc_lookup_activity:
                // The first position is a letter from P, U, C or B, the second a digit from 0 to
                // 3, and each of the last three a hexadecimal digit from 0 to F.
                showNumPickerDialog(new String[]{"P", "U", "C", "B"}, mTvCode1);
                break;
            case R.id.tv_code2_dtc_lookup_activity:
                showNumPickerDialog(new String[]{"0", "1", "2", "3"}, mTvCode2);
                break;
            case R.id.tv_code3_dtc_lookup_activity:
                showNumPickerDialog(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"}, mTvCode3);
                break;
            case R.id.tv_code4_dtc_lookup_activity:
                showNumPickerDialog(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"}, mTvCode4);
                break;
            case R.id.tv_code5_dtc_lookup_activity:
                showNumPickerDialog(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"}, mTvCode5);
                break;
        }
    }

    /**
     * tv is final so that the listener can write the confirmed value into the tapped position; the
     * dialog only changes text, and nothing is searched until the button is pressed.
     */
    private void showNumPickerDialog(String[] data, final TextView tv) {
        NumPickerDialog dialog = new NumPickerDialog(this, new NumPickerDialog.onConfirmClickListener() {
            @Override
            public void onConfirmClick(String value) {
                tv.setText(value);
            }
        });
        dialog.setData("", data);
        dialog.show();
    }

    private void search() {
        // Plain concatenation of what each TextView shows; picking P, 0, 1, A and F gives "P01AF".
        String code12 = mTvCode1.getText().toString() + mTvCode2.getText().toString();

        String code123 = code12 + mTvCode3.getText().toString();

        String code1234 = code123 + mTvCode4.getText().toString();

        String code12345 = code1234 + mTvCode5.getText().toString();
        // The report opens before the history is saved, with the code as the fifth argument and 1
        // as the last.
        RepairReportActivity.actStart(this, "", "", "", "", code12345, 1);
        saveCode(code12345);
    }

    // Keeps at most 15 codes, newest first, stored joined by "-"
    private void saveCode(String code) {
        // When the list is full only the fifteenth entry is dropped, so it stays at 15 after the
        // insert; a repeated code is added again rather than moved to the front.
        if (mData.size() == 15) {
            mData.remove(14);
        }
        mData.add(0, code);
        StringBuilder sb = new StringBuilder();
        for (String s : mData) {
            sb.append("-").append(s);
        }
        // Each item was prefixed with "-", so removing the first character turns "-A-B-C" into
        // "A-B-C"; mData is never empty here because a code was just added.
        sb.delete(0, 1);
        PreferencesUtil.put(this, "lookup_history", sb.toString());
        // mData is the same list the adapter was built with, so notifying the adapter shows the
        // new code first in the grid.
        mAdapter.notifyDataSetChanged();
    }
}
