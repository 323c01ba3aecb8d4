/*
 * Works out which bus setup the vehicle's ABS module answers on, then returns the winning protocol
 * name to the caller. It walks a fixed ladder of adapter setups through the OBD service's job
 * queue. Each stage queues a chain of AT setup commands, each one sent only from the previous
 * job's onFinish. It then hands off to a probe method that sends one request up to three times and
 * looks for a marker in the cleaned reply. The order is GMLAN types 1 to 4, plain CAN, VPW and
 * finally KW; the first hit goes through finishCheck, and a miss on the very last probe ends with
 * RESULT_CANCELED.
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

public class ABSCheckProtocolActivity extends BaseObdActivity {
    /**
     * Bound in addControl; the stage methods write progress into tvPercentage and finishCheck
     * writes both views, so binding must happen before any stage or probe result touches them.
     */
    private TextView tvStatus;
    private TextView tvPercentage;


    @Override
    protected void setStatusBar(int menuType) {
    }

    /**
     * Called from onCreate right after setContentView, because findViewById finds nothing before
     * the layout is set.
     */
    private void addControl() {

        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(R.string.abs_protocol_detecting);

        tvStatus = (TextView)findViewById(R.id.tv_status);
        tvPercentage = (TextView)findViewById(R.id.tv_percentage);
    }

    /**
     * Entry point of the ladder: GMLAN type 1 is tried first, and every later stage is reached
     * only by falling through from the one before it.
     */
    private void startCheckProtocol(){
        LocalLog.e("ABS协议检测");
        startGMLANType1();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        addControl();

    }

    /**
     * Probing starts from the service connection callback rather than onCreate because every step
     * queues jobs on mService.
     */
    @Override
    protected void onServiceConnect() {
        startCheckProtocol();
    }

    /**
     * Stores the chosen name under "chevrolet_abs_protocol", replacing any value from an earlier
     * detection.
     */
    public void saveProtocol(String protocol){
        PreferencesUtil.put(this,"chevrolet_abs_protocol",protocol);
    }

    /**
     * Terminal success path: the code becomes a name through parserProtocol, the views show it at
     * 100%, and the name is persisted. It is also returned in the "strProtocol" extra with
     * RESULT_OK before the activity finishes. The codes passed in from this class (21, 22, 51, 52
     * and 61 to 65) all have mappings, so within this class the name is never "Unknown".
     */
    private void finishCheck(int code){
        String strProtocol = parserProtocol(code);
        if (strProtocol.equals("Unknown")){
            tvStatus.setText("Unknown");
        }else {
            tvStatus.setText(strProtocol);
        }
        tvPercentage.setText("100%");
        // The same string goes both to preferences and to the result intent, so a caller can read
        // it from either place.
        saveProtocol(strProtocol);
        LocalLog.e("ABS选中"+strProtocol);
        Intent intent = new Intent();
        intent.putExtra("strProtocol",strProtocol);
        setResult(RESULT_OK,intent);
        finish();
    }


    /**
     * First KW probe, using the header set in starKW: it sends "81", and a cleaned reply
     * containing "C1" counts as a hit (code 51). position counts attempts starting at 1, so there
     * are at most three sends. For example, 1 misses → 2, 2 misses → 3, and 3 misses → the header
     * changes and starKW2 begins. A retry only queues a new job and returns, so the call stack
     * does not grow.
     */
    private void starKW1(final int position){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String result = FordUtils.cleanResponse(obdCommand.getResult(),1);
                // contains matches the marker anywhere in the cleaned text, not only at its start.
                if (result.contains("C1")){
                    finishCheck(51);
                }else {
                    int nextCount = position;
                    if (nextCount < 3 ){
                        nextCount ++;
                        starKW1(nextCount);
                    }else {
                        // Only the middle header byte changes (28 to 29); the protocol set in
                        // starKW is kept, so starKW2 probes under this header without another
                        // reset.
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH81 29 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                starKW2(1);
                            }
                        }));
                    }

                }
            }
        }));
    }

    /**
     * Second KW variant with the same three-attempt scheme; a hit yields code 52. This is the end
     * of the ladder, so after its third miss no other setup is left to try.
     */
    private void starKW2(final int position){
        LocalLog.e("starKW2");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String result = FordUtils.cleanResponse(obdCommand.getResult(),1);
                if (result.contains("C1")){
                    finishCheck(52);
                }else {
                    int nextCount = position;
                    if (nextCount < 3 ){
                        nextCount ++;
                        starKW2(nextCount);
                    }else {
                        // Every stage has missed: the caller gets RESULT_CANCELED with an empty
                        // intent, and nothing is written to preferences, so any stored protocol
                        // stays as it was.
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED,intent);
                        finish();
                    }
                }
            }
        }));
    }

    /**
     * Seventh stage, reached only after both VPW variants miss. It shows 93%, then sends ATZ,
     * ATSP5 and header "81 28 F1", and hands off to starKW1 with the attempt counter at 1.
     */
    private void starKW(){

            LocalLog.e("starKW");
            tvPercentage.setText("93%");

            // Each setup command is queued from the previous command's onFinish, so the adapter
            // gets them strictly in this order and the probe never goes out before the header is
            // set. Their replies are not inspected; a failed setup shows up only as a probe miss.
            mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
                @Override
                public void onFinish(ObdCommand obdCommand) {
                    mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand obdCommand) {
                            mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH81 28 F1"), new ObdCommandJob.OnFinishListener() {
                                @Override
                                public void onFinish(ObdCommand obdCommand) {
                                    starKW1(1);
                                }
                            }));
                        }
                    }));
                }
            }));
    }

    /**
     * VPW probe under header "6C 28 F1": it sends "20", and a reply containing "60" is a hit (code
     * 21). After three misses it switches to header "6C 29 F1" and moves to starVPW2.
     */
    private void starVPW1(final int position){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("20"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String result = FordUtils.cleanResponse(obdCommand.getResult(),1);
                if (result.contains("60")){
                    finishCheck(21);
                }else {
                    int nextCount = position;
                    if (nextCount < 3 ){
                        nextCount ++;
                        starVPW1(nextCount);
                    }else {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6C 29 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                starVPW2(1);
                            }
                        }));
                    }

                }
            }
        }));
    }

    /**
     * Second VPW variant; a hit gives code 22, and three misses drop to the KW stage, which starts
     * over from ATZ.
     */
    private void starVPW2(final int position){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("20"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String result = FordUtils.cleanResponse(obdCommand.getResult(),1);
                if (result.contains("60")){
                    finishCheck(22);
                }else {
                    int nextCount = position;
                    if (nextCount < 3 ){
                        nextCount ++;
                        starVPW2(nextCount);
                    }else {
                        // Leaving VPW for KW: starKW sets its own protocol and header, so nothing
                        // from this stage carries over by design.
                        starKW();
                    }
                }
            }
        }));
    }

    /**
     * Sixth stage, reached after the plain CAN probe fails. It shows 84% and sets ATSP2 with
     * header "6C 28 F1" before probing.
     */
    private void starVPW(){
        LocalLog.e("starVPW");

        tvPercentage.setText("84%");

        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP2"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand obdCommand) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH6C 28 F1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                starVPW1(1);
                            }
                        }));
                    }
                }));
            }
        }));
    }

    /**
     * Probe for the plain CAN stage: it sends "3E01" and looks for "7E". A hit gives code 65, and
     * three misses go to starVPW.
     */
    private void startCAN1(final int position){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String result = FordUtils.cleanResponse(obdCommand.getResult(),1);
                if (result.contains("7E")){
                    finishCheck(65);
                }else {
                    int nextCount = position;
                    if (nextCount < 3 ){
                        nextCount ++;
                        startCAN1(nextCount);
                    }else {
                        starVPW();
                    }

                }
            }
        }));
    }

    /**
     * Fifth stage, after GMLAN type 4 misses. It shows 67% and uses ATSP6 with header 740 and
     * receive filter 760, unlike the GMLAN stages, which use 243/643 or 7E5/7ED.
     */
    private void startCAN(){
        LocalLog.e("startCAN");
        tvPercentage.setText("67%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand obdCommand) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH740"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA760"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand obdCommand) {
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
     * Probe for GMLAN type 1: it sends "013E" instead of the "3E01" used by types 2 and 4, and
     * checks for "7E". A hit gives code 61, and three misses go to startGMLANType2.
     */
    private void startGMLANType11(final int position){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("013E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String result = FordUtils.cleanResponse(obdCommand.getResult(),1);
                if (result.contains("7E")){
                    finishCheck(61);
                }else {
                    int nextCount = position;
                    if (nextCount < 3 ){
                        nextCount ++;
                        startGMLANType11(nextCount);
                    }else {
                        startGMLANType2();
                    }

                }
            }
        }));
    }

    /**
     * First stage, called directly from startCheckProtocol. It sets no progress text, so the first
     * percentage shown is 25% from type 2. Its setup differs from type 2 only in ATV1 versus ATV0
     * and ATCAF0 versus ATCAF1.
     */
    private void startGMLANType1(){
        LocalLog.e("startGMLANType1");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand obdCommand) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV1"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH243"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand obdCommand) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCAF0"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand obdCommand) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCF643"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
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
     * Probe for GMLAN type 2: it sends "3E01", and "7E" in the reply gives code 62. Three misses
     * go to startGMLANType3.
     */
    private void startGMLANType21(final int position){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String result = FordUtils.cleanResponse(obdCommand.getResult(),1);
                if (result.contains("7E")){
                    finishCheck(62);
                }else {
                    int nextCount = position;
                    if (nextCount < 3 ){
                        nextCount ++;
                        startGMLANType21(nextCount);
                    }else {
                        startGMLANType3();
                    }
                }
            }
        }));
    }

    /**
     * Second stage, showing 25%. It repeats ATZ and ATSP6 rather than building on the type 1
     * setup, then applies ATV0, header 243, ATCAF1 and ATCF643 in that order.
     */
    private void startGMLANType2(){
        LocalLog.e("startGMLANType2");
        tvPercentage.setText("25%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand obdCommand) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV0"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH243"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand obdCommand) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCAF1"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand obdCommand) {
                                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCF643"), new ObdCommandJob.OnFinishListener() {
                                                    @Override
                                                    public void onFinish(ObdCommand obdCommand) {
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
        }));
    }

    /**
     * Probe for GMLAN type 3: it sends the bare "3E", and "7E" gives code 63. Three misses go to
     * startGMLANType4.
     */
    private void startGMLANType31(final int position){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String result = FordUtils.cleanResponse(obdCommand.getResult(),1);
                if (result.contains("7E")){
                    finishCheck(63);
                }else {
                    int nextCount = position;
                    if (nextCount < 3 ){
                        nextCount ++;
                        startGMLANType31(nextCount);
                    }else {
                        startGMLANType4();
                    }
                }
            }
        }));
    }

    /**
     * Third stage, showing 38%. It switches to header 7E5 with receive filter 7ED and adds ATV1
     * last, just before probing.
     */
    private void startGMLANType3(){
        LocalLog.e("startGMLANType3");
        tvPercentage.setText("38%");
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand obdCommand) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E5"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7ED"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand obdCommand) {
                                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATV1"), new ObdCommandJob.OnFinishListener() {
                                            @Override
                                            public void onFinish(ObdCommand obdCommand) {
                                                startGMLANType31(1);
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
     * Probe for GMLAN type 4: it sends "3E01", and "7E" gives code 64. Three misses go to
     * startCAN.
     */
    private void startGMLANType41(final int position){
        mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String result = FordUtils.cleanResponse(obdCommand.getResult(),1);
                if (result.contains("7E")){
                    finishCheck(64);
                }else {
                    int nextCount = position;
                    if (nextCount < 3 ){
                        nextCount ++;
                        startGMLANType41(nextCount);
                    }else {
                        startCAN();
                    }
                }
            }
        }));
    }

    /**
     * Fourth stage, showing 49%. It uses the same header and filter as type 3 but no ATV1, and its
     * probe sends "3E01" instead of "3E".
     */
    private void startGMLANType4(){
        LocalLog.e("startGMLANType4");
        tvPercentage.setText("49%");

        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand obdCommand) {
                        mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7E5"), new ObdCommandJob.OnFinishListener() {
                            @Override
                            public void onFinish(ObdCommand obdCommand) {
                                mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7ED"), new ObdCommandJob.OnFinishListener() {
                                    @Override
                                    public void onFinish(ObdCommand obdCommand) {
                                        startGMLANType41(1);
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
     * Maps the result codes used in this class to display names, with the tens digit grouping them
     * (2x VPW, 5x KW, 6x CAN). Any other code, including 0 or a negative value, falls to the
     * default "Unknown". The method is public, so callers outside this class may pass codes that
     * are never produced here.
     */
    public String parserProtocol(int code){
        String result = "Unknown";
        switch (code){
            case 21:
                result = "VPW-J1850 Type1";
                break;
            case 22:
                result = "VPW-J1850 Type2";
                break;
            case 51:
                result = "KW2000 Fast1";
                break;
            case 52:
                result = "KW2000 Fast2";
                break;
            case 61:
                result = "CAN 500k Type1";
                break;
            case 62:
                result = "CAN 500k Type2";
                break;
            case 63:
                result = "CAN 500k Type3";
                break;
            case 64:
                result = "CAN 500k Type4";
                break;
            case 65:
                result = "CAN 500k";
                break;
            default:
                break;
        }
        return result;
    }

}
