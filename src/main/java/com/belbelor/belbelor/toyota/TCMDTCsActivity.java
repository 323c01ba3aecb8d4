/*
 * Reads and clears diagnostic trouble codes from one control module over an OBD adapter service,
 * and lists each code with a description looked up in a local SQLite file. The protocol name saved
 * under "toyota_tcm_protocol" picks one of five request chains. If no protocol is saved, a
 * protocol check screen opens first, and the read starts after that screen returns. Each chain
 * queues adapter commands on mService one at a time, adding the next command from the previous
 * command's finish callback, and retries a failed step up to three times before moving on. Parsed
 * codes build up in mData, the list behind the adapter, and setResultData ends every read by
 * hiding the progress dialog and refreshing the list.
 */
package com.belbelor.belbelor.toyota;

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

public class TCMDTCsActivity extends BaseObdActivity implements View.OnClickListener {

    private ListView lv;
    /**
     * This is the backing list shared with mAdapter. startDtcTask empties it and the parsers
     * append to it. The adapter is notified only when the list is cleared in startDtcTask and
     * again in setResultData, so rows added during a chain appear together at the end.
     */
    private ArrayList<DTCs> mData;
    private AdapterDTCs mAdapter;
    /**
     * Holds the protocol name last read by getProtocol. Every path that compares it calls
     * getProtocol first, so the comparison always uses the saved preference.
     */
    private String strProtocol = "Auto";

