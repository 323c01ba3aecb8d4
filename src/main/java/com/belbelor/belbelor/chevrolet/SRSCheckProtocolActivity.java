/*
 * Detects which bus protocol the SRS module answers on, using the same probe-and-retry pattern as
 * the engine check. The probes run in order: a raw-frame CAN probe on IDs 247/647, a formatted CAN
 * probe on 752/772, J1850 VPW, and KWP with two header addresses in turn. Each stage's setup jobs
 * are chained through finish callbacks, and its request is tried three times before the next stage
 * starts. A match is saved under chevrolet_srs_protocol and returned with RESULT_OK; if all stages
 * fail, the activity ends with RESULT_CANCELED.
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

public class SRSCheckProtocolActivity extends BaseObdActivity {
    /**
     * Written only by finishCheck.
     */
    private TextView tvStatus;
    /**
     * Set to 31%, 66% and 89% at the later stages and to 100% on success.
     */
    private TextView tvPercentage;

    /**
     * Must follow setContentView, because every stage writes tvPercentage.
     */
    private void addControl() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.srs_protocol_detecting);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvPercentage = (TextView) findViewById(R.id.tv_percentage);
    }

    /**
     * Detection waits for the service connection because each stage queues jobs on mService.
     */
    @Override
    protected void onServiceConnect() {
        LocalLog.e("SRS协议检测");
        startCheckProtocol();
    }

    // Probe order: GMLAN type 1, CAN, VPW, KWP2000 (two header addresses)
    private void startCheckProtocol() {
        startGMLANType1();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        addControl();
    }

    /**
     * Empty, so the font colour is ignored on this screen.
     */
    @Override
    protected void setStatusBar(int fontColor) {
    }

    /**
     * Only a successful run writes this key; a cancelled run leaves the previous value in place.
     */
    public void saveProtocol(String strProtocol) {
        PreferencesUtil.put(this, "chevrolet_srs_protocol", strProtocol);
    }

    /**
     * Shows the name, sets 100%, saves it and returns it as the strProtocol extra. finish() ends
     * the activity, and no later stage is queued, because only the failing branches call the next
     * stage.
     */
    private void finishCheck(int engine) {
        final String strProtocol = parserProtocol(engine);
        if (strProtocol.equals("Unknown")) {
            tvStatus.setText("Unknown");
        } else {
            tvStatus.setText(strProtocol);
        }
        tvPercentage.setText("100%");
        saveProtocol(strProtocol);
        LocalLog.e("SRS选中" + strProtocol);
        Intent intent = new Intent();
        intent.putExtra("strProtocol", strProtocol);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sends 81 three times under header 81 58 F1 and reports code 51 if C1 (0x81 + 0x40) appears.
     * After the third failure it only switches the header to 81 59 F1, without a reset or protocol
     * change, so the KWP setup from starKW still applies to starKW2.
     */
    private void starKW1(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("C1")) {
                    finishCheck(51);
                } else {
                    if (count < 3) {
                        starKW1(count + 1);
                    } else {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH81 59 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                starKW2(1);
                            }
                        }));
                    }
                }
            }
        }));
    }

    /**
     * Second KWP address. C1 reports code 52. After three failures no stage is left, so the caller
     * gets RESULT_CANCELED and no protocol is saved.
     */
    private void starKW2(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("C1")) {
                    finishCheck(52);
                } else {
                    if (count < 3) {
                        starKW2(count + 1);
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
     * Resets, selects ATSP5 (ISO 14230 KWP fast init) and sets header 81 58 F1 before starKW1. The
     * setup replies are not checked.
     */
    private void starKW() {
        LocalLog.e("starKW");
        tvPercentage.setText("89%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH81 58 F1"), new ObdCommandJob.OnFinishListener() {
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
     * Looks for 60 (0x20 + 0x40) in the cleaned reply to 20 and reports code 2. After three misses
     * it moves to starKW.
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
     * ATSP2 selects J1850 VPW, with requests sent under header 6C 58 F1.
     */
    private void starVPW() {
        LocalLog.e("starVPW");
        tvPercentage.setText("66%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6C 58 F1"), new ObdCommandJob.OnFinishListener() {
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
     * Sends 3E01 and reports code 62, shown as CAN 500k, if 7E appears in the reply. After three
     * tries it moves to starVPW.
     */
    private void startCAN1(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(62);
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
     * ATZ clears the raw-frame settings left by the first stage. ATSP6 selects 11-bit CAN at 500
     * kbaud, ATSH752 addresses requests to 752, and ATCRA772 accepts only frames from 772.
     */
    private void startCAN() {
        LocalLog.e("startCAN");
        tvPercentage.setText("31%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH752"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA772"), new ObdCommandJob.OnFinishListener() {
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
     * With automatic formatting turned off, the adapter sends the bytes as given. So 01 is the
     * length byte for the single data byte 3E, and the reply is searched for 7E (0x3E + 0x40). A
     * hit reports code 61; after three misses the search moves to startCAN.
     */
    private void startGMLANType11(final int count) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("013E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = FordUtils.cleanResponse(job.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(61);
                } else {
                    if (count < 3) {
                        startGMLANType11(count + 1);
                    } else {
                        startCAN();
                    }
                }
            }
        }));
    }

    /**
     * First stage, with no progress update. After the reset and ATSP6, it sends ATV0 (fixed data
     * length), ATSH247 (request ID 247), ATCAF0 (automatic formatting off, so startGMLANType11
     * must supply the length byte) and ATCF647 (filter replies on ID 647).
     */
    private void startGMLANType1() {
        LocalLog.e("startGMLANType1");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH247"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCAF0"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand job) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCF647"), new ObdCommandJob.OnFinishListener() {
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
                }));
            }
        }));
    }

    /**
     * Maps stage codes to names: 51 and 52 for the two KWP addresses, 61 and 62 for the CAN
     * probes, 2 for VPW. Every call in this class passes one of these; any other value yields
     * Unknown.
     */
    public String parserProtocol(int engineprotocol) {
        String strProtocol;
        switch (engineprotocol) {
            case 51:
                strProtocol = "KW2000 Fast1";
                break;
            case 52:
                strProtocol = "KW2000 Fast2";
                break;
            case 61:
                strProtocol = "CAN 500k Type1";
                break;
            case 62:
                strProtocol = "CAN 500k";
                break;
            case 2:
                strProtocol = "VPW-J1850";
                break;
            default:
                strProtocol = "Unknown";
        }
        return strProtocol;
    }
}
