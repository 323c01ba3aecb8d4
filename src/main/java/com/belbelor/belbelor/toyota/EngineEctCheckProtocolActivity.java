/*
 * Detects the link used by a Toyota engine/ECT controller by walking an AT-command adapter through
 * five probe stages in a fixed order: CAN Type2, KW2000 Fast, ISO9141, J1850 VPW, then KW2000 Fast
 * with ATIB96. Each stage resets the adapter, configures it, and sends one probe request up to
 * three times. The first reply holding the expected response bytes goes to finishCheck, which
 * saves the name under this screen's preference key and returns it with RESULT_OK. Commands run
 * strictly in sequence because each job is queued from the previous job's onFinish. If the last
 * stage fails, the activity ends with RESULT_CANCELED.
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

public class EngineEctCheckProtocolActivity extends BaseObdActivity {

    /**
     * Receives the protocol name in finishCheck.
     */
    private TextView tvStatus;
    /**
     * Progress text: 25%, 50%, 75% and 90% as the later stages start, 100% on success; the first
     * CAN stage sets no value.
     */
    private TextView tvPercentage;


    /**
     * Called from onCreate after setContentView, since findViewById needs the activity_check
     * layout; the probe callbacks rely on both fields being set.
     */
    private void addControl() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.engine_protocol_detecting);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvPercentage = (TextView) findViewById(R.id.tv_percentage);
    }


    /**
     * Unlike the engine-only detection, this chain starts at CAN Type2 and never tries CAN Type1.
     */
    private void startCheckProtocol() {
        LocalLog.e("ENGINE ECT协议检测");
        startToyotaCANType2();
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
     * The first job is queued on mService from here, so detection cannot start before the service
     * connects.
     */
    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }


    /**
     * Stores the name under toyota_engine_and_ect_protocol, a key separate from the engine-only
     * result.
     */
    public void saveProtocol(String protocol) {
        PreferencesUtil.put(this, "toyota_engine_and_ect_protocol", protocol);
    }


    /**
     * Shared success path: the matching stage's code becomes a name, which is shown, saved and put
     * in the strProtocol extra before finish. Both branches show the same text, so an "Unknown"
     * name would still be saved and returned with RESULT_OK. Example: finishCheck(52) returns
     * "KW2000 Fast Type2".
     */
    private void finishCheck(int protocol) {
        String strProtocol = parserProtocol(protocol);
        if (strProtocol.equals("Unknown")) {
            tvStatus.setText("Unknown");
        } else {
            tvStatus.setText(strProtocol);
        }
        tvPercentage.setText("100%");
        saveProtocol(strProtocol);
        LocalLog.e("ENGINE ECT选中" + strProtocol);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("strProtocol", strProtocol);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    //KW2000 Fast Type1: send 81, up to 3 tries, then ISO9141
    private void starToyotaKW104001(final int times) {


        // A match is C1 in the cleaned reply, the positive response to request 81 (0x81 + 0x40),
        // and it is recorded as code 51. The count starts at 1 and retries while it is below 3.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {


                String result = FordUtils.cleanResponse(command.getResult(), 1);
                // This is a substring test on the cleaned reply, so C1 anywhere counts.
                if (result.contains("C1")) {
                    finishCheck(51);
                } else {
                    if (times < 3) {
                        starToyotaKW104001(times + 1);
                    } else {
                        startToyotaISO9141Fast();
                    }
                }

            }
        });
        mService.addJobToQueue(job);


    }


    //KW2000 Fast Type1: ATSP5, header 8113F0
    private void starToyotaKW10400() {


        // Second stage, entered after both CAN Type2 requests have each failed three times.
        LocalLog.e("starToyotaKW10400");
        tvPercentage.setText("25%");
        // ATZ clears the CAN header and receive filter left by the previous stage; no setup reply
        // is checked, only the probe's reply is.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH8113F0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {

                                starToyotaKW104001(1);
                            }
                        }));

                    }
                }));
            }
        });
        mService.addJobToQueue(job);


    }

    //Toyota CAN2 (ISO 15765-4 CAN) (błedy ECT)
    private void startToyotaCANType21(final int times) {
        // First probe of the whole chain, bare 3E, where a 7E reply (0x3E + 0x40) means code 62;
        // three misses move on to 3E01.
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


    //Toyota CAN2 (ISO 15765-4 CAN) (błedy ECT)
    private void startToyotaCANType22(final int times) {
        // Second CAN request, 3E01, which also maps to code 62 on a 7E reply, so the saved result
        // does not show which request matched; three misses leave CAN for the K-line stages.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {

                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(62);
                } else {
                    if (times < 3) {
                        startToyotaCANType22(times + 1);
                    } else {
                        starToyotaKW10400();
                    }
                }

            }
        });
        mService.addJobToQueue(job);
    }

    //ECT 发3E,3E01
    //Toyota CAN2 (ISO 15765-4 CAN) (błedy ECT)
    private void startToyotaCANType2() {
        LocalLog.e("startToyotaCANType2");
        // Reset, CAN via ATSP6, header 7E0 and receive filter 7E8, each queued only after the
        // previous command finishes; the three 3E attempts start afterwards.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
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


    //ISO9141: send 81, up to 3 tries, then VPW
    private void startToyotaISO9141Fast1(final int times) {
        // A C1 reply to 81 on this setup is recorded as code 3, named "ISO9141".
        ObdCommandJob job = new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {

                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("C1")) {
                    finishCheck(3);
                } else {
                    if (times < 3) {
                        startToyotaISO9141Fast1(times + 1);
                    } else {
                        startToyotaVPW();
                    }
                }

            }
        });
        mService.addJobToQueue(job);
    }

    //ISO9141: fast init on ATSP5, then ATSP3 with bypassed init, header 686AF0
    private void startToyotaISO9141Fast() {
        LocalLog.e("startToyotaISO9141Fast");
        tvPercentage.setText("50%");
        // ATFI runs a fast init while the adapter is on protocol 5. The adapter is then switched
        // to protocol 3, ATBI makes it skip its own initialization, and header 686AF0 is set
        // before the probe.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATFI"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {


                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP3"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATBI"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand command) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH686AF0"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand command) {
                                                        startToyotaISO9141Fast1(1);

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
        });
        mService.addJobToQueue(job);
    }


    //KW2000 Fast Type2: send 81, up to 3 tries, then give up
    private void startToyotaKW96001(final int times) {
        // The C1 match here records code 52. On the third miss the activity returns
        // RESULT_CANCELED with an empty intent, so the caller gets no strProtocol extra.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {

                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("C1")) {
                    finishCheck(52);

                } else {
                    if (times < 3) {
                        startToyotaKW96001(times + 1);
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


    //KW2000 Fast Type2: ATSP5 at 9600 baud, header 8113F0
    private void startToyotaKW9600() {
        // Last stage: the same setup as the first KW2000 stage, with ATIB96 (9600 baud) added
        // before the header.
        LocalLog.e("startToyotaKW9600");
        tvPercentage.setText("90%");
        ObdCommandJob job = new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATIB96"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH8113F0"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        startToyotaKW96001(1);
                                    }
                                }));

                            }
                        }));

                    }
                }));
            }
        });
        mService.addJobToQueue(job);
    }


    //2.SAE J1850 VPW
    private void startToyotaVPW1(final int times) {
        // VPW probes with the standard mode 01 request 0100 instead of a session request, so
        // success is any reply containing 41 (0x01 + 0x40), recorded as code 2. Three misses move
        // on to the 9600-baud KW2000 stage.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("0100"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {


                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("41")) {
                    finishCheck(2);
                } else {
                    if (times < 3) {
                        startToyotaVPW1(times + 1);
                    } else {
                        startToyotaKW9600();
                    }
                }

            }
        });
        mService.addJobToQueue(job);
    }


    //2.SAE J1850 VPW
    private void startToyotaVPW() {
        LocalLog.e("startToyotaVPW");
        tvPercentage.setText("75%");
        // Reset, ATSP2, then header 686AF0, the same header value set for the ISO9141 stage.
        ObdCommandJob job = new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH686AF0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                startToyotaVPW1(1);
                            }
                        }));

                    }
                }));
            }
        });
        mService.addJobToQueue(job);
    }


    /**
     * Turns stage codes into the stored names. Codes used only by the engine-only detection, such
     * as 61 or 63, are not listed here and give "Unknown". Example: 3 becomes "ISO9141".
     */
    public String parserProtocol(final int autoProtocol) {
        String currProtocol;
        switch (autoProtocol) {

            case 3:
                currProtocol = "ISO9141";
                break;
            case 51:
                currProtocol = "KW2000 Fast Type1";
                break;
            case 52:
                currProtocol = "KW2000 Fast Type2";
                break;
            case 62:
                currProtocol = "CAN 500k Type2";
                break;
            case 2:
                currProtocol = "VPW-J1850";
                break;
            default:
                currProtocol = "Unknown";
                break;
        }
        return currProtocol;
    }
}