    /**
     * Only the views are set up here. The first read starts from onServiceConnect, because every
     * chain queues its jobs on mService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toyota_tcm);
        addControl();
    }

    /**
     * Either starts a read with the saved protocol or sends the user to pick one. Reading starts
     * here because the command queue on mService is needed.
     */
    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }

    /**
     * The left image closes the screen, the right image reads the codes again, and the second
     * right image erases codes using the sequence for the saved protocol. The erase paths show the
     * progress dialog here. They rely on the startDtcTask call at the end of each erase chain to
     * dismiss it.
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
                showDialog();
                getProtocol();
                // Type2 and Type3 share one erase sequence, and Type1 and Type4 share another.
                // This matches which read chains begin with "3E00" and which begin with "3E" then
                // "3E01". An unsupported or missing protocol just hides the dialog again.
                if (strProtocol.equalsIgnoreCase("CAN 500k Type2") || strProtocol.equalsIgnoreCase("CAN 500k Type3")) {
                    clearCAN2(1);
                } else if (strProtocol.equalsIgnoreCase("CAN 500k Type1") || strProtocol.equalsIgnoreCase("CAN 500k Type4")) {
                    clearCAN1(1);
                } else if (strProtocol.equalsIgnoreCase("KW2000")) {
                    clearKW(1);
                } else {
                    dismissDialog();
                }
                break;
        }
    }

    /**
     * Connects the three title-bar images to onClick and binds mData to the list through
     * AdapterDTCs. mData must exist before any read runs, because the parsers append to it.
     */
    private void addControl() {
        TitleBar obdTopBar = (TitleBar) this.findViewById(R.id.title_tcm);
        obdTopBar.leftImage.setOnClickListener(this);
        obdTopBar.rightImage.setOnClickListener(this);
        obdTopBar.rightImage2.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_tcm);
        mData = new ArrayList<DTCs>();
        mAdapter = new AdapterDTCs(this, mData);
        lv.setAdapter(mAdapter);
    }

    /**
     * Adds one placeholder row when no code was parsed. An empty result then shows the module
     * label, a no-trouble-code message and a blank status instead of an empty list. This method
     * only adds the row; setResultData notifies the adapter afterwards.
     */
    private void checkAnhShowNoFFDtc() {
        if (mData.size() == 0) {
            DTCs dtc = new DTCs();
            dtc.setDtcSAE(this.getString(R.string.tcm));
            dtc.setDtcDefinition(getString(R.string.no_trouble_code));
            dtc.setDtcStatus("");
            mData.add(dtc);
        }
    }

    /**
     * Overwrites strProtocol with the saved value, or with "Unknown" when nothing is saved. The
     * cast assumes the stored preference is a String.
     */
    private void getProtocol() {
        strProtocol = (String) PreferencesUtil.get(this, "toyota_tcm_protocol", "Unknown");
    }

    /**
     * With a saved protocol the read starts at once. Otherwise TCMCheckProtocolActivity opens with
     * request code 1, and onActivityResult matches that code to start the read once a protocol is
     * chosen.
     */
    private void startCheckProtocol() {
        getProtocol();
        // The comparison ignores case, so a saved "unknown" also opens the check screen.
        if (!strProtocol.equalsIgnoreCase("Unknown")) {
            showDialog();
            startDtcTask();
        } else {
            Intent intent = new Intent(TCMDTCsActivity.this, TCMCheckProtocolActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Every read first empties mData and refreshes the list, so codes from an earlier read or
     * erase do not carry over. Every caller shows the progress dialog before calling this. Each
     * supported branch ends in setResultData when its chain finishes. The final else hides the
     * dialog at once, because no chain runs.
     */
    private void startDtcTask() {
        getProtocol();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        // Names are compared ignoring case. Only "CAN 500k Type1" to "Type4" and "KW2000" have a
        // chain.
        if (strProtocol.equalsIgnoreCase("CAN 500k Type1")) {
            readEngineDTCsType1();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k Type2")) {
            readEngineDTCsType2();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k Type3")) {
            readEngineDTCsType3();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k Type4")) {
            readEngineDTCsType4();
        } else if (strProtocol.equalsIgnoreCase("KW2000")) {
            readEngineKW2000DTCs9600();
        } else {
            dismissDialog();
        }
    }

    /**
     * A resultCode of -1 is the value of Activity.RESULT_OK. The chosen protocol from the
     * "strProtocol" extra is shown as a toast. The read is posted 500 ms later on a Handler bound
     * to the main thread's looper. startDtcTask takes the protocol from preferences, not from this
     * extra.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 1) {
            if (resultCode == -1) {
                ToastUtil.showToast(TCMDTCsActivity.this, data.getStringExtra("strProtocol"));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showDialog();
                        startDtcTask();
                    }
                }, 500);
            } else {
                // Any other result shows only the lost-connection toast and starts no read.
                ToastUtil.showToast(TCMDTCsActivity.this, R.string.tcm_lost_connect);
            }
        }
    }

    /**
     * Erase sequence for Type2 and Type3. It sends "3E00", then "04", then "14", queuing each only
     * after the previous reply contains its expected text ("7E", "44", "54"). A miss at any step
     * restarts the whole sequence from "3E00" with position + 1; starting from 1, that allows
     * three full attempts. No AT setup is sent, so the commands use whatever header and filter the
     * adapter holds from the last read chain. After success or the third failure, startDtcTask
     * reads the codes again, which also dismisses the dialog.
     */
    private void clearCAN2(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                // Replies are matched with contains on the cleaned text, so the expected pair may
                // appear anywhere in it. Each expected value is the request's first byte plus
                // 0x40; for example, 3E gives 7E and 14 gives 54.
                if (result.contains("7E")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand command) {
                            String result1 = FordUtils.cleanResponse(command.getResult(), 1);
                            if (result1.contains("44")) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        String result2 = FordUtils.cleanResponse(command.getResult(), 1);
                                        if (result2.contains("54")) {
                                            // Only full success reaches erase_ok. The erase_sent
                                            // toast is shown when the third attempt also misses a
                                            // reply, and both cases then read the codes again.
                                            ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_ok);
                                            startDtcTask();
                                        } else {
                                            // position counts attempts 1 to 3. A retry repeats the
                                            // full sequence from its first command, not just the
                                            // step that failed.
                                            if (position < 3) {
                                                clearCAN2(position + 1);

                                            } else {
                                                ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                                                startDtcTask();
                                            }
                                        }
                                    }
                                }));
                            } else {
                                if (position < 3) {
                                    clearCAN2(position + 1);
                                } else {
                                    ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                                    startDtcTask();
                                }
                            }
                        }
                    }));
                } else {
                    if (position < 3) {
                        clearCAN2(position + 1);

                    } else {
                        ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Erase sequence for Type1 and Type4. It has one more step than clearCAN2: "3E", "3E01", "04"
     * and "14", expecting "7E", "7E", "44" and "54". The retry rules are the same: any miss
     * restarts from "3E" until the third attempt, and every path ends in startDtcTask.
     */
    private void clearCAN1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand command) {
                            String result1 = FordUtils.cleanResponse(command.getResult(), 1);
                            if (result1.contains("7E")) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        String result2 = FordUtils.cleanResponse(command.getResult(), 1);
                                        if (result2.contains("44")) {
                                            mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
                                                @Override
                                                public void onFinish(ObdCommand command) {
                                                    String result3 = FordUtils.cleanResponse(command.getResult(), 1);
                                                    if (result3.contains("54")) {
                                                        ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_ok);
                                                        startDtcTask();
                                                    } else {
                                                        if (position < 3) {
                                                            clearCAN1(position + 1);

                                                        } else {
                                                            ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                                                            startDtcTask();
                                                        }
                                                    }
                                                }
                                            }));
                                        } else {
                                            if (position < 3) {
                                                clearCAN1(position + 1);

                                            } else {
                                                ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                                                startDtcTask();
                                            }
                                        }
                                    }
                                }));
                            } else {
                                if (position < 3) {
                                    clearCAN1(position + 1);
                                } else {
                                    ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                                    startDtcTask();
                                }
                            }
                        }
                    }));
                } else {
                    if (position < 3) {
                        clearCAN1(position + 1);

                    } else {
                        ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Erase sequence for KW2000: "81" expecting "C1", then "14" expecting "54", then "04"
     * expecting "44". Unlike the CAN sequences, "14" is sent before "04", so the last reply
     * checked is "44". It uses the same three-attempt restart and the same re-read at the end.
     */
    private void clearKW(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                // This is the same reply that readEngineKW2000DTCs96001 waits for before
                // requesting codes.
                if (result.contains("C1")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand command) {
                            String result1 = FordUtils.cleanResponse(command.getResult(), 1);
                            if (result1.contains("54")) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        String result2 = FordUtils.cleanResponse(command.getResult(), 1);
                                        if (result2.contains("44")) {
                                            ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_ok);
                                            startDtcTask();
                                        } else {
                                            if (position < 3) {
                                                clearKW(position + 1);

                                            } else {
                                                ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                                                startDtcTask();
                                            }
                                        }
                                    }
                                }));
                            } else {
                                if (position < 3) {
                                    clearKW(position + 1);

                                } else {
                                    ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                                    startDtcTask();
                                }
                            }
                        }
                    }));
                } else {
                    if (position < 3) {
                        clearKW(position + 1);

                    } else {
                        ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }

            }
        }));
    }

    /**
     * Second request step of the Type1 read, reached only after "13B0" has run. It sends "1380"
     * and, on a reply containing "53", parses the codes as history (status 2). It moves on to
     * "1381" whether or not the reply matched, with no retry.
     */
    private void readEngineDTCsType13() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1380"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("53")) {
                    // A limit of 2 splits only at the first "53". Since contains() matched, parts[1]
                    // always exists, though it may be empty.
                    String[] parts = result.split("53", 2);
                    parserCANDTCs(parts[1], 2);
                }
                readEngineDTCsType14();
            }
        }));
    }

    /**
     * Same as readEngineDTCsType13, but with "1381"; codes from this reply are also tagged as
     * history.
     */
    private void readEngineDTCsType14() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1381"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("53")) {
                    String[] parts = result.split("53", 2);
                    parserCANDTCs(parts[1], 2);
                }
                readEngineDTCsType15();
            }
        }));
    }

    /**
     * Last history request, "1382". It then hands over to the pending-code request "07" with a
     * fresh attempt count of 1.
     */
    private void readEngineDTCsType15() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1382"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("53")) {
                    String[] parts = result.split("53", 2);
                    parserCANDTCs(parts[1], 2);
                }
                readEngineDTCsType12(1);
            }
        }));
    }

    /**
     * First request step of the Type1 read. "3E" and then "3E01" must each reply with "7E" before
     * "13B0" is sent. Codes from "13B0" are tagged current (status 1), and the chain continues
     * through "1380", "1381", "1382" and "07". If the "3E" steps miss three times, the chain jumps
     * straight to "07". The "13B0" and "1380" to "1382" requests are then skipped, and only
     * pending codes are read.
     */
    private void readEngineDTCsType11(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand command) {
                            String result1 = FordUtils.cleanResponse(command.getResult(), 1);
                            if (result1.contains("7E")) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("13B0"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        String result2 = FordUtils.cleanResponse(command.getResult(), 1);
                                        if (result2.contains("53")) {
                                            String[] parts = result2.split("53", 2);
                                            parserCANDTCs(parts[1], 1);
                                        }
                                        // This runs even when "13B0" gave no reply containing
                                        // "53"; only the "3E" steps are retried.
                                        readEngineDTCsType13();
                                    }
                                }));
                            } else {
                                if (position < 3) {
                                    readEngineDTCsType11(position + 1);
                                } else {
                                    readEngineDTCsType12(1);
                                }
                            }
                        }
                    }));

                } else {
                    if (position < 3) {
                        readEngineDTCsType11(position + 1);
                    } else {
                        readEngineDTCsType12(1);
                    }
                }
            }
        }));
    }

    /**
     * Final step of the Type1 read. It sends "07" and parses a reply containing "47" as pending
     * codes (status 3). It makes up to three attempts. Success and the last miss both end in
     * setResultData, which shows whatever the earlier steps already added to mData.
     */
    private void readEngineDTCsType12(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("07"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("47")) {
                    String[] parts = result.split("47", 2);
                    // The text after the first "47" is parsed with the same two-character skip as
                    // the "53" replies.
                    parserCANDTCs(parts[1], 3);
                    setResultData();
                } else {
                    if (position < 3) {
                        readEngineDTCsType12(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Adapter setup for Type1: ATZ, ATSP6, ATSH7E1 and ATCRA7E9. Each is queued from the previous
     * one's callback, so they run in this order. ATSH and ATCRA set the request header and reply
     * filter, here 7E1 and 7E9. The replies are not checked, so a failed setup step still leads on
     * to readEngineDTCsType11.
     */
    private void readEngineDTCsType1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E9"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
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

    // 1 = current, 2 = history, 3 = pending
    private String getStatus(int status) {
        // Any status other than 1, 2 or 3 leaves the empty string, so the row shows a blank
        // status.
        String result = "";
        switch (status) {
            case 1:
                result = getString(R.string.current);
                break;
            case 2:
                result = getString(R.string.history);
                break;
            case 3:
                result = getString(R.string.pending);
                break;
        }
        return result;
    }

    /**
     * Skips the first two hex characters after the reply marker when more than two remain. It then
     * reads 4-character groups and turns each into a code with FordUtils.getCode. Groups for which
     * getCode returns null are dropped, as is any tail shorter than 4. For example, "0201230456"
     * becomes "01230456", which gives the groups "0123" and "0456".
     */
    private void parserCANDTCs(String ecuDTCsContent, int ffStatus) {
        if (ecuDTCsContent.length() > 2) {
            ecuDTCsContent = ecuDTCsContent.substring(2);
        }
        while (ecuDTCsContent.length() >= 4) {
            String dtcsContent = ecuDTCsContent.substring(0, 4);
            ecuDTCsContent = ecuDTCsContent.substring(4);
            String sae = FordUtils.getCode(dtcsContent);
            if (sae != null) {
                DTCs dtc = new DTCs();
                dtc.setDtcSAE(sae);
                // The definition lookup opens and closes the database once for each code added.
                dtc.setDtcDefinition(showDtcDefinition(sae));
                dtc.setDtcStatus(getStatus(ffStatus));
                mData.add(dtc);
            }
        }
    }

    /**
     * Reads 8-character records. The first 4 characters of each record are skipped, and the next 4
     * are passed to FordUtils.getCode, always with status current. For example, "AABB1234CCDD5678"
     * yields codes from "1234" and "5678". The loop ends when fewer than 8 characters remain.
     * Unlike parserCANDTCs, no leading byte is stripped first.
     */
    private void parserCANUDSDTCs(String ecuDTCsContent) {
        while (ecuDTCsContent.length() >= 8) {
            String dtcsContent = ecuDTCsContent.substring(4);
            String dtcsContent1 = dtcsContent.substring(0, 4);
            ecuDTCsContent = dtcsContent.substring(4);
            String sae = FordUtils.getCode(dtcsContent1);
            if (sae != null) {
                DTCs dtc = new DTCs();
                dtc.setDtcSAE(sae);
                dtc.setDtcDefinition(showDtcDefinition(sae));
                dtc.setDtcStatus(getStatus(1));
                mData.add(dtc);
            }
        }
    }

    /**
     * Like parserCANDTCs, but without the leading two-character skip: the whole string is cut into
     * 4-character groups from its start.
     */
    private void parserKW2000DTCsNoOffset(String ecuDTCsContent, int ffStatus) {
        while (ecuDTCsContent.length() >= 4) {
            String dtcsContent = ecuDTCsContent.substring(0, 4);
            ecuDTCsContent = ecuDTCsContent.substring(4);
            String sae = FordUtils.getCode(dtcsContent);
            if (sae != null) {
                DTCs dtc = new DTCs();
                dtc.setDtcSAE(sae);
                dtc.setDtcDefinition(showDtcDefinition(sae));
                dtc.setDtcStatus(getStatus(ffStatus));
                mData.add(dtc);
            }
        }
    }

    /**
     * First step of the Type2 read: "3E00" until a reply contains "7E", with at most three
     * attempts. The reply only decides whether to retry; the code request follows either way.
     */
    private void readEngineDTCsType21(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    readEngineDTCsType22(1);
                } else {
                    if (position < 3) {
                        readEngineDTCsType21(position + 1);
                    } else {
                        readEngineDTCsType22(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "19020D" and passes everything after the first "59" to parserCANUDSDTCs. It makes up
     * to three attempts, then calls setResultData in every case.
     */
    private void readEngineDTCsType22(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19020D"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("59")) {
                    String[] parts = result.split("59", 2);
                    parserCANUDSDTCs(parts[1]);
                    setResultData();
                } else {
                    if (position < 3) {
                        readEngineDTCsType22(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Common end of every read chain. The placeholder check must run before notifyDataSetChanged,
     * so that an empty result shows its single row in the same refresh.
     */
    private void setResultData() {
        dismissDialog();
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same adapter setup as Type1 (header 7E1, filter 7E9). It then continues with the "3E00" and
     * "19020D" steps instead of the "13B0" to "1382" requests.
     */
    private void readEngineDTCsType2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E9"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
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
     * Identical to readEngineDTCsType21 and used by the Type3 chain, which differs only in the
     * header and filter set beforehand.
     */
    private void readEngineDTCsType31(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    readEngineDTCsType32(1);
                } else {
                    if (position < 3) {
                        readEngineDTCsType31(position + 1);
                    } else {
                        readEngineDTCsType32(1);
                    }
                }
            }
        }));
    }

    /**
     * Identical to readEngineDTCsType22, for the Type3 chain.
     */
    private void readEngineDTCsType32(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19020D"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("59")) {
                    String[] parts = result.split("59", 2);
                    parserCANUDSDTCs(parts[1]);
                    setResultData();
                } else {
                    if (position < 3) {
                        readEngineDTCsType32(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Type3 setup uses header 701 and filter 709, then runs the same requests as Type2.
     */
    private void readEngineDTCsType3() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH701"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA709"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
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

    /**
     * Type4 reads only "1380" and tags its codes as current (status 1), whereas the Type1 chain
     * tags "1380" codes as history. It makes three attempts, then calls setResultData.
     */
    private void readEngineDTCsType42(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1380"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("53")) {
                    String[] parts = result.split("53", 2);
                    parserCANDTCs(parts[1], 1);
                    setResultData();
                } else {
                    if (position < 3) {
                        readEngineDTCsType42(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Sends "3E" then "3E01", both expecting "7E", as in readEngineDTCsType11. Any miss restarts
     * from "3E", and after the third attempt the code request runs anyway.
     */
    private void readEngineDTCsType41(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand command) {
                            String result1 = FordUtils.cleanResponse(command.getResult(), 1);
                            if (result1.contains("7E")) {
                                readEngineDTCsType42(1);
                            } else {
                                if (position < 3) {
                                    readEngineDTCsType41(position + 1);
                                } else {
                                    readEngineDTCsType42(1);
                                }
                            }
                        }
                    }));
                } else {
                    if (position < 3) {
                        readEngineDTCsType41(position + 1);
                    } else {
                        readEngineDTCsType42(1);
                    }
                }
            }
        }));
    }

    /**
     * Setup with header 727 and filter 72F, followed by the Type4 steps.
     */
    private void readEngineDTCsType4() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH727"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA72F"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        readEngineDTCsType41(1);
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
     * Sends "81" and expects "C1", with up to three attempts. The code request follows whether or
     * not the reply matched.
     */
    private void readEngineKW2000DTCs96001(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("C1")) {
                    readEngineKW2000DTCs96002(1);
                } else {
                    if (position < 3) {
                        readEngineKW2000DTCs96001(position + 1);
                    } else {
                        readEngineKW2000DTCs96002(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "13". The "53" check uses the cleaned reply, but the frames are split from the raw
     * command.getResult(). All codes are tagged current, and up to three attempts come before
     * setResultData.
     */
    private void readEngineKW2000DTCs96002(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("13"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("53")) {
                    // Each frame that starts with "53" is parsed as its own block.
                    for (String frame : FordUtils.splitFrames(command.getResult(), "53")) {
                        parserKW2000DTCsNoOffset(frame, 1);
                    }
                    setResultData();
                } else {
                    if (position < 3) {
                        readEngineKW2000DTCs96002(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * KW2000 setup: ATZ, ATSP5, ATIB96 and header 811CF0, all unchecked, before the "81" step.
     * Unlike the CAN chains, no reply filter is set.
     */
    private void readEngineKW2000DTCs9600() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATIB96"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH811CF0"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        readEngineKW2000DTCs96001(1);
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
     * Looks up sae in the codes column of table GENERIC in the app database "toyota.bin". It
     * returns the first matching row's definition, or the no_definition string when no row
     * matches. The cursor and the database are both closed before returning.
     */
    private String showDtcDefinition(String sae) {
        String result = getString(R.string.no_definition);
        SQLiteDatabase db = openOrCreateDatabase("toyota.bin", MODE_PRIVATE, null);
        Cursor c = db.query("GENERIC", new String[]{"definition"}, "codes=?",
                new String[]{sae}, null, null, null);
        if (c.moveToNext()) {
            result = c.getString(0);
        }
        c.close();
        db.close();
        return result;
    }

}
