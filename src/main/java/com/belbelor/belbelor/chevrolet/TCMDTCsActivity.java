/*
 * Reads and erases transmission trouble codes over an OBD link, and lists them with definitions
 * taken from a local database. The protocol saved in preferences picks one of five read chains and
 * one of five erase chains; when none is saved, a protocol check activity runs first and its
 * result starts the read. Each chain queues commands on mService one at a time, nesting the next
 * send inside the previous job's onFinish, and retries each checked step up to three attempts
 * before moving on. Parsers cut the reply hex into fixed-width chunks, decode each through
 * FordUtils.getCode, and append rows to mData. Every read chain ends in setResultData, which hides
 * the dialog and refreshes the list.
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
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;

/**
 * Extends BaseObdActivity, whose mService queue and onServiceConnect hook drive all communication
 * here; the activity itself is the click listener for the three title bar images.
 */
public class TCMDTCsActivity extends BaseObdActivity implements View.OnClickListener {

    private ListView mLv;
    private AdapterDTCs mAdapter;
    /**
     * Rows shown by mAdapter. startDtcTask empties it before each read, the parsers append to it
     * in reply order, and checkAnhShowNoFFDtc adds a placeholder when a read leaves it empty;
     * changes appear on screen only after notifyDataSetChanged.
     */
    private ArrayList<DTCs> mData;

    /**
     * Protocol name loaded by getProtocol. Every method that reads this field calls getProtocol
     * first, so the initial "Auto" is replaced before use; matching against the five known names
     * is case-insensitive.
     */
    private String strProtocol = "Auto";

    /**
     * Binds the title bar and the list. mData must exist before the adapter is built, because that
     * list is what the adapter is given; all three title images route to onClick.
     */
    private void addControl() {
        TitleBar title = (TitleBar) findViewById(R.id.title_tcm);
        title.leftImage.setOnClickListener(this);
        title.rightImage.setOnClickListener(this);
        title.rightImage2.setOnClickListener(this);
        mLv = (ListView) findViewById(R.id.lv_tcm);
        mData = new ArrayList<>();
        mAdapter = new AdapterDTCs(this, mData);
        mLv.setAdapter(mAdapter);
    }

    /**
     * Adds one placeholder row, labelled with the TCM text, a no-trouble-code definition and an
     * empty status, only when the list is empty, so a read that finds nothing still shows a row.
     * It runs from setResultData after parsing; called before parsing, the placeholder would sit
     * above real codes.
     */
    private void checkAnhShowNoFFDtc() {
        if (mData.size() == 0) {
            DTCs fiveByteDtcFormat = new DTCs();
            fiveByteDtcFormat.setDtcSAE(getResources().getString(R.string.tcm));
            fiveByteDtcFormat.setDtcDefinition(getResources().getString(R.string.no_trouble_code));
            fiveByteDtcFormat.setDtcStatus("");
            mData.add(fiveByteDtcFormat);
        }
    }

    /**
     * Reads the key chevrolet_tcm_protocol from preferences, with "Unknown" returned when it is
     * unset, which startCheckProtocol takes as the cue to run protocol detection. The cast assumes
     * a String is stored under that key.
     */
    private void getProtocol() {
        strProtocol = (String) PreferencesUtil.get(TCMDTCsActivity.this, "chevrolet_tcm_protocol", "Unknown");
    }

    /**
     * Drops the first two characters, then decodes four characters per code with no gap between
     * codes. Example: "xxABCDEF01" becomes "ABCDEF01"; "ABCD" is decoded, the remaining "EF01" is
     * decoded, and since it is exactly four long the loop ends. A chunk for which
     * FordUtils.getCode returns null is skipped, a tail shorter than four is ignored, and input of
     * two characters or fewer yields no rows.
     */
    private void parserCANUDSDTCs(String code) {
        if (code.length() > 2)
            code = code.substring(2);
        while (code.length() >= 4) {
            String temp = code.substring(0, 4);
            String showCode1 = FordUtils.getCode(temp);
            if (showCode1 == null) {
                if (code.length() > 4)
                    code = code.substring(4);
                else
                    break;
            } else {
                DTCs dtc2 = new DTCs();
                dtc2.setDtcSAE(showCode1);
                dtc2.setDtcDefinition(showDtcDefinition(showCode1));
                dtc2.setDtcStatus(getString(R.string.current));
                mData.add(dtc2);
                if (code.length() > 4)
                    code = code.substring(4);
                else
                    break;
            }
        }
    }

