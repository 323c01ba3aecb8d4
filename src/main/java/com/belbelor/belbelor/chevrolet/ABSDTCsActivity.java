/*
 * Reads and clears ABS trouble codes: command strings are queued as jobs on the base class's
 * mService, and the hex replies are decoded into DTCs rows shown in a ListView. The protocol name
 * saved under the preference key chevrolet_abs_protocol picks one of nine read chains or one of
 * nine clear chains. With no saved name, ABSCheckProtocolActivity is started and the read resumes
 * in onActivityResult. Each chain queues its next command only from the previous job's onFinish
 * callback, and each data step is sent up to three times until its reply holds an expected marker.
 * Reads end in setResultData; clears end by starting a fresh read.
 */
package com.belbelor.belbelor.chevrolet;

import android.app.Activity;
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
import com.belbelor.belbelor.ford.AdapterDTCs;
import com.belbelor.belbelor.ford.DTCs;
import com.belbelor.belbelor.ford.FordUtils;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;

/**
 * The activity is its own click listener for the three title bar buttons wired in addControl, so
 * onClick has to tell them apart by view id rather than by separate listener objects.
 */
public class ABSDTCsActivity extends BaseObdActivity implements View.OnClickListener {
    /**
     * The protocol name that drives every dispatch. Each path that compares it (onClick's clear
     * branch, startCheckProtocol, startDtcTask) first calls getProtocol, so this initial value is
     * replaced before any comparison is made.
     */
    private String strProtocol = "Auto";
    private ListView mLv;
    /**
     * Rows shown by the list. It is built once in addControl and handed to AdapterDTCs, then only
     * cleared and appended to in place, never reassigned, with notifyDataSetChanged called after
     * changes.
     */
    private ArrayList<DTCs> mData;
    private AdapterDTCs mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs);

        // Must run after setContentView, because addControl looks up the title bar and list by id
        // in the inflated layout; it also creates mData and mAdapter, which every read path clears
        // and fills, so they must exist before onServiceConnect starts a read.
        addControl();
    }

    @Override
    protected void onServiceConnect() {
        // Reading is started here, not from onCreate; every read and clear path queues its jobs on
        // mService, so nothing is sent before the base class reports the connection.
        startCheckProtocol();
    }

    private void addControl() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_abs);

        // All three buttons share this listener; onClick switches on R.id.leftImage,
        // R.id.rightImage and R.id.rightImage2, so those ids must be the ones carried by these
        // three views.
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);

        mLv = (ListView) findViewById(R.id.lv_abs);
        // Created empty; until a read finishes the list shows nothing, and setResultData later
        // puts in a placeholder row if no code was decoded.
        mData = new ArrayList<DTCs>();
        mAdapter = new AdapterDTCs(this, mData);
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the first right button re-reads codes, and the second right
        // button erases codes with the chain that matches the saved protocol and then re-reads.
        switch (v.getId()) {
            case R.id.leftImage: {
                finish();
                break;
            }
            case R.id.rightImage: {
                // The dialog is opened before the chain starts and stays up across all queued
                // jobs; it is closed only by setResultData at the end of a read or by
                // startDtcTask's unknown-protocol branch.
                showDialog();
                startDtcTask();
                break;
            }
            case R.id.rightImage2: {
                showDialog();
                // The saved name is read again here because the check activity may have stored a
                // new one since the screen opened.
                getProtocol();
                // Each test is an exact whole-string match ignoring case, so "CAN 500k" never
                // matches a "CAN 500k TypeN" name and the order of these tests does not change
                // which branch runs.
                if (strProtocol.equalsIgnoreCase("KW2000 Fast1")) {
                    clearKW1();
                } else if (strProtocol.equalsIgnoreCase("KW2000 Fast2")) {
                    clearKW2();
                } else if (strProtocol.equalsIgnoreCase("CAN 500k Type1")) {
                    clearCAN1();
                } else if (strProtocol.equalsIgnoreCase("CAN 500k Type2")) {
                    clearCAN2();
                } else if (strProtocol.equalsIgnoreCase("CAN 500k Type3")) {
                    clearCAN3();
                } else if (strProtocol.equalsIgnoreCase("CAN 500k Type4")) {
                    clearCAN4();
                } else if (strProtocol.equalsIgnoreCase("VPW-J1850 Type1")) {
                    clearVPW1();
                } else if (strProtocol.equalsIgnoreCase("VPW-J1850 Type2")) {
                    clearVPW2();
                } else if (strProtocol.equalsIgnoreCase("CAN 500k")) {
                    clearCAN();
                } else {
                    // No clear chain exists for this name (for example "Unknown"), so nothing is
                    // queued and the dialog opened above would otherwise stay up; it is closed
                    // here instead.
                    dismissDialog();
                }
                break;
            }
        }
    }

    private void getProtocol() {
        // The stored value is cast to String; when the key is absent the default "Unknown" comes
        // back, which startCheckProtocol treats as "no protocol found yet".
        strProtocol = (String) PreferencesUtil.get(this, "chevrolet_abs_protocol", "Unknown");
    }

    private void startCheckProtocol() {
        getProtocol();
        // With no saved protocol the user is sent to the protocol check screen; the read is then
        // started from onActivityResult instead of here.
        if (strProtocol.equalsIgnoreCase("Unknown")) {
            Intent intent = new Intent(this, ABSCheckProtocolActivity.class);
            // Request code 1 is the only case onActivityResult handles, so this value and that
            // case must stay equal.
            startActivityForResult(intent, 1);
        } else {
            // A saved protocol skips the check screen and reads straight away, with the dialog
            // covering the whole chain.
            showDialog();
            startDtcTask();
        }
    }

    public void startDtcTask() {
        // The name is reloaded at the start of every read, including reads started after a clear
        // and after the check screen returns, so the chain always follows the current preference.
        getProtocol();

        // Old rows are removed and the list refreshed before any command is queued, so results
        // from an earlier read, including the placeholder row, never mix with new ones.
        mData.clear();
        mAdapter.notifyDataSetChanged();

        // Nine names map to nine read chains; each chain ends in setResultData, which is what
        // closes the dialog opened by the caller.
        if (strProtocol.equalsIgnoreCase("CAN 500k Type1")) {
            readGMLANDTCsType1();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k Type2")) {
            readGMLANDTCsType2();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k Type3")) {
            readGMLANDTCsType3();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k Type4")) {
            readGMLANDTCsType4();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k")) {
            readCANDTCsType();
        } else if (strProtocol.equalsIgnoreCase("VPW-J1850 Type1")) {
            readVPWDTCsType1();
        } else if (strProtocol.equalsIgnoreCase("VPW-J1850 Type2")) {
            readVPWDTCsType2();
        } else if (strProtocol.equalsIgnoreCase("KW2000 Fast1")) {
            readKW2000DTCsType1();
        } else if (strProtocol.equalsIgnoreCase("KW2000 Fast2")) {
            readKW2000DTCsType2();
        } else {
            // An unmatched name starts no chain, so setResultData will not run; dismissing here
            // keeps the dialog from staying open, and the list stays empty because mData was just
            // cleared.
            dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the protocol check screen started by startCheckProtocol with request code
            // 1.
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    // The returned extra is only shown to the user; startDtcTask reads the
                    // protocol from the preference, not from this extra.
                    ToastUtil.showToast(this, data.getStringExtra("strProtocol"));
                    // The read starts 500 ms after the result arrives instead of at once; the
                    // Handler is created on the thread running this callback and posts the
                    // Runnable back to it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDialog();
                            startDtcTask();
                        }
                    }, 500);
                } else {
                    // Any result other than RESULT_OK only shows a message; no read is queued, and
                    // the list stays as it was.
                    ToastUtil.showToast(this, getString(R.string.abs_lost_connect));
                }
                break;
            }
        }
    }

    private void parserCANUDSDTCs(String strDtc) {
        // Text of fewer than 4 characters is not shortened and the loop skips it. An input of
        // exactly 4 characters is only the header, so nothing is left to read as a code.
        if (strDtc.length() >= 4) {
            strDtc = strDtc.substring(4);
        }

        // After the 4-character header, each code takes 4 characters and the next one starts 8
        // characters later. Example: "XXXX"+"1111"+"YYYY"+"2222"+"ZZZZ" becomes "1111YYYY2222ZZZZ"
        // (16), which yields "1111"; 16 > 8 leaves "2222ZZZZ", which yields "2222"; 8 is not > 8,
        // so the loop stops.
        while (strDtc.length() >= 4) {
            String strCode = FordUtils.getCode(strDtc.substring(0, 4));
            // A null from FordUtils.getCode adds no row but still advances, so one unreadable
            // group does not stop the later ones.
            if (strCode != null) {
                DTCs dtcData = new DTCs();

                dtcData.setDtcSAE(strCode);
                dtcData.setDtcDefinition(showDtcDefinition(strCode));
                // Every code from this parser is labelled as current; there is no status argument
                // here, unlike the VPW and KW2000 parsers.
                dtcData.setDtcStatus(getString(R.string.current));

                mData.add(dtcData);
            }
            // A remainder of 8 or fewer characters ends the loop after its first 4 have been read,
            // so trailing characters shorter than a full step are ignored.
            if (strDtc.length() > 8) {
                strDtc = strDtc.substring(8);
            } else {
                break;
            }
        }
    }

    /**
     * First data step of the "CAN 500k" read. A reply with "7E" moves on; otherwise index counts
     * attempts: 1 fails → 2, 2 fails → 3, 3 fails → moves on anyway, so the command is sent at
     * most three times and the chain always reaches readCANDTCsType2.
     */
    private void readCANDTCsType1(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("7E")) {
                    readCANDTCsType2(1);
                } else {
                    if (index < 3) {
                        readCANDTCsType1(index + 1);
                    } else {
                        readCANDTCsType2(1);
                    }
                }
            }
        }));
    }

    /**
     * Requests the code list and treats a reply containing "59" as holding codes; without it the
     * request is repeated up to three times in all before the read is finished with whatever mData
     * holds.
     */
    private void readCANDTCsType2(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "19 02 09"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("59")) {
                    // Limit 2 splits only at the first "59", so any later "59" stays inside the
                    // code data. Example: "7F5909AB" gives ["7F", "09AB"], and "09AB" goes to the
                    // parser.
                    String[] splitFrame = strResult.split("59", 2);
                    strResult = splitFrame[1];
                    parserCANUDSDTCs(strResult);
                    // Ends this read either way; setResultData closes the dialog and adds the
                    // placeholder row if parsing produced nothing.
                    setResultData();
                } else {
                    if (index < 3) {
                        readCANDTCsType2(index + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Setup for the "CAN 500k" read: four adapter commands, each queued from the previous one's
     * callback, with replies never inspected, so a failed setup step still leads on to the data
     * steps.
     */
    private void readCANDTCsType() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH740"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "ATCRA760"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        readCANDTCsType1(1);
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
     * First data request of the "CAN 500k Type4" read; its decoded codes are appended, then the
     * chain moves to readGMLANDTCsType42 whether or not any reply held "81".
     */
    private void readGMLANDTCsType41(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 18"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    // Limit 9 yields at most 9 pieces; piece 0 (text before the first "81") is
                    // skipped, and anything after the eighth "81" stays joined in the last piece.
                    // Example: "0081AAAA81BBBB" gives ["00", "AAAA", "BBBB"].
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    // Moves on after a successful reply as well as after three misses, so all
                    // three requests of this chain are always sent.
                    readGMLANDTCsType42(1);
                } else {
                    if (index < 3) {
                        readGMLANDTCsType41(index + 1);
                    } else {
                        readGMLANDTCsType42(1);
                    }
                }
            }
        }));
    }

    /**
     * Second data request of the Type4 read, with the same "81" test, split and
     * up-to-three-attempts rule as readGMLANDTCsType41; codes are added to those already in mData.
     */
    private void readGMLANDTCsType42(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 12"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    readGMLANDTCsType43(1);
                } else {
                    if (index < 3) {
                        readGMLANDTCsType42(index + 1);
                    } else {
                        readGMLANDTCsType43(1);
                    }
                }
            }
        }));
    }

    /**
     * Last data request of the Type4 read; both outcomes call setResultData, so the dialog is
     * closed after the third attempt even if no reply held "81".
     */
    private void readGMLANDTCsType43(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 1A"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    setResultData();
                } else {
                    if (index < 3) {
                        readGMLANDTCsType43(index + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Setup for "CAN 500k Type4": the same seven-step shape as Type1 to Type3, differing in the
     * adapter commands sent; the last setup command ("023E01") is sent once and its reply is not
     * checked before the data requests start.
     */
    private void readGMLANDTCsType4() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATV0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "ATSH7E5"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                "ATCAF0"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand command) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                        "ATCF5ED"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand command) {
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                                "023E01"), new ObdCommandJob.OnFinishListener() {
                                                            @Override
                                                            public void onFinish(ObdCommand command) {
                                                                // Starts the three-request sequence 41 → 42 → 43;
                                                                // the first two always pass control on, and only the
                                                                // last ends the read.
                                                                readGMLANDTCsType41(1);
                                                            }
                                                        }));
                                                    }
                                                }));
                                            }
                                        }));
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
     * Last data request of the Type3 read; it sends the same command string as
     * readGMLANDTCsType13, and either outcome ends the read through setResultData.
     */
    private void readGMLANDTCsType33(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 12"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    setResultData();
                } else {
                    if (index < 3) {
                        readGMLANDTCsType33(index + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Middle data request of the Type3 read; codes found are appended, then control passes to
     * readGMLANDTCsType33 after a hit or after the third miss.
     */
    private void readGMLANDTCsType32(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 18"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    readGMLANDTCsType33(1);
                } else {
                    if (index < 3) {
                        readGMLANDTCsType32(index + 1);
                    } else {
                        readGMLANDTCsType33(1);
                    }
                }
            }
        }));
    }

    /**
     * First data request of the Type3 read; same request string as readGMLANDTCsType11, so Type1
     * and Type3 send the same three requests and differ only in setup.
     */
    private void readGMLANDTCsType31(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 02"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    readGMLANDTCsType32(1);
                } else {
                    if (index < 3) {
                        readGMLANDTCsType31(index + 1);
                    } else {
                        readGMLANDTCsType32(1);
                    }
                }
            }
        }));
    }

    /**
     * Setup for "CAN 500k Type3"; none of these seven replies is inspected, the chain simply
     * advances once each job's callback fires.
     */
    private void readGMLANDTCsType3() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATV1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "ATSH7E5"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                "ATCAF0"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand command) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                        "ATCF5ED"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand command) {
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                                "013E"), new ObdCommandJob.OnFinishListener() {
                                                            @Override
                                                            public void onFinish(ObdCommand command) {
                                                                readGMLANDTCsType31(1);
                                                            }
                                                        }));
                                                    }
                                                }));
                                            }
                                        }));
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
     * Last data request of the Type2 read; same request string as readGMLANDTCsType43, so Type2
     * and Type4 send the same three requests after different setups.
     */
    private void readGMLANDTCsType23(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 1A"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    setResultData();
                } else {
                    if (index < 3) {
                        readGMLANDTCsType23(index + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Middle data request of the Type2 read; after a hit or three misses control passes to
     * readGMLANDTCsType23.
     */
    private void readGMLANDTCsType22(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 12"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    readGMLANDTCsType23(1);
                } else {
                    if (index < 3) {
                        readGMLANDTCsType22(index + 1);
                    } else {
                        readGMLANDTCsType23(1);
                    }
                }
            }
        }));
    }

    /**
     * First data request of the Type2 read; the reply is decoded with parserGMLAN like every GMLAN
     * step, so all codes from these chains are labelled current.
     */
    private void readGMLANDTCsType21(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 18"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    readGMLANDTCsType22(1);
                } else {
                    if (index < 3) {
                        readGMLANDTCsType21(index + 1);
                    } else {
                        readGMLANDTCsType22(1);
                    }
                }
            }
        }));
    }

    /**
     * Setup for "CAN 500k Type2"; its seven commands match Type1's except for two, and the last
     * one is sent a single time before readGMLANDTCsType21 takes over.
     */
    private void readGMLANDTCsType2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATV0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "ATSH243"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                "ATCAF0"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand command) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                        "ATCF543"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand command) {
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                                "023E01"), new ObdCommandJob.OnFinishListener() {
                                                            @Override
                                                            public void onFinish(ObdCommand command) {
                                                                readGMLANDTCsType21(1);
                                                            }
                                                        }));
                                                    }
                                                }));
                                            }
                                        }));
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
     * Last data request of the Type1 read; setResultData runs on both branches, so the dialog
     * always closes once this step has finished or failed three times.
     */
    private void readGMLANDTCsType13(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 12"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    setResultData();
                } else {
                    if (index < 3) {
                        readGMLANDTCsType13(index + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Middle data request of the Type1 read; hits and exhausted retries both lead to
     * readGMLANDTCsType13.
     */
    private void readGMLANDTCsType12(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 18"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    readGMLANDTCsType13(1);
                } else {
                    if (index < 3) {
                        readGMLANDTCsType12(index + 1);
                    } else {
                        readGMLANDTCsType13(1);
                    }
                }
            }
        }));
    }

    /**
     * Unlike parserCANUDSDTCs, no header is stripped: decoding starts at the first character of
     * the piece after an "81" marker and steps 8 characters per code. Example: "1234000056780000"
     * (16) yields "1234"; 16 > 8 leaves "56780000", which yields "5678"; 8 is not > 8, so it
     * stops.
     */
    private void parserGMLAN(String strDtc) {
        while (strDtc.length() >= 4) {
            String strCode = FordUtils.getCode(strDtc.substring(0, 4));
            if (strCode != null) {
                DTCs dtcData = new DTCs();

                dtcData.setDtcSAE(strCode);
                dtcData.setDtcDefinition(showDtcDefinition(strCode));
                // Every GMLAN code is labelled current regardless of which request produced it.
                dtcData.setDtcStatus(getString(R.string.current));

                mData.add(dtcData);
            }
            // Text of 4 to 8 characters yields at most one code, because the loop breaks instead
            // of stepping when 8 or fewer characters remain.
            if (strDtc.length() > 8) {
                strDtc = strDtc.substring(8);
            } else {
                break;
            }
        }
    }

    /**
     * First data request of the Type1 read; with no "81" in three replies the chain still moves on
     * to readGMLANDTCsType12.
     */
    private void readGMLANDTCsType11(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "03 A9 81 02"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("81")) {
                    String[] dtcFrame = strResult.split("81", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserGMLAN(frame);
                    }
                    readGMLANDTCsType12(1);
                } else {
                    if (index < 3) {
                        readGMLANDTCsType11(index + 1);
                    } else {
                        readGMLANDTCsType12(1);
                    }
                }
            }
        }));
    }

    /**
     * Setup for "CAN 500k Type1"; each adapter command is queued from the previous callback so
     * they reach the adapter in this order, and their replies are ignored.
     */
    private void readGMLANDTCsType1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATV1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "ATSH243"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                "ATCAF0"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand command) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                        "ATCF543"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand command) {
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                                "013E"), new ObdCommandJob.OnFinishListener() {
                                                            @Override
                                                            public void onFinish(ObdCommand command) {
                                                                readGMLANDTCsType11(1);
                                                            }
                                                        }));
                                                    }
                                                }));
                                            }
                                        }));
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
     * Last data request of the KW2000 Type2 read; codes are appended with the current label and
     * setResultData runs whether a reply held "53" or not.
     */
    private void readKW2000DTCsType24(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "13"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("53")) {
                    // Frames are cut from the raw command result by FordUtils.splitFrames, not
                    // from strResult; the cleaned text only decides whether the "53" marker is
                    // present.
                    for (String frame : FordUtils.splitFrames(command.getResult(), "53")) {
                        parserKW2000DTCsOffsetWith2Frame(frame, 1);
                    }
                    setResultData();
                } else {
                    if (index < 3) {
                        readKW2000DTCsType24(index + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Third data request of the KW2000 Type2 read; decoded with the 4-character stepping parser,
     * then control passes to readKW2000DTCsType24 after a hit or three misses.
     */
    private void readKW2000DTCsType23(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "13 40 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("53")) {
                    for (String frame : FordUtils.splitFrames(command.getResult(), "53")) {
                        parserKW2000DTCsOffsetWith2Frame(frame, 1);
                    }
                    readKW2000DTCsType24(1);
                } else {
                    if (index < 3) {
                        readKW2000DTCsType23(index + 1);
                    } else {
                        readKW2000DTCsType24(1);
                    }
                }
            }
        }));
    }

    /**
     * Second step of the KW2000 Type2 read; replies with "58" are split at that marker and each
     * piece is decoded with the 6-character stepping parser.
     */
    private void readKW2000DTCsType22(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "18 00 40 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("58")) {
                    // Limit 9 means at most eight pieces after the first "58" are decoded; text
                    // before the first marker is skipped by starting the loop at index 1.
                    String[] dtcFrame = strResult.split("58", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserKW2000DTCsOffsetWith3Frame(frame, 1);
                    }
                    readKW2000DTCsType23(1);
                } else {
                    if (index < 3) {
                        readKW2000DTCsType22(index + 1);
                    } else {
                        readKW2000DTCsType23(1);
                    }
                }
            }
        }));
    }

    /**
     * Opening step of the KW2000 Type2 read: the reply is only checked for "C1", no codes are
     * decoded, and the data requests follow after a hit or three misses.
     */
    private void readKW2000DTCsType21(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("C1")) {
                    readKW2000DTCsType22(1);
                } else {
                    if (index < 3) {
                        readKW2000DTCsType21(index + 1);
                    } else {
                        readKW2000DTCsType22(1);
                    }
                }
            }
        }));
    }

    /**
     * Setup for "KW2000 Fast2": three adapter commands sent in order, differing from the Fast1
     * setup only in the header string.
     */
    private void readKW2000DTCsType2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH81 29 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                readKW2000DTCsType21(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Last data request of the KW2000 Type1 read; same command and decoding as
     * readKW2000DTCsType24, and both branches end the read.
     */
    private void readKW2000DTCsType14(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "13"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("53")) {
                    for (String frame : FordUtils.splitFrames(command.getResult(), "53")) {
                        parserKW2000DTCsOffsetWith2Frame(frame, 1);
                    }
                    setResultData();
                } else {
                    if (index < 3) {
                        readKW2000DTCsType14(index + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Third data request of the KW2000 Type1 read; frames after each "53" in the raw reply are
     * decoded four characters at a time.
     */
    private void readKW2000DTCsType13(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "13 40 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("53")) {
                    for (String frame : FordUtils.splitFrames(command.getResult(), "53")) {
                        parserKW2000DTCsOffsetWith2Frame(frame, 1);
                    }
                    readKW2000DTCsType14(1);
                } else {
                    if (index < 3) {
                        readKW2000DTCsType13(index + 1);
                    } else {
                        readKW2000DTCsType14(1);
                    }
                }
            }
        }));
    }

    /**
     * Second step of the KW2000 Type1 read; the same request and 6-character parser as
     * readKW2000DTCsType22.
     */
    private void readKW2000DTCsType12(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "18 00 40 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("58")) {
                    String[] dtcFrame = strResult.split("58", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserKW2000DTCsOffsetWith3Frame(frame, 1);
                    }
                    readKW2000DTCsType13(1);
                } else {
                    if (index < 3) {
                        readKW2000DTCsType12(index + 1);
                    } else {
                        readKW2000DTCsType13(1);
                    }
                }
            }
        }));
    }

    /**
     * Opening step of the KW2000 Type1 read; a reply containing "C1" or three attempts without it
     * both lead to the data requests.
     */
    private void readKW2000DTCsType11(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("C1")) {
                    readKW2000DTCsType12(1);
                } else {
                    if (index < 3) {
                        readKW2000DTCsType11(index + 1);
                    } else {
                        readKW2000DTCsType12(1);
                    }
                }
            }
        }));
    }

    /**
     * Setup for "KW2000 Fast1"; replies are not checked before readKW2000DTCsType11 begins.
     */
    private void readKW2000DTCsType1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH81 28 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                readKW2000DTCsType11(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Second data request of the VPW Type2 read; codes decoded here get typeStatus 2, the history
     * label, and both branches end the read.
     */
    private void readVPWDTCsType22(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "19 10 FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("59")) {
                    String[] dtcFrame = strResult.split("59", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        // Status 2 sets the history label, which separates these rows from the
                        // current ones added by the previous step for the same module.
                        parserVPWDTCs(frame, 2);
                    }
                    setResultData();
                } else {
                    if (index < 3) {
                        readVPWDTCsType22(index + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * First data request of the VPW Type2 read; codes decoded here get typeStatus 1, the current
     * label, before readVPWDTCsType22 runs.
     */
    private void readVPWDTCsType21(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "19 02 FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("59")) {
                    String[] dtcFrame = strResult.split("59", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserVPWDTCs(frame, 1);
                    }
                    readVPWDTCsType22(1);
                } else {
                    if (index < 3) {
                        readVPWDTCsType21(index + 1);
                    } else {
                        readVPWDTCsType22(1);
                    }
                }
            }
        }));
    }

    /**
     * Second data request of the VPW Type1 read; identical to readVPWDTCsType22 apart from which
     * chain reaches it.
     */
    private void readVPWDTCsType12(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "19 10 FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("59")) {
                    String[] dtcFrame = strResult.split("59", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserVPWDTCs(frame, 2);
                    }
                    setResultData();
                } else {
                    if (index < 3) {
                        readVPWDTCsType12(index + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * First data request of the VPW Type1 read; after a "59" hit or three misses the history
     * request follows.
     */
    private void readVPWDTCsType11(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "19 02 FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String strResult = FordUtils.cleanResponse(command.getResult(), 1);
                if (strResult.contains("59")) {
                    String[] dtcFrame = strResult.split("59", 9);
                    for (int i = 1; i < dtcFrame.length; i++) {
                        String frame = dtcFrame[i];
                        parserVPWDTCs(frame, 1);
                    }
                    readVPWDTCsType12(1);
                } else {
                    if (index < 3) {
                        readVPWDTCsType11(index + 1);
                    } else {
                        readVPWDTCsType12(1);
                    }
                }
            }
        }));
    }

    /**
     * Setup for "VPW-J1850 Type2": three adapter commands and then two further commands, "20" and
     * "10", whose replies are also not checked.
     */
    private void readVPWDTCsType2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH6C29F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "20"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                "10"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand command) {
                                                // Only after all five setup commands have finished
                                                // do the two VPW data requests start.
                                                readVPWDTCsType21(1);
                                            }
                                        }));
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
     * Setup for "VPW-J1850 Type1"; it differs from the Type2 setup only in the header string.
     */
    private void readVPWDTCsType1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH6C28F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "20"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                "10"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand command) {
                                                readVPWDTCsType11(1);
                                            }
                                        }));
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
     * Codes are packed back to back, one every 4 characters. Example: "12345678" yields "1234",
     * then 8 > 4 leaves "5678", which yields "5678", and with 4 left the loop stops.
     */
    private void parserVPWDTCs(String strDtc, int typeStatus) {
        while (strDtc.length() >= 4) {
            String strCode = FordUtils.getCode(strDtc.substring(0, 4));
            if (strCode != null) {
                DTCs dtcData = new DTCs();

                dtcData.setDtcSAE(strCode);
                dtcData.setDtcDefinition(showDtcDefinition(strCode));

                // typeStatus 1 to 7 each pick a label; any other value leaves the status unset.
                // The callers shown pass only 1 and 2.
                if (typeStatus == 1) {
                    dtcData.setDtcStatus(getString(R.string.current));
                } else if (typeStatus == 2) {
                    dtcData.setDtcStatus(getString(R.string.history));
                } else if (typeStatus == 3) {
                    dtcData.setDtcStatus(getString(R.string.pending));
                } else if (typeStatus == 4) {
                    dtcData.setDtcStatus(getString(R.string.permanent));
                } else if (typeStatus == 5) {
                    dtcData.setDtcStatus(getString(R.string.str_name_engine_dtc_MIL_status));
                } else if (typeStatus == 6) {
                    dtcData.setDtcStatus(getString(R.string.str_name_engine_dtc_FSC_status));
                } else if (typeStatus == 7) {
                    dtcData.setDtcStatus(getString(R.string.str_name_engine_dtc_NPSC_status));
                }

                mData.add(dtcData);
            }
            // A remainder of 4 or fewer characters breaks after being read once, so a trailing
            // group of 1 to 3 characters is never decoded.
            if (strDtc.length() > 4) {
                strDtc = strDtc.substring(4);
            } else {
                break;
            }
        }
    }

    /**
     * Handles frames cut at "58": the first 2 characters, one byte, are skipped, then each code is
     * 6 characters, of which the first 4 are decoded. Example: "02" + "1234E05678E0" yields "1234"
     * and "5678". Input of 2 characters or fewer is not shortened. Only typeStatus 1 to 4 sets a
     * label.
     */
    private void parserKW2000DTCsOffsetWith3Frame(String strDtc, int typeStatus) {
        if (strDtc.length() > 2) {
            strDtc = strDtc.substring(2);
        }
        // Only the first 4 of each 6-character group are passed to FordUtils.getCode; the last 2
        // characters are skipped by the 6-character step below.
        while (strDtc.length() >= 4) {
            String strCode = FordUtils.getCode(strDtc.substring(0, 4));
            if (strCode != null) {
                DTCs dtcData = new DTCs();

                dtcData.setDtcSAE(strCode);
                dtcData.setDtcDefinition(showDtcDefinition(strCode));

                if (typeStatus == 1) {
                    dtcData.setDtcStatus(getString(R.string.current));
                } else if (typeStatus == 2) {
                    dtcData.setDtcStatus(getString(R.string.history));
                } else if (typeStatus == 3) {
                    dtcData.setDtcStatus(getString(R.string.pending));
                } else if (typeStatus == 4) {
                    dtcData.setDtcStatus(getString(R.string.permanent));
                }

                mData.add(dtcData);
            }
            // With exactly 6 or fewer characters left, the group just read is the last one, so the
            // loop stops instead of stepping past the end.
            if (strDtc.length() > 6) {
                strDtc = strDtc.substring(6);
            } else {
                break;
            }
        }
    }

    /**
     * Same stepping as parserVPWDTCs (one code per 4 characters, no header skipped), but only
     * typeStatus 1 to 4 set a label; its callers all pass 1.
     */
    private void parserKW2000DTCsOffsetWith2Frame(String strDtc, int typeStatus) {
        while (strDtc.length() >= 4) {
            String strCode = FordUtils.getCode(strDtc.substring(0, 4));
            if (strCode != null) {
                DTCs dtcData = new DTCs();

                dtcData.setDtcSAE(strCode);
                dtcData.setDtcDefinition(showDtcDefinition(strCode));

                if (typeStatus == 1) {
                    dtcData.setDtcStatus(getString(R.string.current));
                } else if (typeStatus == 2) {
                    dtcData.setDtcStatus(getString(R.string.history));
                } else if (typeStatus == 3) {
                    dtcData.setDtcStatus(getString(R.string.pending));
                } else if (typeStatus == 4) {
                    dtcData.setDtcStatus(getString(R.string.permanent));
                }

                mData.add(dtcData);
            }
            // Example: "ABCD1234" yields "ABCD", 8 > 4 leaves "1234", which yields "1234", then
            // exactly 4 remain and the loop ends.
            if (strDtc.length() > 4) {
                strDtc = strDtc.substring(4);
            } else {
                break;
            }
        }
    }

    /**
     * Looks up the definition for one code; the no_definition text is returned when no row
     * matches. It is called once per decoded code, opening and closing the database each time.
     */
    private String showDtcDefinition(String code) {
        String dtcDefinition = getString(R.string.no_definition);

        // openOrCreateDatabase opens the app-private file chevrolet.bin, creating it if it does
        // not exist; the query below expects a GENERIC table with codes and definition columns.
        SQLiteDatabase db = this.openOrCreateDatabase("chevrolet.bin",
                Context.MODE_PRIVATE, null);
        Cursor cursor = db.query("GENERIC", new String[]{"definition"},
                "codes=?", new String[]{code}, null, null, null);

        // Only the first matching row is used; further rows for the same code are ignored.
        if (cursor.moveToNext()) {
            dtcDefinition = cursor.getString(0);
        }

        // Cursor and database are closed before returning, so no handle stays open between the
        // many calls one read makes.
        cursor.close();
        db.close();

        return dtcDefinition;
    }

    /**
     * Clear chain for "VPW-J1850 Type1": three setup commands with unchecked replies, then
     * clearVPW11 and clearVPW12.
     */
    private void clearVPW1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH6C 28 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                clearVPW11(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Sends "20" and treats a reply with "60" as accepted; after a hit or three attempts the erase
     * command follows.
     */
    private void clearVPW11(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "20"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("60")) {
                    clearVPW12(1);
                } else {
                    if (index < 3) {
                        clearVPW11(index + 1);
                    } else {
                        clearVPW12(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends the erase command and treats a reply with "54" as success; either way the codes are
     * re-read so the list shows what the module now reports.
     */
    private void clearVPW12(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "14"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("54")) {
                    // erase_ok is shown only when a reply held "54"; erase_sent, after three
                    // misses, only reports that the command was sent.
                    ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);
                    // startDtcTask is called without showDialog, so the dialog opened by onClick
                    // stays up through the re-read until setResultData closes it.
                    startDtcTask();
                } else {
                    if (index < 3) {
                        clearVPW12(index + 1);
                    } else {
                        ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Clear chain for "VPW-J1850 Type2"; it differs from clearVPW1 only in the header string.
     */
    private void clearVPW2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH6C 29 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                clearVPW21(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Same step as clearVPW11 for the Type2 chain; three attempts at most, then clearVPW22.
     */
    private void clearVPW21(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "20"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("60")) {
                    clearVPW22(1);
                } else {
                    if (index < 3) {
                        clearVPW21(index + 1);
                    } else {
                        clearVPW22(1);
                    }
                }
            }
        }));
    }

    /**
     * Erase step of the VPW Type2 clear; both outcomes show a message and re-read the codes.
     */
    private void clearVPW22(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "14"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("54")) {
                    ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (index < 3) {
                        clearVPW22(index + 1);
                    } else {
                        ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Clear chain for "KW2000 Fast1": three setup commands, then a "C1" check and a series of
     * erase commands each expecting "54".
     */
    private void clearKW1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH81 28 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                clearKW11(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Replies containing "C1" pass at once; otherwise up to three attempts are made before
     * clearKW12 runs regardless.
     */
    private void clearKW11(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("C1")) {
                    clearKW12(1);
                } else {
                    if (index < 3) {
                        clearKW11(index + 1);
                    } else {
                        clearKW12(1);
                    }
                }
            }
        }));
    }

    /**
     * First erase command of the Fast1 clear; a "54" reply or three misses both lead on to
     * clearKW13.
     */
    private void clearKW12(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "14"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("54")) {
                    clearKW13(1);
                } else {
                    if (index < 3) {
                        clearKW12(index + 1);
                    } else {
                        clearKW13(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "14 FF 00" and looks for "54" in the reply, with up to three attempts.
     */
    private void clearKW13(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "14 FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("54")) {
                    clearKW24(1);
                } else {
                    if (index < 3) {
                        clearKW13(index + 1);
                    } else {
                        clearKW14(1);
                    }
                }
            }
        }));
    }

    /**
     * Final erase command of the Fast1 clear; its outcome picks the message, and the codes are
     * re-read in both cases.
     */
    private void clearKW14(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "14 00 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("54")) {
                    ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (index < 3) {
                        clearKW14(index + 1);
                    } else {
                        ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Clear chain for "KW2000 Fast2"; setup matches clearKW1 except for the header string, then
     * clearKW21 to clearKW24 run in order.
     */
    private void clearKW2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH8129F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                clearKW21(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * "C1" check for the Fast2 clear, sent at most three times before the erase commands start.
     */
    private void clearKW21(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("C1")) {
                    clearKW22(1);
                } else {
                    if (index < 3) {
                        clearKW21(index + 1);
                    } else {
                        clearKW22(1);
                    }
                }
            }
        }));
    }

    /**
     * First erase command of the Fast2 clear; after "54" or three misses control passes to
     * clearKW23.
     */
    private void clearKW22(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "14"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("54")) {
                    clearKW23(1);
                } else {
                    if (index < 3) {
                        clearKW22(index + 1);
                    } else {
                        clearKW23(1);
                    }
                }
            }
        }));
    }

    /**
     * Second erase command of the Fast2 clear; after "54" or three misses control passes to
     * clearKW24.
     */
    private void clearKW23(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "14 FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("54")) {
                    clearKW24(1);
                } else {
                    if (index < 3) {
                        clearKW23(index + 1);
                    } else {
                        clearKW24(1);
                    }
                }
            }
        }));
    }

    /**
     * Last erase command of the KW2000 clear chains; it shows erase_ok or erase_sent and then
     * re-reads the codes.
     */
    private void clearKW24(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "14 00 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("54")) {
                    ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (index < 3) {
                        clearKW24(index + 1);
                    } else {
                        ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Clear chain for "CAN 500k Type1": six setup commands with unchecked replies, then three
     * steps expecting "7E", "44" and "54".
     */
    private void clearCAN1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATV1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "ATSH243"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                "ATCAF0"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand command) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                        "ATCF643"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand command) {
                                                        clearCAN11(1);
                                                    }
                                                }));
                                            }
                                        }));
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
     * Sends "013E" until a reply holds "7E", for at most three attempts, then moves to clearCAN12
     * either way.
     */
    private void clearCAN11(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "013E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("7E")) {
                    clearCAN12(1);
                } else {
                    if (index < 3) {
                        clearCAN11(index + 1);
                    } else {
                        clearCAN12(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "0104" and treats "44" in the reply as accepted; three misses still lead on to
     * clearCAN13.
     */
    private void clearCAN12(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "0104"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("44")) {
                    clearCAN13(1);
                } else {
                    if (index < 3) {
                        clearCAN12(index + 1);
                    } else {
                        clearCAN13(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "0114" and looks for "54"; the result picks the message, and the codes are re-read in
     * both cases.
     */
    private void clearCAN13(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "0114"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("54")) {
                    ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (index < 3) {
                        clearCAN13(index + 1);
                    } else {
                        ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Clear chain for "CAN 500k Type2"; it differs from clearCAN1 in two setup commands and uses a
     * two-step clear afterwards.
     */
    private void clearCAN2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATV0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "ATSH243"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                "ATCAF1"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand command) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                        "ATCF643"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand command) {
                                                        clearCAN21(1);
                                                    }
                                                }));
                                            }
                                        }));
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
     * Sends "3E01" and looks for "7E"; after a hit or three attempts the erase step runs.
     */
    private void clearCAN21(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("7E")) {
                    clearCAN22(1);
                } else {
                    if (index < 3) {
                        clearCAN21(index + 1);
                    } else {
                        clearCAN22(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "04" and treats "44" in the reply as success; both outcomes show a message and start a
     * fresh read.
     */
    private void clearCAN22(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "04"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("44")) {
                    ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (index < 3) {
                        clearCAN22(index + 1);
                    } else {
                        ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Clear chain for "CAN 500k Type3"; the last of its five setup commands is "ATV1", unlike
     * clearCAN4, which has no such step.
     */
    private void clearCAN3() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH7E5"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "ATCRA7ED"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                "ATV1"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand command) {
                                                clearCAN31(1);
                                            }
                                        }));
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
     * Sends "3E" (not "3E01" as in the other CAN clears) and looks for "7E", with up to three
     * attempts.
     */
    private void clearCAN31(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("7E")) {
                    clearCAN32(1);
                } else {
                    if (index < 3) {
                        clearCAN31(index + 1);
                    } else {
                        clearCAN32(1);
                    }
                }
            }
        }));
    }

    /**
     * Erase step of the Type3 clear; "44" in the reply gives erase_ok, three misses give
     * erase_sent, then the codes are re-read.
     */
    private void clearCAN32(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "04"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("44")) {
                    ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (index < 3) {
                        clearCAN32(index + 1);
                    } else {
                        ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Clear chain for "CAN 500k Type4": the same first four setup commands as clearCAN3, followed
     * directly by clearCAN41.
     */
    private void clearCAN4() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH7E5"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                        "ATCRA7ED"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        clearCAN41(1);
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
     * Sends "3E01" and looks for "7E"; three misses at most before the erase step.
     */
    private void clearCAN41(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("7E")) {
                    clearCAN42(1);
                } else {
                    if (index < 3) {
                        clearCAN41(index + 1);
                    } else {
                        clearCAN42(1);
                    }
                }
            }
        }));
    }

    /**
     * Erase step of the Type4 clear; both branches re-read the codes after showing the matching
     * message.
     */
    private void clearCAN42(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "04"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("44")) {
                    ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (index < 3) {
                        clearCAN42(index + 1);
                    } else {
                        ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Clear chain for "CAN 500k": three setup commands, then clearCAN_1 and clearCAN_2.
     */
    private void clearCAN() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                        "ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                "ATSH740"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                clearCAN_1(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Sends "3E01" and looks for "7E", up to three attempts, before the erase request.
     */
    private void clearCAN_1(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("7E")) {
                    clearCAN_2(1);
                } else {
                    if (index < 3) {
                        clearCAN_1(index + 1);
                    } else {
                        clearCAN_2(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "14 FF FF FF" and treats "54" in the reply as success; either way a message is shown
     * and the codes are re-read.
     */
    private void clearCAN_2(final int index) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                "14 FF FF FF"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                if (FordUtils.cleanResponse(command.getResult(), 1).contains("54")) {
                    ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (index < 3) {
                        clearCAN_2(index + 1);
                    } else {
                        ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Common end of every read chain; it closes the dialog, adds the placeholder if nothing was
     * found, and refreshes the list once for all rows added during the read.
     */
    private void setResultData() {
        dismissDialog();

        // Runs before notifyDataSetChanged so the placeholder row appears in the same refresh as
        // the decoded codes.
        checkAnhShowNoFFDtc();

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one placeholder row only when the read decoded no code; since startDtcTask clears mData
     * first, at most one placeholder is ever present.
     */
    private void checkAnhShowNoFFDtc() {
        if (mData.size() == 0) {
            DTCs dtcData = new DTCs();

            dtcData.setDtcSAE(getResources().getString(R.string.abs));
            dtcData.setDtcDefinition(getResources().getString(R.string.no_trouble_code));
            // The status is set to an empty string so the placeholder row shows no current or
            // history label.
            dtcData.setDtcStatus("");

            mData.add(dtcData);
        }
    }
}
