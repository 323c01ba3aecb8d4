/*
 * Probes which diagnostic protocol a Toyota SRS module answers on. It sends ELM327 setup commands,
 * then a wake-up request, through the service's job queue, and tries each candidate in turn. Every
 * step is queued from the previous job's finish callback, so the chain is strictly sequential and
 * can only begin once the service is connected. The first positive reply is mapped to a protocol
 * name, stored in preferences and returned to the caller with RESULT_OK. If every candidate stays
 * silent, the activity finishes with RESULT_CANCELED.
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

public class SRSCheckProtocolActivity extends BaseObdActivity {
	
	/**
	 * tvStatus shows the detected protocol name. tvPercentage shows coarse progress: 25% when KWP
	 * at 10400 baud starts, 50% when KWP at 9600 baud starts, and 100% when detection is done.
	 */
	private TextView tvStatus;
	private TextView tvPercentage;
	/**
	 * Must run after setContentView, because it looks the views up in activity_check; the two
	 * fields stay null until then.
	 */
	private void addControl(){
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.srs_protocol_detecting);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvPercentage = (TextView) findViewById(R.id.tv_percentage);
	}

	@Override
	protected void setStatusBar(int mState) {
		
	}

	@Override
	protected void onServiceConnect() {
		// Detection waits for the service because every probe step calls mService.addJobToQueue.
		startCheckProtocol();
	}
	
	// Tries CAN first, then KWP2000 at 10400 baud, then at 9600 baud
	private void startCheckProtocol(){
		LocalLog.e("SRS协议检测");
    	startToyotaCAN();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
		addControl();
	}
	
	public void saveProtocol(String strProtocol){
		PreferencesUtil.put(this, "toyota_srs_protocol", strProtocol);
	}
	
	/**
	 * nReceiveId is the code passed by the probe that succeeded: 6 for CAN, 51 for KWP at 10400
	 * baud, 52 for KWP at 9600 baud. An unmapped code still saves and returns "Unknown" with
	 * RESULT_OK.
	 */
	private void finishCheck(int nReceiveId){
		String strProtocol = parserProtocol(nReceiveId);
		if(strProtocol.equals("Unknown")){
			tvStatus.setText("Unknown");
		}else{
			tvStatus.setText(strProtocol);
		}
		
		tvPercentage.setText("100%");
		
		// The stored value under "toyota_srs_protocol" is the same string returned in the
		// "strProtocol" extra below.
		saveProtocol(strProtocol);
		
		LocalLog.e("SRS选中"+strProtocol);
		
		Intent result = new Intent();
		result.putExtra("strProtocol", strProtocol);
		setResult(RESULT_OK, result);
		finish();
    }
	
	/**
	 * Sends the KWP StartCommunication request (service 0x81); a reply containing C1, its positive
	 * response, selects code 51. The method is first called with 1 and retries while nCurrentTime
	 * < 3, so it makes three attempts (1, 2, 3) before falling back to the 9600-baud chain.
	 */
	private void starToyotaKW104001(final int nCurrentTime){
		MyCommand command = new MyCommand("81");
		ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){

			@Override
			public void onFinish(ObdCommand obdCommand) {
				String strValue = FordUtils.cleanResponse(obdCommand.getResult(),1);
				if(strValue.contains("C1")){
					finishCheck(51);
        			return;
				}
				if(nCurrentTime < 3){
					starToyotaKW104001(nCurrentTime + 1);
				}else{
					startToyotaKW9600();
				}
			}
		});
		mService.addJobToQueue(currentJob);
    }
	
	private void starToyotaKW10400(){
		LocalLog.e("starToyotaKW10400");
		tvPercentage.setText("25%");
		// Resets the adapter, selects ELM327 protocol 5 (ISO 14230 fast init) and sets the header
		// to 8158F0. Each setup reply is ignored; only the job's completion triggers the next
		// command.
		MyCommand command = new MyCommand("ATZ");
	    ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){
	    
    			@Override
    			public void onFinish(ObdCommand obdCommand) {
    				MyCommand command = new MyCommand("ATSP5");
    		    	ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){

    					@Override
    					public void onFinish(
    							ObdCommand obdCommand) {
    						MyCommand command = new MyCommand("ATSH8158F0");
            		    	ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){

            						@Override
            						public void onFinish(
            								ObdCommand obdCommand) {
            							
            							starToyotaKW104001(1);
            						}
            		    		
            		    	});
            		    	mService.addJobToQueue(currentJob);
    					}
    		    	
    		    	});
    		    	mService.addJobToQueue(currentJob);
    			}
    	});
	    mService.addJobToQueue(currentJob);
	}

	
	/**
	 * Sends TesterPresent (0x3E); a reply containing 7E, its positive response, selects code 6. It
	 * makes three attempts in the same way as the KWP probe, then the 3E01 variant gets its own
	 * three attempts.
	 */
	private void startToyotaCAN1(final int nCurrentTime){
	    MyCommand command = new MyCommand("3E");
	    ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){

			@Override
			public void onFinish(ObdCommand obdCommand) {
				String strValue = FordUtils.cleanResponse(obdCommand.getResult(),1);
				if(strValue.contains("7E")){
					finishCheck(6);
        			return;
				}
				
				if(nCurrentTime < 3){
					startToyotaCAN1(nCurrentTime + 1);
				}else{
					startToyotaCAN2(1);
				}
			}
		});
	    mService.addJobToQueue(currentJob);
	}
	
	private void startToyotaCAN2(final int nCurrentTime){
		MyCommand command = new MyCommand("3E01");
	    ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){

			@Override
			public void onFinish(ObdCommand obdCommand) {
				String strValue = FordUtils.cleanResponse(obdCommand.getResult(),1);
				if(strValue.contains("7E")){
					finishCheck(6);
        			return;
				}
				if(nCurrentTime < 3){
					startToyotaCAN2(nCurrentTime + 1);
				}else{
					// After six failed CAN attempts, detection moves to KWP at 10400 baud.
					starToyotaKW10400();
				}
			}
		});
		mService.addJobToQueue(currentJob);
	}
	
	private void startToyotaCAN(){
		LocalLog.e("startToyotaCAN");
		// ATZ resets the adapter and ATSP6 selects ISO 15765 CAN, 11-bit, 500 kbaud. ATSH780 sets
		// the request header and ATCRA788 limits received frames to ID 788, so the 3E probes go
		// out on that request ID and are heard only on that reply ID.
		MyCommand command = new MyCommand("ATZ");
	    ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){
	    
    			@Override
    			public void onFinish(ObdCommand obdCommand) {
    				MyCommand command = new MyCommand("ATSP6");
    		    	ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){

    					@Override
    					public void onFinish(
    							ObdCommand obdCommand) {
    						MyCommand command = new MyCommand("ATSH780");
            		    	ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){

            						@Override
            						public void onFinish(
            								ObdCommand obdCommand) {
            							MyCommand command = new MyCommand("ATCRA788");
                    		    	   ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){
            								@Override
            								public void onFinish(ObdCommand obdCommand) {
            									startToyotaCAN1(1);
            								}
            		    		
            		    	            });
            		    	           mService.addJobToQueue(currentJob);
            						}
            		    		
            		    	});
            		    	mService.addJobToQueue(currentJob);
    					}
    		    	
    		    	});
    		    	mService.addJobToQueue(currentJob);
    			}
    	});
	    mService.addJobToQueue(currentJob);
	}
	
	
	 /**
	  * Uses the same three-attempt 81/C1 probe as at 10400 baud, but maps success to code 52. This
	  * is the last stage, so three failures here end the activity.
	  */
	 private void startToyotaKW96001(final int nCurrentTime){
	    	
	    	MyCommand command = new MyCommand("81");
	    	ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){
		    		
	    			@Override
	    			public void onFinish(ObdCommand obdCommand) {
	    				String strValue = FordUtils.cleanResponse(obdCommand.getResult(),1);
	    				if(strValue.contains("C1")){
	    					finishCheck(52);
	    					return;
	    				}
	    				if(nCurrentTime < 3){
	    					startToyotaKW96001(nCurrentTime + 1);
	    				}else{
	    					// The empty Intent carries no protocol, and nothing is written to
	    					// preferences on this path.
	    					Intent result = new Intent();
	    		    		setResult(RESULT_CANCELED, result);
	    		    		finish();
	    				}
	    			}
		    	
	    		});
	    		mService.addJobToQueue(currentJob);
	    }
	 
	 private void startToyotaKW9600(){
			LocalLog.e("startToyotaKW9600");
			tvPercentage.setText("50%");
			MyCommand command = new MyCommand("ATZ");
		    ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){
		    
	    			@Override
	    			public void onFinish(ObdCommand obdCommand) {
	    				MyCommand command = new MyCommand("ATSP5");
	    		    	ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){

	    					@Override
	    					public void onFinish(
	    							ObdCommand obdCommand) {

	            		    	// ATIB96 switches the ISO baud rate to 9600. Otherwise the chain
	            		    	// matches the 10400-baud one, which sends no baud command and
	            		    	// relies on the rate left after ATZ.
	            		    	MyCommand command = new MyCommand("ATIB96");
		        		    	ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){
		        		    		
		    		    			@Override
		    		    			public void onFinish(ObdCommand obdCommand) {
		    		    				MyCommand command = new MyCommand("ATSH8158F0");
		    		    		    	ObdCommandJob currentJob = new ObdCommandJob(command, new ObdCommandJob.OnFinishListener(){

		    		    						@Override
		    		    						public void onFinish(
		    		    								ObdCommand obdCommand) {
		    		    							startToyotaKW96001(1);
		    		    						}
		    		    		    		
		    		    		    	});
		    		    		    	mService.addJobToQueue(currentJob);
		    		    			}
			    		    	
			    		    });
			    		    mService.addJobToQueue(currentJob);
	    					}
	    		    	
	    		    	});
	    		    	mService.addJobToQueue(currentJob);
	    			}
	    	});
		    mService.addJobToQueue(currentJob);
		}
	
	
	 /**
	  * Maps a probe code to its display and storage name. For example, parserProtocol(52) returns
	  * "KW2000 Type2", while 10 and any unlisted code return "Unknown".
	  */
	 public String parserProtocol(int nProtocol){
    	String strProtocol = "Unknown";
		switch (nProtocol) {

			case 6:
				strProtocol = "CAN 500k";
					break;
			case 10:
				break;
			case 51:
				strProtocol = "KW2000 Type1";
				break;
				
			case 52:
				strProtocol = "KW2000 Type2";
				break;
				

		}
		return strProtocol;
	}
}