    /**
     * Unlike the other parsers, it drops no prefix and decodes the first four of every eight
     * characters. Example: "ABCD1234EF015678" decodes "ABCD", moves on to "EF015678", decodes
     * "EF01", and stops because eight is not over eight. The eight-character step runs whether or
     * not the chunk decoded, so a null chunk still consumes its eight characters.
     */
    private void parserGMLAN(String code) {
        while (code.length() >= 4) {
            String temp = code.substring(0, 4);
            String showCode = FordUtils.getCode(temp);
            if (showCode != null) {
                DTCs dtc = new DTCs();
                dtc.setDtcSAE(showCode);
                dtc.setDtcDefinition(showDtcDefinition(showCode));
                dtc.setDtcStatus(getString(R.string.current));
                mData.add(dtc);
            }
            if (code.length() > 8)
                code = code.substring(8);
            else
                break;
        }
    }

    /**
     * Two characters dropped, then 6 per code, of which the first 4 are decoded. type_status 1 to 4
     * selects the status text. Any other value leaves the status unset. Every caller in this class
     * passes 1.
     */
    private void parserKW2000DTCsOffsetWith3Frame(String code, int type_status) {
        // Example: "xxABCD00EF0100" loses its prefix to become "ABCD00EF0100"; "ABCD" is decoded,
        // six characters are cut leaving "EF0100", "EF01" is decoded, and the loop ends because
        // six is not over six. A tail shorter than four characters is never decoded.
        if (code.length() > 2)
            code = code.substring(2);
        while (code.length() >= 4) {
            String temp = code.substring(0, 4);
            String showCode1 = FordUtils.getCode(temp);
            if (showCode1 == null) {
                if (code.length() > 6)
                    code = code.substring(6);
                else
                    break;
            } else {
                DTCs dtc2 = new DTCs();
                dtc2.setDtcSAE(showCode1);
                dtc2.setDtcDefinition(showDtcDefinition(showCode1));
                if (type_status == 1)
                    dtc2.setDtcStatus(getString(R.string.current));
                else if (type_status == 2)
                    dtc2.setDtcStatus(getString(R.string.history));
                else if (type_status == 3)
                    dtc2.setDtcStatus(getString(R.string.pending));
                else if (type_status == 4)
                    dtc2.setDtcStatus(getString(R.string.permanent));
                mData.add(dtc2);
                if (code.length() > 6)
                    code = code.substring(6);
                else
                    break;
            }
        }
    }

    /**
     * Same as the three-frame parser, but each code takes eight characters, of which the first
     * four are decoded. Example: "xxABCD0000EF010000" becomes "ABCD0000EF010000"; "ABCD" and then
     * "EF01" are decoded, and the loop ends when eight remain. type_status 1 to 4 picks current,
     * history, pending or permanent; its single caller passes 1.
     */
    private void parserKW2000DTCsOffsetWith4Frame(String code, int type_status) {
        if (code.length() > 2)
            code = code.substring(2);
        while (code.length() >= 4) {
            String temp = code.substring(0, 4);
            String showCode1 = FordUtils.getCode(temp);
            if (showCode1 == null) {
                if (code.length() > 8)
                    code = code.substring(8);
                else
                    break;
            } else {
                DTCs dtc2 = new DTCs();
                dtc2.setDtcSAE(showCode1);
                dtc2.setDtcDefinition(showDtcDefinition(showCode1));
                if (type_status == 1)
                    dtc2.setDtcStatus(getString(R.string.current));
                else if (type_status == 2)
                    dtc2.setDtcStatus(getString(R.string.history));
                else if (type_status == 3)
                    dtc2.setDtcStatus(getString(R.string.pending));
                else if (type_status == 4)
                    dtc2.setDtcStatus(getString(R.string.permanent));
                mData.add(dtc2);
                if (code.length() > 8)
                    code = code.substring(8);
                else
                    break;
            }
        }
    }

