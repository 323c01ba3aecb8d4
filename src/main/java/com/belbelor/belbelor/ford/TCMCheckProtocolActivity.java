/*
 * Detects whether the transmission module answers on CAN at 500 kbit/s with 11-bit identifiers,
 * and returns the result to the calling activity. Once the OBD service connects, an adapter setup
 * chain runs, followed by three probe stages. Each stage sends one request up to three times and
 * falls through to the next stage when no positive reply arrives. Every step is queued on the
 * shared service queue from the previous job's finish callback, so commands reach the adapter
 * strictly in order. A match saves the protocol name under "ford_tcm_protocol" and finishes with
 * RESULT_OK; if all stages fail, it finishes with RESULT_CANCELED and the stored value is left as
 * it was.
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

public class TCMCheckProtocolActivity extends BaseObdActivity {

    /**
     * tvStatus receives the detected protocol name; tvPercentage shows progress, set to "50%" when
     * the third stage starts and "100%" on success.
     */
    private TextView tvStatus;
    private TextView tvPercentage;

    private void addControl() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.tcm_protocol_detecting);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvPercentage = (TextView) findViewById(R.id.tv_percentage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        addControl();
    }

    @Override
    protected void setStatusBar(int tempStatus) {

    }

    @Override
    protected void onServiceConnect() {

        LocalLog.e("TCM协议检测");

        // Probing starts here rather than in onCreate because every step queues its job on
        // mService.
        startFordCAN();

    }

    /**
     * TCMKOEOActivity reads this key and only reads codes when the value equals "CAN 500k 11bit".
     */
    public void saveProtocol(String protocolName) {
        PreferencesUtil.put(TCMCheckProtocolActivity.this, "ford_tcm_protocol", protocolName);
    }

    /**
     * All three call sites pass 6, so the name shown, saved and returned in the "strProtocol"
     * extra is "CAN 500k 11bit".
     */
    private void finishCheck(int mode) {
        String protocolName = parserProtocol(mode);
        if (protocolName.equals("Unknown"))
            tvStatus.setText("Unknown");
        else {
            tvStatus.setText(protocolName);
        }
        tvPercentage.setText("100%");
        saveProtocol(protocolName);
        LocalLog.e("TCM选中" + protocolName);
        Intent intent = new Intent();
        intent.putExtra("strProtocol", protocolName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * i is the attempt number, starting at 1; "i < 3" allows attempts 1, 2 and 3 before moving on.
     * "50" anywhere in the cleaned reply is the positive response to service 0x10 (request ID plus
     * 0x40).
     */
    private void startFordCAN1(final int i) {
        // 依次尝试10、220200、3E00，每条最多3次，有响应则为CAN 500k 11bit
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("10"),
                new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        String strCommand = command.getResult();
                        strCommand = FordUtils.cleanResponse(strCommand, 1);
                        if (strCommand.contains("50")) {
                            finishCheck(6);
                        } else if (i < 3) {
                            startFordCAN1(i + 1);
                        } else {
                            startFordCAN2(1);
                        }
                    }
                }));
    }

    /**
     * "62" is the positive response to a 0x22 read request (0x22 + 0x40); three misses hand over
     * to the final stage.
     */
    private void startFordCAN2(final int i) {
        // 发送220200，如果回复含62，则为CAN 500k 11bit
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"),
                new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        String strCommand = command.getResult();
                        strCommand = FordUtils.cleanResponse(strCommand, 1);
                        if (strCommand.contains("62")) {
                            finishCheck(6);
                        } else if (i < 3) {
                            startFordCAN2(i + 1);
                        } else {
                            startFordCAN3(1);
                        }
                    }
                }));
    }

    /**
     * "7E" is the positive response to the 0x3E request (0x3E + 0x40); the progress text is reset
     * to 50% on each attempt.
     */
    private void startFordCAN3(final int i) {
        LocalLog.e("startFordCAN3");
        tvPercentage.setText("50%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"),
                new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        String strCommand = command.getResult();
                        strCommand = FordUtils.cleanResponse(strCommand, 1);
                        if (strCommand.contains("7E")) {
                            finishCheck(6);
                        } else if (i < 3) {
                            startFordCAN3(i + 1);
                        } else {
                            // Reached only after all nine probe attempts fail; no protocol is
                            // saved, so an earlier stored value stays in place.
                            Intent intent = new Intent();
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }
                    }
                }));
    }

    /**
     * ATZ resets the ELM-style adapter, ATSP6 selects protocol 6 (ISO 15765-4 CAN, 11-bit, 500
     * kbit/s), ATSH7E1 addresses requests to 7E1 and ATCRA7E9 accepts only frames from 7E9. The
     * replies are ignored; each callback only enforces the order.
     */
    private void startFordCAN() {
        LocalLog.e("startFordCAN");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"),
                new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand command) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"),
                                new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand command) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E1"),
                                                new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand command) {
                                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E9"),
                                                                new ObdCommandJob.OnFinishListener() {
                                                                    @Override
                                                                    public void onFinish(ObdCommand command) {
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
     * Maps an adapter protocol number to a display name; only 1, 3 and 6 have names, and every
     * other value, including 0 and anything outside 0 to 0x0A, gives "Unknown".
     */
    public String parserProtocol(int protocolId) {
        String strProtocol = "Unknown";
        switch (protocolId) {
            case 0:
                break;
            case 0x01:
                strProtocol = "PWM-J1850";
                break;
            case 0x02:
                break;
            case 0x03:
                strProtocol = "ISO9141";
                break;
            case 0x04:
                break;
            case 0x05:
                break;
            case 0x06:
                strProtocol = "CAN 500k 11bit";
                break;
            case 0x07:
                break;
            case 0x08:
                break;
            case 0x09:
                break;
            case 0x0A:
                break;
            default:
        }
        return strProtocol;
    }

}
