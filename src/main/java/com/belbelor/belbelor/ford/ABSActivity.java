/*
 * Reads and clears trouble codes from a vehicle's ABS module through the OBD service inherited
 * from BaseObdActivity, and lists them in a ListView. Once the service connects, the saved
 * protocol picks one of three read chains (ISO9141, PWM-J1850 or CAN 500k 11bit); an unknown
 * protocol sends the user to ABSCheckProtocolActivity first. Each chain queues one ObdCommandJob
 * at a time and queues the next step from the previous job's onFinish callback, so commands run
 * strictly in order. Decoded codes accumulate in mData, and each read chain that starts ends in
 * setResultData, which hides the progress dialog and refreshes the list. Clearing codes follows
 * the same queued pattern and then reads the codes again.
 */
package com.belbelor.belbelor.ford;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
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

public class ABSActivity extends BaseObdActivity implements View.OnClickListener {
    private ListView mLv;
    /**
     * These are the rows behind mAdapter. They are emptied at the start of each read and filled by
     * parserDTCs or by the placeholder row.
     */
    private ArrayList<DTCs> mData;
    private AdapterDTCs mAdapter;
    /**
     * Holds "Auto" only until getProtocol first overwrites it with the saved value or "Unknown".
     */
    private String strProtocol = "Auto";
    /**
     * Loaded from preferences only when clearing on CAN, to choose between the two CAN clear
     * commands.
     */
    private String strABSTypeCANProtocol = "Auto";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs);
        initView();
    }

    @Override
    protected void onServiceConnect() {
        // Reading waits until the OBD service is bound, because every step queues jobs on
        // mService.
        startCheckProtocol();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_abs);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);
        mLv = (ListView) findViewById(R.id.lv_abs);
        mData = new ArrayList<>();
        mAdapter = new AdapterDTCs(this, mData);
        mLv.setAdapter(mAdapter);
    }

    private void startCheckProtocol() {
        getProtocol();
        // getProtocol falls back to "Unknown" when nothing is saved, which routes to the protocol
        // check screen with request code 1.
        if (strProtocol.equalsIgnoreCase("Unknown")) {
            Intent intent = new Intent(ABSActivity.this, ABSCheckProtocolActivity.class);
            startActivityForResult(intent, 1);
        } else {
            showDialog();
            startDtcTask();
        }
    }

    private void startDtcTask() {
        // The preference is read again so that a protocol stored after the check screen returns is
        // picked up.
        getProtocol();

        // Emptying the list first keeps rows from an earlier read from mixing with the new
        // results.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        if (strProtocol.equalsIgnoreCase("ISO9141")) {
            readABSISODTCs();
        } else if (strProtocol.equalsIgnoreCase("PWM-J1850")) {
            readABSPWMDTCs();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
            readABSCANDTCs();
        } else {
            // Any other saved value, including "Unknown", has no read chain, so only the dialog is
            // closed and no placeholder row is added.
            dismissDialog();
        }
    }

    private void checkAnhShowNoFFDtc() {
        // When nothing was decoded, the list still shows one ABS entry saying there is no trouble
        // code.
        if (mData.size() == 0) {
            DTCs dtCs = new DTCs();
            dtCs.setDtcSAE(getString(R.string.abs));
            dtCs.setDtcDefinition(getString(R.string.no_trouble_code));
            dtCs.setDtcStatus("");
            mData.add(dtCs);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                ToastUtil.showToast(ABSActivity.this, getString(R.string.abs_lost_connect));
            } else {
                // This local value only feeds the toast; startDtcTask reads the protocol from
                // preferences, not from this extra.
                String strProtocol = data.getStringExtra("strProtocol");
                ToastUtil.showToast(ABSActivity.this, strProtocol);
                // The read starts 500 ms after the result arrives, not immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog();
                        startDtcTask();
                    }
                }, 500);
            }
        }
    }

    private void setResultData() {
        // This is the shared end point of every read chain, including those that gave up after
        // their retries.
        dismissDialog();
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
    }


    // Detects whether the ABS module speaks CAN UDS (220202) or plain CAN (220200), retrying up to three times
    private void readABSCANDTCs1(final int number) {
        // number counts attempts starting from 1, so the third failed pair of probes ends in
        // setResultData. The type saved here later decides which clear command onClick sends.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("220202"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {

                String strResult = FordUtils.cleanResponse(job.getResult(), 1);
                // Both probes treat a reply containing "6202" as success.
                if (strResult.contains("6202")) {
                    // CAN UDS
                    saveABSTypeCANProtocol("CANUDS");
                    // The UDS path reads with readABSCANDTCs2, which then continues into
                    // readABSCANDTCs3, so both reads add to mData.
                    readABSCANDTCs2(1);

                } else {
                    ObdCommandJob job1 = new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String strResult = FordUtils.cleanResponse(job.getResult(), 1);
                            if (strResult.contains("6202")) {
                                saveABSTypeCANProtocol("CAN");
                                // The plain CAN path skips readABSCANDTCs2 and reads with
                                // readABSCANDTCs3 only.
                                readABSCANDTCs3(1);
                            } else {
                                if (number < 3) {
                                    readABSCANDTCs1(number + 1);
                                } else {
                                    setResultData();
                                }
                            }
                        }
                    });
                    mService.addJobToQueue(job1);
                }
            }
        });
        mService.addJobToQueue(job);

    }

    private void readABSCANDTCs2(final int number) {
        // Everything after the first "59" in the cleaned reply is parsed with 4 characters skipped
        // before each 4-character code.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("19028F"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResult.contains("59")) {
                    String strMsg = strResult.split("59", 2)[1];
                    parserDTCs(strMsg, 4);
                    readABSCANDTCs3(1);
                } else {
                    // Even after three failed attempts, the chain still moves on to
                    // readABSCANDTCs3 instead of ending.
                    if (number < 3) {
                        readABSCANDTCs2(number + 1);
                    } else {
                        readABSCANDTCs3(1);
                    }
                }
            }
        });
        mService.addJobToQueue(job);
    }

    private void readABSCANDTCs3(final int number) {
        //读取还有啥故障码 1800FF00
        ObdCommandJob job = new ObdCommandJob(new MyCommand("1800FF00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {

                String strResult = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResult.contains("58")) {
                    // Splitting with limit 2 keeps everything after the first "58", even if "58"
                    // appears again later; each code in that text is preceded by 2 skipped
                    // characters.
                    String strMsg = strResult.split("58", 2)[1];
                    parserDTCs(strMsg, 2);
                    setResultData();
                } else {
                    if (number < 3) {
                        //没有obd数据, 没有负载数据
                        readABSCANDTCs3(number + 1);
                    } else {
                        //没有obd数据, 没有负载数据，重试完毕
                        setResultData();
                    }
                }

            }
        });
        mService.addJobToQueue(job);
    }

    private void readABSCANDTCs() {
        // Four setup commands are sent in sequence, each queued only after the previous one
        // finishes; their replies are not checked before the type probe starts.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                ObdCommandJob job1 = new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        ObdCommandJob job2 = new ObdCommandJob(new MyCommand("ATSH760"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                ObdCommandJob job3 = new ObdCommandJob(new MyCommand("ATCRA768"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        // detect ABS CAN type
                                        readABSCANDTCs1(1);
                                    }
                                });
                                mService.addJobToQueue(job3);
                            }
                        });
                        mService.addJobToQueue(job2);
                    }
                });
                mService.addJobToQueue(job1);
            }
        });
        mService.addJobToQueue(job);

    }

    private void readABSISODTCs1(final int number) {

        // Sends request "13". When the cleaned reply lacks "53", the request is retried, for at
        // most three attempts in total.
        final ObdCommandJob job = new ObdCommandJob(new MyCommand("13"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResult.contains("53")) {
                    // Each frame is parsed as consecutive 4-character codes, with a skip of 0.
                    for (String frame : FordUtils.splitFrames(job.getResult(), "53")) {
                        parserDTCs(frame, 0);
                    }
                    setResultData();
                } else {
                    if (number < 3) {
                        readABSISODTCs1(number + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        });
        mService.addJobToQueue(job);
    }

    private void readABSISODTCs() {
        // Uses the same queued pattern as the CAN setup, with two commands before the read.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                ObdCommandJob job1 = new ObdCommandJob(new MyCommand("ATSH4428F1"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        readABSISODTCs1(1);
                    }
                });
                mService.addJobToQueue(job1);
            }
        });
        mService.addJobToQueue(job);


    }

    public void saveABSTypeCANProtocol(String strProtocol) {
        // Stored under its own key, separate from "ford_abs_protocol", and read back by
        // getABSTypeCANProtocol before a clear.
        PreferencesUtil.put(this, "ford_abs_type_can_protocol", strProtocol);
    }

    private void getABSTypeCANProtocol() {
        // Returns "Unknown" when no CAN probe has succeeded yet, which leads onClick to use
        // clearCodeCAN.
        strABSTypeCANProtocol = (String) PreferencesUtil.get(this, "ford_abs_type_can_protocol", "Unknown");
    }


    private void readABSPWMDTCs1(final int number) {

        // The PWM chain probes with "220200" before reading; only a reply containing "6202" moves
        // on to readABSPWMDTCs2.
        final ObdCommandJob job = new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResult.contains("6202")) {
                    readABSPWMDTCs2(1);
                } else {
                    if (number < 3) {
                        readABSPWMDTCs1(number + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        });
        mService.addJobToQueue(job);
    }

    private void readABSPWMDTCs() {
        // Three setup commands run in order before the probe, each queued from the previous job's
        // callback.
        final ObdCommandJob job = new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                ObdCommandJob job3 = new ObdCommandJob(new MyCommand("ATSP1"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        ObdCommandJob job2 = new ObdCommandJob(new MyCommand("ATSHC428F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                readABSPWMDTCs1(1);
                            }
                        });
                        mService.addJobToQueue(job2);
                    }
                });
                mService.addJobToQueue(job3);
            }
        });
        mService.addJobToQueue(job);
    }


    /**
     * Walks strMsg in steps: drop length characters, then take the next 4 as one code. With length
     * 2, "AABBCCDD" becomes "BBCCDD", yields "BBCC", leaves "DD" and stops. With length 0,
     * "AAAABBBB" yields "AAAA" and "BBBB". Length must stay at most 4, because the loop only
     * guarantees 4 characters before substring(length).
     */
    private void parserDTCs(String strMsg, int length) {
        while (strMsg.length() >= 4) {
            strMsg = strMsg.substring(length);
            if (strMsg.length() >= 4) {
                String strDTC = strMsg.substring(0, 4);
                strDTC = FordUtils.getCode(strDTC);
                // When FordUtils.getCode returns null, the code is dropped without adding a row,
                // and the walk still moves past its 4 characters.
                if (strDTC != null) {
                    DTCs dtCs = new DTCs();
                    dtCs.setDtcSAE(strDTC);
                    dtCs.setDtcDefinition(showDtcDefinition(strDTC));
                    dtCs.setDtcStatus("");
                    mData.add(dtCs);
                }
                strMsg = strMsg.substring(4);
            }
        }
    }

    private String showDtcDefinition(String strDTC) {
        String strDes = getString(R.string.no_definition);
        // The database is opened and closed once for every decoded code.
        SQLiteDatabase db = openOrCreateDatabase("ford.bin", Context.MODE_PRIVATE, null);
        Cursor c = db.query("GENERIC", new String[]{"definition"}, "codes=?",
                new String[]{strDTC}, null, null, null);
        // Only the first matching row is used; with no match, the no_definition text is returned.
        if (c.moveToNext()) {
            strDes = c.getString(0);
        }
        c.close();
        db.close();
        return strDes;
    }

    private void readABSPWMDTCs2(final int number) {
        // Uses the same request, success marker and retry limit as readABSISODTCs1.
        final ObdCommandJob job = new ObdCommandJob(new MyCommand("13"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResult.contains("53")) {
                    for (String frame : FordUtils.splitFrames(job.getResult(), "53")) {
                        parserDTCs(frame, 0);
                    }
                    setResultData();
                } else {
                    if (number < 3) {
                        readABSPWMDTCs2(number + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        });
        mService.addJobToQueue(job);
    }

    private void getProtocol() {
        // The default "Unknown" means no protocol has been saved yet.
        strProtocol = (String) PreferencesUtil.get(this, "ford_abs_protocol", "Unknown");
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                // A refresh reads again using the protocol taken from preferences.
                showDialog();
                startDtcTask();
                break;
            case R.id.rightImage2:
                showDialog();
                // Uses strProtocol as last loaded by getProtocol. ISO9141 and any other value have
                // no clear command, so the dialog just closes.
                if (strProtocol.equalsIgnoreCase("PWM-J1850")) {
                    clearCodePWM(1);
                } else if (strProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
                    getABSTypeCANProtocol();
                    // Only "CANUDS" selects the UDS clear; "CAN" or the "Unknown" default uses
                    // clearCodeCAN.
                    if (strABSTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
                        clearCodeCANUDS(1);
                    } else {
                        clearCodeCAN(1);
                    }
                } else {
                    dismissDialog();
                }
                break;
        }
    }

    private void clearCodeCANUDS(final int number) {
        // A reply containing "54" counts as erased. After success, or after three attempts,
        // startDtcTask reads the codes again, and the dialog opened in onClick stays up until that
        // read ends.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("14FFFFFF"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResult.contains("54")) {
                    ToastUtil.showToast(ABSActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (number < 3) {
                        //没有obd数据, 没有负载数据
                        clearCodeCANUDS(number + 1);
                    } else {
                        //没有obd数据, 没有负载数据，重试完毕
                        ToastUtil.showToast(ABSActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        });
        mService.addJobToQueue(job);
    }

    private void clearCodeCAN(final int number) {
        // Same flow as clearCodeCANUDS, with a shorter request.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("14FF00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResult.contains("54")) {
                    ToastUtil.showToast(ABSActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (number < 3) {
                        //没有obd数据, 没有负载数据
                        clearCodeCAN(number + 1);
                    } else {
                        //没有obd数据, 没有负载数据，重试完毕
                        ToastUtil.showToast(ABSActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        });
        mService.addJobToQueue(job);
    }

    private void clearCodePWM(final int number) {
        // Same success check, retry limit and re-read as the CAN clears, used for PWM-J1850.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResult.contains("54")) {
                    ToastUtil.showToast(ABSActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (number < 3) {
                        //没有obd数据, 没有负载数据
                        clearCodePWM(number + 1);
                    } else {
                        //没有obd数据, 没有负载数据，重试完毕
                        ToastUtil.showToast(ABSActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        });
        mService.addJobToQueue(job);

    }


}
