/*
 * Reads and erases SRS trouble codes through queued OBD adapter commands and shows them in a
 * ListView. The protocol name stored under chevrolet_srs_protocol selects one of five command
 * chains. While that name is Unknown, SRSCheckProtocolActivity is opened first, and reading starts
 * after it returns OK. Each step of a chain is queued from the previous job's finish callback, so
 * commands go out one at a time. A step that checks its reply is resent up to three times before
 * the chain moves on. Parsers append codes to mData, setResultData ends a read, and every erase
 * chain ends by starting a new read.
 */
package com.belbelor.belbelor.chevrolet;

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
 * Screen that holds the code list and drives both the read and the erase flows. It is its own
 * View.OnClickListener, so all three title bar buttons land in onClick.
 */
public class SRSDTCsActivity extends BaseObdActivity implements View.OnClickListener {
    /**
     * Protocol name as read from preferences. Every method that tests it calls getProtocol first,
     * so the initial value "Auto" is replaced before any comparison. Comparisons use
     * equalsIgnoreCase against whole names, so "CAN 500k" and "CAN 500k Type1" never match each
     * other.
     */
    private String strProtocol = "Auto";
    private ListView mLv;
    /**
     * Rows shown by mAdapter. During a read the parsers append to it without notifying the
     * adapter. The view is refreshed only in setResultData, or when startDtcTask clears the list.
     */
    private ArrayList<DTCs> mData;

    /**
     * Created over mData in addControl. After that, mData is only cleared and refilled, never
     * reassigned.
     */
    private AdapterDTCs mAdapter;

    /**
     * Binds the views once from onCreate. The three title bar images share this activity as their
     * listener, and onClick tells them apart by view ID. The list gets an adapter over a new,
     * empty mData.
     */
    private void addControl() {
        TitleBar title = findViewById(R.id.title_srs);
        title.leftImage.setOnClickListener(this);
        title.rightImage.setOnClickListener(this);
        title.rightImage2.setOnClickListener(this);
        mLv = findViewById(R.id.lv_srs);
        // mData must exist before the adapter is built from it. Every later method assumes both
        // are set, so addControl has to run before any read or erase starts.
        mData = new ArrayList<>();
        mAdapter = new AdapterDTCs(this, mData);
        mLv.setAdapter(mAdapter);
    }

    /**
     * Adds a single placeholder row when a read found no codes, so the list always shows something
     * after setResultData. The row uses the SRS label as its code, the no-trouble-code text as its
     * definition and an empty status.
     */
    private void checkAnhShowNoFFDtc() {
        if (mData.size() == 0) {
            DTCs data = new DTCs();
            data.setDtcSAE(getResources().getString(R.string.srs));
            data.setDtcDefinition(getResources().getString(R.string.no_trouble_code));
            data.setDtcStatus("");
            mData.add(data);
        }
    }

    /**
     * Refreshes strProtocol from preferences, falling back to "Unknown" when nothing is stored
     * under chevrolet_srs_protocol. Because each entry point calls it first, a value changed while
     * this screen is open is picked up on the next action.
     */
    private void getProtocol() {
        strProtocol = (String) PreferencesUtil.get(SRSDTCsActivity.this, "chevrolet_srs_protocol", "Unknown");
    }

