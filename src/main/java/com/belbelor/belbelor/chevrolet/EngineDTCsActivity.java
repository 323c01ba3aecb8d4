/*
 * Reads and erases engine trouble codes over the OBD link and lists them on screen. A protocol
 * name saved in preferences picks one of five request chains. Each chain queues commands on the
 * base activity's mService, queuing the next only from the previous job's onFinish callback, so
 * commands go out strictly one at a time. Checked steps retry up to three sends before moving on.
 * Hex replies are split, decoded by FordUtils.getCode, given definitions from the local
 * chevrolet.bin database and appended to mData, the list behind mAdapter; an erase ends by
 * starting a fresh read.
 */
package com.belbelor.belbelor.chevrolet;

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
import com.belbelor.belbelor.service.ObdCommandJob.OnFinishListener;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;

public class EngineDTCsActivity extends BaseObdActivity implements View.OnClickListener {

    private ListView mLv;
    /**
     * Backing list shared with mAdapter: startDtcTask empties it, every parser appends to it, and
     * checkAnhShowNoFFDtc adds a placeholder row when a finished read left it empty. Rows are not
     * de-duplicated, so a code returned by two requests appears twice.
     */
    private ArrayList<DTCs> mData;
    private AdapterDTCs mAdapter;
    /**
     * Protocol name last loaded by getProtocol; each method that branches on it calls getProtocol
     * first, so the saved preference decides, and every match against it ignores case.
     */
    private String strProtocol = "Auto";

