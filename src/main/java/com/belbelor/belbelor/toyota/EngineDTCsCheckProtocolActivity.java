/*
 * Detects which diagnostic link a Toyota engine ECU answers on by driving an AT-command OBD
 * adapter through a fixed chain of probes, then saves the winning protocol name and returns it to
 * the caller. Probing starts when the OBD service connects: CAN Type1 first, then CAN Type2 with
 * three different tester-present requests, then KW2000 Fast over K-line. Every command is queued
 * on mService, and the next one is queued only from the previous job's onFinish callback, so the
 * adapter receives setup and probe commands strictly one after another. A match ends in
 * finishCheck with RESULT_OK; if every stage fails, the activity ends with RESULT_CANCELED.
 */
package com.belbelor.belbelor.toyota;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.command.common.MyCommand;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.ford.FordUtils;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.LocalLog;
import com.belbelor.belbelor.utils.PreferencesUtil;

public class EngineDTCsCheckProtocolActivity extends BaseObdActivity {

    /**
     * Progress text set to fixed stage values (43% at CAN Type2, 70% at KW2000, 100% on success);
     * the CAN Type1 stage does not set it.
     */
    private TextView tvPercentage;
    /**
     * Written only by finishCheck, with the detected protocol name.
     */
    private TextView tvStatus;


