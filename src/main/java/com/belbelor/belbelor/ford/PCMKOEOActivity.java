/*
 * Reads and clears engine-module (PCM) trouble codes from a Ford vehicle through a queued OBD
 * service, then lists them. The protocol saved under "ford_pcm_protocol" picks one of two request
 * chains: J1850 PWM or 11-bit 500k CAN. Each step queues the next step from its finish callback,
 * so commands go out strictly one after another. Most steps retry up to three times, and many
 * carry on to the next step even when retries run out. Every chain ends in setResultData, which
 * fills in a placeholder row when nothing was found and closes the progress dialog. The CAN chain
 * also saves a CAN or CANUDS flavour in preferences, which later reads and clears depend on.
 */
package com.belbelor.belbelor.ford;

import android.app.ProgressDialog;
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
import java.util.Locale;

/**
 * Module PCM
 */
public class PCMKOEOActivity extends BaseObdActivity implements View.OnClickListener {
    /**
     * Modal progress shown while a chain runs; any path that ends a chain must dismiss it, or the
     * screen stays blocked.
     */
    private ProgressDialog dialog;
    /**
     * Backing list shared with mAdapter; parserDTCs and checkAnhShowNoFFDtc append to it, and
     * startDtcTask empties it before each read.
     */
    private ArrayList<DTCs> mData;
    private AdapterDTCs mAdapter;

