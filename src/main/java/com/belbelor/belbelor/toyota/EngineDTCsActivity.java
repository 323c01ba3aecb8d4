/*
 * Reads and erases engine diagnostic trouble codes through an OBD adapter service and shows them
 * in a list. When the base activity calls onServiceConnect, the stored protocol name is looked up:
 * "Unknown" opens EngineDTCsCheckProtocolActivity for a result, and any other value goes to
 * startDtcTask, which picks one of four command chains. Each chain queues adapter commands on
 * mService and queues the next command only from the previous one's onFinish callback, so the
 * order holds without blocking. Parsers append DTCs rows, each with a definition looked up in a
 * local SQLite file, to mData, the list shared with the adapter. setResultData then calls
 * dismissDialog and refreshes the list; erasing from the title bar runs a protocol-specific clear
 * chain and then reads again.
 */
package com.belbelor.belbelor.toyota;

import android.app.Activity;
import android.app.ProgressDialog;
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
 * Activity for the engine DTC screen, and the click listener for all three title-bar images, which
 * onClick tells apart by view id.
 */
public class EngineDTCsActivity extends BaseObdActivity implements View.OnClickListener {

    private ListView lvEngineDTCs;
    /**
     * Bound to mData in addControl; the list is changed in place, and this adapter only sees those
     * changes after notifyDataSetChanged.
     */
    private AdapterDTCs mAdapter;
    /**
     * Rows shown in the list: cleared at the start of every read, appended to by the parsers, and
     * given one placeholder row by checkAnhShowNoFFDtc when a read finds nothing.
     */
    private ArrayList<DTCs> mData;
    /**
     * Protocol name from preferences; every method that compares it calls getProtocol first, so
     * this initial value is never compared, and the known names are matched case-insensitively.
     */
    private String strProtocol = "Auto";
    /**
     * Configured in addControl so that touching outside it does not dismiss it.
     */
    private ProgressDialog dialog;

