/*
 * Detects which protocol the vehicle's ABS module answers on by running a chain of probes through
 * mService, then saves the name and returns it to the caller. Each stage queues setup commands
 * whose completion callbacks queue the next, so each command goes out only after the previous one
 * finishes. A stage sends a request up to three times before handing over: CAN type 1, then CAN
 * type 2, then the KW line. The first match calls finishCheck; if the last stage also fails, the
 * activity closes with RESULT_CANCELED.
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

public class ABSCheckProtocolActivity extends BaseObdActivity {

    //当前选中的协议
    private TextView tvStatus;

    //当前进度
    private TextView tvPercentage;


    /**
     * Must run after setContentView, since these views belong to activity_check; the two fields
     * are kept for the probe callbacks to update.
     */
    private void addControl() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.abs_protocol_detecting);

        tvStatus = findViewById(R.id.tv_status);
        tvPercentage = findViewById(R.id.tv_percentage);
    }

    private void startCheckProtocol() {
        LocalLog.e("ABS协议检测");
        startToyotaCANType1();
    }

    /**
     * Left empty, so this screen does no status bar work for the given time.
     */
    @Override
    protected void setStatusBar(int time) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        addControl();
    }

    /**
     * Probing starts here rather than in onCreate because every stage queues jobs on mService.
     */
    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }

    public void saveProtocol(String strProtocol) {
        PreferencesUtil.put(this, "toyota_abs_protocol", strProtocol);
    }

    /**
     * Last stage: sends 81 and looks for C1 anywhere in the cleaned reply. After the third miss it
     * returns RESULT_CANCELED with an empty intent and closes without saving anything.
     */
    private void starToyotaKW1(int intCount) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand mJob) {
                String strResult = FordUtils.cleanResponse(mJob.getResult(), 1);
                if (strResult.contains("C1")) {
                    finishCheck(5);
                } else if (intCount < 3) {
                    starToyotaKW1(intCount + 1);
                } else {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }
            }
        }));
    }

    /**
     * Entered only after both CAN stages fail. Each setup command is queued inside the previous
     * one's callback, and only after the last of them does the retry loop start at attempt 1.
     */
    private void startToyotaKW() {
        LocalLog.e("startToyotaKW");
        tvPercentage.setText("50%");
        mService.
                addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), mJob -> {
                    mService.
                            addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), mJob1 -> {

                                mService.
                                        addJobToQueue(new ObdCommandJob(new MyCommand("ATIB96"), mJob2 -> {

                                            mService.
                                                    addJobToQueue(new ObdCommandJob(new MyCommand("ATSH8129F0"), mJob3 -> starToyotaKW1(1)));
                                        }));
                            }));
                }));
    }

    /**
     * Common end of every successful probe: maps the code to a name, shows it at 100%, saves it
     * and returns it under the extra strProtocol with RESULT_OK. For example, 62 becomes CAN 500k
     * Type2.
     */
    private void finishCheck(int intProtocol) {
        String strProtocol = parserProtocol(intProtocol);
        if (strProtocol.equals("Unknown")) {
            tvStatus.setText("Unknown");
        } else {
            tvStatus.setText(strProtocol);
        }
        tvPercentage.setText("100%");
        saveProtocol(strProtocol);

        LocalLog.e("ABS选中" + strProtocol);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("strProtocol", strProtocol);
        setResult(RESULT_OK, resultIntent);
        finish();

    }

    /**
     * Traced with no reply: attempt 1 misses and calls itself with 2, which calls with 3, and at 3
     * the test 3 < 3 fails, so startToyotaCANType12 begins with a fresh count of 1. A reply
     * containing 7E ends detection with code 61.
     */
    private void startToyotaCANType11(int intCount) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand mJob) {
                String strResult = FordUtils.cleanResponse(mJob.getResult(), 1);
                if (strResult.contains("7E")) {
                    finishCheck(61);
                } else if (intCount < 3) {
                    startToyotaCANType11(intCount + 1);
                } else {
                    startToyotaCANType12(1);
                }
            }
        }));
    }

    /**
     * Reuses the type 1 setup without new setup commands; three misses move on to the type 2
     * stage, which starts again from ATZ.
     */
    private void startToyotaCANType12(int intCount) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand mJob) {
                String strResult = FordUtils.cleanResponse(mJob.getResult(), 1);
                if (strResult.contains("7E")) {
                    finishCheck(61);
                } else if (intCount < 3) {
                    startToyotaCANType12(intCount + 1);
                } else {
                    startToyotaCANType2();
                }
            }
        }));
    }

    /**
     * Its setup chain differs from type 2 only in the two addressing values.
     */
    private void startToyotaCANType1() {
        LocalLog.e("startToyotaCANType1");
        mService.
                addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), mJob -> {
                    mService.
                            addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), mJob1 ->
                                    mService.
                                            addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7B0"), mJob2 ->
                                                    mService.
                                                            addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7B8"), mJob3 ->
                                                                    startToyotaCANType11(1)))))));
                }));
    }

    /**
     * Same retry pattern with 3E00; a 7E reply gives code 62, and three misses lead to the KW
     * stage.
     */
    private void startToyotaCANType21(int intCount) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand mJob) {
                String strResult = FordUtils.cleanResponse(mJob.getResult(), 1);
                if (strResult.contains("7E")) {
                    finishCheck(62);
                } else if (intCount < 3) {
                    startToyotaCANType21(intCount + 1);
                } else {
                    startToyotaKW();
                }
            }
        }));
    }

    /**
     * Sets progress to 25% before repeating the setup chain with the type 2 addressing values.
     */
    private void startToyotaCANType2() {
        LocalLog.e("startToyotaCANType2");
        tvPercentage.setText("25%");
        mService.
                addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), mJob -> {
                    mService.
                            addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), mJob1 ->
                                    mService.
                                            addJobToQueue(new ObdCommandJob(new MyCommand("ATSH760"), mJob2 ->
                                                    mService.
                                                            addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA768"), mJob3 ->
                                                                    startToyotaCANType21(1)))))));
                }));
    }

    /**
     * Any code without a named case, including 10, keeps the default Unknown.
     */
    public String parserProtocol(int intProtocol) {
        String strModel = "Unknown";
        switch (intProtocol) {
            case 5:
                strModel = "KW2000 Fast";
                break;
            case 10:
                break;
            case 61:
                strModel = "CAN 500k Type1";
                break;
            case 62:
                strModel = "CAN 500k Type2";
                break;
        }
        return strModel;
    }
}