    /**
     * Decodes four characters per code, with no prefix dropped and no gap, so "ABCDEF01" gives two
     * rows when both chunks decode. type_status 1 to 7 picks one of seven status texts, and any
     * other value leaves the status unset; both callers pass 1, so only the current text appears.
     */
    private void parserVPWDTCs(String code, int type_status) {
        while (code.length() >= 4) {
            String temp = code.substring(0, 4);
            String showCode1 = FordUtils.getCode(temp);
            if (showCode1 == null) {
                if (code.length() > 4)
                    code = code.substring(4);
                else
                    break;
            } else {
                DTCs dtc2 = new DTCs();
                dtc2.setDtcSAE(showCode1);
                dtc2.setDtcDefinition(showDtcDefinition(showCode1));
                if (type_status == 1)
                    dtc2.setDtcStatus(getString(R.string.current));
                else if (type_status == 2)
                    dtc2.setDtcStatus(getString(R.string.history));
                else if (type_status == 3)
                    dtc2.setDtcStatus(getString(R.string.pending));
                else if (type_status == 4)
                    dtc2.setDtcStatus(getString(R.string.permanent));
                else if (type_status == 5)
                    dtc2.setDtcStatus(getString(R.string.str_name_engine_dtc_MIL_status));
                else if (type_status == 6)
                    dtc2.setDtcStatus(getString(R.string.str_name_engine_dtc_FSC_status));
                else if (type_status == 7)
                    dtc2.setDtcStatus(getString(R.string.str_name_engine_dtc_NPSC_status));
                mData.add(dtc2);
                if (code.length() > 4)
                    code = code.substring(4);
                else
                    break;
            }
        }
    }

    /**
     * Looks up the code in the GENERIC table of the private chevrolet.bin database and returns the
     * definition column of the first match, or the no_definition text when nothing matches. The
     * database is opened and closed on every call, which means once per decoded row, and the
     * cursor is closed before the database.
     */
    private String showDtcDefinition(String dtcCode) {
        String dtcDefinition = getString(R.string.no_definition);
        SQLiteDatabase db = this.openOrCreateDatabase("chevrolet.bin", MODE_PRIVATE, null);
        Cursor c = db.query("GENERIC", new String[]{"definition"}, "codes=?", new String[]{dtcCode}, null, null, null);
        // On a fresh cursor, moveToNext moves to the first row, so only the first match is used.
        if (c.moveToNext()) {
            dtcDefinition = c.getString(0);
        }
        c.close();
        db.close();
        return dtcDefinition;
    }