    /**
     * Called through the BaseObdActivity hook for the service connection. The first protocol check
     * starts here rather than in onCreate, so nothing is queued before that connection is
     * reported.
     */
    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }

    /**
     * Handles the return from SRSCheckProtocolActivity, which startCheckProtocol launches with
     * request code 1. Other request codes go only to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Shows the protocol name sent back in the extra strProtocol. The extra is only
                // displayed: startDtcTask reads the protocol from preferences again, so a read
                // runs only if the stored value is now one of the five known names.
                ToastUtil.showToast(this, data.getStringExtra("strProtocol"));
                // The read begins 500 ms after the result arrives. Handler() with no argument
                // binds to the looper of the calling thread, here the main thread that delivers
                // onActivityResult.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog();
                        startDtcTask();
                    }
                }, 500);
            } else {
                // Any result other than RESULT_OK, including a cancel, shows the lost-connection
                // message and starts no read. No dialog is shown on this path.
                ToastUtil.showToast(this, R.string.srs_lost_connect);
            }
        }
    }

    /**
     * Inflates activity_srs and wires its views. Reading is left to onServiceConnect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srs);
        addControl();
    }

    /**
     * Routes the three title bar buttons. leftImage closes the screen, rightImage reads the codes
     * again and rightImage2 erases them for the stored protocol. Any other ID is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                // The dialog shown here stays up through the whole read chain. setResultData
                // closes it, or startDtcTask closes it when the protocol is not known.
                showDialog();
                startDtcTask();
                break;
            case R.id.rightImage2:
                // The dialog opened here also covers the read that each erase chain starts on its
                // last step, because startDtcTask does not show it again. It closes only when that
                // read ends in setResultData.
                showDialog();
                getProtocol();
                // Each name maps to an erase chain that begins with the same reset and protocol
                // selection as the matching read chain. For example, a stored "VPW-J1850" runs
                // clearVPW, which sends ATZ and ATSP2 just as readVPWDTCsType does.
                if (strProtocol.equalsIgnoreCase("KW2000 Fast1")) {
                    clearKW1();
                } else if (strProtocol.equalsIgnoreCase("KW2000 Fast2")) {
                    clearKW2();
                } else if (strProtocol.equalsIgnoreCase("CAN 500k Type1")) {
                    clearCAN1();
                } else if (strProtocol.equalsIgnoreCase("VPW-J1850")) {
                    clearVPW();
                } else if (strProtocol.equalsIgnoreCase("CAN 500k")) {
                    clearCAN();
                } else {
                    // With no known protocol, nothing is sent. The dialog opened above is closed
                    // at once and the list is left as it was.
                    dismissDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads at once when a protocol has been stored. With the "Unknown" fallback it first opens
     * SRSCheckProtocolActivity for a result, and onActivityResult then starts the read.
     */
    private void startCheckProtocol() {
        getProtocol();
        if (!strProtocol.equalsIgnoreCase("Unknown")) {
            showDialog();
            startDtcTask();
        } else {
            // Request code 1 is the value onActivityResult tests for, so the two must stay equal.
            Intent intent = new Intent(this,
                    SRSCheckProtocolActivity.class);
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Starts a full read for the stored protocol. It is shared by the refresh button, the
     * protocol-check result and the last step of every erase chain. It does not show the dialog
     * itself: callers open it first, and the erase chains rely on the dialog opened by the erase
     * click.
     */
    public void startDtcTask() {
        getProtocol();
        // The old rows are removed and the list is redrawn before any command is queued. This
        // keeps codes from an earlier read, or from before an erase, from mixing with new ones.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        // Only these five exact names start a chain. Each chain finishes in setResultData, which
        // closes the dialog and adds the placeholder row if nothing was found.
        if (strProtocol.equalsIgnoreCase("CAN 500k Type1")) {
            readGMLANDTCsType1();
        } else if (strProtocol.equalsIgnoreCase("CAN 500k")) {
            readCANDTCsType();
        } else if (strProtocol.equalsIgnoreCase("VPW-J1850")) {
            readVPWDTCsType();
        } else if (strProtocol.equalsIgnoreCase("KW2000 Fast1")) {
            readKW2000DTCsType1();
        } else if (strProtocol.equalsIgnoreCase("KW2000 Fast2")) {
            readKW2000DTCsType2();
        } else {
            // For any other name, no command is sent and setResultData is not called. The list
            // therefore stays empty, without the placeholder row.
            dismissDialog();
        }
    }

    /**
     * Parses the text after the first "59" in the reply to "19 02 09". After the 4-character
     * header, records are 8 characters apart, and only the first 4 characters of each go to
     * FordUtils.getCode. For example, "0209" + "12340008" + "56780009" yields codes from "1234"
     * and "5678".
     */
    private void parserCANUDSDTCs(String response) {
        // A body of fewer than 4 characters is kept whole and skipped by the loop. A body of
        // exactly 4 characters is only the header, so nothing is left to read as a code.
        if (response.length() >= 4) {
            response = response.substring(4);
        }
        while (response.length() >= 4) {
            String dtc = FordUtils.getCode(response.substring(0, 4));
            // A record that FordUtils.getCode rejects with null is skipped but still uses up its 8
            // characters, so the following records stay aligned.
            if (dtc != null) {
                DTCs data = new DTCs();
                data.setDtcSAE(dtc);
                data.setDtcDefinition(showDtcDefinition(dtc));
                data.setDtcStatus(getString(R.string.current));
                mData.add(data);
            }
            // When more than 8 characters remain, the loop steps past this record. With 12
            // characters, for example, the second pass reads the last 4. With 10, the 2 left over
            // fail the loop test and are dropped. With 8 or fewer, the loop stops after this
            // record.
            if (response.length() > 8) {
                response = response.substring(8);
            } else {
                break;
            }
        }
    }

    /**
     * Splits a reply piece into back-to-back 4-character codes and adds each one that
     * FordUtils.getCode accepts. type picks the status label for values 1 to 7; any other value
     * leaves the status unset. All four VPW queries pass 1, so their rows are marked current.
     */
    private void parserVPWDTCs(String response, int type) {
        while (response.length() >= 4) {
            String dtc = FordUtils.getCode(response.substring(0, 4));
            if (dtc != null) {
                DTCs data = new DTCs();
                data.setDtcSAE(dtc);
                data.setDtcDefinition(showDtcDefinition(dtc));

                if (type == 1) {
                    data.setDtcStatus(getString(R.string.current));
                } else if (type == 2) {
                    data.setDtcStatus(getString(R.string.history));
                } else if (type == 3) {
                    data.setDtcStatus(getString(R.string.pending));
                } else if (type == 4) {
                    data.setDtcStatus(getString(R.string.permanent));
                } else if (type == 5) {
                    data.setDtcStatus(getString(R.string.str_name_engine_dtc_MIL_status));
                } else if (type == 6) {
                    data.setDtcStatus(getString(R.string.str_name_engine_dtc_FSC_status));
                } else if (type == 7) {
                    data.setDtcStatus(getString(R.string.str_name_engine_dtc_NPSC_status));
                }
                mData.add(data);
            }
            // Steps by 4, so "12345678" gives "1234" and then "5678". A leftover of 1 to 3
            // characters, as in "123456", fails the loop test and is dropped.
            if (response.length() > 4) {
                response = response.substring(4);
            } else {
                break;
            }
        }
    }

    /**
     * Drops the first 2 hex characters (one byte) after the "58" marker, then reads 6-character
     * records, decoding the first 4. For example, "02" + "1234E05678E0" gives "1234" and "5678".
     * Only types 1 to 4 set a status.
     */
    private void parserKW2000DTCsOffsetWith3Frame(String response, int type) {
        // A piece of length 2 or less is kept whole, and the loop then skips it. A 4-character
        // piece such as "1234" loses its first 2 characters here and yields no code.
        if (response.length() > 2) {
            response = response.substring(2);
        }

        while (response.length() >= 4) {
            String dtc = FordUtils.getCode(response.substring(0, 4));
            if (dtc != null) {
                DTCs data = new DTCs();
                data.setDtcSAE(dtc);
                data.setDtcDefinition(showDtcDefinition(dtc));
                if (type == 1) {
                    data.setDtcStatus(getString(R.string.current));
                } else if (type == 2) {
                    data.setDtcStatus(getString(R.string.history));
                } else if (type == 3) {
                    data.setDtcStatus(getString(R.string.pending));
                } else if (type == 4) {
                    data.setDtcStatus(getString(R.string.permanent));
                }
                mData.add(data);
            }
            if (response.length() > 6) {
                response = response.substring(6);
            } else {
                break;
            }
        }
    }

    /**
     * Uses the same 4-character stepping and status mapping as parserVPWDTCs. It receives the
     * pieces FordUtils.splitFrames returns for the "13" reply in both KWP chains, always with type
     * 1.
     */
    private void parserKW2000DTCsOffsetWith2Frame(String response, int type) {
        while (response.length() >= 4) {
            String dtc = FordUtils.getCode(response.substring(0, 4));
            if (dtc != null) {
                DTCs data = new DTCs();
                data.setDtcSAE(dtc);
                data.setDtcDefinition(showDtcDefinition(dtc));

                if (type == 1) {
                    data.setDtcStatus(getString(R.string.current));
                } else if (type == 2) {
                    data.setDtcStatus(getString(R.string.history));
                } else if (type == 3) {
                    data.setDtcStatus(getString(R.string.pending));
                } else if (type == 4) {
                    data.setDtcStatus(getString(R.string.permanent));
                } else if (type == 5) {
                    data.setDtcStatus(getString(R.string.str_name_engine_dtc_MIL_status));
                } else if (type == 6) {
                    data.setDtcStatus(getString(R.string.str_name_engine_dtc_FSC_status));
                } else if (type == 7) {
                    data.setDtcStatus(getString(R.string.str_name_engine_dtc_NPSC_status));
                }
                mData.add(data);
            }
            // A tail shorter than 4 characters ends the loop, so "1234AB" yields only "1234".
            if (response.length() > 4) {
                response = response.substring(4);
            } else {
                break;
            }
        }
    }

    /**
     * Reads codes from one piece of a reply split on "81". It takes the first 4 characters of each
     * 8-character step, with no header to skip, and marks every code current. For example,
     * "12340000" + "56780000" yields "1234" and "5678".
     */
    private void parserGMLAN(String response) {
        while (response.length() >= 4) {
            String dtc = FordUtils.getCode(response.substring(0, 4));
            if (dtc != null) {
                DTCs data = new DTCs();
                data.setDtcSAE(dtc);
                data.setDtcDefinition(showDtcDefinition(dtc));
                data.setDtcStatus(getString(R.string.current));
                mData.add(data);
            }
            // As in parserCANUDSDTCs, a remainder of 4 to 8 characters gives one last code, and
            // anything under 4 is dropped.
            if (response.length() > 8) {
                response = response.substring(8);
            } else {
                break;
            }
        }
    }

    /**
     * Looks up the text for one code in the GENERIC table of the private database chevrolet.bin,
     * matching the codes column exactly. It returns the no-definition string when no row matches.
     * The database is opened and closed again for every code parsed.
     */
    private String showDtcDefinition(String dtc) {
        String definition = getString(R.string.no_definition);
        SQLiteDatabase db = openOrCreateDatabase("chevrolet.bin",
                Context.MODE_PRIVATE, null);
        Cursor cursor = db.query("GENERIC",
                new String[]{"definition"},
                "codes=?", new String[]{dtc}, null,
                null, null);
        // Only the first matching row is read; any further rows for the same code are ignored.
        if (cursor.moveToNext()) {
            definition = cursor.getString(0);
        }
        // The cursor and the database are closed before returning, whether or not a row was found.
        cursor.close();
        db.close();
        return definition;
    }

    /**
     * Ends every read chain. The placeholder is added before the adapter is notified, so either
     * the codes or the empty result appear in a single redraw.
     */
    private void setResultData() {
        dismissDialog();
        checkAnhShowNoFFDtc();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * First VPW query, "19 02 FF 00". A reply is accepted when it contains "59", which is the
     * request byte 0x19 plus 0x40. Each piece after a "59" is parsed, and the chain then moves to
     * readVPWDTCsType2.
     */
    private void readVPWDTCsType1(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("19 02 FF 00"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                // Both the marker check and the splitting use the text returned by
                                // FordUtils.cleanResponse with argument 1, not the raw result.
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("59")) {
                                    // A limit of 9 gives at most 9 pieces. Piece 0 is whatever
                                    // came before the first "59" and is skipped. With
                                    // "XX59AAAA59BBBB" the parser sees "AAAA" and "BBBB". Any text
                                    // past an eighth marker stays inside the last piece.
                                    String[] temp = response.split("59", 9);
                                    for (int i = 1; i < temp.length; i++) {
                                        parserVPWDTCs(temp[i], 1);
                                    }
                                    readVPWDTCsType2(1);
                                } else {
                                    // index counts attempts from 1. Without a "59", the same
                                    // command is queued again while index < 3, so it is sent at
                                    // most three times. After the third miss the chain moves on
                                    // anyway, keeping whatever codes were found so far.
                                    if (index < 3) {
                                        readVPWDTCsType1(index + 1);
                                    } else {
                                        readVPWDTCsType2(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Second VPW query, "19 10 FF 00". It is handled like readVPWDTCsType1, with the same "59"
     * check and three attempts, and always continues to readVPWDTCsType3.
     */
    private void readVPWDTCsType2(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("19 10 FF 00"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("59")) {
                                    String[] temp = response.split("59", 9);
                                    for (int i = 1; i < temp.length; i++) {
                                        parserVPWDTCs(temp[i], 1);
                                    }
                                    readVPWDTCsType3(1);
                                } else {
                                    if (index < 3) {
                                        readVPWDTCsType2(index + 1);
                                    } else {
                                        readVPWDTCsType3(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Third VPW query, "19 DA FF 00". It is handled the same way and always continues to
     * readVPWDTCsType4.
     */
    private void readVPWDTCsType3(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("19 DA FF 00"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("59")) {
                                    String[] temp = response.split("59", 9);
                                    for (int i = 1; i < temp.length; i++) {
                                        parserVPWDTCs(temp[i], 1);
                                    }
                                    readVPWDTCsType4(1);
                                } else {
                                    if (index < 3) {
                                        readVPWDTCsType3(index + 1);
                                    } else {
                                        readVPWDTCsType4(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Last VPW query, "19 04 FF 00". Whether or not a reply is accepted within three attempts, it
     * ends the read in setResultData.
     */
    private void readVPWDTCsType4(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("19 04 FF 00"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("59")) {
                                    String[] temp = response.split("59", 9);
                                    for (int i = 1; i < temp.length; i++) {
                                        parserVPWDTCs(temp[i], 1);
                                    }
                                    setResultData();
                                } else {
                                    if (index < 3) {
                                        readVPWDTCsType4(index + 1);
                                    } else {
                                        setResultData();
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Prepares the adapter for a VPW read: ATZ resets it, ATSP2 selects its protocol 2, ATSH6C58F1
     * sets the header, and then the commands "20" and "10" are sent. Each is queued from the
     * previous job's finish callback, so they go out strictly in this order, and their replies are
     * not checked.
     */
    private void readVPWDTCsType() {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("ATZ"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(
                                        new ObdCommandJob(
                                                new MyCommand("ATSP2"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
                                                        mService.addJobToQueue(
                                                                new ObdCommandJob(
                                                                        new MyCommand("ATSH6C58F1"),
                                                                        new ObdCommandJob.OnFinishListener() {
                                                                            @Override
                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                mService.addJobToQueue(
                                                                                        new ObdCommandJob(
                                                                                                new MyCommand("20"),
                                                                                                new ObdCommandJob.OnFinishListener() {
                                                                                                    @Override
                                                                                                    public void onFinish(ObdCommand obdCommand) {
                                                                                                        mService.addJobToQueue(
                                                                                                                new ObdCommandJob(
                                                                                                                        new MyCommand("10"),
                                                                                                                        new ObdCommandJob.OnFinishListener() {
                                                                                                                            @Override
                                                                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                                                                // The query sequence starts here at attempt 1, only
                                                                                                                                // after the reply to "10" has arrived.
                                                                                                                                readVPWDTCsType1(1);
                                                                                                                            }
                                                                                                                        }
                                                                                                                )
                                                                                                        );
                                                                                                    }
                                                                                                }
                                                                                        )
                                                                                );
                                                                            }
                                                                        }
                                                                )
                                                        );
                                                    }
                                                }
                                        )
                                );
                            }
                        }
                )
        );
    }

    /**
     * Third step of the "KW2000 Fast2" read. It sends "13" and accepts a reply containing "53"
     * (0x13 + 0x40). The pieces come from FordUtils.splitFrames on the raw result, not on the
     * cleaned text used for the check. It ends the read in setResultData after a match or after
     * three attempts.
     */
    private void readKW2000DTCsType23(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("13"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("53")) {
                                    for (String frame : FordUtils.splitFrames(obdCommand.getResult(), "53")) {
                                        parserKW2000DTCsOffsetWith2Frame(frame, 1);
                                    }
                                    setResultData();
                                } else {
                                    if (index < 3) {
                                        readKW2000DTCsType23(index + 1);
                                    } else {
                                        setResultData();
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Second Fast2 step. It sends "18 00 80 00" and accepts a reply containing "58". Up to 8
     * pieces after a "58" go to parserKW2000DTCsOffsetWith3Frame, which drops 2 characters first
     * and steps by 6. readKW2000DTCsType23 follows whether or not a reply matched.
     */
    private void readKW2000DTCsType22(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("18 00 80 00"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("58")) {
                                    String[] temp = response.split("58", 9);
                                    for (int i = 1; i < temp.length; i++) {
                                        parserKW2000DTCsOffsetWith3Frame(temp[i], 1);
                                    }
                                    readKW2000DTCsType23(1);
                                } else if (index < 3) {
                                    readKW2000DTCsType22(index + 1);
                                } else {
                                    readKW2000DTCsType23(1);
                                }
                            }
                        }
                )
        );
    }

    /**
     * First Fast2 step. It sends "81" until the reply holds "C1" or three attempts are used. The
     * reply carries no codes and only gates the retries; readKW2000DTCsType22 follows in both
     * cases.
     */
    private void readKW2000DTCsType21(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("81"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("C1")) {
                                    readKW2000DTCsType22(1);
                                } else if (index < 3) {
                                    readKW2000DTCsType21(index + 1);
                                } else {
                                    readKW2000DTCsType22(1);
                                }
                            }
                        }
                )
        );
    }

    /**
     * Sets up the "KW2000 Fast2" read with ATZ, ATSP5 and header ATSH81 59 F1, each queued after
     * the previous one finishes, then starts readKW2000DTCsType21. The only difference from
     * readKW2000DTCsType1 is this header; the step methods of the two chains send the same
     * commands.
     */
    private void readKW2000DTCsType2() {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("ATZ"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(
                                        new ObdCommandJob(
                                                new MyCommand("ATSP5"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
                                                        mService.addJobToQueue(
                                                                new ObdCommandJob(
                                                                        new MyCommand("ATSH81 59 F1"),
                                                                        new ObdCommandJob.OnFinishListener() {
                                                                            @Override
                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                readKW2000DTCsType21(1);
                                                                            }
                                                                        }
                                                                )
                                                        );
                                                    }
                                                }
                                        )
                                );
                            }
                        }
                )
        );
    }

    /**
     * Fast1 counterpart of readKW2000DTCsType23, with the same "13" command, "53" check,
     * splitFrames parsing and finish in setResultData.
     */
    private void readKW2000DTCsType13(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("13"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("53")) {
                                    for (String frame : FordUtils.splitFrames(obdCommand.getResult(), "53")) {
                                        parserKW2000DTCsOffsetWith2Frame(frame, 1);
                                    }
                                    setResultData();
                                } else {
                                    if (index < 3) {
                                        readKW2000DTCsType13(index + 1);
                                    } else {
                                        setResultData();
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Fast1 counterpart of readKW2000DTCsType22. It continues to readKW2000DTCsType13.
     */
    private void readKW2000DTCsType12(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("18 00 80 00"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("58")) {
                                    String[] temp = response.split("58", 9);
                                    for (int i = 1; i < temp.length; i++) {
                                        parserKW2000DTCsOffsetWith3Frame(temp[i], 1);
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
                        }
                )
        );
    }

    /**
     * Fast1 counterpart of readKW2000DTCsType21. It continues to readKW2000DTCsType12.
     */
    private void readKW2000DTCsType11(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("81"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("C1")) {
                                    readKW2000DTCsType12(1);
                                } else {
                                    if (index < 3) {
                                        readKW2000DTCsType11(index + 1);
                                    } else {
                                        readKW2000DTCsType12(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Sets up the "KW2000 Fast1" read with ATZ, ATSP5 and header ATSH81 58 F1, then starts
     * readKW2000DTCsType11. A full Fast1 read runs: setup, "81", "18 00 80 00", "13", then
     * setResultData.
     */
    private void readKW2000DTCsType1() {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("ATZ"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(
                                        new ObdCommandJob(
                                                new MyCommand("ATSP5"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
                                                        mService.addJobToQueue(
                                                                new ObdCommandJob(
                                                                        new MyCommand("ATSH81 58 F1"),
                                                                        new ObdCommandJob.OnFinishListener() {
                                                                            @Override
                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                readKW2000DTCsType11(1);
                                                                            }
                                                                        }
                                                                )
                                                        );
                                                    }
                                                }
                                        )
                                );
                            }
                        }
                )
        );
    }

    /**
     * Last query of the "CAN 500k Type1" read, "03 A9 81 18". A reply is taken when it contains
     * "81". It is split into at most 9 pieces on "81", piece 0 is skipped, and each remaining
     * piece goes to parserGMLAN. The read always ends in setResultData within three attempts.
     */
    private void readGMLANDTCsType13(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("03 A9 81 18"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("81")) {
                                    String[] temp = response.split("81", 9);
                                    for (int i = 1; i < temp.length; i++) {
                                        parserGMLAN(temp[i]);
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
                        }
                )
        );
    }

    /**
     * Second query, "03 A9 81 02", with the same reply handling. It always continues to
     * readGMLANDTCsType13.
     */
    private void readGMLANDTCsType12(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("03 A9 81 02"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("81")) {
                                    String[] temp = response.split("81", 9);
                                    for (int i = 1; i < temp.length; i++) {
                                        parserGMLAN(temp[i]);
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
                        }
                )
        );
    }

    /**
     * First query, "03 A9 81 12". It continues to readGMLANDTCsType12 after a matching reply or
     * after three misses.
     */
    private void readGMLANDTCsType11(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("03 A9 81 12"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("81")) {
                                    String[] temp = response.split("81", 9);
                                    for (int i = 1; i < temp.length; i++) {
                                        parserGMLAN(temp[i]);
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
                        }
                )
        );
    }

    /**
     * Sets up the "CAN 500k Type1" read. In order it sends ATZ, ATSP6, ATV0, header ATSH247,
     * ATCAF0, filter ATCF547 and then the frame "013E", whose reply is not checked. With ATCAF0
     * the adapter's automatic CAN formatting is off, so the frames that follow spell out every
     * byte themselves.
     */
    private void readGMLANDTCsType1() {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("ATZ"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(
                                        new ObdCommandJob(
                                                new MyCommand("ATSP6"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
                                                        mService.addJobToQueue(
                                                                new ObdCommandJob(
                                                                        new MyCommand("ATV0"),
                                                                        new ObdCommandJob.OnFinishListener() {
                                                                            @Override
                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                mService.addJobToQueue(
                                                                                        new ObdCommandJob(
                                                                                                new MyCommand("ATSH247"),
                                                                                                new ObdCommandJob.OnFinishListener() {
                                                                                                    @Override
                                                                                                    public void onFinish(ObdCommand obdCommand) {
                                                                                                        mService.addJobToQueue(
                                                                                                                new ObdCommandJob(
                                                                                                                        new MyCommand("ATCAF0"),
                                                                                                                        new ObdCommandJob.OnFinishListener() {
                                                                                                                            @Override
                                                                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                                                                mService.addJobToQueue(
                                                                                                                                        new ObdCommandJob(
                                                                                                                                                new MyCommand("ATCF547"),
                                                                                                                                                new ObdCommandJob.OnFinishListener() {
                                                                                                                                                    @Override
                                                                                                                                                    public void onFinish(ObdCommand obdCommand) {
                                                                                                                                                        mService.addJobToQueue(
                                                                                                                                                                new ObdCommandJob(
                                                                                                                                                                        new MyCommand("013E"),
                                                                                                                                                                        new ObdCommandJob.OnFinishListener() {
                                                                                                                                                                            @Override
                                                                                                                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                                                                                                                // The three queries run in the order 12, 02, 18,
                                                                                                                                                                                // each starting at attempt 1.
                                                                                                                                                                                readGMLANDTCsType11(1);
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                )
                                                                                                                                                        );
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                        )
                                                                                                                                );
                                                                                                                            }
                                                                                                                        }
                                                                                                                )
                                                                                                        );
                                                                                                    }
                                                                                                }
                                                                                        )
                                                                                );
                                                                            }
                                                                        }
                                                                )
                                                        );
                                                    }
                                                }
                                        )
                                );
                            }
                        }
                )
        );
    }

    /**
     * Second step of the "CAN 500k" read. It sends "19 02 09" and accepts a reply containing "59".
     * The codes go to parserCANUDSDTCs, and the read ends in setResultData in every case.
     */
    private void readCANDTCsType2(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("19 02 09"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("59")) {
                                    // Because the reply contains "59", a split with limit 2 always
                                    // gives two pieces, the second possibly empty, so index 1
                                    // exists. Only the text after the first "59" is kept.
                                    String temp = response.split("59", 2)[1];
                                    parserCANUDSDTCs(temp);
                                    setResultData();
                                } else {
                                    if (index < 3) {
                                        readCANDTCsType2(index + 1);
                                    } else {
                                        setResultData();
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * First "CAN 500k" step. It sends "3E01" until the reply holds "7E" (0x3E + 0x40) or three
     * attempts pass, then moves to readCANDTCsType2 either way.
     */
    private void readCANDTCsType1(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("3E01"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("7E")) {
                                    readCANDTCsType2(1);
                                } else {
                                    if (index < 3) {
                                        readCANDTCsType1(index + 1);
                                    } else {
                                        readCANDTCsType2(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Sets up the "CAN 500k" read with ATZ, ATSP6, header ATSH752 and ATCRA772, then starts
     * readCANDTCsType1. The replies to these setup commands are not inspected.
     */
    private void readCANDTCsType() {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("ATZ"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(
                                        new ObdCommandJob(
                                                new MyCommand("ATSP6"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
                                                        mService.addJobToQueue(
                                                                new ObdCommandJob(
                                                                        new MyCommand("ATSH752"),
                                                                        new ObdCommandJob.OnFinishListener() {
                                                                            @Override
                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                mService.addJobToQueue(
                                                                                        new ObdCommandJob(
                                                                                                new MyCommand("ATCRA772"),
                                                                                                new ObdCommandJob.OnFinishListener() {
                                                                                                    @Override
                                                                                                    public void onFinish(ObdCommand obdCommand) {
                                                                                                        readCANDTCsType1(1);
                                                                                                    }
                                                                                                }
                                                                                        )
                                                                                );
                                                                            }
                                                                        }
                                                                )
                                                        );
                                                    }
                                                }
                                        )
                                );
                            }
                        }
                )
        );
    }

    /**
     * Erase chain for "CAN 500k Type1". Its setup is ATZ, ATSP6, ATV0, header ATSH247, ATCAF0 and
     * filter ATCF647, each queued from the previous callback without checking replies. It then
     * goes to clearCAN11.
     */
    private void clearCAN1() {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("ATZ"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(
                                        new ObdCommandJob(
                                                new MyCommand("ATSP6"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
                                                        mService.addJobToQueue(
                                                                new ObdCommandJob(
                                                                        new MyCommand("ATV0"),
                                                                        new ObdCommandJob.OnFinishListener() {
                                                                            @Override
                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                mService.addJobToQueue(
                                                                                        new ObdCommandJob(
                                                                                                new MyCommand("ATSH247"),
                                                                                                new ObdCommandJob.OnFinishListener() {
                                                                                                    @Override
                                                                                                    public void onFinish(ObdCommand obdCommand) {
                                                                                                        mService.addJobToQueue(
                                                                                                                new ObdCommandJob(
                                                                                                                        new MyCommand("ATCAF0"),
                                                                                                                        new ObdCommandJob.OnFinishListener() {
                                                                                                                            @Override
                                                                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                                                                mService.addJobToQueue(
                                                                                                                                        new ObdCommandJob(
                                                                                                                                                new MyCommand("ATCF647"),
                                                                                                                                                new ObdCommandJob.OnFinishListener() {
                                                                                                                                                    @Override
                                                                                                                                                    public void onFinish(ObdCommand obdCommand) {
                                                                                                                                                        clearCAN11(1);
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                        )
                                                                                                                                );
                                                                                                                            }
                                                                                                                        }
                                                                                                                )
                                                                                                        );
                                                                                                    }
                                                                                                }
                                                                                        )
                                                                                );
                                                                            }
                                                                        }
                                                                )
                                                        );
                                                    }
                                                }
                                        )
                                );
                            }
                        }
                )
        );
    }

    /**
     * Sends the frame "013E" until the reply holds "7E" or three attempts pass, then goes on to
     * clearCAN12 in both cases.
     */
    private void clearCAN11(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("013E"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("7E")) {
                                    clearCAN12(1);
                                } else {
                                    if (index < 3) {
                                        clearCAN11(index + 1);
                                    } else {
                                        clearCAN12(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Sends "0104" and looks for "44" in the reply. It proceeds to clearCAN13 after a match or
     * after the third miss.
     */
    private void clearCAN12(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("0104"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("44")) {
                                    clearCAN13(1);
                                } else {
                                    if (index < 3) {
                                        clearCAN12(index + 1);
                                    } else {
                                        clearCAN13(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Final erase step. It sends "0114" and looks for "54". A match shows the erase-ok toast;
     * three misses show the erase-sent toast instead. Both paths start a fresh read, which clears
     * the list and queries again, so the screen shows what remains after the attempt.
     */
    private void clearCAN13(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("0114"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("54")) {
                                    ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_ok);
                                    startDtcTask();
                                } else {
                                    if (index < 3) {
                                        clearCAN13(index + 1);
                                    } else {
                                        ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
                                        startDtcTask();
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Erase chain for "CAN 500k". It uses the same setup as readCANDTCsType (ATZ, ATSP6, ATSH752,
     * ATCRA772) and then goes to clearCAN_1.
     */
    private void clearCAN() {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("ATZ"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(
                                        new ObdCommandJob(
                                                new MyCommand("ATSP6"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
                                                        mService.addJobToQueue(
                                                                new ObdCommandJob(
                                                                        new MyCommand("ATSH752"),
                                                                        new ObdCommandJob.OnFinishListener() {
                                                                            @Override
                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                mService.addJobToQueue(
                                                                                        new ObdCommandJob(
                                                                                                new MyCommand("ATCRA772"),
                                                                                                new ObdCommandJob.OnFinishListener() {
                                                                                                    @Override
                                                                                                    public void onFinish(ObdCommand obdCommand) {
                                                                                                        clearCAN_1(1);
                                                                                                    }
                                                                                                }
                                                                                        )
                                                                                );
                                                                            }
                                                                        }
                                                                )
                                                        );
                                                    }
                                                }
                                        )
                                );
                            }
                        }
                )
        );
    }

    /**
     * Sends "3E01" and waits for "7E" as readCANDTCsType1 does. It goes on to clearCAN_2 whether
     * or not "7E" was seen.
     */
    private void clearCAN_1(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("3E01"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("7E")) {
                                    clearCAN_2(1);
                                } else {
                                    if (index < 3) {
                                        clearCAN_1(index + 1);
                                    } else {
                                        clearCAN_2(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Sends "14 FF FF FF" and treats a reply containing "54" (0x14 + 0x40) as a confirmed erase.
     * After up to three attempts it reports ok or sent, then reads again with startDtcTask.
     */
    private void clearCAN_2(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("14 FF FF FF"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("54")) {
                                    ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_ok);
                                    startDtcTask();
                                } else {
                                    if (index < 3) {
                                        clearCAN_2(index + 1);
                                    } else {
                                        ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
                                        startDtcTask();
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Erase chain for "VPW-J1850". It sends ATZ, ATSP2 and header "ATSH6C 58 F1", each after the
     * previous one finishes, then goes to clearVPW1.
     */
    private void clearVPW() {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("ATZ"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(
                                        new ObdCommandJob(
                                                new MyCommand("ATSP2"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
                                                        mService.addJobToQueue(
                                                                new ObdCommandJob(
                                                                        new MyCommand("ATSH6C 58 F1"),
                                                                        new ObdCommandJob.OnFinishListener() {
                                                                            @Override
                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                clearVPW1(1);
                                                                            }
                                                                        }
                                                                )
                                                        );
                                                    }
                                                }
                                        )
                                );
                            }
                        }
                )
        );
    }

    /**
     * Sends "20" until the reply holds "60" (0x20 + 0x40) or three attempts pass. clearVPW2
     * follows in both cases.
     */
    private void clearVPW1(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("20"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("60")) {
                                    clearVPW2(1);
                                } else {
                                    if (index < 3) {
                                        clearVPW1(index + 1);
                                    } else {
                                        clearVPW2(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Sends "14", the only erase command in this chain. A "54" reply gives the erase-ok toast, and
     * three misses give the erase-sent toast. Both paths read the codes again.
     */
    private void clearVPW2(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("14"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("54")) {
                                    ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_ok);
                                    startDtcTask();
                                } else {
                                    if (index < 3) {
                                        clearVPW2(index + 1);
                                    } else {
                                        ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
                                        startDtcTask();
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Erase chain for "KW2000 Fast1". After ATZ, ATSP5 and header ATSH81 58 F1 it runs clearKW11,
     * clearKW12 and then clearKW13, retrying each step up to three times.
     */
    private void clearKW1() {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("ATZ"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(
                                        new ObdCommandJob(
                                                new MyCommand("ATSP5"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
                                                        mService.addJobToQueue(
                                                                new ObdCommandJob(
                                                                        new MyCommand("ATSH81 58 F1"),
                                                                        new ObdCommandJob.OnFinishListener() {
                                                                            @Override
                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                clearKW11(1);
                                                                            }
                                                                        }
                                                                )
                                                        );
                                                    }
                                                }
                                        )
                                );
                            }
                        }
                )
        );
    }

    /**
     * Sends "81" and waits for "C1" (0x81 + 0x40) for up to three attempts. clearKW12 follows
     * either way.
     */
    private void clearKW11(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("81"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("C1")) {
                                    clearKW12(1);
                                } else {
                                    if (index < 3) {
                                        clearKW11(index + 1);
                                    } else {
                                        clearKW12(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Sends a bare "14". A "54" reply and a third miss both lead to clearKW13. No toast is shown
     * at this step, so only the second erase command's outcome is reported.
     */
    private void clearKW12(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("14"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("54")) {
                                    clearKW13(1);
                                } else {
                                    if (index < 3) {
                                        clearKW12(index + 1);
                                    } else {
                                        clearKW13(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Sends "14 FF 00", again checking for "54". This step alone decides the toast: erase ok on a
     * match, erase sent after three misses. startDtcTask then reads the codes again.
     */
    private void clearKW13(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("14 FF 00"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("54")) {
                                    ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_ok);
                                    startDtcTask();
                                } else {
                                    if (index < 3) {
                                        clearKW13(index + 1);
                                    } else {
                                        ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
                                        startDtcTask();
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Erase chain for "KW2000 Fast2". It has the same steps as clearKW1 but uses header ATSH81 59
     * F1, and it runs clearKW21, clearKW22 and then clearKW23.
     */
    private void clearKW2() {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("ATZ"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(
                                        new ObdCommandJob(
                                                new MyCommand("ATSP5"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
                                                        mService.addJobToQueue(
                                                                new ObdCommandJob(
                                                                        new MyCommand("ATSH81 59 F1"),
                                                                        new ObdCommandJob.OnFinishListener() {
                                                                            @Override
                                                                            public void onFinish(ObdCommand obdCommand) {
                                                                                clearKW21(1);
                                                                            }
                                                                        }
                                                                )
                                                        );
                                                    }
                                                }
                                        )
                                );
                            }
                        }
                )
        );
    }

    /**
     * Sends "81" and waits for "C1" for up to three attempts before moving on to clearKW22.
     */
    private void clearKW21(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("81"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("C1")) {
                                    clearKW22(1);
                                } else {
                                    if (index < 3) {
                                        clearKW21(index + 1);
                                    } else {
                                        clearKW22(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Sends "14". A "54" reply and the third miss both move on to clearKW23, without a toast.
     */
    private void clearKW22(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("14"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("54")) {
                                    clearKW23(1);
                                } else {
                                    if (index < 3) {
                                        clearKW22(index + 1);
                                    } else {
                                        clearKW23(1);
                                    }
                                }
                            }
                        }
                )
        );
    }

    /**
     * Sends "14 80 00" and reports the result as clearKW13 does: erase ok on "54", erase sent
     * after three misses. A fresh read follows in both cases.
     */
    private void clearKW23(final int index) {
        mService.addJobToQueue(
                new ObdCommandJob(
                        new MyCommand("14 80 00"),
                        new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                String response = FordUtils.cleanResponse(obdCommand.getResult(), 1);
                                if (response.contains("54")) {
                                    ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_ok);
                                    startDtcTask();
                                } else {
                                    if (index < 3) {
                                        clearKW23(index + 1);
                                    } else {
                                        ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
                                        startDtcTask();
                                    }
                                }
                            }
                        }
                )
        );
    }
}