    /**
     * Binds the three title-bar buttons to onClick and wires mData to the list through a new
     * AdapterDTCs; it must run before startDtcTask or setResultData, which use mData and mAdapter
     * without null checks.
     */
    private void addControl() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_engine);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);
        mLv = (ListView) findViewById(R.id.lv_engine);
        mData = new ArrayList<DTCs>();
        mAdapter = new AdapterDTCs(this, mData);
        mLv.setAdapter(mAdapter);
    }

    /**
     * Runs only from setResultData, after every step of a read, so the placeholder row with the
     * no-trouble-code text appears only when no step decoded any code; its status is left empty.
     */
    private void checkAnhShowNoFFDtc() {
        if (mData.size() == 0) {
            DTCs dtcs = new DTCs();
            dtcs.setDtcSAE(getString(R.string.pcm));
            dtcs.setDtcDefinition(getResources().getString(R.string.no_trouble_code));
            dtcs.setDtcStatus("");
            mData.add(dtcs);
        }
    }

    /**
     * Falls back to "Unknown" when the preference is absent, which startCheckProtocol treats as a
     * signal to detect the protocol before reading.
     */
    private void getProtocol() {
        strProtocol = (String) PreferencesUtil.get(this, "chevrolet_pcm_protocol", "Unknown");
    }

    /**
     * Decodes the payload after the reply marker: drops the first two characters, then reads
     * back-to-back 4-character codes. For "FF01230800", "01230800" remains, giving "0123" then
     * "0800"; a null from FordUtils.getCode skips that record. Every decoded code is labelled
     * current.
     */
    private void parserCANUDSDTCs(String data) {
        // The length guard keeps substring(2) from running on a string of two or fewer characters;
        // such input is too short for the loop anyway.
        if (data.length() > 2) {
            data = data.substring(2);
        }
        while (data.length() >= 4) {
            String result = FordUtils.getCode(data.substring(0, 4));
            if (result != null) {
                DTCs dtcs = new DTCs();
                dtcs.setDtcSAE(result);
                dtcs.setDtcDefinition(showDtcDefinition(result));
                dtcs.setDtcStatus(getString(R.string.current));
                mData.add(dtcs);
            }
            // Advancing by exactly 4 ends the loop once fewer than 4 characters remain, so 1 to 3
            // trailing characters are ignored.
            data = data.substring(4);
        }
    }

    /**
     * Reads one 4-character code from the start of every 8 characters, with no leading byte
     * dropped, each labelled current. For "01234567ABCD", "0123" is decoded, 12 > 8 so 8
     * characters are removed, "ABCD" is decoded, then length 4 stops the loop. The 4 characters
     * after each code are skipped unread.
     */
    private void parserGMLAN(String data) {
        while (data.length() >= 4) {
            String result = FordUtils.getCode(data.substring(0, 4));
            if (result != null) {
                DTCs dtcs = new DTCs();
                dtcs.setDtcSAE(result);
                dtcs.setDtcDefinition(showDtcDefinition(result));
                dtcs.setDtcStatus(getString(R.string.current));
                mData.add(dtcs);
            }
            // Breaking at 8 or fewer keeps substring(8) in range: with exactly 8 left only the
            // code at their start is read, and with 9 to 11 left the 1 to 3 characters after
            // removal fail the loop test.
            if (data.length() <= 8) {
                break;
            }
            data = data.substring(8);
        }
    }

    /**
     * One byte dropped, then 6-character records, of which the first 4 are decoded. The
     * type picks the status label: 1 current, 2 history, 3 pending, 4 permanent. Any other value
     * leaves the status unset. Every caller in this class passes 1.
     */
    private void parserKW2000DTCsOffsetWith3Frame(String data, int type) {
        if (data.length() > 2) {
            data = data.substring(2);
        }
        while (data.length() >= 4) {
            String result = FordUtils.getCode(data.substring(0, 4));
            if (result != null) {
                DTCs dtcs = new DTCs();
                dtcs.setDtcSAE(result);
                dtcs.setDtcDefinition(showDtcDefinition(result));
                if (type == 1) {
                    dtcs.setDtcStatus(getString(R.string.current));
                } else if (type == 2) {
                    dtcs.setDtcStatus(getString(R.string.history));
                } else if (type == 3) {
                    dtcs.setDtcStatus(getString(R.string.pending));
                } else if (type == 4) {
                    dtcs.setDtcStatus(getString(R.string.permanent));
                }
                mData.add(dtcs);
            }
            // Math.min keeps the step in range when only 4 or 5 characters remain: for "0123A",
            // substring(5) yields an empty string and the loop ends instead of throwing.
            data = data.substring(Math.min(6, data.length()));
        }
    }

    /**
     * Same leading drop and status choice as parserKW2000DTCsOffsetWith3Frame, but codes sit in
     * 8-character records as in parserGMLAN. For "AA0123456789AB", "AA" is dropped, "0123" is
     * read, 12 > 8 so 8 are removed, and "89AB" is read last. Callers in this class pass type 1.
     */
    private void parserKW2000DTCsOffsetWith4Frame(String data, int type) {
        if (data.length() > 2) {
            data = data.substring(2);
        }
        while (data.length() >= 4) {
            String result = FordUtils.getCode(data.substring(0, 4));
            if (result != null) {
                DTCs dtcs = new DTCs();
                dtcs.setDtcSAE(result);
                dtcs.setDtcDefinition(showDtcDefinition(result));
                if (type == 1) {
                    dtcs.setDtcStatus(getString(R.string.current));
                } else if (type == 2) {
                    dtcs.setDtcStatus(getString(R.string.history));
                } else if (type == 3) {
                    dtcs.setDtcStatus(getString(R.string.pending));
                } else if (type == 4) {
                    dtcs.setDtcStatus(getString(R.string.permanent));
                }
                mData.add(dtcs);
            }
            // As in parserGMLAN, the break guards substring(8); exactly 8 characters left yields
            // one code and stops.
            if (data.length() <= 8) {
                break;
            }
            data = data.substring(8);
        }
    }

    /**
     * Reads back-to-back 4-character codes from the start, with no byte dropped. Types 1 to 4 map
     * to the same labels as the KW2000 parsers, and 5, 6 and 7 to the
     * str_name_engine_dtc_MIL_status, _FSC_status and _NPSC_status strings; any other type leaves
     * the status unset. readVPWDTCs1 to readVPWDTCs8 pass 5, 6, 1, 1, 2, 1, 1 and 7 in that order.
     */
    private void parserVPWDTCs(String data, int type) {
        while (data.length() >= 4) {
            String result = FordUtils.getCode(data.substring(0, 4));
            if (result != null) {
                DTCs dtcs = new DTCs();
                dtcs.setDtcSAE(result);
                dtcs.setDtcDefinition(showDtcDefinition(result));
                if (type == 1) {
                    dtcs.setDtcStatus(getString(R.string.current));
                } else if (type == 2) {
                    dtcs.setDtcStatus(getString(R.string.history));
                } else if (type == 3) {
                    dtcs.setDtcStatus(getString(R.string.pending));
                } else if (type == 4) {
                    dtcs.setDtcStatus(getString(R.string.permanent));
                } else if (type == 5) {
                    dtcs.setDtcStatus(getString(R.string.str_name_engine_dtc_MIL_status));
                } else if (type == 6) {
                    dtcs.setDtcStatus(getString(R.string.str_name_engine_dtc_FSC_status));
                } else if (type == 7) {
                    dtcs.setDtcStatus(getString(R.string.str_name_engine_dtc_NPSC_status));
                }
                mData.add(dtcs);
            }
            // A fixed 4-character step means 1 to 3 trailing characters are left unread.
            data = data.substring(4);
        }
    }

    /**
     * Looks up one code's text: queries the GENERIC table for a row whose codes column equals
     * dtcString and returns that row's definition, or the no_definition string when no row
     * matches. It runs once per decoded code, and each call opens and closes the database.
     */
    private String showDtcDefinition(String dtcString) {
        String returnString;
        returnString = getString(R.string.no_definition);
        SQLiteDatabase db;
        // openOrCreateDatabase resolves chevrolet.bin in the app's private database directory and
        // creates an empty database there if none exists.
        db = openOrCreateDatabase("chevrolet.bin", MODE_PRIVATE, null);
        Cursor cursor = db.query("GENERIC", new String[]{"definition"}, "codes=?", new String[]{dtcString}, null, null,
                null);
        // moveToNext on a fresh cursor moves to the first row, so only the first match is used
        // when several rows share a code.
        if (cursor.moveToNext()) {
            returnString = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return returnString;
    }

    /**
     * Entry point once the service connects. With a saved protocol it shows the progress dialog
     * and reads at once; with "Unknown" it opens EngineDTCsCheckProtocolActivity under request
     * code 1, and onActivityResult continues from there.
     */
    private void startCheckProtocol() {
        getProtocol();
        if (!strProtocol.equalsIgnoreCase("Unknown")) {
            showDialog();
            startDtcTask();
        } else {
            Intent mIntent = new Intent(EngineDTCsActivity.this, EngineDTCsCheckProtocolActivity.class);
            startActivityForResult(mIntent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ToastUtil.showToast(EngineDTCsActivity.this, data.getStringExtra("strProtocol"));
                // new Handler() binds to the calling thread's looper, here the main thread, so
                // showDialog and startDtcTask run there after the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog();
                        startDtcTask();
                    }
                }, 500);
            } else {
                ToastUtil.showToast(EngineDTCsActivity.this, R.string.pcm_lost_connect);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine);
        addControl();
    }

    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }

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
                // The protocol names are the same five that startDtcTask accepts; an unmatched
                // name only closes the dialog, so nothing is sent.
                if (strProtocol.equalsIgnoreCase("KW2000 Fast")) {
                    clearKW(1);
                } else if (strProtocol.equalsIgnoreCase("CAN 500k Type1")) {
                    clearCAN1();
                } else if (strProtocol.equalsIgnoreCase("CAN 500k Type2")) {
                    clearCAN2();
                } else if (strProtocol.equalsIgnoreCase("CAN 500k Type3")) {
                    clearCAN3();
                } else if (strProtocol.equalsIgnoreCase("VPW-J1850")) {
                    clearVPW(1);
                } else {
                    dismissDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Empties and refills the list for the saved protocol. Clearing mData and notifying the
     * adapter before queuing keeps rows of an earlier read from mixing with new ones, since every
     * parser only appends. Callers show the dialog beforehand; an unmatched protocol only
     * dismisses it and leaves the list empty, without the placeholder row.
     */
    public void startDtcTask() {
        getProtocol();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        if (strProtocol.equalsIgnoreCase("CAN 500k Type1")) {
            readGMLANType1();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k Type2")) {
            readGMLANType2();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k Type3")) {
            readCANType3();
        } else if (strProtocol.equalsIgnoreCase("VPW-J1850")) {
            readVPWDTCs();
        } else if (strProtocol.equalsIgnoreCase("KW2000 Fast")) {
            readEngineKW2000DTCs();
        } else {
            dismissDialog();
        }
    }

    /**
     * Sends "3E 01" and looks for "7E" anywhere in the cleaned reply. A match, or a third
     * unmatched try, moves on to clearCAN32, so the erase request is sent even when this step
     * never gets a matching reply.
     */
    private void clearCAN31(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E 01"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("7E")) {
                    clearCAN32(1);
                } else {
                    // count starts at 1 and each retry passes count + 1, so the request goes out
                    // at most three times: tries 1 and 2 lead to a retry, try 3 moves on.
                    if (count < 3) {
                        clearCAN31(count + 1);
                    } else {
                        clearCAN32(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "14 FF 00" and treats a reply containing "54" as confirmed, toasting erase_ok. After
     * three unconfirmed tries it toasts erase_sent instead; both paths re-read the codes through
     * startDtcTask, which shows what remains.
     */
    private void clearCAN32(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14 FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("54")) {
                    ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (count < 3) {
                        clearCAN32(count + 1);
                    } else {
                        ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * CAN type 3 erase: sends ATZ, ATSP6, ATSH7E0 and ATCRA7E8, each queued from the previous
     * command's callback with its reply unchecked, then hands off to clearCAN31.
     */
    private void clearCAN3() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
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

    /**
     * Sends "3E" until a reply contains "7E", for at most three tries, then goes on to clearCAN22
     * whether or not it matched.
     */
    private void clearCAN21(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("7E")) {
                    clearCAN22(1);
                } else {
                    if (count < 3) {
                        clearCAN21(count + 1);
                    } else {
                        clearCAN22(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "04"; a reply containing "44" toasts erase_ok, three misses toast erase_sent, and
     * either way startDtcTask re-reads.
     */
    private void clearCAN22(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("44")) {
                    ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (count < 3) {
                        clearCAN22(count + 1);
                    } else {
                        ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Same setup as clearCAN1 plus ATV1 after ATCRA7E8; the following steps match clearCAN11 and
     * clearCAN12 command for command.
     */
    private void clearCAN2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV1"), new OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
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

    /**
     * Same as clearCAN21: "3E" awaiting "7E", up to three tries, then clearCAN12 regardless.
     */
    private void clearCAN11(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("7E")) {
                    clearCAN12(1);
                } else {
                    if (count < 3) {
                        clearCAN11(count + 1);
                    } else {
                        clearCAN12(1);
                    }
                }
            }
        }));
    }

    /**
     * Same as clearCAN22, differing only in which method it retries.
     */
    private void clearCAN12(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("44")) {
                    ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (count < 3) {
                        clearCAN12(count + 1);
                    } else {
                        ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * CAN type 1 erase setup: ATZ, ATSP6, ATSH7E0 and ATCRA7E8, each queued from the previous
     * command's callback, with replies ignored; then clearCAN11.
     */
    private void clearCAN1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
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

    /**
     * KW2000 erase, first step. No reset or protocol command precedes it, so it uses whatever the
     * adapter was last set to, such as by readEngineKW2000DTCs. Sends "81" until a reply contains
     * "C1", up to three tries, then clearKW1 either way.
     */
    private void clearKW(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("C1")) {
                    clearKW1(1);
                } else {
                    if (count < 3) {
                        clearKW(count + 1);
                    } else {
                        clearKW1(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "14 00 00" awaiting "54"; unlike clearKW2 it shows no toast and continues to clearKW2
     * after a match or after the third miss.
     */
    private void clearKW1(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14 00 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("54")) {
                    clearKW2(1);
                } else {
                    if (count < 3) {
                        clearKW1(count + 1);
                    } else {
                        clearKW2(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "14 FF 00" awaiting "54"; the toast reports a confirmed or only a sent erase, and
     * startDtcTask then re-reads.
     */
    private void clearKW2(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14 FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("54")) {
                    ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (count < 3) {
                        clearKW2(count + 1);
                    } else {
                        ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * VPW erase, first step, also sent without any setup commands, so it relies on the adapter's
     * current settings. "20" is retried until a reply contains "60", at most three times, before
     * clearVPW1.
     */
    private void clearVPW(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("20"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("60")) {
                    clearVPW1(1);
                } else {
                    if (count < 3) {
                        clearVPW(count + 1);
                    } else {
                        clearVPW1(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "14" and confirms on "54"; after a match or three misses, the matching toast is shown
     * and the codes are re-read.
     */
    private void clearVPW1(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("54")) {
                    ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (count < 3) {
                        clearVPW1(count + 1);
                    } else {
                        ToastUtil.showToast(EngineDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Finishing point of every read chain: closes the dialog, inserts the placeholder row if
     * nothing was decoded, then tells the adapter that mData changed.
     */
    private void setResultData() {
        dismissDialog();
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends "17FF00" up to three times. When the reply contains "57", the text after its first
     * occurrence goes to parserCANUDSDTCs and the read finishes; after three misses it finishes
     * with mData still empty, since this chain has no earlier parsing step.
     */
    private void readCANType31(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("17FF00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("57")) {
                    // Limit 2 splits only at the first "57", so values[1] keeps the rest intact
                    // even if "57" appears again inside it; for "AA57FF0123" it is "FF0123", from
                    // which the parser drops "FF" and reads "0123".
                    String values[] = rawData.split("57", 2);
                    parserCANUDSDTCs(values[1]);
                    setResultData();
                } else {
                    if (count < 3) {
                        readCANType31(count + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * CAN type 3 read setup: ATZ, ATSP6, ATV0, ATSH7E0, ATCRA7E8, then a single unchecked "3E 01"
     * before readCANType31. Each command is queued only from the previous one's onFinish, which
     * fixes the order.
     */
    private void readCANType3() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV0"), new OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(
                                                new MyCommand("ATCRA7E8"), new OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                        "3E 01"), new OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand job) {
                                                        readCANType31(1);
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
     * KW2000 read, first step: "81" awaiting "C1", up to three tries, then readEngineKW2000DTCs2
     * regardless.
     */
    private void readEngineKW2000DTCs1(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("C1")) {
                    readEngineKW2000DTCs2(1);
                } else {
                    if (count < 3) {
                        readEngineKW2000DTCs1(count + 1);
                    } else {
                        readEngineKW2000DTCs2(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends "18 00 FF 00" and, on a reply containing "58", decodes each piece after a "58" as
     * 6-character records labelled current. Three misses skip parsing; either way
     * readEngineKW2000DTCs3 follows.
     */
    private void readEngineKW2000DTCs2(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("18 00 FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("58")) {
                    // Limit 9 gives at most 9 pieces; index 0, the text before the first marker,
                    // is dropped, and the ninth piece keeps any later markers unsplit. For
                    // "0058AA0123FF58BB4567FF" the pieces parsed are "AA0123FF" and "BB4567FF",
                    // offering "0123" and "4567" to getCode.
                    String DTCs[] = rawData.split("58", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserKW2000DTCsOffsetWith3Frame(DTCs[i], 1);
                    }
                    readEngineKW2000DTCs3(1);
                } else {
                    if (count < 3) {
                        readEngineKW2000DTCs2(count + 1);
                    } else {
                        readEngineKW2000DTCs3(1);
                    }
                }
            }
        }));
    }

    /**
     * Same handling as readEngineKW2000DTCs2 for "18 00 00 00"; a code returned by both requests
     * is added twice. Continues to readEngineKW2000DTCs4.
     */
    private void readEngineKW2000DTCs3(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("18 00 00 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("58")) {
                    String DTCs[] = rawData.split("58", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserKW2000DTCsOffsetWith3Frame(DTCs[i], 1);
                    }
                    readEngineKW2000DTCs4(1);
                } else {
                    if (count < 3) {
                        readEngineKW2000DTCs3(count + 1);
                    } else {
                        readEngineKW2000DTCs4(1);
                    }
                }
            }
        }));
    }

    /**
     * Last KW2000 step: "19 DA FF 00", with pieces split on "59" and decoded as 8-character
     * records by parserKW2000DTCsOffsetWith4Frame; a match or the third miss ends the read in
     * setResultData.
     */
    private void readEngineKW2000DTCs4(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 DA FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("59")) {
                    String DTCs[] = rawData.split("59", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserKW2000DTCsOffsetWith4Frame(DTCs[i], 1);
                    }
                    setResultData();
                } else {
                    if (count < 3) {
                        readEngineKW2000DTCs4(count + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * KW2000 read setup: ATZ, ATSP5 and ATSH81 11 F1, chained through callbacks with replies
     * unchecked, then the "81" step.
     */
    private void readEngineKW2000DTCs() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH81 11 F1"), new OnFinishListener() {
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
     * First of three GMLAN requests: "03A98102", retried until a reply contains "81". Each piece
     * after an "81" goes to parserGMLAN; the chain then continues to readGMLANType12, also after
     * three misses.
     */
    private void readGMLANType11(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A98102"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("81")) {
                    // Same splitting rule as the KW2000 steps: at most 9 pieces, with the text
                    // before the first "81" discarded. An empty piece, as from two adjacent
                    // markers, yields no codes because parserGMLAN needs 4 characters.
                    String DTCs[] = rawData.split("81", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserGMLAN(DTCs[i]);
                    }
                    readGMLANType12(1);
                } else {
                    if (count < 3) {
                        readGMLANType11(count + 1);
                    } else {
                        readGMLANType12(1);
                    }
                }
            }
        }));
    }

    /**
     * Second GMLAN request, "03A98118", handled as in readGMLANType11, then readGMLANType13.
     */
    private void readGMLANType12(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A98118"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("81")) {
                    String DTCs[] = rawData.split("81", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserGMLAN(DTCs[i]);
                    }
                    readGMLANType13(1);
                } else {
                    if (count < 3) {
                        readGMLANType12(count + 1);
                    } else {
                        readGMLANType13(1);
                    }
                }
            }
        }));
    }

    /**
     * Third request, "03A9811A"; after it, or after three misses, setResultData ends the read with
     * rows from all three requests.
     */
    private void readGMLANType13(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A9811A"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("81")) {
                    String DTCs[] = rawData.split("81", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserGMLAN(DTCs[i]);
                    }
                    setResultData();
                } else {
                    if (count < 3) {
                        readGMLANType13(count + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * CAN type 1 read setup: ATZ, ATSP6, ATV0, ATSH7E0, ATCAF0, ATCF5E8 and "013E", each queued
     * from the previous callback with its reply ignored, then the three GMLAN requests starting at
     * readGMLANType11.
     */
    private void readGMLANType1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV0"), new OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(
                                                new MyCommand("ATCAF0"), new OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                        "ATCF5E8"), new OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand job) {
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                                "013E"), new OnFinishListener() {
                                                            @Override
                                                            public void onFinish(ObdCommand job) {
                                                                readGMLANType11(1);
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
     * Same command, marker and parsing as readGMLANType11; only the retry target and the next
     * step, readGMLANType22, differ.
     */
    private void readGMLANType21(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A98102"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("81")) {
                    String DTCs[] = rawData.split("81", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserGMLAN(DTCs[i]);
                    }
                    readGMLANType22(1);
                } else {
                    if (count < 3) {
                        readGMLANType21(count + 1);
                    } else {
                        readGMLANType22(1);
                    }
                }
            }
        }));
    }

    /**
     * Matches readGMLANType12 for the type 2 chain, then readGMLANType23.
     */
    private void readGMLANType22(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A98118"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("81")) {
                    String DTCs[] = rawData.split("81", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserGMLAN(DTCs[i]);
                    }
                    readGMLANType23(1);
                } else {
                    if (count < 3) {
                        readGMLANType22(count + 1);
                    } else {
                        readGMLANType23(1);
                    }
                }
            }
        }));
    }

    /**
     * Matches readGMLANType13 and ends the type 2 read in setResultData.
     */
    private void readGMLANType23(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A9811A"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("81")) {
                    String DTCs[] = rawData.split("81", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserGMLAN(DTCs[i]);
                    }
                    setResultData();
                } else {
                    if (count < 3) {
                        readGMLANType23(count + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * CAN type 2 read: the same setup as readGMLANType1 except ATV1 in place of ATV0, followed by
     * the same three requests through readGMLANType21 to readGMLANType23.
     */
    private void readGMLANType2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV1"), new OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(
                                                new MyCommand("ATCAF0"), new OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                        "ATCF5E8"), new OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand job) {
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand(
                                                                "013E"), new OnFinishListener() {
                                                            @Override
                                                            public void onFinish(ObdCommand job) {
                                                                readGMLANType21(1);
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
     * First of eight VPW requests, "19 80 FF 00"; pieces after each "59" are decoded by
     * parserVPWDTCs as type 5. A match or the third miss moves to readVPWDTCs2, and each later
     * step follows the same pattern with its own command and type.
     */
    private void readVPWDTCs1(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 80 FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("59")) {
                    String DTCs[] = rawData.split("59", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserVPWDTCs(DTCs[i], 5);
                    }
                    readVPWDTCs2(1);
                } else {
                    if (count < 3) {
                        readVPWDTCs1(count + 1);
                    } else {
                        readVPWDTCs2(1);
                    }
                }
            }
        }));
    }

    /**
     * "19 08 FF 00", decoded as type 6, then readVPWDTCs3.
     */
    private void readVPWDTCs2(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 08 FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("59")) {
                    String DTCs[] = rawData.split("59", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserVPWDTCs(DTCs[i], 6);
                    }
                    readVPWDTCs3(1);
                } else {
                    if (count < 3) {
                        readVPWDTCs2(count + 1);
                    } else {
                        readVPWDTCs3(1);
                    }
                }
            }
        }));
    }

    /**
     * "19 DA FF 00", labelled current; the same command is the last KW2000 step, but here codes
     * are read back to back every 4 characters rather than in 8-character records.
     */
    private void readVPWDTCs3(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 DA FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("59")) {
                    String DTCs[] = rawData.split("59", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserVPWDTCs(DTCs[i], 1);
                    }

                    readVPWDTCs4(1);
                } else {
                    if (count < 3) {
                        readVPWDTCs3(count + 1);
                    } else {
                        readVPWDTCs4(1);
                    }
                }
            }
        }));
    }

    /**
     * "19 02 FF 00", also labelled current; a code returned by more than one of steps 3, 4, 6 and
     * 7 gets a row for each.
     */
    private void readVPWDTCs4(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 02 FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("59")) {
                    String DTCs[] = rawData.split("59", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserVPWDTCs(DTCs[i], 1);
                    }
                    readVPWDTCs5(1);
                } else {
                    if (count < 3) {
                        readVPWDTCs4(count + 1);
                    } else {
                        readVPWDTCs5(1);
                    }
                }
            }
        }));
    }

    /**
     * "19 10 FF 00", the only VPW step labelled history.
     */
    private void readVPWDTCs5(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 10 FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("59")) {
                    String DTCs[] = rawData.split("59", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserVPWDTCs(DTCs[i], 2);
                    }
                    readVPWDTCs6(1);
                } else {
                    if (count < 3) {
                        readVPWDTCs5(count + 1);
                    } else {
                        readVPWDTCs6(1);
                    }
                }
            }
        }));
    }

    /**
     * "19 0A FF 00", labelled current, then readVPWDTCs7.
     */
    private void readVPWDTCs6(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 0A FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("59")) {
                    String DTCs[] = rawData.split("59", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserVPWDTCs(DTCs[i], 1);
                    }
                    readVPWDTCs7(1);
                } else {
                    if (count < 3) {
                        readVPWDTCs6(count + 1);
                    } else {
                        readVPWDTCs7(1);
                    }
                }
            }
        }));
    }

    /**
     * "19 18 FF 00", labelled current, then readVPWDTCs8.
     */
    private void readVPWDTCs7(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 18 FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("59")) {
                    String DTCs[] = rawData.split("59", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserVPWDTCs(DTCs[i], 1);
                    }
                    readVPWDTCs8(1);
                } else {
                    if (count < 3) {
                        readVPWDTCs7(count + 1);
                    } else {
                        readVPWDTCs8(1);
                    }
                }
            }
        }));
    }

    /**
     * Last step, "19 04 FF 00", decoded as type 7; a match or three misses end the read in
     * setResultData.
     */
    private void readVPWDTCs8(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 04 FF 00"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String rawData = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawData.contains("59")) {
                    String DTCs[] = rawData.split("59", 9);
                    for (int i = 1; i < DTCs.length; i++) {
                        parserVPWDTCs(DTCs[i], 7);
                    }
                    setResultData();
                } else {
                    if (count < 3) {
                        readVPWDTCs8(count + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * VPW read setup: ATZ, ATSP2, ATSH6C10F1, then "20" and "10" sent once each with replies
     * unchecked, before the eight requests start at readVPWDTCs1.
     */
    private void readVPWDTCs() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP2"), new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6C10F1"), new OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("20"), new OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"), new OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
                                                readVPWDTCs1(1);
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
}
