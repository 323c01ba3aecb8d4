/*
 * Detects which bus protocol the engine module answers on and returns the result to the calling
 * screen. Once the OBD service connects, it runs a fixed chain of probes. Each probe first resets
 * the adapter and sets the protocol and header through queued jobs, where every job's finish
 * callback enqueues the next one. It then sends a request up to three times. The first reply that
 * contains the expected byte stops the search in finishCheck, which shows, saves and returns the
 * protocol name; if every probe fails, the activity finishes with RESULT_CANCELED.
 */
package com.belbelor.belbelor.chevrolet;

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
     * Shows the detected protocol name; only finishCheck writes it.
     */
    private TextView tvStatus;
    /**
     * Progress text, moved to 25%, 41%, 63% and 85% as each later stage starts, and to 100% on
     * success.
     */
    private TextView tvPercentage;

    /**
     * Must run after setContentView in onCreate, because these fields stay null until then and
     * every later stage writes tvPercentage.
     */
    private void addControl() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.engine_protocol_detecting);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvPercentage = (TextView) findViewById(R.id.tv_percentage);
    }

    /**
     * Probing starts here rather than in onCreate because every probe enqueues its jobs on
     * mService.
     */
    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }

    // Probe order: GMLAN type 1, GMLAN type 2, CAN, VPW, KWP2000
    private void startCheckProtocol() {
        LocalLog.e("PCM协议检测");
        startGMLANType1();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        addControl();
    }

    /**
     * Left empty, so this activity does nothing with the font colour.
     */
    @Override
    protected void setStatusBar(int fontColor) {
    }

    /**
     * Called only from finishCheck, so a cancelled run leaves any earlier value under
     * chevrolet_pcm_protocol unchanged.
     */
    public void saveProtocol(String strProtocol) {
        PreferencesUtil.put(this, "chevrolet_pcm_protocol", strProtocol);
    }

    /**
     * Last stage. It sends 81 on the KWP setup from starKW and accepts the reply if C1 appears, C1
     * being 0x81 + 0x40, the positive-reply rule of these diagnostic services. count starts at 1
     * and retries while it is below 3, so there are three tries: 1 fails, then 2, then 3 fails.
     * After that no probe is left, nothing is saved, and the caller gets RESULT_CANCELED with an
     * empty intent.
     */
    private void starKW1(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("C1")) {
                    finishCheck(5);
                } else {
                    if (count < 3) {
                        starKW1(count + 1);
                    } else {
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }
            }
        }));
    }

    /**
     * Stage five, reached after VPW gives up. It sends ATZ (reset), then ATSP5 (ISO 14230 KWP fast
     * init), then header 81 11 F1, then starKW1. The setup replies are never read. Because each
     * job is queued only from the previous job's finish callback, the adapter receives these
     * commands strictly in this order.
     */
    private void starKW() {
        LocalLog.e("starKW");
        tvPercentage.setText("85%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH81 11 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                starKW1(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Sends 20 and looks for 60 (0x20 + 0x40) anywhere in the cleaned reply; a hit reports code 2,
     * which parserProtocol maps to VPW-J1850. Like starKW1, it makes three attempts and then falls
     * through to starKW.
     */
    private void starVPW1(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("20"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("60")) {
                    finishCheck(2);
                } else {
                    if (count < 3) {
                        starVPW1(count + 1);
                    } else {
                        starKW();
                    }
                }
            }
        }));
    }

    /**
     * ATSP2 selects SAE J1850 VPW, and requests then go out with header 6C 10 F1.
     */
    private void starVPW() {
        LocalLog.e("starVPW");
        tvPercentage.setText("63%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6C 10 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                starVPW1(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Sends 3E 01 and treats a 7E in the reply as code 63 (CAN 500k Type3). After three failed
     * tries it moves to the VPW stage.
     */
    private void startCAN1(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E 01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(63);
                } else {
                    if (count < 3) {
                        startCAN1(count + 1);
                    } else {
                        starVPW();
                    }
                }
            }
        }));
    }

    /**
     * Uses the same reset, ATSP6, 7E0 header and 7E8 receive filter as startGMLANType1; only the
     * request sent by startCAN1 differs.
     */
    private void startCAN() {
        LocalLog.e("startCAN");
        tvPercentage.setText("41%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        startCAN1(1);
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
     * Sends 3E (tester present) and looks for 7E (0x3E + 0x40) in the reply, reporting code 61.
     * Retry trace: call with 1 fails, call with 2 fails, call with 3 fails, then startGMLANType2.
     */
    private void startGMLANType11(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(61);
                } else {
                    if (count < 3) {
                        startGMLANType11(count + 1);
                    } else {
                        startGMLANType2();
                    }
                }
            }
        }));
    }

    /**
     * First stage, so tvPercentage keeps its layout value here. ATSP6 selects ISO 15765-4 CAN,
     * 11-bit IDs at 500 kbaud. ATSH7E0 sends requests to ID 7E0, and ATCRA7E8 lets only frames
     * from 7E8 through.
     */
    private void startGMLANType1() {
        LocalLog.e("startGMLANType1");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        startGMLANType11(1);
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
     * Same request and check as startGMLANType11 but reports code 62. After the third failure it
     * moves on to startCAN.
     */
    private void startGMLANType21(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(62);
                } else {
                    if (count < 3) {
                        startGMLANType21(count + 1);
                    } else {
                        startCAN();
                    }
                }
            }
        }));
    }

    /**
     * Repeats the type-1 setup and adds ATV1, which lets the adapter send frames with a variable
     * data length. Apart from that, only the code reported by startGMLANType21 differs from type
     * 1.
     */
    private void startGMLANType2() {
        LocalLog.e("startGMLANType2");
        tvPercentage.setText("25%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV1"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
                                                startGMLANType21(1);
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
     * Single success path for every stage. finish() is called right away, and since only the
     * failing branches queue a next stage, nothing more is probed after a match. The caller reads
     * the name from the strProtocol extra.
     */
    private void finishCheck(int protocol) {
        final String strProtocol = parserProtocol(protocol);
        if (strProtocol.equals("Unknown")) {
            tvStatus.setText("Unknown");
        } else {
            tvStatus.setText(strProtocol);
        }
        tvPercentage.setText("100%");
        saveProtocol(strProtocol);
        LocalLog.e("PCM选中" + strProtocol);

        Intent intent = new Intent();
        intent.putExtra("strProtocol", strProtocol);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Maps the internal codes to display names: 61 to 63 for the CAN variants, 2 for VPW and 5 for
     * KWP fast. Every call in this class passes one of these, so only an outside caller using
     * another value gets Unknown.
     */
    public String parserProtocol(int engine) {
        String strProtocol;
        switch (engine) {
            case 61:
                strProtocol = "CAN 500k Type1";
                break;
            case 62:
                strProtocol = "CAN 500k Type2";
                break;
            case 63:
                strProtocol = "CAN 500k Type3";
                break;
            case 2:
                strProtocol = "VPW-J1850";
                break;
            case 5:
                strProtocol = "KW2000 Fast";
                break;
            default:
                strProtocol = "Unknown";
                break;
        }
        return strProtocol;
    }
}
