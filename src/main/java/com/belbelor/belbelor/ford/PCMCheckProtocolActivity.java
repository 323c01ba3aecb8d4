/*
 * Detects which bus the PCM answers on and hands the result back through setResult. Once the
 * service connects, it configures the adapter for CAN and sends three probes in order (10, 220200,
 * 3E00), each up to three times. If none matches, it reconfigures for PWM and repeats the same
 * three probes. The first matching reply calls finishCheck, which stores the name under
 * "ford_pcm_protocol" and finishes with RESULT_OK. If all eighteen attempts fail, it finishes with
 * RESULT_CANCELED and stores nothing.
 */
package com.belbelor.belbelor.ford;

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

public class PCMCheckProtocolActivity extends BaseObdActivity {

    private TextView tvStatus;
    private TextView tvPercentage;

    private void addControl() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.pcm_protocol_detecting);

        tvStatus = findViewById(R.id.tv_status);
        tvPercentage = findViewById(R.id.tv_percentage);
    }

    @Override
    protected void setStatusBar(int color) {
        // Skips the base status bar styling on this screen.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        addControl();
    }

    @Override
    protected void onServiceConnect() {
        LocalLog.e("PCM协议检测");
        // Probing starts here rather than in onCreate, so the first job is queued only after the
        // base activity reports the service connection.
        startFordCAN();
    }

    public void saveProtocol(String strProtocol){
        PreferencesUtil.put(this, "ford_pcm_protocol", strProtocol);
    }

    /**
     * Accepts any reply containing "50", which is request 10 plus 0x40. After three failures,
     * detection moves on to 220200.
     */
    private void startFordPWM1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("50")) {
                    finishCheck(1);
                } else {
                    if (position < 3) {
                        startFordPWM1(position + 1);
                    } else {
                        startFordPWM2(1);
                    }
                }
            }
        }));
    }

    /**
     * Accepts any reply containing "62", the 22 request plus 0x40. After three failures, detection
     * moves on to 3E00.
     */
    private void startFordPWM2(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("62")) {
                    finishCheck(1);
                } else {
                    if (position < 3) {
                        startFordPWM2(position + 1);
                    } else {
                        startFordPWM3(1);
                    }
                }
            }
        }));
    }

    /**
     * Last PWM probe: a "7E" reply to 3E00 succeeds. After three failures no candidate is left, so
     * the screen returns RESULT_CANCELED, which PCMActivity handles by disabling its rows.
     */
    private void startFordPWM3(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("7E")) {
                    finishCheck(1);
                } else {
                    if (position < 3) {
                        startFordPWM3(position + 1);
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
     * Reached only after every CAN probe failed. It shows 50%, resets the adapter, selects PWM
     * with ATSP1 and sets the ATSHC410F1 header before probing, without checking those replies.
     */
    private void startFordPWM() {
        LocalLog.e("startFordPWM");
        tvPercentage.setText("50%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP1"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job1) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSHC410F1"), new ObdCommandJob.OnFinishListener() {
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

    /**
     * The CAN probes mirror the PWM ones but report code 6. Position counts attempts 1 to 3 within
     * each stage.
     */
    private void startFordCAN1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("50")) {
                    finishCheck(6);
                } else {
                    if (position < 3) {
                        startFordCAN1(position + 1);
                    } else {
                        startFordCAN2(1);
                    }
                }
            }
        }));
    }

    private void startFordCAN2(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("62")) {
                    finishCheck(6);
                } else {
                    if (position < 3) {
                        startFordCAN2(position + 1);
                    } else {
                        startFordCAN3(1);
                    }
                }
            }
        }));
    }

    /**
     * After the third failed 3E00, the CAN stage is abandoned and the PWM stage starts from its
     * own adapter reset.
     */
    private void startFordCAN3(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResponse = FordUtils.cleanResponse(job.getResult(), 1);
                if (strResponse.contains("7E")) {
                    finishCheck(6);
                } else {
                    if (position < 3) {
                        startFordCAN3(position + 1);
                    } else {
                        startFordPWM();
                    }
                }
            }
        }));
    }

    /**
     * Entry point of detection: ATZ resets the adapter, ATSP6 selects CAN, and ATSH7E0 and
     * ATCRA7E8 set the send header and receive filter before the first probe.
     */
    private void startFordCAN() {
        LocalLog.e("startFordCAN");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job1) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job2) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E8"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job3) {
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
     * Stores the name and returns it in the "strProtocol" extra; PCMActivity saves that extra
     * again under the same key. Example: finishCheck(6) stores and returns "CAN 500k 11bit", the
     * string PCMCMCodeActivity compares to choose its CAN path.
     */
    private void finishCheck(int code) {
        String strProtocol = parserProtocol(code);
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
     * Codes that are not listed map to "Unknown", the same value PCMActivity treats as not yet
     * detected, so storing it would make the next visit launch detection again.
     */
    public String parserProtocol(int code){
        String strProtocol = "Unknown";
        switch (code) {
            case 1:
                strProtocol = "PWM-J1850";
                break;
            case 3:
                strProtocol = "ISO9141";
                break;
            case 6:
                strProtocol = "CAN 500k 11bit";
                break;
            default:
                break;
        }
        return strProtocol;
    }
}