    /**
     * Must run after setContentView in onCreate because the views come from activity_check; the
     * probe callbacks later write to both fields.
     */
    private void addControl() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.obd2_protocol_detecting);
        tvPercentage = (TextView) findViewById(R.id.tv_percentage);
        tvStatus = (TextView) findViewById(R.id.tv_status);
    }


    /**
     * Entry to the probe chain; CAN Type1 is the first stage tried.
     */
    private void startCheckProtocol() {
        LocalLog.e("ENGINE协议检测");
        startToyotaCANType1();
    }

    @Override
    protected void setStatusBar(int state) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        addControl();
    }

    /**
     * Detection waits for the service connection because every step enqueues jobs on mService.
     */
    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }


    /**
     * Persists the display name rather than the numeric code, e.g. "CAN 500k Type1", under
     * toyota_engine_protocol.
     */
    public void saveProtocol(String protocol) {
        PreferencesUtil.put(this, "toyota_engine_protocol", protocol);
    }

    //KW2000 Fast: send 81, up to 3 tries, then give up
    private void starToyotaKW1(final int times) {
        // A match is C1 anywhere in the cleaned reply, the positive response to
        // start-communication request 81 (0x81 + 0x40), and it is recorded as code 5. The count
        // starts at 1 and retries while it is below 3. Giving up returns RESULT_CANCELED with an
        // empty intent, so the caller gets no strProtocol extra.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {


                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("C1")) {
                    finishCheck(5);
                } else {
                    if (times < 3) {
                        starToyotaKW1(times + 1);
                    } else {
                        Intent returnIntent = new Intent();
                        setResult(RESULT_CANCELED, returnIntent);
                        finish();
                    }
                }

            }
        });
        mService.addJobToQueue(job);
    }


    //KW2000 Fast: ATSP5, header 8113F0
    private void starToyotaKW() {
        // Final stage, reached only after all three CAN Type2 requests have each failed three
        // times.
        LocalLog.e("starToyotaKW");
        tvPercentage.setText("70%");
        // ATZ resets the adapter so the CAN header and receive filter from earlier stages do not
        // carry over; replies to the setup commands are never checked, only the probe's reply is.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH8113F0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {

                                starToyotaKW1(1);

                            }
                        }));

                    }
                }));
            }
        });
        mService.addJobToQueue(job);

    }

    /**
     * Common success path for every stage: it maps the code to a name, shows it, stores it, and
     * returns it in the strProtocol extra with RESULT_OK before closing. Example: finishCheck(63)
     * saves and returns "CAN 500k Type3".
     */
    private void finishCheck(int protocol) {
        String strProtocol = parserProtocol(protocol);
        tvStatus.setText(strProtocol);
        tvPercentage.setText("100%");
        saveProtocol(strProtocol);
        LocalLog.e("ENGINE选中" + strProtocol);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("strProtocol", strProtocol);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    //CAN Type1: send 3E00, up to 3 tries, then CAN Type2
    private void startToyotaCANType11(final int times) {
        // A reply containing 7E (0x3E + 0x40, the positive response to tester-present) counts as
        // CAN Type1, code 61.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {


                String result = FordUtils.cleanResponse(command.getResult(), 1);
                // This is a substring test, so 7E anywhere in the cleaned text counts as a match.
                if (result.contains("7E")) {
                    finishCheck(61);
                } else {
                    if (times < 3) {
                        startToyotaCANType11(times + 1);
                    } else {
                        startToyotaCANType2();
                    }
                }

            }
        });
        mService.addJobToQueue(job);
    }


    //CAN Type1: ATSP6, header 700, receive 708
    private void startToyotaCANType1() {
        LocalLog.e("startToyotaCANType1");
        // First stage: reset, CAN via ATSP6, request header 700 and receive filter 708. Each
        // command is queued from the previous callback, so the probe never goes out before the
        // filter is set.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH700"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA708"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        startToyotaCANType11(1);
                                    }
                                }));
                            }
                        }));

                    }
                }));
            }
        }));
    }

    //先发3E
    private void startToyotaCANType21(final int times) {
        // First CAN Type2 request, bare 3E; a 7E reply records code 62, and three misses move on
        // to 3E01.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {

                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(62);
                } else {
                    if (times < 3) {
                        startToyotaCANType21(times + 1);
                    } else {
                        startToyotaCANType22(1);
                    }
                }

            }
        });
        mService.addJobToQueue(job);
    }

    //再发3E01
    private void startToyotaCANType22(final int times) {
        ObdCommandJob job = new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {


                String result = FordUtils.cleanResponse(command.getResult(), 1);
                // Uses the same code 62 as the bare 3E probe, so both requests map to "CAN 500k
                // Type2".
                if (result.contains("7E")) {
                    finishCheck(62);
                } else {
                    if (times < 3) {
                        startToyotaCANType22(times + 1);
                    } else {
                        startToyotaCANType23(1);
                    }
                }

            }
        });
        mService.addJobToQueue(job);
    }


    //再发3E00
    private void startToyotaCANType23(final int times) {
        // This 3E00 probe on the 7E0/7E8 setup is the only path to code 63 (Type3); three misses
        // move to the K-line stage.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {


                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(63);
                } else {
                    if (times < 3) {
                        startToyotaCANType23(times + 1);
                    } else {
                        starToyotaKW();
                    }
                }

            }
        });
        mService.addJobToQueue(job);
    }

    //发3E,3E01,3E00
    //Toyota CAN2 (ISO 15765-4 CAN) (błedy ECU)
    private void startToyotaCANType2() {
        LocalLog.e("startToyotaCANType2");
        // Set before the reset is queued, so 43% shows while the CAN Type2 setup runs.
        tvPercentage.setText("43%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        // Header 7E0 and filter 7E8 replace the 700/708 pair from Type1; the three
                        // probes that follow reuse this setup with no further reset.
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        startToyotaCANType21(1);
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
     * Maps the internal stage codes to the names that are saved and returned; any other value
     * yields "Unknown". Example: 61 becomes "CAN 500k Type1".
     */
    public String parserProtocol(final int autoProtocol) {
        String currProtocol;
        switch (autoProtocol) {

            case 5:
                currProtocol = "KW2000 Fast";
                break;
            case 61:
                currProtocol = "CAN 500k Type1";
                break;
            case 62:
                currProtocol = "CAN 500k Type2";
                break;
            case 63:
                currProtocol = "CAN 500k Type3";
                break;
            default:
                currProtocol = "Unknown";
                break;
        }
        return currProtocol;
    }

}
