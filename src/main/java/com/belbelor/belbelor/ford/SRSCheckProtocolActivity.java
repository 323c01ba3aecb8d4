/*
 * Works out which diagnostic protocol reaches the Ford SRS module by trying CAN, then PWM, then
 * ISO, and hands the answer back to the screen that started it. Each family first queues its
 * adapter setup commands, then up to three tries each of its probe requests, and it moves to the
 * next family only when every probe fails. Each job is queued from the previous job's finish
 * callback, so commands go out strictly one after another. A matching reply calls finishCheck,
 * which saves the protocol name under "ford_srs_protocol" and returns it with RESULT_OK. If all
 * three families fail, the activity closes with RESULT_CANCELED.
 */
package com.belbelor.belbelor.ford;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.command.common.MyCommand;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.LocalLog;
import com.belbelor.belbelor.utils.PreferencesUtil;

public class SRSCheckProtocolActivity extends BaseObdActivity {
    private TextView tvStatus;
    private TextView tvPercentage;

    /**
     * Binds the status and percentage views that finishCheck and the PWM and ISO stages write to,
     * so it has to run in onCreate before any probe callback fires.
     */
    private void addControl() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.rcm_protocol_detecting);

        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvPercentage = (TextView) findViewById(R.id.tv_percentage);
    }

    @Override
    protected void onServiceConnect() {
        LocalLog.e("SRS协议检测");
        startFordCAN();//开始检测
    }

    @Override
    protected void setStatusBar(int statusBarColor) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        addControl();
    }

    /**
     * Stores the protocol name string exactly as given, including "Unknown", under the key
     * "ford_srs_protocol".
     */
    public void saveProtocol(String strProtocol) {
        PreferencesUtil.put(this, "ford_srs_protocol", strProtocol);
    }

    /**
     * Ends the whole search. In this file it is only called with 6 (CAN), 1 (PWM) or 3 (ISO), so
     * the name shown, saved and returned is always one of the three names from parserProtocol.
     */
    private void finishCheck(int protocolId) {
        String strProtocol = parserProtocol(protocolId);
        if (strProtocol.equals("Unknown")) {
            tvStatus.setText("Unknown");
        } else {
            tvStatus.setText(strProtocol);
        }
        tvPercentage.setText("100%");
        saveProtocol(strProtocol);
        LocalLog.e("SRS选中" + strProtocol);

        // The caller gets the chosen name from the "strProtocol" extra together with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("strProtocol", strProtocol);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //Check ISO
    private void startFordISO1(final int num) {
        // First ISO probe, run after the ISO setup in startFordISO. Any "50" in the cleaned reply
        // to "10" picks ISO (id 3). The counter starts at 1 and retries while below 3, so num=1,
        // 2, 3 means three attempts before it moves on to startFordISO2.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("50")) {
                    finishCheck(3);
                } else if (num < 3) {
                    startFordISO1(num + 1);
                } else {
                    startFordISO2();
                }
            }
        }));

    }

    private void startFordISO2() {
        // Changes the header and repeats ATBI before the second ISO probe. Both replies are
        // ignored, and each step only waits for the one before it to finish.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6458F1"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATBI"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        startFordISO3(1);
                    }
                }));
            }
        }));
    }

    private void startFordISO3(final int num) {
        // Last probe of the whole search. A "62" in the reply to "220200" still picks ISO (id 3).
        // After three misses it closes with RESULT_CANCELED and saves nothing, so the stored
        // "ford_srs_protocol" keeps whatever it held before.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("62")) {
                    finishCheck(3);
                } else if (num < 3) {
                    startFordISO3(num + 1);
                } else {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            }
        }));
    }

    /**
     * Reached only after all three PWM probes fail. It shows 50% and chains reset, protocol 3,
     * header and ATBI. Each command is queued inside the previous one's callback, so the adapter
     * is fully set up before startFordISO1 sends anything.
     */
    private void startFordISO() {
        LocalLog.e("startFordISO");
        tvPercentage.setText("50%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP3"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH4458F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATBI"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        startFordISO1(1);
                                    }
                                }));
                            }
                        }));
                    }
                }));
            }
        }));
    }

    //Check PWM
    private void startFordPWM1(final int num) {
        // First PWM probe, which uses the same request and "50" check as the CAN and ISO stages
        // but reports id 1. Three misses lead to startFordPWM2.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("50")) {
                    finishCheck(1);
                } else if (num < 3) {
                    startFordPWM1(num + 1);
                } else {
                    startFordPWM2(1);
                }
            }
        }));

    }

    private void startFordPWM2(final int num) {
        // Second PWM probe. A "62" anywhere in the reply to "220200" selects PWM. It gets three
        // attempts and then falls through to startFordPWM3.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("62")) {
                    finishCheck(1);
                } else if (num < 3) {
                    startFordPWM2(num + 1);
                } else {
                    startFordPWM3(1);
                }
            }
        }));
    }

    private void startFordPWM3(final int num) {
        // Third PWM probe. It looks for "7E" in the reply to "3E00", and after three misses it
        // goes on to the ISO family.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("7E")) {
                    finishCheck(1);
                } else if (num < 3) {
                    startFordPWM3(num + 1);
                } else {
                    startFordISO();
                }
            }
        }));
    }

    /**
     * Reached only after all nine CAN probes fail. It shows 25% and sets up reset, protocol 1 and
     * a header, without ATBI, before the PWM probes.
     */
    private void startFordPWM() {
        LocalLog.e("startFordPWM");
        tvPercentage.setText("25%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP1"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSHC458F5"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                startFordPWM1(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    //Check CAN
    private void startFordCAN1(final int num) {
        // First CAN probe on the header and receive filter set in startFordCAN. A "50" selects CAN
        // (id 6). num counts 1 to 3, and then control moves to startFordCAN2.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("50")) {
                    finishCheck(6);
                } else if (num < 3) {
                    startFordCAN1(num + 1);
                } else {
                    startFordCAN2(1);
                }
            }
        }));
    }

    private void startFordCAN2(final int num) {
        // Second CAN probe, using "220200" with a "62" check and three attempts before
        // startFordCAN3.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("62")) {
                    finishCheck(6);
                } else if (num < 3) {
                    startFordCAN2(num + 1);
                } else {
                    startFordCAN3(1);
                }
            }
        }));
    }

    private void startFordCAN3(final int num) {
        // Third CAN probe, using "3E00" with a "7E" check. Three misses hand control to the PWM
        // family.
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String response = FordUtils.cleanResponse(job.getResult(), 1);
                if (response.contains("7E")) {
                    finishCheck(6);
                } else if (num < 3) {
                    startFordCAN3(num + 1);
                } else {
                    startFordPWM();
                }

            }
        }));
    }

    /**
     * Entry point of the search, and the only stage that shows no percentage. It chains reset,
     * protocol 6, header 737 and receive filter 73F, then starts the CAN probes. At worst the
     * whole search sends 4+9 CAN, 3+9 PWM and 4+3+2+3 ISO commands.
     */
    private void startFordCAN() {
        LocalLog.e("startFordCAN");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH737"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA73F"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        startFordCAN1(1);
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
     * Maps the numeric id to the display and storage name: 3, 1 and 6 map to the three names, and
     * any other id keeps "Unknown".
     */
    public String parserProtocol(int protocolId) {
        String strProtocol = "Unknown";

        switch (protocolId) {
            case 3:
                strProtocol = "ISO9141";
                break;
            case 1:
                strProtocol = "PWM-J1850";
                break;
            case 6:
                strProtocol = "CAN 500k 11bit";
                break;
        }

        return strProtocol;
    }
}
