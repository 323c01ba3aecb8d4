/*
 * Reads and erases a vehicle module's diagnostic trouble codes through the OBD service and shows
 * them in a list. When the service connects, it loads a saved protocol name. If no name is saved,
 * it opens a protocol-check screen and stores the name that screen returns. Each read or erase is
 * a chain of queued adapter commands, and each next command is queued from the previous one's
 * finish callback, so reset, protocol and header setup always come before the request. Replies are
 * checked for an expected reply prefix and given up to three attempts; found codes go into the
 * list shared with the adapter, and setResultData ends each read.
 */
package com.belbelor.belbelor.ford;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.command.common.MyCommand;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.service.ObdCommandJob.OnFinishListener;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;

/**
 * The title bar's back, refresh and erase buttons all route through onClick below; the read and
 * erase chains run on mService, which the base activity provides.
 */
public class SRSActivity extends BaseObdActivity implements OnClickListener {

    private ListView mLv;
    private AdapterDTCs mAdapter;
    /**
     * Backing list owned by mAdapter: each read clears it, fills it, then calls
     * notifyDataSetChanged, so it is only changed through those steps.
     */
    private ArrayList<DTCs> mData;

    /**
     * "Auto" matches none of the three protocol names, so until getProtocol runs, any branch keyed
     * on this field only closes the dialog.
     */
    private String strProtocol = "Auto";
    /**
     * Holds "CANUDS" or "CAN", written by the CAN probe in readABSCANDTCs1 and read back only when
     * erasing on CAN.
     */
    private String strSRSTypeCANProtocol = "Auto";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcm);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_rcm);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);

        mLv = (ListView) findViewById(R.id.lv_rcm);
        mData = new ArrayList<>();
        mAdapter = new AdapterDTCs(this, mData);
        mLv.setAdapter(mAdapter);
    }

    /**
     * Detection and reading wait for the service connection because every step queues jobs on
     * mService.
     */
    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }

    private void getProtocol() {
        // Returns "Unknown" when nothing has been saved yet, which startCheckProtocol takes to
        // mean the protocol still has to be detected.
        strProtocol = (String) PreferencesUtil.get(this, "ford_srs_protocol", "Unknown");
    }

    private void startCheckProtocol() {
        getProtocol();
        // A saved name goes straight to reading; otherwise request code 1 launches the check
        // screen and onActivityResult continues the flow.
        if (!strProtocol.equalsIgnoreCase("Unknown")) {
            showDialog();
            startDtcTask();
        } else {
            Intent it = new Intent(this, SRSCheckProtocolActivity.class);
            startActivityForResult(it, 1);
        }
    }

    /**
     * Re-reads the saved protocol on every call, so a name saved just before, as in
     * onActivityResult, takes effect here.
     */
    private void startDtcTask() {
        getProtocol();
        // Empties the list before any command is sent so repeated reads, such as the re-read after
        // an erase, never pile up old codes.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        if (strProtocol.equalsIgnoreCase("PWM-J1850")) {
            readABSPWMDTCs();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
            readABSCANDTCs();
        } else if (strProtocol.equalsIgnoreCase("ISO9141")) {
            readABSISODTCs();
        } else {
            // An unrecognized name ends without setResultData, so the list stays empty and no "no
            // trouble code" row is added.
            dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the protocol check launched by startCheckProtocol, is handled here.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String prot = data.getStringExtra("strProtocol");
                ToastUtil.showToast(SRSActivity.this, prot);
                // The protocol is saved before the delayed read because startDtcTask takes the
                // protocol from preferences, not from prot.
                saveProtocol(prot);
                // The Handler is created on the UI thread, so after 500 ms both the dialog and the
                // read start from that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog();
                        startDtcTask();
                    }
                }, 500);
            } else {
                // A non-OK result, such as backing out of the check screen, shows a toast and
                // starts no read.
                ToastUtil.showToast(SRSActivity.this, getString(R.string.rcm_lost_connect));
            }
        }
    }

    /**
     * Sends "13" after the ISO setup; positionErr counts attempts from 1, so values 1, 2 and 3
     * give at most three tries before showing whatever was found.
     */
    private void readABSISODTCs1(final int positionErr) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("13"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        String strResp = cmd.getResult();
                        strResp = FordUtils.cleanResponse(strResp, 1);
                        // The test runs on the cleaned reply, but the frames are split from the
                        // raw cmd.getResult() text.
                        if (strResp.contains("53")) {
                            // Same walk as the other "13" read: each frame parsed with no offset.
                            for (String frame : FordUtils.splitFrames(cmd.getResult(), "53")) {
                                parserDTCs(frame, 0);
                            }
                            setResultData();
                        } else if (positionErr < 3) {
                            readABSISODTCs1(positionErr + 1);
                        } else {
                            setResultData();
                        }
                    }
                }));
    }

    /**
     * ISO chain: reset with ATZ, select protocol 3 with ATSP3, set one header, send ATBI, then
     * switch to a second header before the "13" read.
     */
    private void readABSISODTCs() {
        //ATZ
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        //ATSP3
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP3"),
                                new OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand cmd) {
                                        //ATSH6458F1
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6458F1"),
                                                new OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand cmd) {
                                                        //ATBI
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATBI"),
                                                                new OnFinishListener() {
                                                                    @Override
                                                                    public void onFinish(ObdCommand cmd) {
                                                                        //ATSH4458F1
                                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH4458F1"),
                                                                                new OnFinishListener() {
                                                                                    @Override
                                                                                    public void onFinish(ObdCommand cmd) {
                                                                                        // The read starts only after the last header command
                                                                                        // finishes, so the request goes out with that second
                                                                                        // header.
                                                                                        readABSISODTCs1(1);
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
     * Writes the key that getProtocol reads, so the next visit skips the check screen.
     */
    public void saveProtocol(String protocol) {
        PreferencesUtil.put(this, "ford_srs_protocol", protocol);
    }

    public void saveSRSTypeCANProtocol(String protocol) {
        PreferencesUtil.put(this, "ford_srs_type_can_protocol", protocol);
    }

    /**
     * Probes which CAN request style the module answers. "220202" is tried first, and a reply
     * containing "6202" marks it "CANUDS"; otherwise "220200" is tried. Up to three rounds run, up
     * to six commands in all.
     */
    private void readABSCANDTCs1(final int positionErr) {
        //220202
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220202"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        String strResp = cmd.getResult();
                        strResp = FordUtils.cleanResponse(strResp, 1);
                        if (strResp.contains("6202")) {
                            // The variant is stored so the erase button can later pick "14FFFFFF"
                            // for "CANUDS" or "14FF00" for "CAN".
                            saveSRSTypeCANProtocol("CANUDS");
                            // The UDS path reads with readABSCANDTCs2 first, and that always goes
                            // on to readABSCANDTCs3, so both reads add to the list.
                            readABSCANDTCs2(1);
                        } else {
                            mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"),
                                    new OnFinishListener() {
                                        @Override
                                        public void onFinish(ObdCommand cmd) {
                                            String strResp = cmd.getResult();
                                            strResp = FordUtils.cleanResponse(strResp, 1);
                                            if (strResp.contains("6202")) {
                                                // The plain CAN path skips "19028F" and goes
                                                // straight to the "1800FF00" read.
                                                saveSRSTypeCANProtocol("CAN");
                                                readABSCANDTCs3(1);
                                            } else if (positionErr < 3) {
                                                readABSCANDTCs1(positionErr + 1);
                                            } else {
                                                // After three rounds with neither reply matching, no
                                                // variant is saved and the list shows only the
                                                // placeholder row.
                                                setResultData();
                                            }
                                        }
                                    }));
                        }
                    }
                }));
    }

    /**
     * Adds a single placeholder row using the module title and "no trouble code" text, but only
     * when no codes were parsed, so the list is never blank after a finished read.
     */
    private void checkAnhShowNoFFDtc() {
        if (mData.size() == 0) {
            DTCs temp = new DTCs();
            temp.setDtcSAE(getString(R.string.rcm));
            temp.setDtcDefinition(getString(R.string.no_trouble_code));
            temp.setDtcStatus("");
            mData.add(temp);
        }
    }

    /**
     * Every finished read ends here: close the dialog, add the placeholder if needed, then refresh
     * the ListView.
     */
    private void setResultData() {
        dismissDialog();
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Defaults to "Unknown", which onClick treats like "CAN" and erases with "14FF00".
     */
    private void getSRSTypeCANProtocol() {
        strSRSTypeCANProtocol = (String) PreferencesUtil.get(this, "ford_srs_type_can_protocol", "Unknown");
    }

    /**
     * Reads with "1800FF00" and parses the text after the first "58" with a 2-character skip
     * before each 4-character code. This is the final read on both CAN paths.
     */
    private void readABSCANDTCs3(final int positionErr) {
        //1800FF00
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("1800FF00"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        String strResp = cmd.getResult();
                        strResp = FordUtils.cleanResponse(strResp, 1);
                        if (strResp.contains("58")) {
                            // The limit of 2 splits only at the first "58", so later "58" pairs
                            // inside the code data stay in strArray[1].
                            String[] strArray = strResp.split("58", 2);
                            String strDTCs = strArray[1];
                            // With skip 2, parserDTCs uses 6 characters per code: for
                            // "AA1234BB5678" it drops "AA", takes "1234", drops "BB", then takes
                            // "5678".
                            int dtclength = 2;
                            parserDTCs(strDTCs, dtclength);
                            setResultData();
                        } else if (positionErr < 3) {
                            readABSCANDTCs3(positionErr + 1);
                        } else {
                            setResultData();
                        }
                    }
                }));
    }

    /**
     * Reads with "19028F" and parses the text after the first "59" with a 4-character skip before
     * each 4-character code, so 8 characters are consumed per code.
     */
    private void readABSCANDTCs2(final int positionErr) {
        //19028F
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("19028F"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        String strResp = cmd.getResult();
                        strResp = FordUtils.cleanResponse(strResp, 1);
                        if (strResp.contains("59")) {
                            String[] strArray = strResp.split("59", 2);
                            String strDTCs = strArray[1];
                            int dtclength = 4;
                            parserDTCs(strDTCs, dtclength);
                            // Success and the third miss both lead to readABSCANDTCs3, so codes
                            // from this read stay in the list and are shown only after that read
                            // finishes.
                            readABSCANDTCs3(1);
                        } else if (positionErr < 3) {
                            readABSCANDTCs2(positionErr + 1);
                        } else {
                            readABSCANDTCs3(1);
                        }
                    }
                }));
    }

    /**
     * CAN chain: reset, select protocol 6 with ATSP6, set header 737, and set the receive filter
     * with ATCRA73F before probing.
     */
    private void readABSCANDTCs() {
        //ATZ
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        //ATSP6
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"),
                                new OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand cmd) {
                                        //ATSH737
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH737"),
                                                new OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand cmd) {
                                                        //ATCRA73F
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA73F"),
                                                                new OnFinishListener() {
                                                                    @Override
                                                                    public void onFinish(ObdCommand cmd) {
                                                                        // Each setup reply is ignored; only the order
                                                                        // matters, since every command is queued from the
                                                                        // previous one's callback.
                                                                        readABSCANDTCs1(1);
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
     * PWM probe with "220200"; whether "6202" comes back or not, it goes on to the "13" read, so
     * the probe's outcome only affects the number of tries.
     */
    private void readABSPWMDTCs1(final int positionErr) {
        //220200
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        String strResp = cmd.getResult();
                        strResp = FordUtils.cleanResponse(strResp, 1);
                        if (strResp.contains("6202")) {
                            readABSPWMDTCs2(1);
                        } else if (positionErr < 3) {
                            readABSPWMDTCs1(positionErr + 1);
                        } else {
                            readABSPWMDTCs2(1);
                        }
                    }
                }));
    }

    /**
     * Sends "13" under PWM with the same three-try rule, and each frame is parsed with no skip
     * before finishing.
     */
    private void readABSPWMDTCs2(final int positionErr) {
        //13
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("13"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        String strResp = cmd.getResult();
                        strResp = FordUtils.cleanResponse(strResp, 1);
                        if (strResp.contains("53")) {
                            // Each frame is "53" and three 4-character codes, parsed with no
                            // offset.
                            for (String frame : FordUtils.splitFrames(cmd.getResult(), "53")) {
                                parserDTCs(frame, 0);
                            }
                            setResultData();
                        } else if (positionErr < 3) {
                            readABSPWMDTCs2(positionErr + 1);
                        } else {
                            setResultData();
                        }
                    }
                }));
    }

    /**
     * PWM chain: reset, select protocol 1 with ATSP1, and set header C458F5 before the probe.
     */
    private void readABSPWMDTCs() {
        //ATZ
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        //ATSP1
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP1"),
                                new OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand cmd) {
                                        //ATSHC458F5
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSHC458F5"),
                                                new OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand cmd) {
                                                        readABSPWMDTCs1(1);
                                                    }
                                                }));
                                    }
                                }));
                    }
                }));
    }

    /**
     * Walks the hex string in steps: drop substring characters, then take 4 characters as a code,
     * then drop those 4. It stops when fewer than 4 characters remain, and a trailing short piece
     * is ignored.
     */
    private void parserDTCs(String protocolB, int substring) {
        while (protocolB.length() >= 4) {
            // substring is at most 4 here and the loop guard ensures at least 4 characters remain,
            // so this call cannot run past the end.
            protocolB = protocolB.substring(substring);
            // After the skip, the remainder may be under 4 characters; then nothing is taken and
            // the while test ends the loop.
            if (protocolB.length() >= 4) {
                String enteredCode = protocolB.substring(0, 4);
                String dtc = FordUtils.getCode(enteredCode);
                // Codes that FordUtils.getCode returns null for are skipped but still consumed, so
                // the walk stays aligned.
                if (dtc != null) {
                    DTCs temp = new DTCs();
                    temp.setDtcSAE(dtc);
                    temp.setDtcDefinition(showDtcDefinition(dtc));
                    temp.setDtcStatus("");
                    mData.add(temp);
                }
                // With skip 0 and "11112222", this leaves "2222" for the next pass, and after that
                // pass an empty string ends the loop.
                protocolB = protocolB.substring(4);
            }
        }
    }

    /**
     * Looks up one code's text in the private "ford.bin" database, table GENERIC, matching column
     * codes; it returns the first row's definition or the no_definition string.
     */
    private String showDtcDefinition(String alarmcode) {
        String def = getString(R.string.no_definition);
        // The database is opened and closed again for every code parsed, so a read with many codes
        // opens it many times.
        SQLiteDatabase db = openOrCreateDatabase("ford.bin", MODE_PRIVATE, null);
        // Realizamos un "select" de las filas que coinciden con el filtro

        Cursor resultSet = db.query("GENERIC", new String[]{"definition"},
                "codes=?", new String[]{alarmcode},
                null, null, null);

        // moveToNext on a fresh cursor goes to the first row; with no match the default text is
        // kept.
        if (resultSet.moveToNext()) {
            def = resultSet.getString(0);
        }
        resultSet.close();
        db.close();

        return def;
    }

    /**
     * leftImage closes the screen, rightImage re-reads with the current protocol, and rightImage2
     * erases and then, on most outcomes, re-reads.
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
                // Uses the field as last loaded by getProtocol; PWM and ISO both erase with "14".
                if (strProtocol.equalsIgnoreCase("PWM-J1850") || (strProtocol.equalsIgnoreCase("ISO9141"))) {
                    clearCodePWM(1);
                } else if (strProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
                    // The variant is loaded from preferences here, so it reflects the last
                    // successful CAN probe, even from an earlier visit.
                    getSRSTypeCANProtocol();
                    if (strSRSTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
                        clearCodeCANUDS(1);
                    } else {
                        clearCodeCAN(1);
                    }
                } else {
                    dismissDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Erase for the "CANUDS" variant; after a reply containing "54" or after three misses, it
     * re-reads so the list shows what remains.
     */
    private void clearCodeCANUDS(final int positionErr) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FFFFFF"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        String strResp = cmd.getResult();
                        strResp = FordUtils.cleanResponse(strResp, 1);
                        // "54" is the positive reply to "14" (request plus 0x40), so "erase_ok" is
                        // shown only when the module confirms.
                        if (strResp.contains("54")) {
                            ToastUtil.showToast(SRSActivity.this, R.string.erase_ok);
                            startDtcTask();
                        } else if (positionErr < 3) {
                            clearCodeCANUDS(positionErr + 1);
                        } else {
                            // After the third miss, "erase_sent" says the request went out without
                            // confirmation, and the list is re-read anyway.
                            ToastUtil.showToast(SRSActivity.this, R.string.erase_sent);
                            startDtcTask();
                        }
                    }
                }));
    }

    /**
     * Erase for the plain "CAN" variant and for an unknown variant, using "14FF00" with the same
     * three-try rule.
     */
    private void clearCodeCAN(final int positionErr) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FF00"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        String strResp = cmd.getResult();
                        strResp = FordUtils.cleanResponse(strResp, 1);
                        if (strResp.contains("54")) {
                            ToastUtil.showToast(SRSActivity.this, R.string.erase_ok);
                            startDtcTask();
                        } else if (positionErr < 3) {
                            clearCodeCAN(positionErr + 1);
                        } else {
                            // Unlike the other erase paths, three misses here only close the
                            // dialog, so the list keeps the codes from before the erase.
                            ToastUtil.showToast(SRSActivity.this, R.string.erase_sent);
                            dismissDialog();
                        }
                    }
                }));
    }

    /**
     * Both outcomes here re-read the list, and that read closes the dialog.
     */
    private void clearCodePWM(final int positionErr) {
        // "14" is sent for both PWM and ISO9141, so this erase relies on the header already set by
        // the last read chain.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"),
                new OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        String strResp = cmd.getResult();
                        strResp = FordUtils.cleanResponse(strResp, 1);
                        if (strResp.contains("54")) {
                            ToastUtil.showToast(SRSActivity.this, R.string.erase_ok);
                            startDtcTask();
                        } else if (positionErr < 3) {
                            clearCodePWM(positionErr + 1);
                        } else {
                            ToastUtil.showToast(SRSActivity.this, R.string.erase_sent);
                            startDtcTask();
                        }
                    }
                }));
    }
}
