/*
 * Detects which diagnostic protocol the transmission module answers on by trying a fixed series of
 * adapter setups in order, and reports the first one that replies. Probing starts once the base
 * activity's service connects. Each step queues one job on mService, and the next job is queued
 * only from the previous job's finish callback, so adapter commands run one after another. The
 * order is CAN header set one (3E, 3E01, 3E00), set two (3E00), set three (3E, 3E01), then KW2000
 * at 9600 baud (81), with up to three attempts per request. A hit saves the protocol name and
 * returns it to the caller; running out of steps cancels instead.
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

public class TCMCheckProtocolActivity extends BaseObdActivity {
    /**
     * Shows the detected protocol name, or the localized unknown text, once probing ends.
     */
    private TextView tvStatus;
    /**
     * Progress moves in fixed steps: 25%, 50% and 75% as each later setup begins, then 100% on a
     * hit.
     */
    private TextView tvPercentage;

    /**
     * Must run in onCreate before any probing step runs, since those steps write to tvPercentage
     * and tvStatus.
     */
    private void addControl() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.tcm_protocol_detecting);

        tvStatus = findViewById(R.id.tv_status);
        tvPercentage = findViewById(R.id.tv_percentage);
    }

    private void startCheckProtocol() {
        LocalLog.e("TCM协议检测");
        // Starts the chain; every later step is reached only through job callbacks.
        startToyotaCAN1();
    }

    /**
     * The body is empty, so this screen makes no status bar changes of its own.
     */
    @Override
    protected void setStatusBar(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        addControl();
    }

    /**
     * mService is used by every probing step, so probing starts here when the service connects
     * rather than in onCreate.
     */
    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }

    /**
     * Stores the display name, for example "CAN 500k Type1", under "toyota_tcm_protocol", not the
     * numeric code.
     */
    public void saveProtocol(String protocol) {
        PreferencesUtil.put(this, "toyota_tcm_protocol", protocol);
    }

    /**
     * Maps the code to a name, shows it, saves it and returns it in the "strProtocol" extra with
     * RESULT_OK. For example, 62 shows, saves and returns "CAN 500k Type2". For an unmapped code
     * the screen shows the localized unknown text, but the literal "Unknown" is what gets saved
     * and returned.
     */
    private void finishCheck(int command) {
        String protocol = parserProtocol(command);
        if (protocol.equals("Unknown")) {
            tvStatus.setText(R.string.unknown);
        } else {
            tvStatus.setText(protocol);
        }
        tvPercentage.setText("100%");
        saveProtocol(protocol);

        LocalLog.e("TCM选中" + protocol);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("strProtocol", protocol);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * position counts attempts from 1. At 1 and 2 the same request is queued again; at 3 the chain
     * moves on to 3E01. So 3E is sent at most three times.
     */
    private void startToyotaCAN11(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                // This is a substring test, so "7E" anywhere in the cleaned reply counts as a hit.
                if (result.contains("7E")) {
                    finishCheck(61);
                } else {
                    if (position < 3) {
                        startToyotaCAN11(position + 1);
                    } else {
                        startToyotaCAN12(1);
                    }
                }
            }
        }));
    }

    /**
     * Same three-attempt scheme as the 3E probe. A hit here gives the same code, 61, so both
     * requests report Type1.
     */
    private void startToyotaCAN12(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(61);
                } else {
                    if (position < 3) {
                        startToyotaCAN12(position + 1);
                    } else {
                        startToyotaCAN13(1);
                    }
                }
            }
        }));
    }

    /**
     * A hit on 3E00 gives 62, which sets it apart from 3E and 3E01. After three misses the second
     * header set is tried.
     */
    private void startToyotaCAN13(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(62);
                } else {
                    if (position < 3) {
                        startToyotaCAN13(position + 1);
                    } else {
                        startToyotaCAN2();
                    }
                }
            }
        }));
    }

    /**
     * Sets up the adapter in order: reset with ATZ, select protocol 6, then set the request header
     * and receive address filter. Each command is queued only in the previous one's callback, so
     * the reset completes before the settings are applied. Replies to these setup commands are not
     * checked.
     */
    private void startToyotaCAN1() {
        LocalLog.e("startToyotaCAN1");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                //切换CAN协议
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E9"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        startToyotaCAN11(1);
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
     * The second header set tries only 3E00. A hit gives 63; after three misses the third header
     * set is tried.
     */
    private void startToyotaCAN21(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(63);
                } else {
                    if (position < 3) {
                        startToyotaCAN21(position + 1);
                    } else {
                        startToyotaCAN3();
                    }
                }
            }
        }));
    }

    /**
     * Resets the adapter again so this set's header and filter replace the first set's. The 25%
     * shows that the first set is exhausted.
     */
    private void startToyotaCAN2() {
        LocalLog.e("startToyotaCAN2");
        tvPercentage.setText("25%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                //切换CAN协议
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH701"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA709"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        startToyotaCAN21(1);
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
     * On the third header set, a hit on either 3E or this probe's 3E01 follow-up gives 64.
     */
    private void startToyotaCAN31(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(64);
                } else {
                    if (position < 3) {
                        startToyotaCAN31(position + 1);
                    } else {
                        startToyotaCAN32(1);
                    }
                }
            }
        }));
    }

    /**
     * After the last CAN request misses three times, the chain leaves CAN and moves to the KW2000
     * setup.
     */
    private void startToyotaCAN32(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("7E")) {
                    finishCheck(64);
                } else {
                    if (position < 3) {
                        startToyotaCAN32(position + 1);
                    } else {
                        startToyotaKW9600();
                    }
                }
            }
        }));
    }

    /**
     * Same reset-then-configure chain as the first two CAN setups, with the third header and
     * filter.
     */
    private void startToyotaCAN3() {
        LocalLog.e("startToyotaCAN3");
        tvPercentage.setText("50%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                //切换CAN协议
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH727"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA72F"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        startToyotaCAN31(1);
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
     * Unlike the CAN probes, this one looks for "C1" in the cleaned reply. A hit gives 52, which
     * maps to "KW2000".
     */
    private void startToyotaKW96001(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                String result = FordUtils.cleanResponse(command.getResult(), 1);
                if (result.contains("C1")) {
                    finishCheck(52);
                } else {
                    if (position < 3) {
                        startToyotaKW96001(position + 1);
                    } else {
                        // This is the last step of the whole chain. After the third miss it
                        // returns RESULT_CANCELED without saving anything or setting the status
                        // text.
                        Intent resultIntent = new Intent();
                        setResult(RESULT_CANCELED, resultIntent);
                        finish();
                    }
                }
            }
        }));
    }

    /**
     * Per the existing comment, ATSP5 switches to KW2000. ATIB96 sets the slow-init baud rate to
     * 9600 before the header is set, and 75% marks this as the final setup.
     */
    private void startToyotaKW9600() {
        LocalLog.e("startToyotaKW9600");
        tvPercentage.setText("75%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                //切换KW2000协议
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATIB96"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand command) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH811CF0"), new ObdCommandJob.OnFinishListener() {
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
        }));
    }

    /**
     * Codes 10 and any code not listed both yield "Unknown", because protocol starts with that
     * value. The probes only pass 61–64 and 52.
     */
    public String parserProtocol(int command) {
        String protocol = "Unknown";
        switch (command) {
            case 61:
                protocol = "CAN 500k Type1";
                break;
            case 62:
                protocol = "CAN 500k Type2";
                break;
            case 63:
                protocol = "CAN 500k Type3";
                break;
            case 64:
                protocol = "CAN 500k Type4";
                break;
            case 10:
                protocol = "Unknown";
                break;
            case 52:
                protocol = "KW2000";
                break;
        }
        return protocol;
    }
}