    /**
     * A saved protocol skips detection and starts the read at once. Otherwise
     * TCMCheckProtocolActivity starts with request code 1, which onActivityResult matches, and the
     * read begins from there.
     */
    private void startCheckProtocol() {
        getProtocol();
        if (!strProtocol.equalsIgnoreCase("Unknown")) {
            showDialog();
            startDtcTask();
        } else {
            Intent it = new Intent(this, TCMCheckProtocolActivity.class);
            startActivityForResult(it, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the protocol check, is handled.
        if (requestCode == 1) {
            // Any result other than RESULT_OK, a cancel included, shows the lost-connection toast
            // and starts no read, so the list stays as it was.
            if (resultCode != RESULT_OK) {
                ToastUtil.showToast(TCMDTCsActivity.this, R.string.tcm_lost_connect);
            } else {
                // The extra is only shown as a toast. startDtcTask reads the protocol again from
                // preferences, so the read depends on the check activity having stored it there.
                String protocol = data.getStringExtra("strProtocol");
                ToastUtil.showToast(TCMDTCsActivity.this, protocol);
                // The dialog and the read start 500 ms later, posted through a Handler created on
                // this thread.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout must contain title_tcm and lv_tcm, which addControl looks up.
        setContentView(R.layout.activity_toyota_tcm);

        addControl();
    }

    @Override
    protected void onServiceConnect() {
        // Nothing is sent from onCreate; the first read or protocol check waits for this hook, so
        // no job is queued before it.
        startCheckProtocol();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                // Reads again with the saved protocol, without running detection again.
                showDialog();
                startDtcTask();
                break;
            case R.id.rightImage2:
                // The dialog is shown before the branch. Every clear chain ends in startDtcTask,
                // whose read ends in setResultData, which hides it; an unmatched protocol hides it
                // at once.
                showDialog();
                getProtocol();
                if (strProtocol.equalsIgnoreCase("KW2000 Fast")) {
                    // The KW2000 and VPW clears send no AT setup first, unlike the three CAN
                    // clears, so they go out with whatever protocol and header the adapter is set
                    // to.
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
     * Public entry for a read: clears the list and refreshes before queuing anything, so old rows
     * vanish while the dialog is up. Callers show the dialog first, except the clear chains, which
     * run while the click handler's dialog is still showing.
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
            // An unmatched protocol, "Unknown" included, only hides the dialog; no placeholder row
            // is added, because setResultData is not called.
            dismissDialog();
        }
    }

    /**
     * Sends "3E 01" and looks for "7E" in the cleaned reply. position counts attempts from 1: a
     * miss at 1 or 2 resends, and a miss at 3 gives up. A hit and the give-up both start
     * clearCAN32 with its own count of 1. Example: misses at 1 and 2 and a hit at 3 mean the erase
     * begins after three sends.
     */
    private void clearCAN31(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E 01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("7E")) {
                    clearCAN32(1);
                } else {
                    if (position < 3)
                        clearCAN31(position + 1);
                    else
                        clearCAN32(1);
                }

            }
        }));
    }

    /**
     * Sends "14 FF FF FF"; "54" in the reply shows erase_ok, and three misses show erase_sent
     * instead. Either way the codes are read again through startDtcTask, so the list reflects the
     * module after the attempt.
     */
    private void clearCAN32(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14 FF FF FF"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("54")) {
                    ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3)
                        clearCAN32(position + 1);
                    else {
                        ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }

            }
        }));
    }

    /**
     * Setup for the Type3 erase: four AT commands, each queued only after the previous job
     * finished, with replies not checked. It uses the same ATSH7E1 and ATCRA7E9 values as
     * readCANType3.
     */
    private void clearCAN3() {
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
     * Same retry shape as clearCAN31, but it sends "3E" without the second byte; a "7E" hit or the
     * third miss moves on to clearCAN22.
     */
    private void clearCAN21(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("7E")) {
                    clearCAN22(1);
                } else {
                    if (position < 3)
                        clearCAN21(position + 1);
                    else
                        clearCAN22(1);
                }
            }
        }));
    }

    /**
     * Sends "04" and takes "44" in the reply as success; after three misses it shows erase_sent.
     * Both outcomes read the codes again.
     */
    private void clearCAN22(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("44")) {
                    ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3)
                        clearCAN22(position + 1);
                    else {
                        ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Setup for the Type2 erase: five commands in strict order, ending with ATV1, then clearCAN21.
     * Replies are ignored; only the order of completion matters.
     */
    private void clearCAN2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E2"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7EA"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV1"), new ObdCommandJob.OnFinishListener() {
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
     * Identical to clearCAN21, except that it hands off to clearCAN12.
     */
    private void clearCAN11(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("7E")) {
                    clearCAN12(1);
                } else {
                    if (position < 3)
                        clearCAN11(position + 1);
                    else
                        clearCAN12(1);
                }
            }
        }));
    }

    /**
     * Same erase and retry rules as clearCAN22: it sends "04" and looks for "44".
     */
    private void clearCAN12(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("44")) {
                    ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3)
                        clearCAN12(position + 1);
                    else {
                        ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Type1 setup sends the same ATSH7E2 and ATCRA7EA as clearCAN2 but omits ATV1, then starts
     * clearCAN11.
     */
    private void clearCAN1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E2"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7EA"), new ObdCommandJob.OnFinishListener() {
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
     * Sends "81" and looks for "C1", with up to three sends. Either outcome continues to clearKW1,
     * so the erase is tried even without that reply. The same opening step starts the KW2000 read
     * in readEngineKW2000DTCs1.
     */
    private void clearKW(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("C1")) {
                    clearKW1(1);
                } else {
                    if (position < 3)
                        clearKW(position + 1);
                    else
                        clearKW1(1);
                }
            }
        }));
    }

    /**
     * First of two erase requests, "14 00 00". A "54" hit or three misses lead to clearKW2 with no
     * toast, so only the second request decides which toast appears.
     */
    private void clearKW1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14 00 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("54")) {
                    clearKW2(1);
                } else {
                    if (position < 3)
                        clearKW1(position + 1);
                    else
                        clearKW2(1);
                }
            }
        }));
    }

    /**
     * Second erase request, "14 FF 00". Its reply alone picks erase_ok or erase_sent before the
     * codes are read again.
     */
    private void clearKW2(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14 FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("54")) {
                    ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3)
                        clearKW2(position + 1);
                    else {
                        ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Sends "20" and looks for "60", up to three sends, then goes to clearVPW1 regardless.
     * readVPWDTCs also sends "20", but inside its setup chain and without a check.
     */
    private void clearVPW(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("20"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("60")) {
                    clearVPW1(1);
                } else {
                    if (position < 3)
                        clearVPW(position + 1);
                    else
                        clearVPW1(1);
                }
            }
        }));
    }

    /**
     * Sends "14" and accepts "54"; after the third miss erase_sent is shown. Both paths read the
     * codes again.
     */
    private void clearVPW1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("54")) {
                    ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3)
                        clearVPW1(position + 1);
                    else {
                        ToastUtil.showToast(TCMDTCsActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Shared end of every read chain: hides the dialog, adds the empty-list placeholder, then
     * refreshes the view. The placeholder has to be added before notifyDataSetChanged so that it
     * shows in the same refresh.
     */
    private void setResultData() {
        dismissDialog();
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends "19 02 1A" up to three times until the reply contains "59". After three misses, the
     * read ends with no rows from this request, and only the placeholder shows.
     */
    private void readCANType31(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 02 1A"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("59")) {
                    // A split limit of 2 breaks only at the first "59", so everything after it,
                    // any later "59" included, goes to parserCANUDSDTCs as one string. Example:
                    // "..59ABCD.." passes on "ABCD..". Since contains found the marker, str always
                    // has two entries.
                    String[] str = result.split("59", 2);
                    result = str[1];
                    parserCANUDSDTCs(result);
                    setResultData();
                } else {
                    if (position < 3) {
                        readCANType31(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Setup for the Type3 read: five AT commands, then "3E 01", each queued after the previous one
     * finished and none checked. Only then does readCANType31 request the codes.
     */
    private void readCANType3() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E1"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E9"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E 01"), new ObdCommandJob.OnFinishListener() {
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
     * First step of the KW2000 read, "81", with the usual three-attempt retry. A "C1" hit and the
     * third miss both move on, so the code requests run even without that reply.
     */
    private void readEngineKW2000DTCs1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String str = FordUtils.cleanResponse(job.getResult(), 1);
                if (str.contains("C1")) {
                    readEngineKW2000DTCs2(1);
                } else {
                    if (position < 3)
                        readEngineKW2000DTCs1(position + 1);
                    else
                        readEngineKW2000DTCs2(1);
                }
            }
        }));
    }

    /**
     * Sends "18 00 FF 00" and splits the reply on "58" into at most nine pieces. Piece 0 holds
     * whatever came before the first marker and is skipped; each later piece goes to the
     * six-character parser. Example: "X58A58B" gives ["X","A","B"], and "A" and then "B" are
     * parsed. Rows are added without refreshing the view, and the chain continues to
     * readEngineKW2000DTCs3.
     */
    private void readEngineKW2000DTCs2(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("18 00 FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("58")) {
                    // With a limit of nine, at most eight pieces are parsed; the ninth keeps the
                    // rest of the reply unsplit, markers included.
                    String[] str = result.split("58", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserKW2000DTCsOffsetWith3Frame(str[i], 1);
                    }

                    readEngineKW2000DTCs3(1);
                } else {
                    if (position < 3) {
                        readEngineKW2000DTCs2(position + 1);
                    } else {
                        readEngineKW2000DTCs3(1);
                    }
                }
            }
        }));
    }

    /**
     * Same parsing as the previous step, for "18 00 00 00". Its rows are appended after the
     * earlier ones; nothing removes a code reported by both requests, so such a code appears
     * twice.
     */
    private void readEngineKW2000DTCs3(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("18 00 00 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("58")) {
                    String[] str = result.split("58", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserKW2000DTCsOffsetWith3Frame(str[i], 1);
                    }
                    readEngineKW2000DTCs4(1);
                } else {
                    if (position < 3) {
                        readEngineKW2000DTCs3(position + 1);
                    } else {
                        readEngineKW2000DTCs4(1);
                    }
                }
            }
        }));
    }

    /**
     * Final KW2000 request, "19 08 FF 00". It is split on "59" and parsed eight characters per
     * code; then setResultData shows every row gathered by the three code requests.
     */
    private void readEngineKW2000DTCs4(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 08 FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("59")) {
                    String[] str = result.split("59", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserKW2000DTCsOffsetWith4Frame(str[i], 1);
                    }

                    setResultData();
                } else {
                    if (position < 3) {
                        readEngineKW2000DTCs4(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Setup for KW2000 Fast: ATZ, ATSP5 and the header "81 18 F1", sent in order with replies
     * ignored, then the "81" step.
     */
    private void readEngineKW2000DTCs() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH81 18 F1"), new ObdCommandJob.OnFinishListener() {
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
     * Sends "03A98102" with the usual three-attempt retry and splits the reply on "81" into at
     * most nine pieces; each piece after the first goes to parserGMLAN. Rows from this request
     * come first in the list, followed by those of readGMLANType12 and readGMLANType13.
     */
    private void readGMLANType11(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A98102"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("81")) {
                    // Since contains found "81", str has at least two entries, and the loop runs
                    // at least once.
                    String[] str = result.split("81", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserGMLAN(str[i]);
                    }
                    readGMLANType12(1);
                } else {
                    if (position < 3)
                        readGMLANType11(position + 1);
                    else
                        readGMLANType12(1);
                }
            }
        }));
    }

    /**
     * Second Type1 request, "03A98118", parsed the same way. A miss on all three attempts still
     * moves on to the third request.
     */
    private void readGMLANType12(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A98118"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("81")) {
                    String[] str = result.split("81", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserGMLAN(str[i]);
                    }
                    readGMLANType13(1);
                } else {
                    if (position < 3)
                        readGMLANType12(position + 1);
                    else
                        readGMLANType13(1);
                }
            }
        }));
    }

    /**
     * Last Type1 request, "03A9811A". setResultData then shows the rows from all three requests.
     */
    private void readGMLANType13(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A9811A"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("81")) {
                    String[] str = result.split("81", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserGMLAN(str[i]);
                    }
                    setResultData();
                } else {
                    if (position < 3)
                        readGMLANType13(position + 1);
                    else
                        setResultData();
                }
            }
        }));
    }

    /**
     * Type1 setup: seven commands sent in order, each after the previous one finished, ending with
     * "013E", and with replies not checked. It differs from readGMLANType2 only in sending ATV0
     * where that method sends ATV1.
     */
    private void readGMLANType1() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E2"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCAF0"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCF5EA"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand job) {
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("013E"), new ObdCommandJob.OnFinishListener() {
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
     * Type2 reading uses the same three requests, markers and parser as Type1; only the setup
     * chain before it differs.
     */
    private void readGMLANType21(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A98102"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("81")) {
                    String[] str = result.split("81", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserGMLAN(str[i]);
                    }
                    readGMLANType22(1);
                } else {
                    if (position < 3)
                        readGMLANType21(position + 1);
                    else
                        readGMLANType22(1);
                }
            }
        }));
    }

    /**
     * Second Type2 request, the same as readGMLANType12, continuing to readGMLANType23 after a hit
     * or the third miss.
     */
    private void readGMLANType22(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A98118"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("81")) {
                    String[] str = result.split("81", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserGMLAN(str[i]);
                    }
                    readGMLANType23(1);
                } else {
                    if (position < 3)
                        readGMLANType22(position + 1);
                    else
                        readGMLANType23(1);
                }
            }
        }));
    }

    /**
     * Last Type2 request; both of its branches end in setResultData.
     */
    private void readGMLANType23(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("03A9811A"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("81")) {
                    String[] str = result.split("81", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserGMLAN(str[i]);
                    }
                    setResultData();
                } else {
                    if (position < 3)
                        readGMLANType23(position + 1);
                    else
                        setResultData();
                }
            }
        }));
    }

    /**
     * Type2 setup: the same seven steps as readGMLANType1, with ATV1 as the third.
     */
    private void readGMLANType2() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E2"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCAF0"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCF5EA"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand job) {
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("013E"), new ObdCommandJob.OnFinishListener() {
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
     * Sends "19 DA FF 00" and splits the reply on "59" into at most nine pieces; each piece after
     * the first is parsed four characters per code with the current status. It continues to
     * readVPWDTCs2 after a hit or the third miss.
     */
    private void readVPWDTCs1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 DA FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("59")) {
                    String[] str = result.split("59", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserVPWDTCs(str[i], 1);
                    }
                    readVPWDTCs2(1);
                } else {
                    if (position < 3)
                        readVPWDTCs1(position + 1);
                    else
                        readVPWDTCs2(1);
                }
            }
        }));
    }

    /**
     * Second VPW request, "19 04 FF 00", parsed the same way, with its rows appended after those
     * of the first request; then setResultData.
     */
    private void readVPWDTCs2(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19 04 FF 00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("59")) {
                    String[] str = result.split("59", 9);
                    for (int i = 1; i < str.length; i++) {
                        parserVPWDTCs(str[i], 1);
                    }
                    setResultData();
                } else {
                    if (position < 3)
                        readVPWDTCs2(position + 1);
                    else
                        setResultData();
                }
            }
        }));
    }

    /**
     * VPW setup: ATZ, ATSP2, header 6C18F1, then "20" and "10", all unchecked and strictly in
     * order, before the two code requests.
     */
    private void readVPWDTCs() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6C18F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("20"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"), new ObdCommandJob.OnFinishListener() {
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
