/*
 * Reads and erases stored trouble codes from the powertrain module through an OBD adapter service,
 * and lists them with definitions looked up in a local SQLite database. Each step is a job queued
 * on mService, and the next step is queued only from the previous job's completion callback, so
 * steps run strictly in order; most steps allow up to three attempts before moving on. The
 * protocol saved under "ford_pcm_protocol" selects a CAN or PWM-J1850 chain. The CAN chain stores
 * which request form got an answer under "ford_pcm_type_can_protocol", and later reads and erases
 * use that value. Both chains close the activity when an engine-speed reading is zero, and each
 * pass ends in setResultData, which closes the dialog and refreshes the list backed by mData.
 */
package com.belbelor.belbelor.ford;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.command.common.MyCommand;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.dialog.NoteDialog;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A reading pass starts from onServiceConnect, and again at the end of every erase sequence,
 * whether or not the erase was acknowledged.
 */
public class PCMKOERActivity extends BaseObdActivity implements View.OnClickListener {
    /**
     * Rows backing the list. They are filled by parserDTCs and cleared only at the start of each
     * pass in startDtcTask; setResultData adds a single placeholder row when the list is still
     * empty.
     */
    private ArrayList<DTCs> mData;
    private AdapterDTCs mAdapter;
    private NoteDialog dialog;
    /**
     * "Auto" only holds until onCreate. getProtocol then replaces it with the stored preference or
     * "Unknown", and only "PWM-J1850" or "CAN 500k 11bit" (case ignored) lead to any bus traffic.
     */
    private String strPCMProtocol = "Auto";
    /**
     * Read fresh from preferences before each use. Any value other than "CANUDS", including the
     * "Unknown" default when nothing has been saved, selects the other CAN branch.
     */
    private String strPCMTypeCANProtocol = "Auto";

    /**
     * Must run before startDtcTask or onClick, because both use the dialog, mData and mAdapter
     * created here. The adapter holds this same list object, so later changes to mData only need
     * notifyDataSetChanged.
     */
    private void addControl() {
        TitleBar titleBar = findViewById(R.id.title_pcm_koer);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        // Touches outside the dialog do not close it while a chain runs. It is closed by
        // setResultData, or in onClick when the protocol is unsupported.
        dialog = new NoteDialog(this, getString(R.string.koer_note));
        dialog.setCanceledOnTouchOutside(false);

        ListView lvDtcDetail = findViewById(R.id.lv_pcm_koer);
        mData = new ArrayList<>();
        mAdapter = new AdapterDTCs(this, mData);
        lvDtcDetail.setAdapter(mAdapter);
    }

    /**
     * The result is rounded to one decimal by formatting with Locale.US (a dot separator that
     * parseFloat accepts) and parsing it back. Example: "1F40" is 8000, giving 2000.0; "0001"
     * gives 0.25, which rounds half up to "0.3". So only "0000" yields exactly 0.0, the value
     * callers treat as the engine not running.
     */
    private float calRPM(String str) {
        // raw hex value is in quarter revolutions per minute
        float fRPM = Integer.valueOf(str, 16) * 1.0f / 4.0f;
        String strRPM = String.format(Locale.US, "%.1f", fRPM);
        return Float.parseFloat(strRPM);
    }

    /**
     * Returns the 4 hex chars right after the first echo, or null when they are missing or not hex.
     */
    private String rawRPMHex(String clean, String echo) {
        // echo consists of hex digits, so the regex split matches it literally. When the reply
        // starts with the echo, parts[0] is empty and parts[1] holds the data after it. Example:
        // "6211650C80" gives "0C80", while a reply without the echo gives a single part and so
        // null.
        String[] parts = clean.split(echo);
        if (parts.length < 2 || parts[1].length() < 4) {
            return null;
        }
        String hex = parts[1].substring(0, 4);
        // Only the first four characters after the echo are checked and returned; any further
        // bytes are ignored.
        return hex.matches("[0-9A-Fa-f]{4}") ? hex : null;
    }