    /**
     * Overwritten by getProtocol in onCreate, so the "Auto" start value is never used to pick a
     * chain.
     */
    private String strPCMProtocol = "Auto";
    /**
     * Only valid after getPCMTypeCANProtocol has copied in the value stored by
     * savePCMTypeCANProtocol; if nothing was stored, the copied value is "Unknown".
     */
    private String strPCMTypeCANProtocol = "Auto";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pcm_koeo);
        // Must run before getProtocol and before any service callback, because every read path
        // clears mData and notifies mAdapter, and both are created here.
        addControl();

        getProtocol();
    }

    private void addControl() {
        TitleBar titleBar = findViewById(R.id.title_pcm_koeo);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.load));
        dialog.setCanceledOnTouchOutside(false);

        ListView lv_dtc = findViewById(R.id.lv_pcm_koeo);
        mData = new ArrayList<>();
        mAdapter = new AdapterDTCs(this, mData);
        lv_dtc.setAdapter(mAdapter);
    }

    @Override
    protected void onServiceConnect() {
        // Reading starts only once the service is bound, since each step queues jobs on mService.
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
                showDialog();
                // Clearing follows the same protocol choice as reading; each clear routine calls
                // startDtcTask at its end so the list is read again.
                if(strPCMProtocol.equalsIgnoreCase("PWM-J1850")) {
                    clearCodePWM(1);
                }else if(strPCMProtocol.equalsIgnoreCase("CAN 500k 11bit")){
                    // Reloads the CAN flavour saved by the last probe; an unprobed or "Unknown"
                    // value falls to the plain CAN clear.
                    getPCMTypeCANProtocol();
                    if(strPCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
                        clearCodeCANUDS(1);
                    }else{
                        clearCodeCAN(1);
                    }
                }else {
                    // For an unsupported protocol nothing is sent, so only the dialog is closed.
                    dismissDialog();
                }
                break;
            default:
                break;
        }
    }

    private void getProtocol() {
        // Reads the stored value fresh each time, so a protocol changed elsewhere is seen on the
        // next read; a missing key yields "Unknown", which neither chain accepts.
        strPCMProtocol = (String) PreferencesUtil.get(PCMKOEOActivity.this, "ford_pcm_protocol", "Unknown");
    }

    /**
     * Public entry for a full read, used both when the service connects and after a clear.
     */
    public void startDtcTask() {
        getProtocol();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        if(strPCMProtocol.equalsIgnoreCase("PWM-J1850")) {
            readPCMPWMDTCs();
        }else if(strPCMProtocol.equalsIgnoreCase("CAN 500k 11bit")){
            readPCMCANDTCs();
        }else {
            // Unknown protocol: the list stays empty, with no placeholder row, because
            // setResultData is not called.
            dismissDialog();
        }
    }

    /**
     * Parses four hex digits, divides by four and rounds to one decimal; for example "0C80" is
     * 3200, giving 800.0, and "0028" is 40, giving 10.0, which still counts as stopped under the >
     * 10 checks.
     */
    private float calRPM(String hexData) {
        float fRpmDS = Integer.valueOf(hexData, 16) * 1.0f / 4;
        fRpmDS =Float.parseFloat(String.format(Locale.US, "%.1f", fRpmDS));

        return fRpmDS;
    }

    //region FORD CAN
    private void readPCMCANDTCs() {
        // Resets the ELM327 adapter (ATZ), selects protocol 6, then sets the request header and
        // the receive filter; each command is queued only after the one before has finished.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), command -> mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), command1 -> mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), command11 -> mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), command111 -> readPCMCANDTCs1(1)))))))));
    }

    private void readPCMCANDTCs1(int currentTry) {
        // Probes the module with two read requests; a reply containing "6202" (the request's first
        // byte plus 0x40, the positive-reply form) decides whether the module is stored as CANUDS
        // or plain CAN.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220202"), command -> {
            if(FordUtils.cleanResponse(command.getResult(), 1).contains("6202")) {
                savePCMTypeCANProtocol("CANUDS");
                readPCMCANDTCs2(1);
            }else {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), command1 -> {
                    if(FordUtils.cleanResponse(command1.getResult(), 1).contains("6202")) {
                        savePCMTypeCANProtocol("CAN");
                        readPCMCANDTCs2(1);
                    }else {
                        // Each attempt sends both probes, so three failed attempts mean six
                        // requests; after that the chain ends with only the placeholder row.
                        int nextTry = currentTry + 1;
                        if (nextTry <= 3) {
                            readPCMCANDTCs1(nextTry);
                        } else {
                            setResultData();
                        }
                    }
                }));
            }
        }));
    }

    public void savePCMTypeCANProtocol(String strPCMTypeCANProtocol) {
        PreferencesUtil.put(PCMKOEOActivity.this, "ford_pcm_type_can_protocol", strPCMTypeCANProtocol);
    }

    private void getPCMTypeCANProtocol() {
        strPCMTypeCANProtocol = (String) PreferencesUtil.get(PCMKOEOActivity.this, "ford_pcm_type_can_protocol", "Unknown");
    }

    private void readPCMCANDTCs2(int int_times_read){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("221165"), command -> {
            String strRPM = FordUtils.cleanResponse(command.getResult(), 1);
            // Chek xe da tat may chua
            if(strRPM.matches(".*621165[0-9A-F]{4}.*")) {
                String[] data = strRPM.split("621165");
                strRPM = data[1].substring(0, 4);
                float fRPM = calRPM(strRPM);

                // Aborts the whole read when the engine value is above 10; otherwise it goes on to
                // the second engine check.
                if (fRPM > 10) { // rpm > 10
                    carStop();
                }else {
                    readPCMCANDTCs3(1);
                }
            }else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) {
                    readPCMCANDTCs2(nextTry);
                } else {
                    // After three unreadable replies the chain carries on anyway rather than
                    // stopping.
                    readPCMCANDTCs3(1);
                }
            }
        }));
    }

    private void carStop() {
        // Closing the activity ends the chain; the dialog is not dismissed here.
        ToastUtil.showToast(this,getString(R.string.stop_to_again));
        finish();
    }

    private void readPCMCANDTCs3(int int_times_read){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("22F40C"), command -> {
            String strEngSpeed = FordUtils.cleanResponse(command.getResult(), 1);

            // Chek xe da tat may chua
            if(strEngSpeed.matches(".*62F40C[0-9A-F]{4}.*")) {
                String[] data = strEngSpeed.split("62F40C");
                strEngSpeed = data[1].substring(0, 4);
                float fEngSpeed = calRPM(strEngSpeed);

                if (fEngSpeed > 10) { // rpm > 10
                    carStop();
                }else {
                    // The branch depends on the flavour saved in readPCMCANDTCs1, so that probe
                    // must have run earlier in this chain.
                    getPCMTypeCANProtocol();
                    if(strPCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
                        readPCMCANDTCs4(1);
                    }else{
                        readPCMCANDTCs7(1);
                    }
                }
            }else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) {
                    readPCMCANDTCs3(nextTry);
                } else {
                    getPCMTypeCANProtocol();
                    if(strPCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
                        readPCMCANDTCs4(1);
                    }else{
                        readPCMCANDTCs7(1);
                    }
                }
            }
        }));
    }

    // CAN UDS

    private void readPCMCANDTCs4(int int_times_read) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220202"), command -> {
            String strPendingCode = FordUtils.cleanResponse(command.getResult(), 1);

            // Only the positive-reply marker is checked; the reply body is not used, and after
            // three misses the chain still moves on.
            if(strPendingCode.contains("6202")) {
                readPCMCANDTCs5();
            }else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) {
                    readPCMCANDTCs4(nextTry);
                } else {
                    readPCMCANDTCs5();
                }
            }
        }));
    }

    private void readPCMCANDTCs5() {
        // Five commands are sent in a fixed order with their replies ignored; the code read in
        // readPCMCANDTCs6 begins only after the last one has finished.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E80"), command -> {
            mService.addJobToQueue(new ObdCommandJob(new MyCommand("1083"), command1 -> {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("8582"), command11 -> {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("8501"), command111 -> {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("31010202"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                readPCMCANDTCs6(1);
                            }
                        }));
                    }));
                }));
            }));
        }));
    }

    private void readPCMCANDTCs6(int int_times_read) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("31030202"), command -> {
            String strDTCs = FordUtils.cleanResponse(command.getResult(), 1);

            // Everything after the first echo of the request is parsed in mode 2, which drops two
            // characters before each four-character code.
            if(strDTCs.contains("71030202")) {
                String[] data = strDTCs.split("71030202", 2);
                strDTCs = data[1];
                parserDTCs(strDTCs, 2);
                setResultData();
            }else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) {
                    readPCMCANDTCs6(nextTry);
                } else {
                    setResultData();
                }
            }
        }));
    }

    // CAN

    private void readPCMCANDTCs7(int int_times_read) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), command -> {
            String strPendingCode = FordUtils.cleanResponse(command.getResult(), 1);

            if(strPendingCode.contains("6202")) {
                    // Queued whether the probe succeeded or not; the reply to this command is
                    // ignored.
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("310200"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand command) {
                            readPCMCANDTCs8(1);
                        }
                    }));
                } else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) {
                    readPCMCANDTCs7(nextTry);
                } else {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("310200"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand command) {
                            readPCMCANDTCs8(1);
                        }
                    }));
                }
            }
        }));
    }

    private void readPCMCANDTCs8(int int_times_read) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3302"), command -> {
            String strDTCs = FordUtils.cleanResponse(command.getResult(), 1);
            // The split limit of 2 keeps any later "7302" inside the parsed remainder; mode 1
            // drops the first two characters once before reading codes.
            if(strDTCs.contains("7302")) {
                String[] data = strDTCs.split("7302", 2);
                strDTCs = data[1];
                parserDTCs(strDTCs, 1);
                setResultData();
            }else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) {
                    readPCMCANDTCs8(nextTry);
                } else {
                    setResultData();
                }
            }
        }));
    }

    private void clearCodeCANUDS(int int_times_read){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FFFFFF"), command -> {
            String strDTCs = FordUtils.cleanResponse(command.getResult(), 1);
            // Success means the cleaned reply contains "54" anywhere.
            if(strDTCs.contains("54")) {
                ToastUtil.showToast(PCMKOEOActivity.this, R.string.erase_ok);
                startDtcTask();
            }else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) { // Neu khong thanh cong thuc hien 3 lan
                    clearCodeCANUDS(nextTry);
                } else {
                    // After three attempts without a match, a different toast is shown, but the
                    // list is still read again.
                    ToastUtil.showToast(PCMKOEOActivity.this, R.string.erase_sent);
                    startDtcTask();
                }
            }
        }));
    }

    private void clearCodeCAN(int int_times_read){
        // Same retry and reread flow as clearCodeCANUDS, sending a shorter request.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FF00"), command -> {
            String strDTCs = FordUtils.cleanResponse(command.getResult(), 1);
            if(strDTCs.contains("54")) {
                ToastUtil.showToast(PCMKOEOActivity.this, R.string.erase_ok);
                startDtcTask();
            }else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) { // Neu khong thanh cong thuc hien 3 lan
                    clearCodeCAN(nextTry);
                } else {
                    ToastUtil.showToast(PCMKOEOActivity.this, R.string.erase_sent);
                    startDtcTask();
                }
            }
        }));
    }
    //endregion

    //region FORD J1850 PWM
    private void readPCMPWMDTCs() {
        // The same reset, protocol and header setup as the CAN path, but with protocol 1 and no
        // receive filter.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), command -> mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP1"), command1 -> mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSHC410F1"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                readPCMPWMDTCs1(1);
            }
        }))))));
    }

    private void readPCMPWMDTCs1(int int_times_read){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("221165"), command -> {
            String strRPM = FordUtils.cleanResponse(command.getResult(), 1);

            // Chek xe da tat may chua
            if(strRPM.matches(".*621165[0-9A-F]{4}.*")) {
                String[] data = strRPM.split("621165");
                strRPM = data[1].substring(0, 4);
                float fRPM = calRPM(strRPM);

                if (fRPM > 10) { // rpm > 10
                    carStop();
                }else {
                    readPCMPWMDTCs2(1);
                }
            }else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) {
                    readPCMPWMDTCs1(nextTry);
                } else {
                    // As on the CAN path, an unreadable engine value after three attempts does not
                    // block the read.
                    readPCMPWMDTCs2(1);
                }
            }
        }));
    }
    private void readPCMPWMDTCs2(int int_times_read){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("22F40C"), command -> {
            String strRPM = FordUtils.cleanResponse(command.getResult(), 1);
            // Chek xe da tat may chua
            if(strRPM.matches(".*62F40C[0-9A-F]{4}.*")) {
                String[] data = strRPM.split("62F40C");
                strRPM = data[1].substring(0, 4);
                float fRPM = calRPM(strRPM);

                // The comparison here is reversed from the CAN steps: the request "3181" goes out
                // only when the value is 10 or less.
                if (fRPM <= 10) { // rpm <= 10
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("3181"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand command) {
                            readPCMPWMDTCs3(1);
                        }
                    }));
                }else {
                    carStop();
                }
            }else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) {
                    readPCMPWMDTCs2(nextTry);
                } else {
                    // On repeated failure this skips the "3181" request and goes straight to the
                    // code read.
                    readPCMPWMDTCs3(1);
                }
            }
        }));
    }
    private void readPCMPWMDTCs3(int int_times_read){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("328100"), command -> {
            String strDTCs = FordUtils.cleanResponse(command.getResult(), 1);
            // Codes are requested only when the reply contains this exact string; any other reply
            // counts as a failed attempt.
            if(strDTCs.contains("7F3281000061")) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("3381"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        String strDTCs2 = FordUtils.cleanResponse(command.getResult(), 1);

                        if (strDTCs2.contains("73")) {
                            // Each frame that starts with "73" is parsed without skipping.
                            for (String frame : FordUtils.splitFrames(command.getResult(), "73")) {
                                parserDTCs(frame, 3);
                            }
                            setResultData();
                        } else {
                            // This step allows up to 100 attempts, not three, counting from 1, and
                            // a miss on either request uses up one attempt.
                            if (int_times_read < 100) {
                                readPCMPWMDTCs3(int_times_read + 1);
                            } else {
                                setResultData();
                            }
                        }
                    }
                }));
            }else {
                if (int_times_read < 100) {
                    readPCMPWMDTCs3(int_times_read + 1);
                } else {
                    setResultData();
                }
            }
        }));
    }


    private void clearCodePWM(int int_times_read){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), command -> {
            String strDTCs = FordUtils.cleanResponse(command.getResult(), 1);
            if(strDTCs.contains("54")) {
                ToastUtil.showToast(PCMKOEOActivity.this, R.string.erase_ok);
                startDtcTask();
            }else {
                int nextTry = int_times_read + 1;
                if (nextTry <= 3) { // Neu khong thanh cong thuc hien 3 lan
                    clearCodePWM(nextTry);
                } else {
                    ToastUtil.showToast(PCMKOEOActivity.this, R.string.erase_sent);
                    startDtcTask();
                }
            }
        }));        }

    //endregion

    private void setResultData()
    {
        // Order matters: the placeholder must be added before the adapter is notified, so the list
        // shows either codes or the no-code row.
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
        dismissDialog();
    }

    // showup no dtc of PCM
    private void checkAnhShowNoFFDtc() {
        // Runs only when parsing added nothing, so the list is never left blank once a chain has
        // finished.
        if (mData.size() == 0) {
            DTCs item = new DTCs();
            item.setDtcSAE(getString(R.string.pcm));
            item.setDtcDefinition(getString(R.string.no_trouble_code));
            item.setDtcStatus("");
            mData.add(item);
        }
    }

    /**
     * Cuts the hex payload into four-character codes. Mode 1 drops one leading byte once, mode 2
     * drops one byte before each code, and mode 3 drops nothing. For example, mode 2 with
     * "AA0133BB0420" gives "0133" and "0420".
     */
    private void parserDTCs(String data, int mode) {
        if (mode == 1 && data.length()>2) {
            data = data.substring(2);
        }
        // A tail shorter than four characters is discarded; the inner check stops mode 2 from
        // taking a code when the skip leaves fewer than four characters.
        while (data.length()>=4) {
            if (mode == 2) {
                data = data.substring(2);
            }
            if (data.length()>=4) {
                String dtcs = data.substring(0, 4);

                String sSAECode = FordUtils.getCode(dtcs);
                // Codes that FordUtils.getCode cannot map return null and are skipped, but their
                // four characters are still consumed.
                if (sSAECode != null) {
                    DTCs item = new DTCs();
                    item.setDtcSAE(sSAECode);
                    item.setDtcDefinition(showDtcDefinition(sSAECode));
                    item.setDtcStatus(getString(R.string.ford_koeo));
                    mData.add(item);
                }
                data = data.substring(4);
            }
        }
    }

    private String showDtcDefinition(String code) {
        String def = getString(R.string.no_definition);
        // fetch info
        SQLiteDatabase database = null;
        // The database is opened and closed once per code, so parsing many codes repeats this work
        // for each one.
        database = openOrCreateDatabase("ford.bin", Context.MODE_PRIVATE, null);

        String query;
        String[] params;
        query="codes=?";
        params= new String[]{code};

        // Only the first matching row of the GENERIC table is used; with no match, the
        // no_definition text is returned.
        Cursor cursor = database.query("GENERIC", new String[]{"definition"}, query, params, null, null, null);
        if (cursor.moveToNext()) {
            def = cursor.getString(0);
        }
        cursor.close();
        database.close();

        return def;
    }
}
