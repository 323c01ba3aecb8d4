/*
 * Reads and clears transmission trouble codes over CAN with the engine stopped and lists them.
 * When the service connects, startDtcTask reads "ford_tcm_protocol", which
 * TCMCheckProtocolActivity writes, and continues only for "CAN 500k 11bit". The read path sets up
 * the adapter and stores the module type ("CANUDS" or "CAN") under "ford_tcm_type_can_protocol".
 * It then checks engine speed twice, closing the screen if either reading is above 10, and runs
 * the request sequence for that type, parsing the codes into mData. Each step is queued from the
 * previous job's finish callback. Clearing chooses its request by the stored type and then rereads
 * the list.
 */
package com.belbelor.belbelor.ford;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.command.common.MyCommand;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;
import java.util.Locale;

public class TCMKOEOActivity extends BaseObdActivity implements
		View.OnClickListener {

	/**
	 * mData backs the list adapter; startDtcTask empties it and the parsers append to it, while
	 * the list is refreshed only in startDtcTask and setResultData.
	 */
	private AdapterDTCs mAdapter;
	private ArrayList<DTCs> mData;

	/**
	 * The "Auto" defaults are overwritten from preferences, with "Unknown" as the fallback, before
	 * either field is tested.
	 */
	private String strTCMProtocol = "Auto";
	private String strTCMTypeCANProtocol = "Auto";

	private void addControl() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_pcm_koeo);
		titleBar.leftImage.setOnClickListener(this);
		titleBar.rightImage.setOnClickListener(this);

		ListView lvDtc = (ListView) findViewById(R.id.lv_pcm_koeo);
		mData = new ArrayList<>();
		mAdapter = new AdapterDTCs(this, mData);
		lvDtc.setAdapter(mAdapter);
	}

	/**
	 * Parses four hex digits, divides by 4 and rounds to one decimal; for example, "0FA0" = 4000
	 * gives 1000.0.
	 */
	private float calRPM(String result) {
		return Float.parseFloat(String.format(Locale.US, "%.1f",
				Integer.valueOf(result, 16) * 1.0f / 4.0f));
	}
	
	/**
	 * Called only from setResultData, so a finished read never leaves the list blank: an empty
	 * result becomes a single "no trouble code" row.
	 */
	private void checkAnhShowNoFFDtc() {
		if (mData.size() == 0) {
			DTCs mDTCs = new DTCs();
			mDTCs.setDtcSAE(getString(R.string.tcm));
			mDTCs.setDtcDefinition(getString(R.string.no_trouble_code));
			mDTCs.setDtcStatus("");
			mData.add(mDTCs);
		}
	}
	
	private void getProtocol() {
		strTCMProtocol = (String) PreferencesUtil.get(TCMKOEOActivity.this, "ford_tcm_protocol", "Unknown");
	}
	
	private void getTCMTypeCANProtocol() {
		strTCMTypeCANProtocol = (String) PreferencesUtil.get(TCMKOEOActivity.this, "ford_tcm_type_can_protocol", "Unknown");
	}

	/**
	 * Every code is preceded by nOffsetLen skipped characters. With offset 2, "FF123400567800"
	 * yields 1234 and 5678. A code is taken only while at least four characters remain after the
	 * skip.
	 */
	private void parserDTCs(String sDtcs, int nOffsetLen) {
		DTCs mDTCs;
		String strCode;
		while (sDtcs.length() >= 4) {
			sDtcs = sDtcs.substring(nOffsetLen);
			if (sDtcs.length() >= 4) {
				strCode = FordUtils.getCode(sDtcs.substring(0, 4));
				if (strCode != null) {
					mDTCs = new DTCs();
					mDTCs.setDtcSAE(strCode);
					mDTCs.setDtcDefinition(showDtcDefinition(strCode));
					mDTCs.setDtcStatus(getString(R.string.ford_koeo));
					mData.add(mDTCs);
				}
				sDtcs = sDtcs.substring(4);
			}
		}
	}

	/**
	 * Unlike parserDTCs, the offset is skipped once, and the codes that follow are back to back.
	 * With offset 2, "00123456781" gives 1234 and 5678, and the trailing "1" is dropped. Codes for
	 * which FordUtils.getCode returns null are skipped.
	 */
	private void parserDTCs1(String sDtcs, int nOffsetLen) {
		DTCs mDTCs;
		String strCode;
		if (sDtcs.length() > nOffsetLen) {
			sDtcs = sDtcs.substring(nOffsetLen);
			while (sDtcs.length() >= 4) {
				strCode = FordUtils.getCode(sDtcs.substring(0, 4));
				if (strCode != null) {
					mDTCs = new DTCs();
					mDTCs.setDtcSAE(strCode);
					mDTCs.setDtcDefinition(showDtcDefinition(strCode));
					mDTCs.setDtcStatus(getString(R.string.ford_koeo));
					mData.add(mDTCs);
				}
				sDtcs = sDtcs.substring(4);
			}
		}
	}

	/**
	 * Opens the "ford.bin" database for each lookup and matches the GENERIC table on the exact
	 * code, taking the first row. If no row matches, the no_definition text is returned.
	 */
	private String showDtcDefinition(String sCode) {
		String definition = getString(R.string.no_definition);

		SQLiteDatabase database = openOrCreateDatabase("ford.bin",
				MODE_PRIVATE, null);
		Cursor cursor = database.query("GENERIC", new String[] { "definition" },
				"codes=?", new String[] { sCode }, null, null, null);
		if (cursor.moveToNext()) {
			definition = cursor.getString(0);
		}
		cursor.close();
		database.close();

		return definition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcm_koeo);
		addControl();
		getProtocol();
	}

	@Override
	protected void onServiceConnect() {
		// This dialog is dismissed by setResultData or by startDtcTask's non-CAN branch.
		showDialog();
		startDtcTask();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImage:
			finish();
			break;
		case R.id.rightImage:
			showDialog();
			
			// The type is reread from preferences because the last read path stored it there; if
			// no read has stored one, "Unknown" selects clearCodeCAN.
			getTCMTypeCANProtocol();
			if (strTCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
				clearCodeCANUDS(1);
			} else {
				clearCodeCAN(1);
			}
			break;
		default:
			break;
		}
	}

	public void saveTCMTypeCANProtocol(String type) {
		PreferencesUtil.put(TCMKOEOActivity.this, "ford_tcm_type_can_protocol", type);
	}

	/**
	 * The protocol is reread and the list is emptied on every run, so the reread after a clear
	 * does not duplicate rows.
	 */
	public void startDtcTask() {

		getProtocol();

		mData.clear();
		mAdapter.notifyDataSetChanged();

		if (strTCMProtocol.equalsIgnoreCase("CAN 500k 11bit")) {
			readPCMCANDTCs();
		} else {
			dismissDialog();
		}
	}

	
	/**
	 * Sends service 0x14 with a three-byte group of FF; "54" is its positive response. The list is
	 * reread after success or after three failed attempts, with different toasts for each case.
	 */
	private void clearCodeCANUDS(final int i) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FFFFFF"),
				new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand command) {
						String strCommand = command.getResult();
						strCommand = FordUtils.cleanResponse(strCommand, 1);
						if (strCommand.contains("54")) {
							ToastUtil.showToast(TCMKOEOActivity.this, R.string.erase_ok);
							startDtcTask();
						} else if (i < 3) {
							clearCodeCANUDS(i + 1);
						} else {
							ToastUtil.showToast(TCMKOEOActivity.this, R.string.erase_sent);
							startDtcTask();
						}
					}
				}));
	}
	
	/**
	 * Same as clearCodeCANUDS, but the request carries the two-byte group FF00.
	 */
	private void clearCodeCAN(final int i) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FF00"),
				new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand command) {
						String strCommand = command.getResult();
						strCommand = FordUtils.cleanResponse(strCommand, 1);
						if (strCommand.contains("54")) {
							ToastUtil.showToast(TCMKOEOActivity.this, R.string.erase_ok);
							startDtcTask();
						} else if (i < 3) {
							clearCodeCAN(i + 1);
						} else {
							ToastUtil.showToast(TCMKOEOActivity.this, R.string.erase_sent);
							startDtcTask();
						}
					}
				}));
	}

	/**
	 * Each attempt first sends 220202, whose "6202" reply marks the module as CANUDS. Otherwise it
	 * sends 220200 and checks that reply for "6202" too, which marks the module as CAN. The
	 * counter covers the pair, so there are up to three rounds; if none match, no type is saved
	 * and the empty result is shown.
	 */
	private void readTCMCANDTCs1(final int i) {
		//检测TCM类型：220202有响应为CANUDS
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("220202"),
				new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand command) {
						String strCommand = command.getResult();
						strCommand = FordUtils.cleanResponse(strCommand, 1);
						
						if(strCommand.contains("6202")){
							saveTCMTypeCANProtocol("CANUDS");
							readTCMCANDTCs2(1);
						} else {
							//220200有响应为CAN
							mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"),
									new ObdCommandJob.OnFinishListener() {
										@Override
										public void onFinish(ObdCommand command) {
											String strCommand = command.getResult();
											strCommand = FordUtils.cleanResponse(strCommand, 1);
											
											if(strCommand.contains("6202")){
												saveTCMTypeCANProtocol("CAN");
												readTCMCANDTCs2(1);
											} else if (i < 3) {
												readTCMCANDTCs1(i + 1);
											} else {
												setResultData();
											}
										}
									}));
						}
					}
				}));
	}
	
	/**
	 * Reads identifier 1165 as engine speed. The regex requires four uppercase hex digits after
	 * the "621165" echo, and the first four after the split are used. A value above 10 (raw above
	 * 40) closes the screen. Three unmatched replies move on to the second check anyway.
	 */
	private void readTCMCANDTCs2(final int i) {
		//读转速，车辆未停止则退出
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("221165"),
				new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand command) {
						String strCommand = command.getResult();
						strCommand = FordUtils.cleanResponse(strCommand, 1);
						
						if(strCommand.matches(".*621165[0-9A-F]{4}.*")){
							strCommand = strCommand.split("621165")[1];
							String strRPM = strCommand.substring(0, 4);
		
							if (calRPM(strRPM) > 10) {
								carStop();
							} else {
								readTCMCANDTCs3(1);
							}
						} else if (i < 3) {
							readTCMCANDTCs2(i + 1);
						} else {
							readTCMCANDTCs3(1);
						}
					}
				}));
	}
	
	/**
	 * Same speed check using identifier F40C. The type stored by readTCMCANDTCs1 then selects the
	 * CANUDS sequence (readTCMCANDTCs4) or the CAN sequence (readTCMCANDTCs7), whether or not a
	 * speed was read.
	 */
	private void readTCMCANDTCs3(final int i) {
		//读转速，车辆未停止则退出
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("22F40C"),
				new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand command) {
						String strCommand = command.getResult();
						strCommand = FordUtils.cleanResponse(strCommand, 1);
						
						if(strCommand.matches(".*62F40C[0-9A-F]{4}.*")){
							strCommand = strCommand.split("62F40C")[1];
							String strRPM = strCommand.substring(0, 4);
		
							if (calRPM(strRPM) > 10) {
								carStop();
							} else {
								getTCMTypeCANProtocol();
								if (strTCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
									readTCMCANDTCs4(1);
								} else {
									readTCMCANDTCs7(1);
								}
							}
						} else if (i < 3) {
							readTCMCANDTCs3(i + 1);
						} else {
							getTCMTypeCANProtocol();
							if (strTCMTypeCANProtocol.equalsIgnoreCase("CANUDS")) {
								readTCMCANDTCs4(1);
							} else {
								readTCMCANDTCs7(1);
							}
						}
					}
				}));
	}
	
	
	/**
	 * Continues to readTCMCANDTCs5 whether or not "6202" appears; only the number of retries
	 * depends on the reply.
	 */
	private void readTCMCANDTCs4(final int i) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("220202"),
				new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand command) {
						String strCommand = command.getResult();
						strCommand = FordUtils.cleanResponse(strCommand, 1);
						
						if(strCommand.contains("6202")){
							readTCMCANDTCs5();
						} else if (i < 3) {
							readTCMCANDTCs4(i + 1);
						} else {
							readTCMCANDTCs5();
						}
					}
				}));
	}

	/**
	 * None of these five replies is inspected; each callback only keeps the order before the code
	 * request.
	 */
	private void readTCMCANDTCs5() {
		//依次发送3E80、1083、8582、8501、31010202，然后读取故障码
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E80"),
				new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand command) {
						mService.addJobToQueue(new ObdCommandJob(new MyCommand("1083"),
								new ObdCommandJob.OnFinishListener() {
									@Override
									public void onFinish(ObdCommand command) {
										mService.addJobToQueue(new ObdCommandJob(new MyCommand("8582"),
												new ObdCommandJob.OnFinishListener() {
													@Override
													public void onFinish(ObdCommand command) {
														mService.addJobToQueue(new ObdCommandJob(new MyCommand("8501"),
																new ObdCommandJob.OnFinishListener() {
																	@Override
																	public void onFinish(ObdCommand command) {
																		mService.addJobToQueue(new ObdCommandJob(new MyCommand("31010202"),
																				new ObdCommandJob.OnFinishListener() {
																					@Override
																					public void onFinish(ObdCommand command) {
																						readTCMCANDTCs6(1);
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
	
	private void readTCMCANDTCs6(final int i) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("31030202"),
				new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand command) {
						String strCommand = command.getResult();
						strCommand = FordUtils.cleanResponse(strCommand, 1);
						
						// Splitting with limit 2 keeps everything after the first "71030202".
						// parserDTCs then skips two characters before each four-character code.
						if(strCommand.contains("71030202")){
							strCommand = strCommand.split("71030202", 2)[1];
							parserDTCs(strCommand, 2);
							setResultData();
						} else if (i < 3) {
							readTCMCANDTCs6(i + 1);
						} else {
							setResultData();
						}
					}
				}));
	}
	
	/**
	 * Three failed 220200 attempts still send 310200. That reply is ignored and reading continues
	 * either way.
	 */
	private void readTCMCANDTCs7(final int i) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("220200"),
				new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand command) {
						String strCommand = command.getResult();
						strCommand = FordUtils.cleanResponse(strCommand, 1);
						
						if(strCommand.contains("6202")){
							mService.addJobToQueue(new ObdCommandJob(new MyCommand("310200"),
									new ObdCommandJob.OnFinishListener() {
										@Override
										public void onFinish(ObdCommand command) {
											readTCMCANDTCs8(1);
										}
									}));
						} else if (i < 3) {
							readTCMCANDTCs7(i + 1);
						} else {
							mService.addJobToQueue(new ObdCommandJob(new MyCommand("310200"),
									new ObdCommandJob.OnFinishListener() {
										@Override
										public void onFinish(ObdCommand command) {
											readTCMCANDTCs8(1);
										}
									}));
						}
					}
				}));
	}
	
	private void readTCMCANDTCs8(final int i) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("3302"),
				new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand command) {
						String strCommand = command.getResult();
						strCommand = FordUtils.cleanResponse(strCommand, 1);

						if(strCommand.contains("7302")){
							// Everything after the first "7302" goes to parserDTCs1, which skips
							// two characters once and reads back-to-back codes.
							strCommand = strCommand.split("7302", 2)[1];
							parserDTCs1(strCommand, 2);
							setResultData();
						} else if (i < 3) {
							readTCMCANDTCs8(i + 1);
						} else {
							setResultData();
						}
					}
				}));
	}


	/**
	 * Final step of every read path that does not end in carStop: it fills in the placeholder row,
	 * refreshes the list and closes the dialog.
	 */
	private void setResultData() {
		checkAnhShowNoFFDtc();
		mAdapter.notifyDataSetChanged();
		dismissDialog();
	}
	
	/**
	 * Same adapter setup as the detection screen: reset, CAN protocol 6, requests to 7E1 and only
	 * replies from 7E9, before type detection starts.
	 */
	private void readPCMCANDTCs() {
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
																		readTCMCANDTCs1(1);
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
	 * Ends the activity when engine speed is above 10, so no codes are read.
	 */
	private void carStop() {
		ToastUtil.showToast(TCMKOEOActivity.this, R.string.stop_to_again);
		finish();
	}

}