    /**
     * Runs inside setResultData, so a pass that parsed no code still shows one row naming the
     * module, with the no-trouble-code text and an empty status.
     */
    private void checkAnhShowNoFFDtc() {
        if (mData.size() == 0) {
            DTCs noFFData = new DTCs();
            noFFData.setDtcSAE(getString(R.string.pcm));
            noFFData.setDtcDefinition(getString(R.string.no_trouble_code));
            noFFData.setDtcStatus("");
            mData.add(noFFData);
        }
    }

    /**
     * The value is stored by savePCMTypeCANProtocol during readPCMCANDTCs1; until that has
     * happened, the default "Unknown" comes back.
     */
    private void getPCMTypeCANProtocol() {
        strPCMTypeCANProtocol = (String) PreferencesUtil.get(this, "ford_pcm_type_can_protocol", "Unknown");
    }

    private void getProtocol() {
        strPCMProtocol = (String) PreferencesUtil.get(this, "ford_pcm_protocol", "Unknown");
    }

    /**
     * modeList picks the record layout. Mode 1 drops one 2-char prefix, then reads back-to-back
     * 4-char codes; mode 2 drops 2 chars before every code; any other value reads codes with
     * nothing dropped. Example: mode 1 on "0012345678" reads "1234" and "5678", and mode 2 on
     * "AA1234BB5678" reads the same two codes. A leftover shorter than a code is ignored.
     */
    private void parserDTCs(String result, int modeList) {
        if (modeList == 1 && result.length() > 2) {
            result = result.substring(2);
        }

        while (result.length() >= 4) {
            if (modeList == 2) {
                result = result.substring(2);
            }
            // Needed for mode 2, where dropping the 2-char prefix can leave fewer than 4 chars;
            // the outer loop then stops on its next check.
            if (result.length() >= 4) {
                String strSAE = FordUtils.getCode(result.substring(0, 4));
                // When FordUtils.getCode returns null the code is skipped, but its 4 chars are
                // still consumed, so the parse stays aligned.
                if (strSAE != null) {
                    DTCs codeData = new DTCs();
                    codeData.setDtcSAE(strSAE);
                    codeData.setDtcDefinition(showDtcDefinition(strSAE));
                    codeData.setDtcStatus(getString(R.string.ford_koer));
                    mData.add(codeData);
                }

                result = result.substring(4);
            }
        }
    }