    /**
     * Views are looked up by id, so this must run after setContentView; it ends with an empty list
     * already attached to the adapter.
     */
    private void addControl() {
        TitleBar titleBar = findViewById(R.id.title_engine);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.load));
        dialog.setCanceledOnTouchOutside(false);
        lvEngineDTCs = findViewById(R.id.lv_engine);
        // The adapter is given this same list instance, so later clear and add calls on mData are
        // what the adapter displays.
        mData = new ArrayList<>();
        mAdapter = new AdapterDTCs(this, mData);
        lvEngineDTCs.setAdapter(mAdapter);
    }

    /**
     * Only builds the UI; reading waits for onServiceConnect because every read and clear queues
     * jobs on mService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine);
        addControl();
    }

    /**
     * Each time the base activity calls this hook, the protocol check and, for a known protocol, a
     * full read start again.
     */
    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }

    /**
     * Called only from setResultData after all parsing, so the placeholder appears only when no
     * step added a code; its empty status keeps the status column blank.
     */
    private void checkAnhShowNoFFDtc() {
        if (mData.size() == 0) {
            DTCs dtc = new DTCs();
            dtc.setDtcSAE(getString(R.string.engine));
            dtc.setDtcDefinition(getString(R.string.no_trouble_code));
            dtc.setDtcStatus("");
            mData.add(dtc);
        }
    }

    /**
     * Returns the default "Unknown" when the key was never stored, which startCheckProtocol treats
     * as the cue to detect the protocol first.
     */
    private void getProtocol() {
        strProtocol = (String) PreferencesUtil.get(this, "toyota_engine_protocol", "Unknown");
    }

    private void startCheckProtocol() {
        getProtocol();
        // A stored name starts the read at once; "Unknown" launches the detection screen with
        // request code 1, the code onActivityResult matches.
        if (!strProtocol.equalsIgnoreCase("Unknown")) {
            showDialog();
            startDtcTask();
        } else {
            // Call protocol activity
            Intent intent = new Intent(EngineDTCsActivity.this, EngineDTCsCheckProtocolActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * On RESULT_OK the returned extra is only shown in a toast; the read that follows calls
     * getProtocol again, so it goes by the preference value, not by this extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String strProtocol = data.getStringExtra("strProtocol");
                ToastUtil.showToast(EngineDTCsActivity.this, strProtocol);
                // The Handler is created on the thread running this callback, the main thread for
                // activity callbacks, and the read starts 500 ms later rather than at once.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        showDialog();
                        startDtcTask();
                    }
                }, 500);
            } else {
                // Any other result code, including a cancel, only shows the lost-connection toast
                // and starts no read.
                ToastUtil.showToast(EngineDTCsActivity.this, getString(R.string.engine_lost_connect));
            }
        }
    }

    /**
     * Entry point for every read: at start-up, on refresh and after each clear. Clearing first
     * keeps results from an earlier run out of the list.
     */
    public void startDtcTask() {
        getProtocol();
        mData.clear();
        // Notifying right after clear empties the visible list while the adapter commands are
        // still running.
        mAdapter.notifyDataSetChanged();
        if (strProtocol.equalsIgnoreCase("CAN 500k Type1")) {
            readEngineDTCsType1();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k Type2")) {
            readEngineDTCsType2();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k Type3")) {
            readEngineDTCsType3();
        } else if (strProtocol.equalsIgnoreCase("KW2000 Fast")) {
            readEngineKW2000DTCs();
        } else {
            // A name outside the four known ones reads nothing: the dialog is dismissed, but
            // setResultData is not called, so the list stays empty and gets no placeholder row.
            dismissDialog();
        }
    }

    /**
     * leftImage closes the screen, rightImage reads again, and rightImage2 erases the codes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                showDialog();
                startDtcTask();
                break;
            case R.id.rightImage2:
                // The clear chain is chosen by protocol name, so the preference is read again
                // here.
                getProtocol();
                showDialog();
                // Only "KW2000 Fast" selects clearKW; every other value, "Unknown" included, uses
                // clearCAN.
                if (strProtocol.equalsIgnoreCase("KW2000 Fast")) {
                    clearKW(1);
                } else {
                    clearCAN(1);
                }
                break;
        }
    }

    //region Clear Trouble Code
    private void clearCAN(int int_count) {

        // clearCAN runs five steps in order: 3E, 3E01 and 3E00 must each answer with text
        // containing 7E, then 04 must give 44 and 14 must give 54. Each answer goes through
        // FordUtils.cleanResponse and is tested as a substring, not at a fixed position. A failed
        // step restarts the whole chain from 3E with int_count + 1; onClick passes 1, so at most
        // three attempts run.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("7E")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String resp = job.getResult();
                            resp = FordUtils.cleanResponse(resp, 1);
                            if (resp.contains("7E")) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        String resp = job.getResult();
                                        resp = FordUtils.cleanResponse(resp, 1);
                                        if (resp.contains("7E")) {
                                            mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
                                                @Override
                                                public void onFinish(ObdCommand job) {
                                                    String resp = job.getResult();
                                                    resp = FordUtils.cleanResponse(resp, 1);
                                                    // An answer to 04 alone is not reported as success;
                                                    // the 14 that follows must also answer 54.
                                                    if (resp.contains("44")) {
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
                                                            @Override
                                                            public void onFinish(ObdCommand job) {
                                                                String resp = job.getResult();
                                                                resp = FordUtils.cleanResponse(resp, 1);
                                                                if (resp.contains("54")) {
                                                                    // Only this path shows erase_ok; it then reads again
                                                                    // so the cleared codes drop out of the list.
                                                                    ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_ok);
                                                                    startDtcTask();
                                                                } else if (int_count < 3) {
                                                                    clearCAN(int_count + 1);
                                                                } else {
                                                                    ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                                                                    startDtcTask();
                                                                }
                                                            }
                                                        }));
                                                    } else if (int_count < 3) {
                                                        clearCAN(int_count + 1);
                                                    } else {
                                                        ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                                                        startDtcTask();
                                                    }
                                                }
                                            }));
                                        } else if (int_count < 3) {
                                            clearCAN(int_count + 1);
                                        } else {
                                            ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                                            startDtcTask();
                                        }
                                    }
                                }));
                            } else if (int_count < 3) {
                                clearCAN(int_count + 1);
                            } else {
                                ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                                startDtcTask();
                            }
                        }
                    }));
                } else if (int_count < 3) {
                    // For example, if 3E never answers with 7E, attempts run with int_count 1, 2
                    // and 3, and the third failure shows erase_sent instead of erase_ok. Both
                    // endings call startDtcTask, so the list shows what the ECU reports after the
                    // attempt.
                    clearCAN(int_count + 1);
                } else {
                    ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                    startDtcTask();
                }
            }
        }));
    }

    /**
     * The order here is 81 expecting C1, then 14 expecting 54, then 04 expecting 44, with the same
     * three-attempt restart as clearCAN. No reset, protocol or header command is sent first, so
     * this chain uses the adapter setup left by the most recent read.
     */
    private void clearKW(int int_count) {

        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                // As in clearCAN, failing any step restarts from 81, so all three attempts repeat
                // the full handshake.
                if (resp.contains("C1")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String resp = job.getResult();
                            resp = FordUtils.cleanResponse(resp, 1);
                            if (resp.contains("54")) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        String resp = job.getResult();
                                        resp = FordUtils.cleanResponse(resp, 1);
                                        if (resp.contains("44")) {
                                            ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_ok);
                                            startDtcTask();
                                        } else if (int_count < 3) {
                                            clearKW(int_count + 1);
                                        } else {
                                            ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                                            startDtcTask();
                                        }
                                    }
                                }));
                            } else if (int_count < 3) {
                                clearKW(int_count + 1);
                            } else {
                                ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                                startDtcTask();
                            }
                        }
                    }));
                } else if (int_count < 3) {
                    clearKW(int_count + 1);
                } else {
                    ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                    startDtcTask();
                }
            }
        }));
    }
    //endregion

    //region Read Engine DTCs - CAN 500k Type1

    private void readEngineDTCsType1() {

        // Reset
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            // readEngineDTCsType1 runs the adapter setup one step after another: ATZ reset, ATSP6
            // for 11-bit CAN at 500 kbaud, header 700 and receive filter 708. The setup answers
            // are not checked; the chain moves on whatever they return.
            @Override
            public void onFinish(ObdCommand job) {
                // Set protocol
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        // Set header
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH700"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                // Set receive
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA708"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        // Starts the 3E00 step with its own attempt counter set to
                                        // 1.
                                        readEngineDTCsType11(1);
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
     * Tries 3E00 up to three times, but the code read in readEngineDTCsType12 runs whether or not
     * a 7E answer ever arrives.
     */
    private void readEngineDTCsType11(int int_count) {

        // 3E00 - ACK
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("7E")) {
                    readEngineDTCsType12(1);
                } else if (int_count < 3) {
                    readEngineDTCsType11(int_count + 1);
                } else {
                    readEngineDTCsType12(1);
                }
            }
        }));
    }

    /**
     * 19020D is the only code request for this protocol, tried up to three times; after the third
     * miss setResultData still runs, so the list shows the placeholder.
     */
    private void readEngineDTCsType12(int int_count) {

        // CURRENT DTCS [19 02 0D]
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19020D"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("59")) {
                    // Splitting with limit 2 keeps everything after the first 59, and the contains
                    // test ensures the split gives two parts, though the second may be empty.
                    String[] arrSplit = resp.split("59", 2);
                    resp = arrSplit[1];
                    parserCANUDSDTCs(resp);
                    setResultData();
                } else if (int_count < 3) {
                    readEngineDTCsType12(int_count + 1);
                } else {
                    setResultData();
                }
            }
        }));
    }

    //endregion

    //region Read Engine DTCs - CAN 500k Type2

    private void readEngineDTCsType2() {

        // Reset
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            // Same setup as readEngineDTCsType1 except for header 7E0 and receive filter 7E8.
            @Override
            public void onFinish(ObdCommand job) {
                // Set protocol
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        // Set header
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                // Set receive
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
     * The handshake is 3E, then 3E01, and both need 7E. A failure at either step retries from 3E;
     * after three attempts the chain skips the handshake reads and goes straight to
     * readEngineDTCsType22.
     */
    private void readEngineDTCsType21(int int_count) {

        // 3E - ACK
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("7E")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String resp = job.getResult();
                            resp = FordUtils.cleanResponse(resp, 1);
                            if (resp.contains("7E")) {
                                // CURRENT DTCS - 13B0
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("13B0"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        String resp = job.getResult();
                                        resp = FordUtils.cleanResponse(resp, 1);
                                        // Full path after a successful handshake: 13B0 as current
                                        // (status 1), 1380 as history (2), 07 as pending (3), 0A
                                        // as permanent (4), then 13 in readEngineDTCsType22, the
                                        // only step that calls setResultData. A missing 53 here
                                        // only skips parsing, and the chain still moves on to
                                        // 1380.
                                        if (resp.contains("53")) {
                                            String[] arrSplit = resp.split("53", 2);
                                            resp = arrSplit[1];
                                            parserCANDTCs(resp, 1);
                                        }
                                        readEngineDTCsType23();
                                    }
                                }));
                            } else if (int_count < 3) {
                                readEngineDTCsType21(int_count + 1);
                            } else {
                                readEngineDTCsType22(1);
                            }
                        }
                    }));
                } else if (int_count < 3) {
                    readEngineDTCsType21(int_count + 1);
                } else {
                    readEngineDTCsType22(1);
                }
            }
        }));
    }

    /**
     * Last step on every Type2 path. Its codes are appended with status current after those from
     * the earlier steps; parserCANDTCs adds each decoded code without comparing it to existing
     * rows.
     */
    private void readEngineDTCsType22(int int_count) {

        // CURRENT DTCS - 13
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("13"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("53")) {
                    String[] arrSplit = resp.split("53", 2);
                    resp = arrSplit[1];
                    parserCANDTCs(resp, 1);
                    setResultData();
                } else if (int_count < 3) {
                    readEngineDTCsType22(int_count + 1);
                } else {
                    setResultData();
                }
            }
        }));
    }

    /**
     * History step with no retry; a missing 53 only skips parsing and moves on to the pending
     * read.
     */
    private void readEngineDTCsType23() {

        // HISTORY DTCS - 1380
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1380"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("53")) {
                    String[] arrSplit = resp.split("53", 2);
                    resp = arrSplit[1];
                    parserCANDTCs(resp, 2);
                }
                readEngineDTCsType24();
            }
        }));
    }

    /**
     * Pending step: answer marker 47, status 3, no retry.
     */
    private void readEngineDTCsType24() {

        // PENDING DTCS - 07
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("07"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("47")) {
                    String[] arrSplit = resp.split("47", 2);
                    resp = arrSplit[1];
                    parserCANDTCs(resp, 3);
                }
                readEngineDTCsType25();
            }
        }));
    }

    private void readEngineDTCsType25() {

        // PERMANENT DTCS - 0A
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("0A"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                // Permanent step with status 4. getStatus has no case for 4, so these rows carry
                // an empty status string.
                if (resp.contains("4A")) {
                    String[] arrSplit = resp.split("4A", 2);
                    resp = arrSplit[1];
                    parserCANDTCs(resp, 4);
                }
                readEngineDTCsType22(1);
            }
        }));
    }

    //endregion

    //region Read Engine DTCs - CAN 500k Type3

    private void readEngineDTCsType3() {

        // Reset
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            // Same as readEngineDTCsType1 apart from header 7E0 and receive filter 7E8;
            // readEngineDTCsType31 and readEngineDTCsType32 match readEngineDTCsType11 and
            // readEngineDTCsType12 step for step.
            @Override
            public void onFinish(ObdCommand job) {
                // Set protocol
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        // Set header
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                // Set receive
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        readEngineDTCsType31(1);
                                    }
                                }));
                            }
                        }));
                    }
                }));
            }
        }));
    }

    private void readEngineDTCsType31(int int_count) {

        // 3E00 - ACK
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("7E")) {
                    readEngineDTCsType32(1);
                } else if (int_count < 3) {
                    readEngineDTCsType31(int_count + 1);
                } else {
                    readEngineDTCsType32(1);
                }
            }
        }));
    }

    private void readEngineDTCsType32(int int_count) {

        // CURRENT DTCS [19 02 0D]
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19020D"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("59")) {
                    String[] arrSplit = resp.split("59", 2);
                    resp = arrSplit[1];
                    parserCANUDSDTCs(resp);
                    setResultData();
                } else if (int_count < 3) {
                    readEngineDTCsType32(int_count + 1);
                } else {
                    setResultData();
                }
            }
        }));
    }

    //endregion

    //region Read Engine DTCs - KW2000 Fast

    private void readEngineKW2000DTCs() {

        // Reset
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            // ATSP5 selects the adapter's fast-init KWP protocol, and ATSH8113F0 sets the header
            // bytes used by the requests that follow; no answer is checked.
            @Override
            public void onFinish(ObdCommand job) {
                // Set protocol
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        // Set header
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

    /**
     * Sends 81 up to three times until a C1 appears. On success the chain reads 07 (pending), 0A
     * (permanent) and 13B0 (current), then history in readEngineKW2000DTCs2; after three misses it
     * goes straight to history.
     */
    private void readEngineKW2000DTCs1(int int_count) {

        // Send 81, expect C1
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("C1")) {
                    // PENDING DTCS - 07
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("07"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand job) {
                            String resp = job.getResult();
                            resp = FordUtils.cleanResponse(resp, 1);
                            if (resp.contains("47")) {
                                // Splits on every 47, up to 9 parts, and parses each part after
                                // the first as a run of 4-character codes, so several frames each
                                // starting with 47 give one part per frame. For example, cleaned
                                // text "470123470456" gives "", "0123" and "0456".
                                String[] arrSplit = resp.split("47", 9);
                                for (int i = 1; i < arrSplit.length; i++) {
                                    parserKW2000DTCsNoOffset(arrSplit[i], 3);
                                }
                            }
                            // PERMANENT DTCS - 0A
                            mService.addJobToQueue(new ObdCommandJob(new MyCommand("0A"), new ObdCommandJob.OnFinishListener() {
                                @Override
                                public void onFinish(ObdCommand job) {
                                    String resp = job.getResult();
                                    resp = FordUtils.cleanResponse(resp, 1);
                                    if (resp.contains("4A")) {
                                        String[] arrSplit = resp.split("4A", 9);
                                        for (int i = 1; i < arrSplit.length; i++) {
                                            String DTCs = arrSplit[i];
                                            parserKW2000DTCsNoOffset(DTCs, 4);
                                        }
                                    }
                                    // CURRENT DTCS - 13B0
                                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("13B0"), new ObdCommandJob.OnFinishListener() {
                                        @Override
                                        public void onFinish(ObdCommand job) {
                                            String resp = job.getResult();
                                            resp = FordUtils.cleanResponse(resp, 1);
                                            if (resp.contains("53")) {
                                                // The contains test uses the cleaned text, but the
                                                // frames passed to the parser come from
                                                // FordUtils.splitFrames on the raw job result.
                                                for (String DTCs : FordUtils.splitFrames(job.getResult(), "53")) {
                                                    parserKW2000DTCsOffset(DTCs, 1);
                                                }
                                            }
                                            // History is read whether or not 53 appeared.
                                            readEngineKW2000DTCs2(1);
                                        }
                                    }));
                                }
                            }));
                        }
                    }));
                } else if (int_count < 3) {
                    readEngineKW2000DTCs1(int_count + 1);
                } else {
                    readEngineKW2000DTCs2(1);
                }
            }
        }));
    }

    /**
     * History read, tried up to three times; both success and the third miss end the chain in
     * setResultData.
     */
    private void readEngineKW2000DTCs2(int int_count) {

        // Request history DTCs
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1380"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String resp = job.getResult();
                resp = FordUtils.cleanResponse(resp, 1);
                if (resp.contains("53")) {
                    for (String DTCs : FordUtils.splitFrames(job.getResult(), "53")) {
                        parserKW2000DTCsOffset(DTCs, 2);
                    }
                    setResultData();
                } else if (int_count < 3) {
                    readEngineKW2000DTCs2(int_count + 1);
                } else {
                    setResultData();
                }
            }
        }));
    }

    //endregion

    //region Parser DTCs

    private void parserCANUDSDTCs(String text) {
        // Expects the text after 59: a 4-character prefix, then 8-character records. Each pass
        // drops 4 characters, keeps the next 4 as the code and drops those, so the drop at the top
        // of the next pass removes the record's last 4. Trace: "02FF01234508ABCD1208" gives 0123
        // and ABCD and leaves "1208", which ends the loop. Codes for which FordUtils.getCode
        // returns null are skipped, and every row is marked current.
        while (text.length() >= 8) {
            text = text.substring(4);
            String dtc = text.substring(0, 4);
            dtc = FordUtils.getCode(dtc);
            if (dtc != null) {
                DTCs dtcs = new DTCs();
                dtcs.setDtcSAE(dtc);
                dtcs.setDtcDefinition(showDtcDefinition(dtc));
                dtcs.setDtcStatus(getStatus(1));
                mData.add(dtcs);
            }
            text = text.substring(4);
        }
    }

    private void parserCANDTCs(String text, int int_status) {
        // Drops the first 2 characters after the marker, then reads back-to-back 4-character
        // codes; for example "0201230456" gives 0123 and 0456. A remainder shorter than 4
        // characters is ignored.
        if (text.length() > 2) {
            text = text.substring(2);
        }
        while (text.length() >= 4) {
            String dtc = text.substring(0, 4);
            dtc = FordUtils.getCode(dtc);
            if (dtc != null) {
                DTCs dtcs = new DTCs();
                dtcs.setDtcSAE(dtc);
                dtcs.setDtcDefinition(showDtcDefinition(dtc));
                dtcs.setDtcStatus(getStatus(int_status));
                mData.add(dtcs);
            }
            text = text.substring(4);
        }
    }

    /**
     * Reads back-to-back 4-character codes from the start and drops no prefix; used for the parts
     * split on 47 and 4A.
     */
    private void parserKW2000DTCsNoOffset(String text, int int_status) {
        while (text.length() >= 4) {
            String dtc = text.substring(0, 4);
            dtc = FordUtils.getCode(dtc);
            if (dtc != null) {
                DTCs dtcs = new DTCs();
                dtcs.setDtcSAE(dtc);
                dtcs.setDtcDefinition(showDtcDefinition(dtc));
                dtcs.setDtcStatus(getStatus(int_status));
                mData.add(dtcs);
            }
            text = text.substring(4);
        }
    }

    /**
     * Same loop as parserKW2000DTCsNoOffset; used for the frames FordUtils.splitFrames returns for
     * 53.
     */
    private void parserKW2000DTCsOffset(String text, int int_status) {
        while (text.length() >= 4) {
            String dtc = text.substring(0, 4);
            dtc = FordUtils.getCode(dtc);
            if (dtc != null) {
                DTCs dtcs = new DTCs();
                dtcs.setDtcSAE(dtc);
                dtcs.setDtcDefinition(showDtcDefinition(dtc));
                dtcs.setDtcStatus(getStatus(int_status));
                mData.add(dtcs);
            }
            text = text.substring(4);
        }
    }

    /**
     * Maps 1, 2 and 3 to the current, history and pending strings; any other value, including the
     * 4 passed for permanent codes, returns an empty string.
     */
    private String getStatus(int int_status) {
        String status = "";
        switch (int_status) {
            case 1:
                status = getString(R.string.current);
                break;
            case 2:
                status = getString(R.string.history);
                break;
            case 3:
                status = getString(R.string.pending);
                break;
        }
        return status;
    }

    /**
     * Looks the code up in table GENERIC, column definition, matching column codes exactly; with
     * no match the no_definition text is kept. The database file is opened and closed once per
     * code.
     */
    private String showDtcDefinition(String text) {
        String definition = getString(R.string.no_definition);
        SQLiteDatabase db;
        Cursor newCursor;
        // Open db
        db = openOrCreateDatabase("toyota.bin", Context.MODE_PRIVATE, null);
        newCursor = db.query("GENERIC", new String[]{"definition"}, "codes=?", new String[]{text}, null, null, null);
        // On a fresh cursor moveToNext goes to the first row, so only the first match is used.
        if (newCursor.moveToNext()) {
            definition = newCursor.getString(0);
        }
        // Close
        newCursor.close();
        db.close();
        return definition;
    }

    //endregion

    private void setResultData() {
        // Final step of every read chain with a known protocol: after parsing, it dismisses the
        // dialog, adds the placeholder if no code was found, and notifies the adapter once, so all
        // appended rows appear together.
        dismissDialog();
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
    }

}
