/*
 * Probes which bus protocol the transmission module answers on. It tries five setups in a fixed
 * order and stops at the first reply that matches: CAN Type1, CAN Type2, CAN Type3, VPW, then
 * KW2000. Every step is an ObdCommandJob on mService's queue whose OnFinishListener queues the
 * next step, so setup commands run strictly one after another and each stage's failure path starts
 * the next stage. Each stage sends its test request up to three times. A match goes through
 * finishCheck, which saves the protocol name and returns it to the caller; if the last stage also
 * fails, the activity ends with RESULT_CANCELED.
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

public class TCMCheckProtocolActivity extends BaseObdActivity{
    /**
     * Progress text: each stage writes a fixed figure as it starts (25%, 34%, 48%, 69%, 86%), and
     * finishCheck writes 100%.
     */
    private TextView tvPercentage;
    /**
     * Written only in finishCheck, with the detected protocol name.
     */
    private TextView tvStatus;

    /**
     * Looks the views up in the activity_check layout, so it must run after setContentView;
     * tvStatus and tvPercentage stay null until it has run.
     */
    private void addControl() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.tcm_protocol_detecting);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvPercentage = (TextView) findViewById(R.id.tv_percentage);
    }


    /**
     * Starts the chain at the first CAN stage; each stage falls through to the next on failure, so
     * this one call drives the whole detection.
     */
    private void startCheckProtocol() {
        LocalLog.e("TCM协议检测");
        startGMLANType1();
    }

    /**
     * Empty override, so whatever the base class does with the resource id is skipped for this
     * screen.
     */
    @Override
    protected void setStatusBar(int resourceId) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        addControl();
    }

    @Override
    protected void onServiceConnect() {
        // Detection starts from the service-connected callback, so the first job is queued only
        // after the base class reports the connection.
        startCheckProtocol();
    }

    /**
     * Stores the protocol name, not its numeric code, under chevrolet_tcm_protocol.
     */
    public void saveProtocol(String str) {
        PreferencesUtil.put(this, "chevrolet_tcm_protocol", str);
    }

    // 结束协议检测，保存并返回检测到的协议
    private void finishCheck(int result) {
        // Every caller passes 5, 2, 61, 62 or 63, so the name here is always one of the five
        // mapped protocols and never Unknown.
        String strProtocol = parserProtocol(result);
        if(strProtocol.equals("Unknown"))
            tvStatus.setText("Unknown");
        else
            tvStatus.setText(strProtocol);
        tvPercentage.setText("100%");

        // The name is saved before the result is set. finish() then ends the activity with the
        // name in the strProtocol extra, and no further stage is queued once a match reaches here.
        saveProtocol(strProtocol);
        LocalLog.e("TCM选中" + strProtocol);
        Intent intent = new Intent();
        intent.putExtra("strProtocol", strProtocol);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sends the KW2000 test request 81; position counts attempts from 1, so calls with 1, 2 and 3
     * give three tries. For example, position 3 with no C1 in the cleaned reply fails the 3 < 3
     * test and cancels.
     */
    private void starKW1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = job.getResult();
                strResult = FordUtils.cleanResponse(strResult, 1);
                // A plain substring test on the cleaned reply, so C1 anywhere in it counts as a
                // match; the other stages test 60 or 7E the same way.
                if(strResult.contains("C1")) {
                    finishCheck(5);
                } else {
                    if (position < 3)
                        starKW1(position + 1);
                    else{
                        // KW is the last stage, so running out of attempts here ends detection
                        // with RESULT_CANCELED and no protocol saved.
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }
            }
        }));
    }

    /**
     * Resets the adapter with ATZ, selects protocol 5 with ATSP5 and sets the header 81 18 F1.
     * Replies to these setup commands are not inspected; each one just triggers the next.
     */
    private void starKW() {
        LocalLog.e("starKW");
        tvPercentage.setText("86%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH81 18 F1"), new ObdCommandJob.OnFinishListener() {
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
     * Sends 20 under the VPW setup; a cleaned reply containing 60 selects code 2 (VPW-J1850), and
     * after the third miss the KW stage starts.
     */
    private void starVPW1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("20"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = job.getResult();
                strResult = FordUtils.cleanResponse(strResult, 1);
                if(strResult.contains("60")) {
                    finishCheck(2);
                } else {
                    if (position < 3)
                        starVPW1(position + 1);
                    else
                        starKW();
                }
            }
        }));
    }

    /**
     * Same reset-then-configure chain as the other stages, with ATSP2 and header 6C 18 F1,
     * followed by three attempts through starVPW1.
     */
    private void starVPW() {
        LocalLog.e("starVPW");
        tvPercentage.setText("69%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6C 18 F1"), new ObdCommandJob.OnFinishListener() {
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
     * Sends 3E01 with header 7E1; a reply containing 7E selects code 63 (CAN 500k Type3),
     * otherwise it makes three tries and then starts the VPW stage.
     */
    private void startCAN1(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = job.getResult();
                strResult = FordUtils.cleanResponse(strResult, 1);
                if(strResult.contains("7E")) {
                    finishCheck(63);
                } else {
                    if(position < 3)
                        startCAN1(position + 1);
                    else
                        starVPW();
                }
            }
        }));
    }

    /**
     * Third stage: ATSP6 again, but with header 7E1 and receive filter 7E9 instead of 7E2 and 7EA.
     */
    private void startCAN() {
        tvPercentage.setText("48%");

        LocalLog.e("startCAN");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7E9"), new ObdCommandJob.OnFinishListener() {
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
     * Sends 3E on the Type1 setup; 7E in the cleaned reply selects code 61, and after three misses
     * the Type2 stage starts. The 25% text is rewritten on each attempt.
     */
    private void startGMLANType11(final int position) {
        tvPercentage.setText("25%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = job.getResult();
                strResult = FordUtils.cleanResponse(strResult, 1);
                if(strResult.contains("7E")) {
                    finishCheck(61);
                } else {
                    if(position < 3)
                        startGMLANType11(position + 1);
                    else
                        startGMLANType2();
                }
            }
        }));
    }

    /**
     * First stage: ATZ reset, ATSP6, header 7E2 and receive filter 7EA, each queued from the
     * previous job's listener so they reach the adapter in this order.
     */
    private void startGMLANType1() {
        LocalLog.e("startGMLANType1");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E2"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7EA"), new ObdCommandJob.OnFinishListener() {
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
     * Same request and match as startGMLANType11, but it reports code 62 and falls back to
     * startCAN; the only difference between the Type1 and Type2 setups is the extra ATV1.
     */
    private void startGMLANType21(final int position) {
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String strResult = job.getResult();
                strResult = FordUtils.cleanResponse(strResult, 1);
                if(strResult.contains("7E")) {
                    finishCheck(62);
                } else {
                    if(position < 3)
                        startGMLANType21(position + 1);
                    else
                        startCAN();
                }
            }
        }));
    }

    /**
     * ATZ is sent first in every stage, so each stage starts from a reset adapter rather than from
     * the previous stage's settings; this one adds ATV1 after the Type1 setup.
     */
    private void startGMLANType2() {
        LocalLog.e("startGMLANType2");
        tvPercentage.setText("34%");

        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E2"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand job) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7EA"), new ObdCommandJob.OnFinishListener() {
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
     * Maps the internal codes used by the stages to display names; for example, 61 gives CAN 500k
     * Type1, and any other code gives Unknown.
     */
    public String parserProtocol(int protocol) {
        String strProtocol = "";
        switch (protocol){
            case 5: strProtocol = "KW2000 Fast";break;
            case 2: strProtocol = "VPW-J1850";break;
            case 63: strProtocol = "CAN 500k Type3";break;
            case 61: strProtocol = "CAN 500k Type1";break;
            case 62: strProtocol = "CAN 500k Type2";break;
            default: strProtocol = "Unknown";break;
        }
        return strProtocol;
    }

}