    /**
     * Each call opens the private "ford.bin" database and closes it after one lookup. The first
     * GENERIC row whose codes column equals the code supplies the text; with no match, the
     * no_definition string is returned.
     */
    private String showDtcDefinition(String strCode) {
        String strDefinition = getString(R.string.no_definition);
        SQLiteDatabase db = openOrCreateDatabase("ford.bin", MODE_PRIVATE, null);
        Cursor cursor = db.query("GENERIC", new String[]{"definition"}, "codes=?", new String[]{strCode}, null, null, null);
        if (cursor.moveToNext()) {
            strDefinition = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return strDefinition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcm_koer);
        addControl();
        // Only the protocol is loaded here. Reading waits for onServiceConnect, because every step
        // queues jobs on mService.
        getProtocol();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImage:
                this.finish();
                break;
            case R.id.rightImage:
                dialog.show();
                if (strPCMProtocol.equalsIgnoreCase("PWM-J1850")) {
                    // Only the erase is queued here, and clearCodePWM queues a fresh read when it
                    // finishes.
                    clearCodePWM(1);
                } else if (strPCMProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
                    // The CAN erase follows the type saved by the last CAN read; with none saved,
                    // the default "Unknown" selects clearCodeCAN.
                    getPCMTypeCANProtocol();
                    if (!strPCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
                        clearCodeCAN(1);
                    } else {
                        clearCodeCANUDS(1);
                    }
                } else {
                    // For any other protocol nothing is sent and no pass starts, so the list keeps
                    // its current rows.
                    dialog.dismiss();
                }
                break;
        }
    }

    public void savePCMTypeCANProtocol(String comment) {
        PreferencesUtil.put(this, "ford_pcm_type_can_protocol", comment);
    }

    /**
     * The protocol is re-read each time, so a changed preference applies to the next pass. The
     * list is emptied and redrawn first, so old codes vanish while the chain runs. For an
     * unsupported protocol the pass ends at once, showing only the placeholder row.
     */
    public void startDtcTask() {
        getProtocol();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        if (strPCMProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
            readPCMCANDTCs();
        } else if (strPCMProtocol.equalsIgnoreCase("PWM-J1850")) {
            readPCMPWMDTCs();
        } else {
            dismissDialog();
            setResultData();
        }
    }

    /**
     * Makes up to three erase attempts, with position counting 1 to 3. A cleaned reply containing
     * "54" counts as acknowledged and shows erase_ok; after the third miss, erase_sent is shown
     * instead. Either way startDtcTask re-reads the codes, and the dialog shown in onClick stays
     * up until that pass ends.
     */
    private void clearCodeCANUDS(final int position) {
        String OBDCommand = "14FFFFFF";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getEraseRequest = cmd.getResult();
                String cleanEraseRequest = FordUtils.cleanResponse(getEraseRequest, 1);
                if (cleanEraseRequest.contains("54")) {
                    ToastUtil.showToast(PCMKOERActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3) {
                        clearCodeCANUDS(position + 1);
                    } else {
                        ToastUtil.showToast(PCMKOERActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }
    /**
     * Same retry and re-read rules as clearCodeCANUDS with a different request; used when the
     * stored CAN type is not "CANUDS".
     */
    private void clearCodeCAN(final int position) {
        String OBDCommand = "14FF00";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getEraseRequest = cmd.getResult();
                String cleanEraseRequest = FordUtils.cleanResponse(getEraseRequest, 1);
                if (cleanEraseRequest.contains("54")) {
                    ToastUtil.showToast(PCMKOERActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3) {
                        clearCodeCAN(position + 1);
                    } else {
                        ToastUtil.showToast(PCMKOERActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Same retry and re-read rules, used for the PWM-J1850 protocol.
     */
    private void clearCodePWM(final int position) {
        String OBDCommand = "14";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getEraseRequest = cmd.getResult();
                String cleanEraseRequest = FordUtils.cleanResponse(getEraseRequest, 1);
                if (cleanEraseRequest.contains("54")) {
                    ToastUtil.showToast(PCMKOERActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {
                    if (position < 3) {
                        clearCodePWM(position + 1);
                    } else {
                        ToastUtil.showToast(PCMKOERActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }


    /**
     * Every pass needs the service, so the first pass starts here rather than in onCreate.
     */
    @Override
    protected void onServiceConnect() {
        dialog.show();
        startDtcTask();
    }

    /**
     * Probes which request form the module answers. A reply containing "6202" to "220202" stores
     * "CANUDS"; otherwise "220200" is tried, and a "6202" reply to it stores "CAN". The two
     * requests together count as one attempt. After three failed attempts the pass ends with no
     * codes, and the stored type is left unchanged.
     */
    private void readPCMCANDTCs1(final int position) {
        String OBDCommand = "220202";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMDTCs = cmd.getResult();
                String cleanPCMDTCs = FordUtils.cleanResponse(getPCMDTCs, 1);
                if (cleanPCMDTCs.contains("6202")) {
                    savePCMTypeCANProtocol("CANUDS");
                    readPCMCANDTCs2(1);
                } else {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand cmd) {
                            String getPCMDTCs = cmd.getResult();
                            String cleanPCMDTCs = FordUtils.cleanResponse(getPCMDTCs, 1);
                            if (cleanPCMDTCs.contains("6202")) {
                                savePCMTypeCANProtocol("CAN");
                                readPCMCANDTCs2(1);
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
     * First engine-speed check. A readable zero (raw "0000") closes the activity through carStart.
     * A non-zero speed, or no readable value after three attempts, moves on to the second speed
     * request in readPCMCANDTCs3. Example: "6211650C80" reads 800.0 and continues.
     */
    private void readPCMCANDTCs2(final int position) {
        String OBDCommand = "221165";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMRPM = cmd.getResult();
                String cleanPCMRPM = FordUtils.cleanResponse(getPCMRPM, 1);
                String rawData1 = rawRPMHex(cleanPCMRPM, "621165");
                if (rawData1 != null) {
                    float rpm = calRPM(rawData1);
                    if (rpm == 0.0f) {
                        carStart();
                    } else {
                        readPCMCANDTCs3(1);
                    }
                } else {
                    if (position < 3) {
                        readPCMCANDTCs2(position + 1);
                    } else {
                        readPCMCANDTCs3(1);
                    }
                }
            }
        }));
    }

    /**
     * Called when a speed reads zero. The toast asks for the engine to be started again, and the
     * activity finishes, so that pass reads no codes.
     */
    private void carStart() {
        ToastUtil.showToast(PCMKOERActivity.this, this.getString(R.string.start_to_again));
        this.finish();
    }

    /**
     * Same rules as readPCMCANDTCs2, using the "22F40C" request and its "62F40C" echo; it
     * continues to readPCMCANDTCs4 unless the speed is zero.
     */
    private void readPCMCANDTCs3(final int position) {
        String OBDCommand = "22F40C";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMRPM = cmd.getResult();
                String cleanPCMRPM = FordUtils.cleanResponse(getPCMRPM, 1);
                String rawData1 = rawRPMHex(cleanPCMRPM, "62F40C");
                if (rawData1 != null) {
                    float rpm = calRPM(rawData1);
                    if (rpm == 0.0f) {
                        carStart();
                    } else {
                        readPCMCANDTCs4();
                    }
                } else {
                    if (position < 3) {
                        readPCMCANDTCs3(position + 1);
                    } else {
                        readPCMCANDTCs4();
                    }
                }
            }
        }));
    }

    /**
     * Chooses the code-reading chain from the type readPCMCANDTCs1 just stored: "CANUDS" goes
     * through readPCMCANDTCs5, anything else through readPCMCANDTCs8.
     */
    private void readPCMCANDTCs4() {
        getPCMTypeCANProtocol();
        if (!strPCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
            readPCMCANDTCs8(1);
        } else {
            readPCMCANDTCs5(1);
        }
    }

    /**
     * The reply only decides whether to retry; after a "6202" reply or the third attempt, the
     * chain moves on to readPCMCANDTCs6 either way.
     */
    private void readPCMCANDTCs5(final int position) {
        String OBDCommand = "220202";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMDTCs = cmd.getResult();
                String cleanPCMDTCs = FordUtils.cleanResponse(getPCMDTCs, 1);
                if (cleanPCMDTCs.contains("6202")) {
                    readPCMCANDTCs6();
                } else {
                    if (position < 3) {
                        readPCMCANDTCs5(position + 1);
                    } else {
                        readPCMCANDTCs6();
                    }
                }
            }
        }));
    }

    /**
     * Sends five requests one after another, each queued only after the previous one finishes.
     * Their replies are not inspected, and readPCMCANDTCs7 then fetches the result.
     */
    private void readPCMCANDTCs6() {
        String OBDCommand = "3E80";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("1083"), new ObdCommandJob.OnFinishListener() {

                    @Override
                    public void onFinish(ObdCommand cmd) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("8582"), new ObdCommandJob.OnFinishListener() {

                            @Override
                            public void onFinish(ObdCommand cmd) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("8501"), new ObdCommandJob.OnFinishListener() {

                                    @Override
                                    public void onFinish(ObdCommand cmd) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("31010282"), new ObdCommandJob.OnFinishListener() {

                                            @Override
                                            public void onFinish(ObdCommand cmd) {
                                                readPCMCANDTCs7(1);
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
     * A reply containing "71030282" holds the codes, and the text after its first occurrence is
     * parsed with layout 2. Without that marker, up to three attempts are made, and the pass then
     * ends showing only the placeholder row.
     */
    private void readPCMCANDTCs7(final int position) {
        String OBDCommand = "31030282";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMDTCs = cmd.getResult();
                String cleanPCMDTCs = FordUtils.cleanResponse(getPCMDTCs, 1);
                if (cleanPCMDTCs.contains("71030282")) {
                    // Limit 2 means a later occurrence of the marker inside the data stays in the
                    // parsed text instead of splitting it.
                    String[] rawDataSlit = cleanPCMDTCs.split("71030282", 2);
                    String rawData1 = rawDataSlit[1];
                    parserDTCs(rawData1, 2);
                    setResultData();
                } else {
                    if (position < 3) {
                        readPCMCANDTCs7(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * The "6202" check only decides retries. Whether it matches or three attempts fail, "318200"
     * is sent, its reply is ignored, and readPCMCANDTCs9 then asks for the codes.
     */
    private void readPCMCANDTCs8(final int position) {
        String OBDCommand = "220200";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMDTCs = cmd.getResult();
                String cleanPCMDTCs = FordUtils.cleanResponse(getPCMDTCs, 1);
                if (cleanPCMDTCs.contains("6202")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("318200"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand cmd) {
                            readPCMCANDTCs9(1);
                        }
                    }));
                } else {
                    if (position < 3) {
                        readPCMCANDTCs8(position + 1);
                    } else {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("318200"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand cmd) {
                                readPCMCANDTCs9(1);
                            }
                        }));
                    }
                }
            }
        }));
    }

    /**
     * The text after the first "7382" in the cleaned reply is parsed with layout 1: one 2-char
     * prefix dropped, then back-to-back 4-char codes. After three attempts without that marker,
     * the pass ends showing only the placeholder row.
     */
    private void readPCMCANDTCs9(final int position) {
        String OBDCommand = "3382";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMDTCs = cmd.getResult();
                String cleanPCMDTCs = FordUtils.cleanResponse(getPCMDTCs, 1);
                if (cleanPCMDTCs.contains("7382")) {
                    String[] rawDataSlit = cleanPCMDTCs.split("7382", 2);
                    String rawData1 = rawDataSlit[1];
                    parserDTCs(rawData1, 1);
                    setResultData();
                } else {
                    if (position < 3) {
                        readPCMCANDTCs9(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Ends every reading pass: it closes the dialog, adds the placeholder row if no code was
     * parsed, and redraws the list.
     */
    private void setResultData() {
        dialog.dismiss();
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter setup for the CAN read: reset, protocol select, request header 7E0 and receive
     * filter 7E8. Each command is sent only after the previous one finishes, and its reply is
     * ignored. readPCMCANDTCs1 then probes the module.
     */
    private void readPCMCANDTCs() {
        String OBDCommand = "ATZ";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand cmd) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand cmd) {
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
     * Only the retry decision depends on the "620200" reply; after a match or the third attempt,
     * readPCMPWMDTCs2 runs anyway.
     */
    private void readPCMPWMDTCs1(final int position) {
        String OBDCommand = "220200";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMDTCs = cmd.getResult();
                String cleanPCMDTCs = FordUtils.cleanResponse(getPCMDTCs, 1);
                if (cleanPCMDTCs.contains("620200")) {
                    readPCMPWMDTCs2();
                } else {
                    if (position < 3) {
                        readPCMPWMDTCs1(position + 1);
                    } else {
                        readPCMPWMDTCs2();
                    }
                }
            }
        }));
    }

    /**
     * Sends two engine-speed requests, with no retries. A readable zero on either one closes the
     * activity through carStart; when both are non-zero or unreadable, readPCMPWMDTCs3 follows.
     */
    private void readPCMPWMDTCs2() {
        String OBDCommand = "221165";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
                    public void onFinish(ObdCommand cmd) {
                        String getPCMRPM = cmd.getResult();
                        String cleanPCMRPM = FordUtils.cleanResponse(getPCMRPM, 1);
                        boolean isRPM = false;
                        String rawData1 = rawRPMHex(cleanPCMRPM, "621165");
                        if (rawData1 != null) {

                            float rpm = calRPM(rawData1);
                            if (rpm == 0.0f) {
                                carStart();
                                isRPM = true;
                            }
                        }
                        // isRPM becomes true only after carStart, so the second request is queued
                        // only when the first did not read zero.
                        if (!isRPM) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("22F40C"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand cmd) {
                            boolean isRPM1 = false;
                            String getPCMRPM = cmd.getResult();
                            String cleanPCMRPM = FordUtils.cleanResponse(getPCMRPM, 1);
                            String rawData1 = rawRPMHex(cleanPCMRPM, "62F40C");
                            if (rawData1 != null) {
                                float rpm = calRPM(rawData1);
                                if (rpm == 0.0f) {
                                    carStart();
                                    isRPM1 = true;
                                } else {
                                    isRPM1 = false;
                                }
                            }
                            // isRPM1 stays false when no value could be read, so a missing second
                            // speed also continues to the code requests.
                            if (!isRPM1) readPCMPWMDTCs3(1);
                        }
                    }));
                }
            }
        }));
    }

    /**
     * Any cleaned reply containing "7F3182" or "71" anywhere counts as answered. Otherwise up to
     * three attempts are made, and the chain continues to readPCMPWMDTCs4 in both cases.
     */
    private void readPCMPWMDTCs3(final int position) {
        String OBDCommand = "3182";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMDTCs = cmd.getResult();
                String cleanPCMDTCs = FordUtils.cleanResponse(getPCMDTCs, 1);
                if (cleanPCMDTCs.contains("7F3182") || cleanPCMDTCs.contains("71")) {
                    readPCMPWMDTCs4(1);
                } else {
                    if (position < 3) {
                        readPCMPWMDTCs3(position + 1);
                    } else {
                        readPCMPWMDTCs4(1);
                    }
                }
            }
        }));
    }

    /**
     * Same rules, using "7F3282" or "72"; the chain continues to readPCMPWMDTCs5 in both cases.
     */
    private void readPCMPWMDTCs4(final int position) {
        String OBDCommand = "328200";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMDTCs = cmd.getResult();
                String cleanPCMDTCs = FordUtils.cleanResponse(getPCMDTCs, 1);
                if (cleanPCMDTCs.contains("7F3282") || cleanPCMDTCs.contains("72")) {
                    readPCMPWMDTCs5(1);
                } else {
                    if (position < 3) {
                        readPCMPWMDTCs4(position + 1);
                    } else {
                        readPCMPWMDTCs5(1);
                    }
                }
            }
        }));
    }

    /**
     * Every frame that starts with "73" is parsed as back-to-back 4-char codes.
     */
    private void readPCMPWMDTCs5(final int position) {
        // The "73" check uses the cleaned reply, but the frames are split from the unmodified
        // cmd.getResult(), and layout 3 drops nothing before each code. After three attempts
        // without "73", the pass ends showing only the placeholder row.
        String OBDCommand = "33820000";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                String getPCMDTCs = cmd.getResult();
                String cleanPCMDTCs = FordUtils.cleanResponse(getPCMDTCs, 1);
                if (cleanPCMDTCs.contains("73")) {
                    for (String rawData : FordUtils.splitFrames(cmd.getResult(), "73")) {
                        parserDTCs(rawData, 3);
                    }
                    setResultData();
                } else {
                    if (position < 3) {
                        readPCMPWMDTCs5(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Same setup pattern as readPCMCANDTCs, for the PWM-J1850 protocol: reset, protocol select and
     * request header, with replies ignored, then readPCMPWMDTCs1.
     */
    private void readPCMPWMDTCs() {
        String OBDCommand = "ATZ";
        mService.addJobToQueue(new ObdCommandJob(new MyCommand(OBDCommand), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand cmd) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP1"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand cmd) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSHC410F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand cmd) {
                                readPCMPWMDTCs1(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }
}
