/*
 * Reads a transmission module's trouble codes over an OBD adapter through the service job queue,
 * shows them in a list and can clear them. Each step enqueues one command and, in its finish
 * callback, enqueues the next, so the steps run strictly in order, starting from onServiceConnect
 * via startDtcTask and readPCMCANDTCs into the readTCMCANDTCs1 to 9 chain. The detected module
 * variant ("CANUDS" or "CAN") is kept in preferences and later picks both the read branch and the
 * clear command. Most steps retry up to three attempts, and each read path that completes ends in
 * setResultData, which fills the shared list and closes the progress dialog.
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

public class TCMKOERActivity extends BaseObdActivity implements View.OnClickListener {

    /**
     * Backs the adapter: startDtcTask clears it, parserDTCs appends codes and checkAnhShowNoFFDtc
     * adds a placeholder, each change followed by notifyDataSetChanged before it shows.
     */
    private ArrayList<DTCs> mData;
    private AdapterDTCs mAdapter;

    /**
     * Replaced by the stored value in onCreate and startDtcTask, so this initial value is never
     * the one tested; with nothing stored it becomes "Unknown".
     */
    private String strTCMProtocol = "Auto";
    /**
     * Shown while reads or clears run; setResultData closes it, as does clearCodeCAN after its
     * third failure.
     */
    private NoteDialog dialog;
    /**
     * Re-read from preferences before each use; only "CANUDS" (any case) picks the UDS-style
     * commands, and every other value, including "Unknown", picks the plain CAN ones.
     */
    private String strTCMTypeCANProtocol = "Auto";

    /**
     * Needs the layout set by setContentView, and must run before anything touches mData, mAdapter
     * or dialog.
     */
    private void addControl() {
        TitleBar tb = findViewById(R.id.title_pcm_koer);
        tb.leftImage.setOnClickListener(this);
        tb.rightImage.setOnClickListener(this);
        dialog = new NoteDialog(this, getString(R.string.koer_note));
        dialog.setCanceledOnTouchOutside(false);

        ListView lv = findViewById(R.id.lv_pcm_koer);
        mData = new ArrayList<>();
        mAdapter = new AdapterDTCs(this, mData);
        lv.setAdapter(mAdapter);
    }

    //Check and show no FF dtc
    private void checkAnhShowNoFFDtc() {

        // The placeholder goes in only when no code was parsed, so it never sits beside real
        // codes; its status is left blank.
        if (mData.size() == 0) {
            //show no dtc
            DTCs d = new DTCs();
            d.setDtcSAE(getString(R.string.tcm));
            d.setDtcDefinition(getString(R.string.no_trouble_code));
            d.setDtcStatus("");
            mData.add(d);
        }
    }

    /**
     * The stored object is cast to String, and "Unknown" is returned when nothing was saved.
     */
    private void getProtocol() {
        strTCMProtocol = (String) PreferencesUtil.get(this, "ford_tcm_protocol", "Unknown");
    }

    private void getTCMTypeCANProtocol() {
        strTCMTypeCANProtocol = (String) PreferencesUtil.get(this, "ford_tcm_type_can_protocol", "Unknown");
    }

    /**
     * For CAN the first byte (two hex chars) is dropped once, then each 4-char group is one code;
     * otherwise every record is 6 chars, a leading byte plus a 4-char code. Example non-CAN
     * "AA1234BB5678" yields codes from "1234" and "5678"; CAN "021234" drops "02" and yields
     * "1234".
     */
    private void parserDTCs(String data, boolean can) {

        if (can && data.length() > 2) {
            //delete 1st byte
            data = data.substring(2);
        }

        // Trailing characters shorter than one record are ignored, and an empty or short reply adds
        // nothing.
        while (data.length() >= (can ? 4 : 6)) {

            if (!can)
                data = data.substring(2);//delete 1st byte

            String s = data.substring(0, 4);
            data = data.substring(4);
            // A group FordUtils cannot turn into a code gives null and is skipped; data has
            // already advanced, so the loop does not stall.
            String dtc = FordUtils.getCode(s);
            if (dtc == null)
                continue;

            DTCs d = new DTCs();
            d.setDtcSAE(dtc);
            // Each code opens and closes the database once in showDtcDefinition.
            d.setDtcDefinition(showDtcDefinition(dtc));
            d.setDtcStatus(getString(R.string.ford_koer));
            mData.add(d);
        }
    }

    //Show DTC definition base on DTC code
    private String showDtcDefinition(final String code) {
        String definitions = getString(R.string.no_definition);
        // Opens the app-private "ford.bin" database and looks the code up in table GENERIC by
        // column codes; cursor and database are both closed before returning.
        SQLiteDatabase myDB = openOrCreateDatabase("ford.bin", MODE_PRIVATE, null);
        Cursor cursor = myDB.query("GENERIC", new String[]{"definition"}, "codes=?", new String[]{code},
                null, null, null);

        //use the definition from the database if one exists
        if (cursor.moveToNext()) {
            // Only the first matching row is used.
            definitions = cursor.getString(0);
        }
        cursor.close();
        myDB.close();
        return definitions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcm_koer);
        addControl();
        // Reading the protocol here is not enough for the read, because startDtcTask reads it
        // again before deciding.
        getProtocol();
    }

    @Override
    protected void onServiceConnect() {
        // Reading starts only once the service is connected, since every command goes through
        // mService.
        dialog.show();
        startDtcTask();
    }

    @Override
    public void onClick(View view) {

        // The clear button relies on the variant saved by an earlier read; before any successful
        // detection the stored "Unknown" sends the plain CAN clear.
        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                dialog.show();
                getTCMTypeCANProtocol();
                if (strTCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
                    clearCodeCANUDS(1);
                } else {
                    clearCodeCAN(1);
                }
                break;
        }
    }

    /**
     * Read back by getTCMTypeCANProtocol in onClick and readTCMCANDTCs4.
     */
    public void saveTCMTypeCANProtocol(final String protocol) {
        PreferencesUtil.put(this, "ford_tcm_type_can_protocol", protocol);
    }

    /**
     * Only the "CAN 500k 11bit" protocol is read. For any other value, including the "Unknown"
     * default, the dialog closes and the list shows only the placeholder row.
     */
    public void startDtcTask() {
        getProtocol();
        // Old rows are removed and the list refreshed before a read, so earlier codes don't stay
        // on screen while it runs.
        mData.clear();
        mAdapter.notifyDataSetChanged();

        if (strTCMProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
            readPCMCANDTCs();
        } else {
            dismissDialog();
            setResultData();
        }
    }

    /**
     * position counts attempts 1 to 3; a cleaned reply containing "54" counts as success. Both
     * success and a third failure re-run startDtcTask, so the list is read again; example:
     * failures at 1, 2 and 3 show erase_sent, then the read starts.
     */
    private void clearCodeCANUDS(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FFFFFF"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);

                if (result.contains("54")) {//54
                    ToastUtil.showToast(TCMKOERActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {

                    if (position < 3) {
                        clearCodeCANUDS(position + 1);
                    } else {
                        ToastUtil.showToast(TCMKOERActivity.this, R.string.erase_sent);
                        startDtcTask();
                    }
                }
            }
        }));
    }

    /**
     * Same retry rule as clearCodeCANUDS, but after three failed attempts only a toast is shown
     * and the dialog is closed.
     */
    private void clearCodeCAN(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FF00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);

                if (result.contains("54")) {//54
                    ToastUtil.showToast(TCMKOERActivity.this, R.string.erase_ok);
                    startDtcTask();
                } else {

                    if (position < 3) {
                        clearCodeCAN(position + 1);
                    } else {
                        ToastUtil.showToast(TCMKOERActivity.this, R.string.erase_sent);
                        dialog.dismiss();
                    }
                }
            }
        }));
    }

    /**
     * Detects the variant: a "6202" reply to 220202 saves "CANUDS", else a "6202" reply to 220200
     * saves "CAN", and either goes to readTCMCANDTCs2. Each attempt sends both commands; after
     * three double failures nothing is saved and setResultData shows only the placeholder.
     */
    private void readTCMCANDTCs1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220202"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("6202")) {
                    saveTCMTypeCANProtocol("CANUDS");
                    readTCMCANDTCs2(1);
                } else {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(final ObdCommand job) {
                            String result = job.getResult();
                            result = FordUtils.cleanResponse(result, 1);
                            if (result.contains("6202")) {
                                saveTCMTypeCANProtocol("CAN");
                                readTCMCANDTCs2(1);
                            } else {
                                if (position < 3) {
                                    readTCMCANDTCs1(position + 1);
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
     * Reads 221165 and converts the four hex digits after 621165 with calRPM; a value of zero ends
     * the activity through carStart, any other value goes on to readTCMCANDTCs3. With no matching
     * reply after three attempts the chain still goes on to readTCMCANDTCs3.
     */
    private void readTCMCANDTCs2(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("221165"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.matches(".*621165[0-9A-F]{4}.*")) {
                    // The regex ensures the marker is followed by four hex digits; example
                    // "6211650FA0" takes "0FA0", which is 4000 / 4 = 1000.0, so the chain
                    // continues.
                    String rpm1 = result.split("621165")[1].substring(0, 4);
                    float rpm = calRPM(rpm1);
                    if (rpm == 0) {
                        carStart();
                    } else {
                        readTCMCANDTCs3(1);
                    }
                } else {
                    if (position < 3) {
                        readTCMCANDTCs2(position + 1);
                    } else {
                        readTCMCANDTCs3(1);
                    }
                }
            }
        }));
    }

    /**
     * Same zero check as readTCMCANDTCs2 with 22F40C; every other outcome, including three
     * unmatched replies, reaches readTCMCANDTCs4.
     */
    private void readTCMCANDTCs3(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("22F40C"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.matches(".*62F40C[0-9A-F]{4}.*")) {
                    String rpm1 = result.split("62F40C")[1].substring(0, 4);
                    float rpm = calRPM(rpm1);
                    if (rpm == 0) {
                        carStart();
                    } else {
                        readTCMCANDTCs4();
                    }
                } else {
                    if (position < 3) {
                        readTCMCANDTCs3(position + 1);
                    } else {
                        readTCMCANDTCs4();
                    }
                }
            }
        }));
    }

    /**
     * Picks the read branch from the variant just stored by readTCMCANDTCs1.
     */
    private void readTCMCANDTCs4() {
        getTCMTypeCANProtocol();
        if (strTCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
            readTCMCANDTCs5(1);
        } else {
            readTCMCANDTCs8(1);
        }
    }

    /**
     * The reply only decides whether to retry; after three failed attempts the chain goes on to
     * readTCMCANDTCs6 anyway.
     */
    private void readTCMCANDTCs5(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220202"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("6202")) {
                    readTCMCANDTCs6();
                } else {
                    if (position < 3) {
                        readTCMCANDTCs5(position + 1);
                    } else {
                        readTCMCANDTCs6();
                    }
                }
            }
        }));
    }

    /**
     * Sends five commands in a fixed order, each only after the previous one finished; their
     * replies are not checked.
     */
    private void readTCMCANDTCs6() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E80"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("1083"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(final ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("8582"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(final ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("8501"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(final ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("31010282"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(final ObdCommand job) {
                                                readTCMCANDTCs7(1);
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
     * Codes are the text after the first "71030282", parsed as 6-char records with a leading byte;
     * after three unmatched replies the list shows only the placeholder.
     */
    private void readTCMCANDTCs7(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("31030282"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("71030282")) {
                    String dtcsTemp = result.split("71030282", 2)[1];
                    parserDTCs(dtcsTemp, false);
                    setResultData();
                } else {
                    if (position < 3) {
                        readTCMCANDTCs7(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Like readTCMCANDTCs5 with 220200: success or a third failure both send 318200, whose reply
     * is ignored, before readTCMCANDTCs9.
     */
    private void readTCMCANDTCs8(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("6202")) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("318200"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(final ObdCommand job) {
                            readTCMCANDTCs9(1);
                        }
                    }));
                } else {
                    if (position < 3) {
                        readTCMCANDTCs8(position + 1);
                    } else {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("318200"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(final ObdCommand job) {
                                readTCMCANDTCs9(1);
                            }
                        }));
                    }
                }
            }
        }));
    }

    /**
     * Codes are the text after the first "7382", parsed in the CAN layout; three unmatched replies
     * end with the placeholder row.
     */
    private void readTCMCANDTCs9(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3382"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                String result = job.getResult();
                result = FordUtils.cleanResponse(result, 1);
                if (result.contains("7382")) {
                    String dtcsTemp = result.split("7382", 2)[1];
                    parserDTCs(dtcsTemp, true);
                    setResultData();
                } else {
                    if (position < 3) {
                        readTCMCANDTCs9(position + 1);
                    } else {
                        setResultData();
                    }
                }
            }
        }));
    }

    /**
     * Sets up the ELM327-style adapter in order: reset (ATZ), protocol 6 (ATSP6), header 7E1
     * (ATSH7E1) and receive filter 7E9 (ATCRA7E9); replies are ignored before variant detection
     * starts.
     */
    private void readPCMCANDTCs() {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(final ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(final ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E1"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(final ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E9"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(final ObdCommand job) {
                                                readTCMCANDTCs1(1);
                                            }
                                        }));
                                    }
                                }));
                            }
                        })
                );
            }
        }));
    }


    //Set data and show
    private void setResultData() {
        // The placeholder is added before the refresh, so an empty result still shows one row.
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    private void carStart() {
        // Shows start_to_again and closes the screen; no list result is set on this path.
        ToastUtil.showToast(this, R.string.start_to_again);
        finish();
    }

    //RPM = hex value / 4, rounded to one decimal
    private float calRPM(final String rpm) {
        float value = Integer.valueOf(rpm, 16) / 4.0F;
        // Locale.US keeps a '.' decimal separator, which Float.parseFloat needs; "%.1f" rounds
        // half up, so "0FA1" gives 4001 / 4 = 1000.25 and returns 1000.3. Only "0000" returns
        // exactly zero.
        String show = String.format(Locale.US, "%.1f", value);
        return Float.parseFloat(show);
    }
}
