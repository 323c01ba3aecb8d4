/*
 * Reads the Ford TCM's stored trouble codes over CAN and lists them, and can clear them. Once the
 * service connects, startDtcTask runs only if the saved TCM protocol is "CAN 500k 11bit". It sets
 * the adapter header and filter, then checks which of two identifiers the module answers. The
 * answer is saved as "CANUDS" or "CAN", and that decides which read requests follow. Every path
 * ends in setResultData, which shows a placeholder row when nothing was found. Clearing reads the
 * saved type to choose its request, and a confirmed clear reloads the list.
 */
package com.belbelor.belbelor.ford;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.command.common.MyCommand;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;

public class TCMCMCodeActivity extends BaseObdActivity implements View.OnClickListener {
    private String strTCMProtocol = "Auto";
    /**
     * Filled by getTCMTypeCANProtocol from the value the read path saved. Only the clear handler
     * uses it.
     */
    private String strTCMTypeCANProtocol = "Auto";
    private AdapterDTCs mAdapter;
    /**
     * Shared list behind mAdapter. startDtcTask empties it, parserDTCs appends to it, and
     * checkAnhShowNoFFDtc adds a single placeholder when it is empty.
     */
    private ArrayList<DTCs> mData;

    private void addControl() {
        TitleBar mTBTitle = (TitleBar) findViewById(R.id.title_pcm_cmcode);
        mTBTitle.leftImage.setOnClickListener(this);
        mTBTitle.rightImage.setOnClickListener(this);

        ListView mLVDTCs = (ListView) findViewById(R.id.lv_pcm_cmcode);
        mData = new ArrayList<>();
        mLVDTCs.setAdapter(mAdapter = new AdapterDTCs(this, mData));
    }

    private void checkAnhShowNoFFDtc() {
        // Runs only on an empty list, so the "no trouble code" row never sits beside real codes.
        if (mData.size() == 0) {
            DTCs dtc = new DTCs();
            dtc.setDtcSAE(getString(R.string.tcm));
            dtc.setDtcDefinition(getString(R.string.no_trouble_code));
            dtc.setDtcStatus("");
            mData.add(dtc);
        }
    }

    private void getProtocol() {
        strTCMProtocol = (String) PreferencesUtil.get(this,"ford_tcm_protocol","Unknown");
    }

