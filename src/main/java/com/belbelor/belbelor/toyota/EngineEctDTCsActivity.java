/*
 * Reads and erases engine and transmission diagnostic trouble codes through a queue of commands,
 * listing each code with a status and a definition looked up in a local SQLite file. When the
 * service connects, the protocol name saved in preferences picks one of five read chains; if none
 * is saved, a protocol-check screen is opened first and its result starts the read. Each chain
 * sends setup commands and then request commands, queuing each one only from the previous
 * command's finish callback so they run strictly in sequence, and several steps retry up to three
 * attempts before moving on. Parsed codes build up in the shared list mData, which startDtcTask
 * empties and setResultData publishes, adding a no-trouble-code row when the list is still empty.
 * The erase button runs a clear sequence chosen by protocol, which ends by reading the codes
 * again.
 */
package com.belbelor.belbelor.toyota;

import android.app.ProgressDialog;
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
 * mService, showDialog, dismissDialog and onServiceConnect are not declared in this class and come
 * from BaseObdActivity; the three title-bar images report to onClick through the OnClickListener
 * implemented here.
 */
public class EngineEctDTCsActivity extends BaseObdActivity implements View.OnClickListener {
    private ListView lvEngineDTCs;
    private AdapterDTCs mAdapter;
    /**
     * Shared result list: startDtcTask clears it, the parser methods and checkAnhShowNoFFDtc
     * append to it, and mAdapter holds this same instance, which is never reassigned, so
     * notifyDataSetChanged is enough to show changes. No duplicate check is made, so a code
     * returned by two different requests appears twice.
     */
    private ArrayList<DTCs> mData;
    /**
     * Every read of this field comes right after getProtocol, so the initial "Auto" is replaced by
     * the saved preference, or by "Unknown", before any comparison is made.
     */
    private String strProtocol = "Auto";
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_ect);
        addControl();
    }

    private void addControl() {
        TitleBar titleBar = findViewById(R.id.title_engine_ect);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);
        // A touch outside the loading dialog does not close it.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.load));
        dialog.setCanceledOnTouchOutside(false);
        lvEngineDTCs = findViewById(R.id.lv_engine_ect);
        mData = new ArrayList<>();
        // The adapter is given mData itself, so later add and clear calls on the list appear in
        // the view once notifyDataSetChanged runs.
        mAdapter = new AdapterDTCs(this, mData);
        lvEngineDTCs.setAdapter(mAdapter);
    }

    /**
     * Adds one placeholder row when nothing was parsed, so the list shows the engine/ECT label
     * with the no-trouble-code text and an empty status instead of an empty list. It is called
     * only from setResultData, after every request of a chain has finished.
     */
    private void checkAnhShowNoFFDtc() {
        if (mData.size() == 0) {
            DTCs dtCs = new DTCs();
            dtCs.setDtcSAE(getString(R.string.engine_ect));
            dtCs.setDtcDefinition(getString(R.string.no_trouble_code));
            dtCs.setDtcStatus("");
            mData.add(dtCs);
        }
    }

    /**
     * Turns the status tags passed by the read chains into display text: 1 current, 2 history, 3
     * pending, and 4 the literal text "4"; any other value gives an empty status. In every chain,
     * 07 replies are tagged 3 and 0A replies 4, while replies to the 13 family of requests use 1
     * or 2.
     */
    private String getStatus(int i) {
        String s = "";
        switch (i) {
            case 1:
                s = getString(R.string.current);
                break;
            case 2:
                s = getString(R.string.history);
                break;
            case 3:
                s = getString(R.string.pending);
                break;
            case 4:
                s = "4";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Reloads the saved protocol name from preferences; "Unknown" is the default when nothing is
     * stored, and startCheckProtocol takes it as the cue to open the protocol-check screen.
     */
    private void getProtocol() {
        strProtocol = (String) PreferencesUtil.get(this, "toyota_engine_and_ect_protocol", "Unknown");
    }

    /**
     * Parses the tail of a CAN reply. If the string is longer than two characters, its first two
     * are dropped, and the rest is cut into 4-character groups, each turned into a code by
     * FordUtils.getCode. For example, "02012301AB" becomes "012301AB", which gives the groups
     * "0123" and "01AB".
     */
    private void parserCANDTCs(String s, int i) {
        // A string of two characters or fewer is kept whole, and the loop below then reads nothing
        // from it, since it needs at least four.
        if (s.length() > 2) {
            s = s.substring(2);
        }
        while (s.length() >= 4) {
            String sub = s.substring(0, 4);
            String dtcSAE = FordUtils.getCode(sub);
            // A null result from getCode adds no row; the status text comes from the tag i through
            // getStatus, and the definition comes from a database lookup for each code.
            if (dtcSAE != null) {
                DTCs dtCs = new DTCs();
                dtCs.setDtcSAE(dtcSAE);
                dtCs.setDtcDefinition(showDtcDefinition(dtcSAE));
                dtCs.setDtcStatus(getStatus(i));
                mData.add(dtCs);
            }
            // Advancing by exactly four characters keeps the groups aligned; a remainder shorter
            // than four characters is ignored when the loop ends.
            s = s.substring(4);
        }
    }

    /**
     * Cuts a reply segment into 4-character groups from its very start, skipping no prefix, and
     * adds a row for each group that getCode turns into a code. For example, "0123ABCD5" gives
     * "0123" and "ABCD", and the trailing "5" is dropped.
     */
    private void parserKW2000DTCsNoOffset(String s, int i) {
        while (s.length() >= 4) {
            String sub = s.substring(0, 4);
            String dtcSAE = FordUtils.getCode(sub);
            if (dtcSAE != null) {
                DTCs dtCs = new DTCs();
                dtCs.setDtcSAE(dtcSAE);
                dtCs.setDtcDefinition(showDtcDefinition(dtcSAE));
                dtCs.setDtcStatus(getStatus(i));
                mData.add(dtCs);
            }
            s = s.substring(4);
        }
    }

    /**
     * Runs the same steps as parserKW2000DTCsNoOffset, with no characters skipped before grouping;
     * only the KW2000 Fast Type1 chain calls it, for its 13B0 and 1380 replies.
     */
    private void parserKW2000DTCsOffset(String s, int i) {
        while (s.length() >= 4) {
            String sub = s.substring(0, 4);
            String dtcSAE = FordUtils.getCode(sub);
            if (dtcSAE != null) {
                DTCs dtCs = new DTCs();
                dtCs.setDtcSAE(dtcSAE);
                dtCs.setDtcDefinition(showDtcDefinition(dtcSAE));
                dtCs.setDtcStatus(getStatus(i));
                mData.add(dtCs);
            }
            s = s.substring(4);
        }
    }

    /**
     * Looks up a code's text in the GENERIC table of the app-private database file toyota.bin by
     * matching the codes column. The first matching row wins, and the no-definition string is
     * returned when no row matches. The database is opened and closed on each call, which means
     * once for every parsed code.
     */
    private String showDtcDefinition(String dtcSAE) {
        String catalog = getString(R.string.no_definition);
        SQLiteDatabase database = this.openOrCreateDatabase("toyota.bin", MODE_PRIVATE, null);
        // The code is passed as a selection argument, so its text is bound to the query rather
        // than pasted into the SQL.
        Cursor cursor = database.query("GENERIC", new String[]{"definition"}, "codes=?", new String[]{dtcSAE}, null, null, null);
        if (cursor.moveToNext()) {
            catalog = cursor.getString(0);
        }
        cursor.close();
        database.close();

        return catalog;
    }

    /**
     * With a saved protocol, the dialog is shown and the read starts at once; otherwise the
     * protocol-check screen is launched with request code 0x01, the code onActivityResult checks
     * for.
     */
    private void startCheckProtocol() {
        getProtocol();
        if (!strProtocol.equalsIgnoreCase("Unknown")) {
            showDialog();
            startDtcTask();
        } else {
            startActivityForResult(new Intent(EngineEctDTCsActivity.this, EngineEctCheckProtocolActivity.class), 0x01);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of the protocol check is handled; any other request code is ignored
        // here.
        if (requestCode == 0x01) {
            switch (resultCode) {
                // -1 is Activity.RESULT_OK; any other result code, cancellation included, falls to
                // the default branch, which only shows a toast and starts no read.
                case -1: {
                    // This local shadows the field and is used only for the toast; startDtcTask
                    // reloads the protocol from preferences through getProtocol and does not use
                    // this extra.
                    String strProtocol = data.getStringExtra("strProtocol");
                    ToastUtil.showToast(EngineEctDTCsActivity.this, strProtocol);
                    // The Handler is bound to the main thread, where onActivityResult runs, and
                    // the dialog and read start 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDialog();
                            startDtcTask();
                        }
                    }, 500);
                    break;
                }
                default: {
                    ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.engine_lost_connect);
                    break;
                }
            }
        }
    }

    @Override
    protected void onServiceConnect() {
        // Starts the protocol check, which leads to a read when a protocol is known or once the
        // check screen returns RESULT_OK.
        startCheckProtocol();
    }

    /**
     * Resets and then launches a read: the protocol is reloaded, mData is emptied and the list
     * redrawn at once, and the matching chain is queued. Once its callbacks complete, each of the
     * five chains ends in setResultData, which dismisses the dialog. A name that matches none of
     * them, "Unknown" included, only dismisses the dialog and leaves the list empty, without the
     * placeholder row.
     */
    public void startDtcTask() {
        getProtocol();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        // Comparisons ignore case but otherwise need the exact protocol text saved in preferences.
        if (strProtocol.equalsIgnoreCase("CAN 500k Type2")) {
            readEngineDTCsType2();
        } else if (strProtocol.equalsIgnoreCase("KW2000 Fast Type1")) {
            readEngineKW2000DTCs();
        } else if (strProtocol.equalsIgnoreCase("KW2000 Fast Type2")) {
            readEngineDTCsKw2000Type2();
        } else if (strProtocol.equalsIgnoreCase("VPW-J1850")) {
            readEngineDTCsVPW();
        } else if (strProtocol.equalsIgnoreCase("ISO9141")) {
            readEngineDTCsISO();
        } else {
            dismissDialog();
        }


    }

    @Override
    public void onClick(View v) {
        // Matches on view ids: leftImage closes the screen, rightImage reads the codes again, and
        // rightImage2 erases them.
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                showDialog();
                startDtcTask();
                break;
            case R.id.rightImage2:
                // startDtcTask does not show the dialog itself, so it is shown here; the clear
                // chain's final startDtcTask call leads to setResultData, which dismisses it.
                showDialog();
                getProtocol();
                // VPW, the ISO9141/KW2000 group and CAN each have their own clear sequence; any
                // other protocol only dismisses the dialog.
                if (strProtocol.equalsIgnoreCase("VPW-J1850")) {
                    clearVPW(1);
                } else if (strProtocol.equalsIgnoreCase("ISO9141") ||
                        strProtocol.equalsIgnoreCase("KW2000 Fast Type2") ||
                        strProtocol.equalsIgnoreCase("KW2000 Fast Type1")) {
                    clearKW(1);
                } else if (strProtocol.equalsIgnoreCase("CAN 500k Type2")) {
                    clearCAN(1);
                } else {
                    dismissDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Erases codes over CAN in four steps, each queued from the previous reply: 3E expecting 7E,
     * 3E01 expecting 7E, 04 expecting 44, then 14 expecting 54. A missing reply restarts the whole
     * sequence with i + 1, so i counts attempts from 1 to 3. After the third attempt fails, an
     * erase-sent toast appears instead of erase-ok, and in both cases the codes are read again.
     * Unlike the read chains, no AT setup commands are sent first.
     */
    private void clearCAN(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                // contains finds the expected text anywhere in the cleaned reply, not only at its
                // start.
                if (result.contains("7E")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String result = job.getResult();
                            result = FordUtils.cleanResponse(result, 1);
                            if (result.contains("7E")) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        String result = job.getResult();
                                        result = FordUtils.cleanResponse(result, 1);
                                        if (result.contains("44")) {
                                            mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
                                                @Override
                                                public void onFinish(ObdCommand job) {
                                                    String result = job.getResult();
                                                    result = FordUtils.cleanResponse(result, 1);
                                                    // The success toast appears only when both the 04
                                                    // reply and the 14 reply contained what was
                                                    // expected.
                                                    if (result.contains("54")) {
                                                        ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_ok);
                                                        startDtcTask();
                                                    } else {
                                                        // For example, a failure on attempt 1 calls
                                                        // clearCAN(2), and a failure on attempt 2 calls
                                                        // clearCAN(3); a failure on attempt 3 stops
                                                        // retrying.
                                                        if (i < 3) {
                                                            clearCAN(i + 1);
                                                        } else {
                                                            ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_sent);
                                                            startDtcTask();
                                                        }
                                                    }
                                                }
                                            }));
                                        } else {
                                            if (i < 3) {
                                                clearCAN(i + 1);
                                            } else {
                                                ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_sent);
                                                startDtcTask();
                                            }
                                        }
                                    }
                                }));
                            } else {
                                if (i < 3) {
                                    clearCAN(i + 1);
                                } else {
                                    ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_sent);
                                    startDtcTask();
                                }
                            }
                        }
                    }));
                } else {
                    if (i < 3) {
                        clearCAN(i + 1);
                    } else {
                        ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }

                }
            }
        }));

    }

    /**
     * Erases codes on VPW: 0100 must return 41, then 14 must return 54, then 04 must return 44, so
     * 14 runs before 04 here, the reverse of clearCAN. A failure restarts from 0100, with the same
     * three-attempt limit and erase-sent fallback.
     */
    private void clearVPW(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("0100"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("41")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String result = job.getResult();
                            result = FordUtils.cleanResponse(result, 1);
                            if (result.contains("54")) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        String result = job.getResult();
                                        result = FordUtils.cleanResponse(result, 1);
                                        if (result.contains("44")) {
                                            ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_ok);
                                            startDtcTask();
                                        } else {
                                            // Reaching this branch means 0100 and 14 were already
                                            // answered on this attempt, yet the retry still starts
                                            // again from 0100.
                                            if (i < 3) {
                                                clearVPW(i + 1);
                                            } else {
                                                ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_sent);
                                                startDtcTask();
                                            }
                                        }
                                    }
                                }));
                            } else {
                                if (i < 3) {
                                    clearVPW(i + 1);
                                } else {
                                    ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_sent);
                                    startDtcTask();
                                }
                            }
                        }
                    }));
                } else {
                    if (i < 3) {
                        clearVPW(i + 1);
                    } else {
                        ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Erases codes for ISO9141 and both KW2000 protocols: 81 must return C1, then 14 must return
     * 54, then 04 must return 44, with the same three-attempt restart and erase-sent fallback as
     * the other clear methods.
     */
    private void clearKW(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("C1")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String result = job.getResult();
                            result = FordUtils.cleanResponse(result, 1);
                            if (result.contains("54")) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        String result = job.getResult();
                                        result = FordUtils.cleanResponse(result, 1);
                                        if (result.contains("44")) {
                                            ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_ok);
                                            startDtcTask();
                                        } else {
                                            if (i < 3) {
                                                clearKW(i + 1);
                                            } else {
                                                ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_sent);
                                                startDtcTask();
                                            }
                                        }
                                    }
                                }));
                            } else {
                                if (i < 3) {
                                    clearKW(i + 1);
                                } else {
                                    ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_sent);
                                    startDtcTask();
                                }
                            }
                        }
                    }));
                } else {
                    if (i < 3) {
                        clearKW(i + 1);
                    } else {
                        ToastUtil.showToast(EngineEctDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Request stage of the ISO9141 read. Once 81 gets C1, the 07 and 130000 requests each run once
     * with no retry, tagging their codes pending (3) and current (1), and the chain moves on to
     * readEngineDTCsISO2 whatever they return. Without C1, 81 is tried up to three times before
     * the chain skips to readEngineDTCsISO2.
     */
    private void readEngineDTCsISO1(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("C1")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("07"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String result = job.getResult();
                            result = FordUtils.cleanResponse(result, 1);
                            if (result.contains("47")) {
                                // split with limit 9 gives at most nine pieces, and piece 0, the
                                // text before the first 47, is discarded. For example,
                                // "47012347ABCD" splits into "", "0123" and "ABCD", and the last
                                // two are parsed.
                                String[] dtcs = result.split("47", 9);
                                // Within this loop, its i shadows the enclosing method's retry
                                // counter i.
                                for (int i = 1; i < dtcs.length; i++) {
                                    String dtc = dtcs[i];
                                    parserKW2000DTCsNoOffset(dtc, 3);
                                }
                            }
                            // This request is queued whatever the 07 reply was, so a missing 47
                            // does not stop the chain.
                            mService.addJobToQueue(new ObdCommandJob(new MyCommand("130000"), new ObdCommandJob.OnFinishListener() {
                                @Override
                                public void onFinish(ObdCommand job) {
                                    String result = job.getResult();
                                    result = FordUtils.cleanResponse(result, 1);
                                    if (result.contains("53")) {
                                        // splitFrames receives the raw job result, not the cleaned
                                        // string tested above.
                                        for (String dtc : FordUtils.splitFrames(job.getResult(), "53")) {
                                            parserKW2000DTCsNoOffset(dtc, 1);
                                        }
                                    }
                                    // The next stage runs whether or not 53 was seen, always
                                    // starting at attempt 1.
                                    readEngineDTCsISO2(1);
                                }
                            }));
                        }
                    }));
                } else {
                    if (i < 3) {
                        readEngineDTCsISO1(i + 1);
                    } else {
                        readEngineDTCsISO2(1);
                    }
                }
            }
        }));
    }

    /**
     * Final ISO9141 stage: 13FF00 replies containing 53 are split into frames, tagged history (2)
     * and published. Otherwise up to three attempts are made, after which setResultData publishes
     * whatever the earlier stages collected.
     */
    private void readEngineDTCsISO2(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("13FF00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("53")) {
                    for (String dtc : FordUtils.splitFrames(job.getResult(), "53")) {
                        parserKW2000DTCsNoOffset(dtc, 2);
                    }
                    setResultData();
                } else {
                    if (i < 3) {
                        readEngineDTCsISO2(i + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Begins the ISO9141 read with six setup commands whose replies are not checked: ATZ, ATSP5,
     * ATFI, ATSP3, ATBI and ATSH686AF0, each queued from the previous callback, so they go out in
     * exactly this order.
     */
    private void readEngineDTCsISO() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATFI"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP3"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATBI"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH686AF0"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand job) {
                                                        readEngineDTCsISO1(1);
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
     * First request stage of the KW2000 Fast Type2 read: 81 must return C1, then 07 must return
     * 47, and the 07 pieces are parsed as pending (3). Unlike readEngineDTCsISO1, a 07 reply
     * without 47 also counts as a failed attempt and restarts from 81. After three attempts the
     * chain moves on to readEngineDTCsKw2000Type22 either way.
     */
    private void readEngineDTCsKw2000Type21(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("C1")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("07"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String result = job.getResult();
                            result = FordUtils.cleanResponse(result, 1);
                            if (result.contains("47")) {
                                String[] dtcs = result.split("47", 9);
                                // The loop's i shadows the retry counter; the retry checks below
                                // are outside the loop and use the captured method parameter.
                                for (int i = 1; i < dtcs.length; i++) {
                                    String dtc = dtcs[i];
                                    parserKW2000DTCsNoOffset(dtc, 3);
                                }
                                readEngineDTCsKw2000Type22(1);
                            } else {
                                if (i < 3) {
                                    readEngineDTCsKw2000Type21(i + 1);
                                } else {
                                    readEngineDTCsKw2000Type22(1);
                                }
                            }
                        }
                    }));
                } else {
                    if (i < 3) {
                        readEngineDTCsKw2000Type21(i + 1);
                    } else {
                        readEngineDTCsKw2000Type22(1);
                    }
                }
            }
        }));
    }

    /**
     * 130000 replies containing 53 are split into frames, tagged current (1) and published;
     * otherwise three attempts are made before the codes gathered so far are published.
     */
    private void readEngineDTCsKw2000Type22(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("130000"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("53")) {
                    for (String dtc : FordUtils.splitFrames(job.getResult(), "53")) {
                        parserKW2000DTCsNoOffset(dtc, 1);
                    }
                    setResultData();
                } else {
                    if (i < 3) {
                        readEngineDTCsKw2000Type22(i + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Common end of every read chain: dismisses the loading dialog, adds the placeholder row if
     * mData is still empty, and redraws the list.
     */
    private void setResultData() {
        dismissDialog();
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the KW2000 Fast Type2 read with ATZ, ATSP5, ATIB96 and ATSH8113F0, without checking
     * their replies, and then begins readEngineDTCsKw2000Type21 at attempt 1.
     */
    private void readEngineDTCsKw2000Type2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATIB96"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH8113F0"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        readEngineDTCsKw2000Type21(1);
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
     * CAN stage after the tester-present check: 13B0 replies containing 53 are parsed as current
     * (1), and the chain continues to readEngineDTCsType24 with no retry either way. The 13B0,
     * 1380, 07 and 0A steps run only when both 3E requests got 7E.
     */
    private void readEngineDTCsType23() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("13B0"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("53")) {
                    // With limit 2, index 1 holds everything after the first 53, and it exists
                    // even when 53 ends the reply, as an empty string. For example, "5302012301AB"
                    // gives "02012301AB", which parserCANDTCs reads as 0123 and 01AB.
                    String[] dtcs = result.split("53", 2);
                    parserCANDTCs(dtcs[1], 1);
                }
                readEngineDTCsType24();
            }
        }));
    }

    /**
     * 1380 replies containing 53 are tagged history (2), and the chain then moves to
     * readEngineDTCsType25 whatever the reply was.
     */
    private void readEngineDTCsType24() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1380"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("53")) {
                    String[] dtcs = result.split("53", 2);
                    parserCANDTCs(dtcs[1], 2);
                }
                readEngineDTCsType25();
            }
        }));
    }

    /**
     * 07 replies containing 47 are tagged pending (3); the chain continues to readEngineDTCsType26
     * without a retry.
     */
    private void readEngineDTCsType25() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("07"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("47")) {
                    String[] dtcs = result.split("47", 2);
                    parserCANDTCs(dtcs[1], 3);
                }
                readEngineDTCsType26();
            }
        }));
    }

    /**
     * 0A replies containing 4A are tagged 4, which shows as the text "4"; the chain ends in
     * readEngineDTCsType22, so a plain 13 request is sent as well.
     */
    private void readEngineDTCsType26() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("0A"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("4A")) {
                    String[] dtcs = result.split("4A", 2);
                    parserCANDTCs(dtcs[1], 4);
                }
                readEngineDTCsType22(1);
            }
        }));
    }

    /**
     * Tester-present check for the CAN read: 3E and then 3E01 must each answer 7E before the
     * detailed requests in readEngineDTCsType23 run. A miss at either step restarts from 3E, up to
     * three attempts; after that only readEngineDTCsType22 runs, so just the 13 request is tried.
     */
    private void readEngineDTCsType21(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("7E")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String result = job.getResult();
                            result = FordUtils.cleanResponse(result, 1);
                            if (result.contains("7E")) {
                                readEngineDTCsType23();
                            } else {
                                if (i < 3) {
                                    readEngineDTCsType21(i + 1);
                                } else {
                                    readEngineDTCsType22(1);
                                }
                            }
                        }
                    }));
                } else {
                    if (i < 3) {
                        readEngineDTCsType21(i + 1);
                    } else {
                        readEngineDTCsType22(1);
                    }
                }
            }
        }));
    }

    /**
     * Last CAN stage: when a 13 reply contains 53, the text after the first 53 is parsed as
     * current (1) and the list is published. Without 53, up to three attempts are made before
     * publishing.
     */
    private void readEngineDTCsType22(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("13"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("53")) {
                    String[] dtcs = result.split("53", 2);
                    parserCANDTCs(dtcs[1], 1);
                    setResultData();
                } else {
                    if (i < 3) {
                        readEngineDTCsType22(i + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Starts the CAN read with ATZ, ATSP6, ATSH7E0 and ATCRA7E8, without checking their replies,
     * and then begins readEngineDTCsType21 at attempt 1.
     */
    private void readEngineDTCsType2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        readEngineDTCsType21(1);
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
     * VPW request stage, with the same flow as readEngineDTCsISO1 but gated on 0100 answering 41:
     * 07 (pending) and 130000 (current) run once each, then readEngineDTCsVPW2 follows. Without
     * 41, three attempts are made before moving on.
     */
    private void readEngineDTCsVPW1(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("0100"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("41")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("07"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand obdCommand) {
                            String result = obdCommand.getResult();
                            result = FordUtils.cleanResponse(result, 1);
                            if (result.contains("47")) {
                                String[] dtcs = result.split("47", 9);
                                for (int i = 1; i < dtcs.length; i++) {
                                    String dtc = dtcs[i];
                                    parserKW2000DTCsNoOffset(dtc, 3);
                                }
                            }
                            mService.addJobToQueue(new ObdCommandJob(new MyCommand("130000"), new ObdCommandJob.OnFinishListener() {
                                @Override
                                public void onFinish(ObdCommand job) {
                                    String result = job.getResult();
                                    result = FordUtils.cleanResponse(result, 1);
                                    if (result.contains("53")) {
                                        for (String dtc : FordUtils.splitFrames(job.getResult(), "53")) {
                                            parserKW2000DTCsNoOffset(dtc, 1);
                                        }
                                    }
                                    readEngineDTCsVPW2(1);
                                }
                            }));
                        }
                    }));
                } else {
                    if (i < 3) {
                        readEngineDTCsVPW1(i + 1);
                    } else {
                        readEngineDTCsVPW2(1);
                    }
                }
            }
        }));
    }

    /**
     * 13FF00 replies containing 53 are split into frames and tagged history (2); setResultData
     * runs after a hit or after the third miss.
     */
    private void readEngineDTCsVPW2(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("13FF00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("53")) {
                    for (String dtc : FordUtils.splitFrames(job.getResult(), "53")) {
                        parserKW2000DTCsNoOffset(dtc, 2);
                    }
                    setResultData();
                } else {
                    if (i < 3) {
                        readEngineDTCsVPW2(i + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Starts the VPW read with ATZ, ATSP2 and ATSH686AF0, without checking their replies, and then
     * begins readEngineDTCsVPW1 at attempt 1.
     */
    private void readEngineDTCsVPW() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH686AF0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                readEngineDTCsVPW1(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * KW2000 Fast Type1 stage: 0A replies containing 4A are split with limit 9, like the 07
     * replies, the text before the first 4A is dropped, and each later piece is tagged 4. The
     * chain continues to readEngineKW2000DTCs4 with no retry.
     */
    private void readEngineKW2000DTCs3() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("0A"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                String[] dtcs;
                if (result.contains("4A")) {
                    dtcs = result.split("4A", 9);
                    for (int i = 1; i < dtcs.length; i++) {
                        String dtc = dtcs[i];
                        parserKW2000DTCsNoOffset(dtc, 4);
                    }
                }
                readEngineKW2000DTCs4();
            }
        }));
    }

    /**
     * 13B0 replies containing 53 are split into frames and parsed as current (1) through
     * parserKW2000DTCsOffset; readEngineKW2000DTCs2 then starts at attempt 1 whatever the reply
     * was.
     */
    private void readEngineKW2000DTCs4() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("13B0"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("53")) {
                    for (String dtc : FordUtils.splitFrames(job.getResult(), "53")) {
                        parserKW2000DTCsOffset(dtc, 1);
                    }
                }
                readEngineKW2000DTCs2(1);
            }
        }));
    }

    /**
     * Once C1 is seen, the 07 request (status 3) runs once and the chain continues through
     * readEngineKW2000DTCs3. After three failed 81 attempts it jumps straight to
     * readEngineKW2000DTCs2, which skips the 07, 0A and 13B0 steps.
     */
    private void readEngineKW2000DTCs1(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("C1")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("07"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String result = job.getResult();
                            result = FordUtils.cleanResponse(result, 1);
                            if (result.contains("47")) {
                                String[] dtcs = result.split("47", 9);
                                // Within this loop, its i shadows the retry counter of the
                                // enclosing method.
                                for (int i = 1; i < dtcs.length; i++) {
                                    String dtc = dtcs[i];
                                    parserKW2000DTCsNoOffset(dtc, 3);
                                }
                            }
                            readEngineKW2000DTCs3();
                        }
                    }));
                } else {
                    if (i < 3) {
                        readEngineKW2000DTCs1(i + 1);
                    } else {
                        readEngineKW2000DTCs2(1);
                    }
                }
            }
        }));
    }

    /**
     * Final KW2000 Fast Type1 stage: 1380 replies containing 53 are split into frames, tagged
     * history (2) through parserKW2000DTCsOffset, and published; otherwise up to three attempts
     * are made before publishing without them.
     */
    private void readEngineKW2000DTCs2(final int i) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1380"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("53")) {
                    for (String dtc : FordUtils.splitFrames(job.getResult(), "53")) {
                        parserKW2000DTCsOffset(dtc, 2);
                    }
                    setResultData();
                } else {
                    if (i < 3) {
                        readEngineKW2000DTCs2(i + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Starts the KW2000 Fast Type1 read with ATZ, ATSP5 and ATSH8113F0, without checking their
     * replies, and then begins readEngineKW2000DTCs1 at attempt 1; unlike the Type2 chain, it
     * sends no ATIB96.
     */
    private void readEngineKW2000DTCs() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH8113F0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                readEngineKW2000DTCs1(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }
}
