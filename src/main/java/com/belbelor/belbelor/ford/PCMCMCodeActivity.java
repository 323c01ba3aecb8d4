/*
 * Reads and clears the PCM's stored trouble codes through the shared OBD service queue. Each step
 * is an ObdCommandJob whose finish listener enqueues the next one, so commands run strictly in
 * sequence and each reply decides what is sent next. The stored "ford_pcm_protocol" value picks
 * the path: PWM-J1850 configures the adapter and sends 13FFFF. CAN 500k 11bit first probes which
 * request variant the module answers, records it as "ford_pcm_type_can_protocol" and reads with
 * that variant. Parsed codes go into mData, which backs the list adapter, and setResultData closes
 * every read that sent commands.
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

public class PCMCMCodeActivity extends BaseObdActivity implements View.OnClickListener {

    private AdapterDTCs mAdapter;
    /**
     * Shared with mAdapter and changed in place, so notifyDataSetChanged must follow each change
     * for the list to show it.
     */
    private ArrayList<DTCs> mData;

    /**
     * Overwritten from preferences in onCreate and again at the start of every read, so the
     * initial "Auto" never reaches a comparison.
     */
    private String strPCMProtocol = "Auto";
    /**
     * The stored value is written only by readPCMCANDTCs1 during a read. With no earlier CAN read
     * it is still "Unknown", and the non-UDS clear is chosen.
     */
    private String strPCMTypeCANProtocol = "Auto";

    private void addControl() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_pcm_cmcode);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);

        ListView lvPCMCMCode = (ListView) findViewById(R.id.lv_pcm_cmcode);
        mData = new ArrayList<>();
        mAdapter = new AdapterDTCs(this, mData);
        lvPCMCMCode.setAdapter(mAdapter);
    }

    /**
     * Adds one placeholder row (the module label with "no trouble code") only when nothing was
     * parsed, so an empty read still shows a result.
     */
    private void checkAnhShowNoFFDtc() {
        if (mData.size() == 0) {
            DTCs dtc = new DTCs();
            dtc.setDtcSAE(getString(R.string.pcm));
            dtc.setDtcDefinition(getString(R.string.no_trouble_code));
            dtc.setDtcStatus("");
            mData.add(dtc);
        }
    }

    private void getPCMTypeCANProtocol() {
        strPCMTypeCANProtocol = (String) PreferencesUtil.get(this, "ford_pcm_type_can_protocol", "Unknown");
    }

    private void getProtocol() {
        strPCMProtocol = (String) PreferencesUtil.get(this, "ford_pcm_protocol", "Unknown");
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
        showDialog();
        startDtcTask();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                // The clear requests go out without the ATZ/ATSP/header setup, so they use
                // whatever adapter configuration the last read left in place.
                showDialog();
                if (strPCMProtocol.equalsIgnoreCase("PWM-J1850")) {
                    clearCodePWM(1);
                } else if (strPCMProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
                    getPCMTypeCANProtocol();
                    // Any value other than "CANUDS", including the "Unknown" default, selects the
                    // 14FF00 clear.
                    if (!strPCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
                        clearCodeCAN(1);
                    } else {
                        clearCodeCANUDS(1);
                    }
                } else {
                    // With no supported protocol stored, nothing is sent, so only the progress
                    // dialog is closed.
                    dismissDialog();
                }
                break;
        }
    }

    public void savePCMTypeCANProtocol(String strCANProtocol){
        PreferencesUtil.put(this, "ford_pcm_type_can_protocol", strCANProtocol);
    }

    /**
     * Re-reads the protocol each time, because every clear also ends here. It empties the list
     * first so the new codes replace the old ones instead of being appended. An unsupported
     * protocol only closes the dialog, without the placeholder row, leaving the list empty.
     */
    public void startDtcTask() {
        getProtocol();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        if (strPCMProtocol.equalsIgnoreCase("PWM-J1850")) {
            readPCMPWMDTCs();
        } else if (strPCMProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
            readPCMCANDTCs();
        } else {
            dismissDialog();
        }
    }
    /**
     * Sends 14FFFFFF and treats any reply containing "54" as success; the accepted reply is the
     * request's first byte plus 0x40, the same pattern every check in this file follows. Otherwise
     * it retries, with position counting attempts 1 to 3. Example: no "54" on attempts 1, 2 and 3
     * gives the erase_sent toast, meaning sent but not confirmed, and the codes are re-read either
     * way.
     */
    private void clearCodeCANUDS(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FFFFFF"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("54")) {
                    ToastUtil.showToast(PCMCMCodeActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3) {
                        clearCodeCANUDS(position + 1);
                    } else {
                        ToastUtil.showToast(PCMCMCodeActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Uses the same three-attempt scheme as clearCodeCANUDS, sending 14FF00 for the non-UDS CAN
     * variant.
     */
    private void clearCodeCAN(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FF00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("54")) {
                    ToastUtil.showToast(PCMCMCodeActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3) {
                        clearCodeCAN(position + 1);
                    } else {
                        ToastUtil.showToast(PCMCMCodeActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Uses the same three-attempt scheme for PWM, sending the bare 14 request.
     */
    private void clearCodePWM(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("54")) {
                    ToastUtil.showToast(PCMCMCodeActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3) {
                        clearCodePWM(position + 1);
                    } else {
                        ToastUtil.showToast(PCMCMCodeActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Probes which CAN variant the module answers: a 6202 reply to 220202 marks it "CANUDS" and
     * reads with 19028F; otherwise 220200 is tried. Each attempt can send both requests. After
     * three attempts without a match, the read ends with an empty list, so only the placeholder
     * row appears. The type stored here is what later picks the clear command.
     */
    private void readPCMCANDTCs1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220202"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("6202")) {
                    savePCMTypeCANProtocol("CANUDS");
                    readPCMCANDTCs2(1);
                } else {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job1) {
                            String strResponse = FordUtils.cleanResponse(job1.getResult(), 1);
                            if (strResponse.contains("6202")) {
                                // A 6202 reply to 220200 stores the non-UDS variant, which
                                // reads its codes with 1800FF00.
                                savePCMTypeCANProtocol("CAN");
                                readPCMCANDTCs3(1);
                            } else {
                                if (position < 3) {
                                    readPCMCANDTCs1(position + 1);
                                } else {
                                    setResultData();
                                }
                            }
                        }
                    }));
                }
            }
        }));
    }

    /**
     * Reads with 1800FF00 and parses the text after the first "58", skipping two characters before
     * each four-character code. It also runs after the UDS read, so for CANUDS modules codes
     * parsed from both replies are added to mData. Up to three attempts are made before the
     * results are shown.
     */
    private void readPCMCANDTCs3(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1800FF00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("58")) {
                    // A split limit of 2 cuts only at the first "58" and keeps the rest whole,
                    // even if a later code contains "58"; for example "58020123" yields "020123".
                    String strAll = strResponse.split("58", 2)[1];
                    parserDTCs(strAll, 2);
                    setResultData();
                } else {
                    if (position < 3) {
                        readPCMCANDTCs3(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * UDS read: parses the text after the first "59", skipping four characters before each code,
     * then continues to readPCMCANDTCs3 instead of finishing. After three failed attempts the read
     * ends without trying 1800FF00.
     */
    private void readPCMCANDTCs2(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19028F"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("59")) {
                    String strAll = strResponse.split("59", 2)[1];
                    parserDTCs(strAll, 4);
                    readPCMCANDTCs3(1);
                } else {
                    if (position < 3) {
                        readPCMCANDTCs2(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Each read path that sends commands ends here, closing the dialog opened by onServiceConnect
     * or onClick before the list is refreshed.
     */
    private void setResultData() {
        dismissDialog();
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Configures the adapter before probing: ATZ resets it, ATSP6 selects the bus this code calls
     * CAN 500k 11bit, ATSH7E0 sets the request header and ATCRA7E8 sets the receive filter. The
     * replies to these setup commands are not checked.
     */
    private void readPCMCANDTCs() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job1) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job2) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job3) {
                                        readPCMCANDTCs1(1);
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
     * Sends 13FFFF. When the cleaned reply contains "53", FordUtils splits the raw result into
     * frames on "53", and each frame is parsed with no skipped characters. Up to three attempts
     * are made, then whatever was parsed is shown.
     */
    private void readPCMPWMDTCs1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("13FFFF"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("53")) {
                    for (String frame : FordUtils.splitFrames(job.getResult(), "53")) {
                        parserDTCs(frame, 0);
                    }
                    setResultData();
                } else {
                    if (position < 3) {
                        readPCMPWMDTCs1(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    // Skips `start` characters before each 4-character code and adds every recognised DTC.
    private void parserDTCs(String strDTC, int start) {
        // Each pass drops `start` characters, then takes four. A null from FordUtils.getCode skips
        // that chunk, but the chunk is still consumed. Example with start 2: "AA0123BB0456"
        // becomes "0123BB0456", chunk 0123 goes to getCode, then "BB0456" gives chunk 0456, and
        // the empty remainder ends the loop.
        while (strDTC.length() >= 4) {
            strDTC = strDTC.substring(start);
            // Needed because dropping `start` characters can leave fewer than four. With start 2,
            // "ABCDE" becomes "CDE", nothing is taken, and the loop ends.
            if (strDTC.length() >= 4) {
                String strCode = FordUtils.getCode(strDTC.substring(0, 4));
                if (strCode != null) {
                    DTCs dtc = new DTCs();
                    dtc.setDtcSAE(strCode);
                    dtc.setDtcDefinition(showDtcDefinition(strCode));
                    dtc.setDtcStatus("");
                    mData.add(dtc);
                }
                strDTC = strDTC.substring(4);
            }
        }
    }

    /**
     * Looks up the code in the GENERIC table of the app's private "ford.bin" database and returns
     * the first row's definition, or the no_definition string if there is none. The database is
     * opened and closed once per parsed code.
     */
    private String showDtcDefinition(String code) {
        String strSet = getString(R.string.no_definition);
        SQLiteDatabase db = this.openOrCreateDatabase("ford.bin", Context.MODE_PRIVATE, null);
        Cursor cursor = db.query("GENERIC", new String[]{"definition"}, "codes=?", new String[]{code}, null, null, null);
        if (cursor.moveToNext()) {
            strSet = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return strSet;
    }

    /**
     * PWM setup: ATZ resets the adapter, ATSP1 selects the bus this code calls PWM-J1850, and
     * ATSHC410F1 sets the header, then the three-attempt read starts. The setup replies are not
     * checked.
     */
    private void readPCMPWMDTCs() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP1"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job1) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSHC410F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                readPCMPWMDTCs1(1);
                            }
                        }));
                    }
                }));
            }
        }));

    }
}