    private void getTCMTypeCANProtocol() {
        // Defaults to "Unknown" when no read has saved a type yet, and the clear handler then uses
        // the shorter non-UDS clear request.
        strTCMTypeCANProtocol = (String) PreferencesUtil.get(TCMCMCodeActivity.this, "ford_tcm_type_can_protocol", "Unknown");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcm_cmcode);
        addControl();
        getProtocol();
    }

    @Override
    protected void onServiceConnect() {
        // The dialog opened here is closed on every path startDtcTask takes, either directly or
        // through setResultData.
        showDialog();
        startDtcTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                getTCMTypeCANProtocol();
                showDialog();
                // Any saved type other than "CANUDS", including "CAN" and "Unknown", uses
                // clearCodeCAN.
                if(strTCMTypeCANProtocol.equalsIgnoreCase("CANUDS")){
                    clearCodeCANUDS(1);
                }else {
                    clearCodeCAN(1);
                }
                break;
        }
    }

    public void saveTCMTypeCANProtocol(String strProtocol) {
        PreferencesUtil.put(this, "ford_tcm_type_can_protocol", strProtocol);
    }

    public void startDtcTask() {
        // Re-reads the saved protocol so that reloads after a clear use the current value. On any
        // protocol other than CAN 500k the list stays empty with no placeholder, and only the
        // dialog is closed.
        getProtocol();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        if (strTCMProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
            readTCMCANDTCs();
        } else {
            dismissDialog();
        }
    }

    /**
     * Sends "14FFFFFF" up to three times and accepts any "54" in the reply. On success it shows a
     * toast and reloads the list.
     */
    private void clearCodeCANUDS(final int num) {
        MyCommand command = new MyCommand("14FFFFFF");
        ObdCommandJob job = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("54")) {
                    ToastUtil.showToast(TCMCMCodeActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else if (num < 3) {
                    clearCodeCANUDS(num + 1);
                } else {
                    // After three misses this UDS path only closes the dialog and leaves the old
                    // list shown. clearCodeCAN instead reloads the list.
                    ToastUtil.showToast(TCMCMCodeActivity.this, R.string.erase_sent);
                    dismissDialog();
                }
            }
        });

        mService.addJobToQueue(job);
    }

    private void clearCodeCAN(final int num) {
        // Same three-try pattern with "14FF00". Success and failure both end by reloading through
        // startDtcTask, which closes the dialog.
        MyCommand command = new MyCommand("14FF00");
        ObdCommandJob job = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("54")) {
                    ToastUtil.showToast(TCMCMCodeActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else if (num < 3) {
                    clearCodeCAN(num + 1);
                } else {
                    ToastUtil.showToast(TCMCMCodeActivity.this, R.string.erase_sent);
                    startDtcTask();
                }
            }
        });

        mService.addJobToQueue(job);
    }

    /**
     * Finds out which request set the module answers. A "6202" reply to "220202" marks it "CANUDS"
     * and goes to readTCMCANDTCs2. Otherwise "220200" is tried, and a "6202" in that reply marks
     * it "CAN" and goes to readTCMCANDTCs3.
     */
    private void readTCMCANDTCs1(final int num) {
        MyCommand command = new MyCommand("220202");
        ObdCommandJob job = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("6202")) {
                    saveTCMTypeCANProtocol("CANUDS");
                    readTCMCANDTCs2(1);
                } else {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String response = FordUtils.cleanResponse(job.getResult(), 1);
                            if (response.contains("6202")) {
                                saveTCMTypeCANProtocol("CAN");
                                readTCMCANDTCs3(1);
                            } else {
                                // Each round sends two requests. With num at 1, 2 and 3 that is up
                                // to six requests before the list is shown with only the
                                // placeholder.
                                if (num < 3) {
                                    readTCMCANDTCs1(num + 1);
                                } else {
                                    setResultData();
                                }
                            }
                        }
                    }));
                }
            }
        });

        mService.addJobToQueue(job);
    }

    private void readTCMCANDTCs3(final int num) {
        // Sends "1800FF00" and parses everything after the first "58" in steps of 2 and 4. After
        // three misses it shows what has been collected so far.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1800FF00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("58")) {
                    // With limit 2, a reply ending in "58" gives an empty second part, and
                    // parserDTCs then adds nothing.
                    String strCodes = response.split("58", 2)[1];
                    parserDTCs(strCodes, 2);
                    setResultData();
                } else {
                    if (num < 3) {
                        readTCMCANDTCs3(num + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    private void readTCMCANDTCs2(final int num) {
        // UDS read with "19028F". Codes come from after the first "59" and use a step width of 4.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19028F"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("59")) {
                    String strCodes = response.split("59", 2)[1];
                    parserDTCs(strCodes,4);
                    // The "1800FF00" read always follows, whether this request succeeded or not,
                    // so on the UDS path both replies add to the same list.
                    readTCMCANDTCs3(1);
                } else {
                    if (num < 3) {
                        readTCMCANDTCs2(num + 1);
                    } else {
                        readTCMCANDTCs3(1);
                    }
                }
            }
        }));
    }

    /**
     * Common end of every read path: it adds the placeholder if needed, refreshes the list and
     * closes the dialog.
     */
    private void setResultData() {
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
        dismissDialog();
    }

    /**
     * Each loop drops w characters, then takes the next 4 as a code, and only when at least 4
     * remain. For example, w=2 and "00ABCD11EFGH" gives "ABCD", then "EFGH". Codes for which
     * getCode returns null are skipped.
     */
    private void parserDTCs(String codes,int w) {
        String code;
        while (codes.length() >= 4) {
            // w is 2 for the "58" reply and 4 for the "59" reply. With w=4, "0000ABCD1111EFGH"
            // gives "ABCD" and then "EFGH".
            codes = codes.substring(w);//4或2(TCMCMCode)
            if (codes.length() >= 4) {
                String dtcCode = codes.substring(0, 4);

                code = FordUtils.getCode(dtcCode);

                if (code != null) {
                    DTCs mDtc = new DTCs();
                    mDtc.setDtcSAE(code);
                    mDtc.setDtcDefinition(showDtcDefinition(code));
                    mDtc.setDtcStatus("");
                    mData.add(mDtc);
                }

                // If fewer than 4 characters are left after this cut, the loop ends and any short
                // remainder is dropped.
                codes = codes.substring(4);
            }
        }
    }

    private void readTCMCANDTCs() {
        // Chains reset, protocol 6, header 7E1 and receive filter 7E9. Each step waits for the
        // previous one, so the identifier checks in readTCMCANDTCs1 go out only after the adapter
        // setup is finished.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E9"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        readTCMCANDTCs1(1);//读TCM Continuous Memory Code
                                    }
                                }));
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Opens the private "ford.bin" database for each code and returns the first "definition" from
     * table GENERIC whose "codes" column matches. With no matching row it returns the
     * no_definition string.
     */
    private String showDtcDefinition(String code) {
        String strDefinition = getString(R.string.no_definition);
        SQLiteDatabase db = openOrCreateDatabase("ford.bin",
                Context.MODE_PRIVATE, null);
        Cursor cursor = db.query("GENERIC", new String[]{"definition"},
                "codes=?", new String[]{code}, null, null, null);
        if (cursor.moveToNext()) {
            strDefinition = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return strDefinition;
    }
}
