/*
 * Finds which bus the ABS module answers on by driving the adapter through a fixed chain of queued
 * OBD jobs, then stores the protocol it finds and returns it to the caller. The search starts when
 * the service connects and tries CAN first, then PWM, then ISO. Each family sends up to three
 * probe requests, and each probe is sent up to three times. Every job is queued only from the
 * finish callback of the job before it, so commands reach the adapter strictly one after another
 * and the search runs as a chain of callbacks rather than a loop. A hit ends in finishCheck with
 * result -1; when every probe fails, the screen closes with result 0 and nothing is saved.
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

public class ABSCheckProtocolActivity extends BaseObdActivity {

    private TextView tvStatus;
    /**
     * Progress moves through set stages: 25% when PWM starts, 50% when ISO starts and 100% on a
     * hit. The CAN stage writes no value.
     */
    private TextView tvPercentage;

    private void addControl()
    {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.abs_protocol_detecting);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvPercentage = (TextView) findViewById(R.id.tv_percentage);
    }

    private void startCheckProtocol()
    {
        LocalLog.e("ABS协议检测");
        startFordCAN();
    }
    /**
     * Left empty, so status values the base class passes in do not change this screen.
     */
    @Override
    protected void setStatusBar(int status) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        // Must follow setContentView, or findViewById cannot find the views. The probe callbacks
        // write to tvStatus and tvPercentage and need them set.
        addControl();
    }

    @Override
    protected void onServiceConnect() {
        // Probing waits for the connection because every step queues its command on mService.
        startCheckProtocol();
    }

    public void saveProtocol(String protocol)
    {
        // Stores the display name, for example "CAN 500k 11bit", not the numeric code.
        PreferencesUtil.put(ABSCheckProtocolActivity.this,"ford_abs_protocol",protocol);
    }

    /**
     * Sends request 10 after the ISO 9141 setup; a positive reply echoes the request id plus 0x40,
     * so 50 means a hit and protocol 3. position counts attempts: starting at 1, it re-sends at 1
     * and 2, so the third miss falls through, for example 1 → 2 → 3 → header change.
     */
    private void starFordISO1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                // Type 1 cleaning removes spaces, prompts, echoes and frame markers, so the
                // substring test sees continuous hex.
                final String rawDataClean = FordUtils.cleanResponse(job.getResult(), 1);
                // contains matches anywhere in the reply, so 50 counts even when it is not the
                // first byte.
                if (rawDataClean.contains("50")) {
                    finishCheck(3);
                } else {
                    if (position < 3) {
                       starFordISO1(position + 1);
                    } else {
                        // After the third miss, the header changes from 4428F1 to 6428F1 and ATBI
                        // is sent again before the next probe.
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6428F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATBI"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        starFordISO2();
                                    }
                                }));
                            }
                        }));
                    }
                }
            }
        }));
    }

    /**
     * Sends the 6428F1 header and ATBI once more, then starts the read probe at attempt 1.
     */
    private void starFordISO2() {
        LocalLog.e("starFordISO2");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6428F1"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATBI"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        starFordISO3(1);
                    }
                }));
            }
        }));
    }

    /**
     * Sends read request 220200; a reply containing 62, its positive answer, means a hit and
     * protocol 3. This is the last probe of the whole search.
     */
    private void starFordISO3(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                final String rawDataClean = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawDataClean.contains("62")) {
                    finishCheck(3);
                } else {
                    if (position < 3) {
                        starFordISO3(position + 1);
                    } else {
                        // When all probes in every family have failed, the screen returns 0
                        // (RESULT_CANCELED) with an empty intent and saves nothing.
                        Intent intent = new Intent();
                        setResult(0, intent);
                        finish();
                    }
                }
            }
        }));
    }

    /**
     * Resets the adapter, selects ELM protocol 3, sets header 4428F1 and sends ATBI, which skips
     * the bus initialisation, before probing. Each command waits for the one before it.
     */
    private void starFordISO()
    {
        LocalLog.e("starFordISO");
        tvPercentage.setText("50%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP3"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH4428F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATBI"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand job) {
                                        starFordISO1(1);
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
     * Callers pass only the protocol numbers their family selected (1, 3 or 6), so the name shown
     * and saved is always a known one here.
     */
    private void finishCheck(int preotocol)
    {
        String protocol = parserProtocol(preotocol);
        if (protocol.equals("Unknown"))
        {
            tvStatus.setText("Unknown");
        }
        else {
            tvStatus.setText(protocol);
        }
        tvPercentage.setText("100%");
        //保存协议
        saveProtocol(protocol);
        LocalLog.e("ABS选中" + protocol);
        Intent intent2 = new Intent();
        intent2.putExtra("strProtocol", protocol);
        // -1 is Activity.RESULT_OK; the caller reads the name from the "strProtocol" extra.
        setResult(-1, intent2);
        finish();
    }

    /**
     * Same three-try request 10 / reply 50 check as the other families, but a hit reports protocol
     * 1, and three misses move on to the read probe.
     */
    private void starFordPWM1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                final String rawDataClean = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawDataClean.contains("50")) {
                    finishCheck(1);
                } else {
                    if (position < 3) {
                        starFordPWM1(position + 1);
                    } else {
                        starFordPWM2(1);
                    }
                }
            }
        }));
    }

    /**
     * Read probe 220200, hit on 62; three misses move on to the tester-present probe.
     */
    private void starFordPWM2(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                final String rawDataClean = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawDataClean.contains("62")) {
                    finishCheck(1);
                } else {
                    if (position < 3) {
                        starFordPWM2(position + 1);
                    } else {
                        starFordPWM3(1);
                    }
                }
            }
        }));
    }

    /**
     * Sends 3E00 (tester present); its positive answer 7E means protocol 1. Three misses leave PWM
     * and start the ISO stage.
     */
    private void starFordPWM3(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                final String rawDataClean = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawDataClean.contains("7E")) {
                    finishCheck(1);
                } else {
                    if (position < 3) {
                        starFordPWM3(position + 1);
                    } else {
                        starFordISO();
                    }
                }
            }
        }));
    }

    /**
     * Resets the adapter, selects ELM protocol 1 and sets header C428F1; unlike the ISO setup, no
     * ATBI is sent.
     */
    private void starFordPWM()
    {
        LocalLog.e("starFordPWM");
        tvPercentage.setText("25%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP1"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSHC428F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                starFordPWM1(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Request 10 with hit on 50 reports protocol 6; three misses move on to the read probe.
     */
    private void startFordCAN1(final int position)
    {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                final String rawDataClean = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawDataClean.contains("50")) {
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

    /**
     * Read probe 220200, hit on 62; three misses move on to tester present.
     */
    private void startFordCAN2(final int position)
    {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                final String rawDataClean = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawDataClean.contains("62")) {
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
     * Tester present 3E00, hit on 7E; three misses end the CAN stage and start PWM.
     */
    private void startFordCAN3(final int position)
    {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                final String rawDataClean = FordUtils.cleanResponse(job.getResult(), 1);
                if (rawDataClean.contains("7E")) {
                    finishCheck(6);
                } else {
                    if (position < 3) {
                        startFordCAN3(position + 1);
                    } else {
                        starFordPWM();
                    }
                }
            }
        }));
    }

    /**
     * CAN setup: reset, select ELM protocol 6, then address the module.
     */
    private void startFordCAN()
    {
        LocalLog.e("startFordCAN");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        // ATSH760 makes requests go out with CAN id 760.
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH760"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                // ATCRA768 makes the adapter accept only frames from id 768, so
                                // the checks see only that module's replies.
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA768"), new ObdCommandJob.OnFinishListener() {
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
     * Codes match the ATSP numbers used in the setup. Any other value, for example 2, gives
     * "Unknown".
     */
    public String parserProtocol(int pro)
    {
        String strProtocol = "Unknown";
        switch (pro)
        {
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
