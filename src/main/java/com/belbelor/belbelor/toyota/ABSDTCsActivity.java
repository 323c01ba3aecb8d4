/*
 * Reads and erases ABS trouble codes over one of three saved bus protocols and lists them. When
 * the service connects, the protocol saved under "toyota_abs_protocol" selects a chain of commands
 * on mService. Each command is queued from the finish callback of the one before, so the chain
 * runs strictly in order. If no protocol is saved, a detection screen opens first. Replies are
 * cleaned, checked for an expected byte and cut into four-character codes, which go into mData
 * with a definition from a local database and a current or history label. Each read chain ends in
 * setResultData, which hides the dialog and refreshes the list.
 */
package com.belbelor.belbelor.toyota;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.activity.BaseObdActivity;
import com.belbelor.belbelor.command.common.MyCommand;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.ford.AdapterDTCs;
import com.belbelor.belbelor.ford.DTCs;
import com.belbelor.belbelor.ford.FordUtils;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.service.ObdCommandJob.OnFinishListener;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;

public class ABSDTCsActivity extends BaseObdActivity implements View.OnClickListener {

	private ListView lvEngineDTCs;
	private ProgressDialog dialog;

	/**
	 * Shared by every parser and by the adapter. startDtcTask empties it before each read, parsers
	 * append to it from job callbacks, and the adapter is told of changes only in startDtcTask and
	 * setResultData.
	 */
	private ArrayList<DTCs> mData;
	private AdapterDTCs mAdapter;

	/**
	 * This initial value is never used: getProtocol overwrites the field before every branch that
	 * reads it, falling back to "Unknown" when nothing is saved.
	 */
	private String strProtocol = "Auto";

	/**
	 * onCreate calls this right after setContentView, because the views come from that layout and
	 * the later callbacks use dialog, mData and mAdapter directly.
	 */
	private void addControl() {

		TitleBar title = (TitleBar) findViewById(R.id.title_abs);
		title.leftImage.setOnClickListener(this);
		title.rightImage.setOnClickListener(this);
		title.rightImage2.setOnClickListener(this);

		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.load));
		dialog.setCanceledOnTouchOutside(false);

		lvEngineDTCs = (ListView) findViewById(R.id.lv_abs);

		mData = new ArrayList<>();
		mAdapter = new AdapterDTCs(this, mData);
		lvEngineDTCs.setAdapter(mAdapter);
	}

	/**
	 * Adds one placeholder row when a read found nothing, so a finished read with no codes shows
	 * the no-trouble-code line instead of an empty list. It is called only from setResultData,
	 * after the parsers have run.
	 */
	private void checkAnhShowNoFFDtc() {

		if (mData.size() == 0) {

			DTCs dtcError = new DTCs();
			dtcError.setDtcSAE(getString(R.string.abs));
			dtcError.setDtcDefinition(getString(R.string.no_trouble_code));
			dtcError.setDtcStatus("");

			mData.add(dtcError);
		}

	}

	/**
	 * Rereads the preference on every call instead of trusting the field, so a value saved by the
	 * detection screen is picked up by the next read or erase.
	 */
	private void getProtocol() {

		strProtocol = (String) PreferencesUtil.get(ABSDTCsActivity.this, "toyota_abs_protocol", "Unknown");
	}

	/**
	 * Clears the list and refreshes the adapter before queuing anything, so old codes vanish even
	 * when nothing is read. The protocol names are matched ignoring case. Any other value,
	 * "Unknown" included, only dismisses the dialog and leaves the list empty without the
	 * placeholder row.
	 */
	public void startDtcTask() {

		getProtocol();

		mData.clear();
		mAdapter.notifyDataSetChanged();

		if (strProtocol.equalsIgnoreCase("CAN 500k Type1")) {

			readEngineDTCsType1();
		}
		else if (strProtocol.equalsIgnoreCase("CAN 500k Type2")) {

			readEngineDTCsType2();
		}
		else if (strProtocol.equalsIgnoreCase("KW2000 Fast")) {

			readEngineKW2000DTCs();
		}
		else {

			dismissDialog();
		}
	}

	/**
	 * Call Intent to check the ECU protocol
	 */
	private void startCheckProtocol() {

		getProtocol();
		
		// Any saved value other than "Unknown" reads straight away, even one startDtcTask does not
		// recognise. Only a missing or "Unknown" value opens the detection screen, under request
		// code 1.
		if (!strProtocol.equalsIgnoreCase("Unknown")) {

			showDialog();
			startDtcTask();
		}
		else {

			Intent intent = new Intent(this, ABSCheckProtocolActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Get intent, result of call ECU protocol detect
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		if (requestCode == 1) {

			// With a result other than RESULT_OK only the toast appears; no read is started and
			// the dialog is not shown.
			if (resultCode != RESULT_OK) {

				// not connect
				ToastUtil.showToast(ABSDTCsActivity.this, R.string.abs_lost_connect);
			}
			else {

				// The protocol extra is only displayed. startDtcTask rereads the preference
				// itself, so the read uses whatever value was saved there.
				ToastUtil.showToast(this, data.getStringExtra("strProtocol"));

				// The read starts 500 ms later through a Handler created here, so it runs on this
				// thread's looper after onActivityResult has returned.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						showDialog();
						startDtcTask();
					}
				}, 500);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abs);
		
		addControl();
	}

	@Override
	protected void onServiceConnect() {
		
		// Nothing is read from onCreate; the whole read flow starts here.
		startCheckProtocol();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			
		case R.id.leftImage:
			finish();
			break;

		// Rereads without the "Unknown" check of startCheckProtocol, so with no saved protocol
		// this only shows and dismisses the dialog.
		case R.id.rightImage:
			
			showDialog();
			startDtcTask();
			break;

		case R.id.rightImage2:
			
			getProtocol();
			
			// This dialog stays up through the erase and the re-read that follows it, because only
			// setResultData or the fallback branch dismisses it.
			showDialog();
			
			if (strProtocol.equalsIgnoreCase("KW2000 Fast"))
				clearKW(1);
			else if (strProtocol.equalsIgnoreCase("CAN 500k Type1"))
				clearCAN(1);
			else if (strProtocol.equalsIgnoreCase("CAN 500k Type2"))
				clearCANTYPE2(1);
			else {
				
				dismissDialog();
			}
			
			break;
		}
	}

	/**
	 * Erase for the second CAN type: "3E00" must answer with "7E", then "14FFFFFF" with "54". Any
	 * failed check restarts from "3E00" while index is below 3, so attempts 1, 2 and 3 are made.
	 * After the third failure it shows erase_sent instead of erase_ok and re-reads anyway. No AT
	 * setup is sent here, so the requests use whatever protocol and header the adapter was last
	 * given.
	 */
	private void clearCANTYPE2(final int index) {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

				if (strCLeanData.contains("7E")) {

					mService.addJobToQueue(new ObdCommandJob(new MyCommand("14FFFFFF"), new OnFinishListener() {

						@Override
						public void onFinish(ObdCommand job) {

							String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

							if (strCLeanData.contains("54")) {

								ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);

								// Re-reads right after the erase so the list shows what the module
								// still reports; startDtcTask clears mData first.
								startDtcTask();
							}
							else {

								if (index < 3) {

									clearCANTYPE2(index + 1);
								}
								else {

									ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);

									startDtcTask();
								}
							}
						}
					}));
				}
				else {

					if (index < 3) {

						clearCANTYPE2(index + 1);
					}
					else {

						ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);

						startDtcTask();
					}
				}
			}
		}));
	}

	/**
	 * Four checked steps, each queued from the previous callback: "3E" and "3E01" must contain
	 * "7E", "04" must contain "44", and "14" must contain "54". A failure at any step restarts the
	 * whole chain from "3E", up to three attempts counted by index.
	 */
	private void clearCAN(final int index) {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

				if (strCLeanData.contains("7E")) {

					mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new OnFinishListener() {

						@Override
						public void onFinish(ObdCommand job) {

							String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

							if (strCLeanData.contains("7E")) {

								mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new OnFinishListener() {

									@Override
									public void onFinish(ObdCommand job) {

										String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

										if (strCLeanData.contains("44")) {

											mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new OnFinishListener() {

												@Override
												public void onFinish(ObdCommand job) {

													String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

													if (strCLeanData.contains("54")) {

														ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);

														startDtcTask();
													}
													else {

														if (index < 3) {

															clearCAN(index + 1);
														}
														else {

															ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);

															startDtcTask();
														}
													}
												}
											}));
										}
										else {

											if (index < 3) {

												clearCAN(index + 1);
											}
											else {

												ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);

												startDtcTask();
											}
										}
									}
								}));
							}
							else {

								if (index < 3) {

									clearCAN(index + 1);
								}
								else {

									ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);

									startDtcTask();
								}
							}
						}
					}));
				}
				else {

					// Example: on the call with index 3, 3 < 3 is false, so no fourth attempt is
					// made and the chain ends with erase_sent.
					if (index < 3) {

						clearCAN(index + 1);
					}
					else {

						ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);

						startDtcTask();
					}
				}
			}
		}));
	}

	/**
	 * Same pattern for KW2000: "81" must contain "C1", then "14" must contain "54", then "04" must
	 * contain "44", the reverse order of clearCAN's last two steps. Both endings re-read the
	 * codes.
	 */
	private void clearKW(final int index) {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

				if (strCLeanData.contains("C1")) {

					mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new OnFinishListener() {

						@Override
						public void onFinish(ObdCommand job) {

							String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

							if (strCLeanData.contains("54")) {

								mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new OnFinishListener() {

									@Override
									public void onFinish(ObdCommand job) {

										String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

										if (strCLeanData.contains("44")) {

											ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_ok);
											startDtcTask();
										}
										else {

											if (index < 3) {
												
												clearKW(index + 1);
											}
											else {

												ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
												startDtcTask();
											}
										}
									}
								}));
							}
							else {

								if (index < 3) {
									
									clearKW(index + 1);
								}
								else {

									ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
									startDtcTask();
								}
							}
						}
					}));
				}
				else {

					if (index < 3) {
						
						clearKW(index + 1);
					}
					else {

						ToastUtil.showToast(ABSDTCsActivity.this, R.string.erase_sent);
						startDtcTask();
					}
				}
			}
		}));
	}
	
	/**
	 * History part of the first CAN read: after two "3E" checks, the "1381" and "1382" replies are
	 * each parsed with status 2. It always hands over to readEngineDTCsType12, either after both
	 * replies were parsed or after the third failed attempt.
	 */
	private void readEngineDTCsType11(final int index) {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

				if (strCLeanData.contains("7E")) {

					mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new OnFinishListener() {

						@Override
						public void onFinish(ObdCommand job) {

							String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

							if (strCLeanData.contains("7E")) {

								mService.addJobToQueue(new ObdCommandJob(new MyCommand("1381"), new OnFinishListener() {

									@Override
									public void onFinish(ObdCommand job) {

										String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

										if (strCLeanData.contains("53")) {

											// Only the text after the first "53" is parsed. Limit
											// 2 keeps any later "53" inside the code data, and the
											// check above guarantees two elements.
											String[] strFrames = strCLeanData.split("53", 2);
											// Marks where this attempt's rows begin, before the
											// "1381" rows are added, so a retry can remove them.
											final int historyStart = mData.size();
											parserCANDTCs(strFrames[1], 2);

											mService.addJobToQueue(new ObdCommandJob(new MyCommand("1382"), new OnFinishListener() {

												@Override
												public void onFinish(ObdCommand job) {
													
													String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);
													
													if (strCLeanData.contains("53")) {
														
														String[] strFrames = strCLeanData.split("53", 2);
														parserCANDTCs(strFrames[1], 2);
														
														readEngineDTCsType12(1);
													}
													else {
														
														if (index < 3) {
															
															// Drops the rows this attempt added from "1381"
															// before retrying; otherwise the retry would list
															// them twice. Example: with 0 rows before and 2 from
															// "1381", sublist 0..2 is cleared and the retry
															// starts from an empty list.
															mData.subList(historyStart, mData.size()).clear();
															readEngineDTCsType11(index + 1);
														}
														else {
															
															readEngineDTCsType12(1);
														}
													}
												}
											}));
										}
										else {

											// No rows were added yet on this path, so the retry
											// needs no cleanup.
											if (index < 3) {

												readEngineDTCsType11(index + 1);
											}
											else {

												readEngineDTCsType12(1);
											}
										}
									}
								}));
							}
							else {

								if (index < 3) {

									readEngineDTCsType11(index + 1);
								}
								else {

									readEngineDTCsType12(1);
								}
							}
						}
					}));
				}
				else {

					if (index < 3) {

						readEngineDTCsType11(index + 1);
					}
					else {

						readEngineDTCsType12(1);
					}
				}
			}
		}));
	}
	
	/**
	 * Reads current codes with "1380" and labels them status 1, after the history rows already in
	 * mData. There are up to three attempts, and setResultData runs once either way.
	 */
	private void readEngineDTCsType12(final int index) {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("1380"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

				if (strCLeanData.contains("53")) {

					String[] strFrames = strCLeanData.split("53", 2);
					parserCANDTCs(strFrames[1], 1);

					setResultData();
				}
				else {

					if (index < 3) {
						
						readEngineDTCsType12(index + 1);
					}
					else {

						setResultData();
					}
				}
			}
		}));
	}
	
	/**
	 * Resets and sets up the adapter before any request: ATZ, ATSP6, then header 7B0 and receive
	 * address 7B8. The replies are not checked, so setup always continues to readEngineDTCsType11.
	 */
	private void readEngineDTCsType1() {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new OnFinishListener() {

					@Override
					public void onFinish(ObdCommand job) {

						mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH7B0"), new OnFinishListener() {

							@Override
							public void onFinish(ObdCommand job) {

								mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA7B8"), new OnFinishListener() {

									@Override
									public void onFinish(ObdCommand job) {

										readEngineDTCsType11(1);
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
	 * Only a presence check: "3E00" should answer "7E", but after three failed attempts the read
	 * still goes on to readEngineDTCsType22.
	 */
	private void readEngineDTCsType21(final int index) {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E00"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

				if (strCLeanData.contains("7E")) {

					readEngineDTCsType22(1);
				}
				else {

					if (index < 3) {
						
						readEngineDTCsType21(index + 1);
					}
					else {

						readEngineDTCsType22(1);
					}
				}
			}
		}));
	}
	
	/**
	 * "190208" must answer with "59". The text after the first "59" goes to parserCANUDSDTCs, all
	 * as current codes, with up to three attempts and setResultData in both outcomes.
	 */
	private void readEngineDTCsType22(final int index) {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("190208"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

				if (strCLeanData.contains("59")) {

					String[] strFrames = strCLeanData.split("59", 2);
					parserCANUDSDTCs(strFrames[1]);

					setResultData();
				}
				else {

					if (index < 3) {
						
						readEngineDTCsType22(index + 1);
					}
					else {

						setResultData();
					}
				}
			}
		}));
	}

	/**
	 * Same setup as readEngineDTCsType1, but with header 760 and receive address 768.
	 */
	private void readEngineDTCsType2() {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new OnFinishListener() {

					@Override
					public void onFinish(ObdCommand job) {

						mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH760"), new OnFinishListener() {

							@Override
							public void onFinish(ObdCommand job) {

								mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA768"), new OnFinishListener() {

									@Override
									public void onFinish(ObdCommand job) {

										readEngineDTCsType21(1);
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
	 * "81" must answer "C1"; after three failed attempts readEngineKW2000DTCs2 runs regardless.
	 */
	private void readEngineKW2000DTCs1(final int index) {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

				if (strCLeanData.contains("C1")) {

					readEngineKW2000DTCs2(1);
				}
				else {

					if (index < 3) {
						
						readEngineKW2000DTCs1(index + 1);
					}
					else {

						readEngineKW2000DTCs2(1);
					}
				}
			}
		}));
	}
	
	private void readEngineKW2000DTCs2(final int index) {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("13"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				String strCLeanData = FordUtils.cleanResponse(job.getResult(), 1);

				if (strCLeanData.contains("53")) {

					// Each frame that starts with "53" is parsed, then the result is shown once.
					for (String frame : FordUtils.splitFrames(job.getResult(), "53")) {
						// Frames come from the raw job result, not from strCLeanData. Each is
						// parsed from its first character with nothing skipped, all as current
						// codes.
						parserKW2000DTCsNoOffset(frame, 1);
					}
					setResultData();
				}
				else {

					if (index < 3) {
						
						readEngineKW2000DTCs2(index + 1);
					}
					else {

						setResultData();
					}
				}
			}
		}));
	}
	
	/**
	 * KW2000 Fast setup: ATZ, ATSP5, ATIB96, then header 8129F0, each queued from the previous
	 * callback before readEngineKW2000DTCs1.
	 */
	private void readEngineKW2000DTCs() {

		mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new OnFinishListener() {

			@Override
			public void onFinish(ObdCommand job) {

				mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new OnFinishListener() {

					@Override
					public void onFinish(ObdCommand job) {

						mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATIB96"), new OnFinishListener() {

							@Override
							public void onFinish(ObdCommand job) {

								mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH8129F0"), new OnFinishListener() {

									@Override
									public void onFinish(ObdCommand job) {

										readEngineKW2000DTCs1(1);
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
	 * Common end of every read chain. The placeholder is added before notifyDataSetChanged, so the
	 * adapter sees the final list in one refresh.
	 */
	private void setResultData() {
		
		dismissDialog();
		checkAnhShowNoFFDtc();
		
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Drops the first two characters when the text is longer than two, then looks up each
	 * four-character group through FordUtils.getCode and skips groups that give null. Example:
	 * "0212345678" loses "02", then "1234" and "5678" are looked up. A trailing group shorter than
	 * four characters is ignored.
	 */
	private void parserCANDTCs(String strData, int status){

		if (strData.length() > 2)
			strData = strData.substring(2);

		while (strData.length() >= 4) {

			String strDTCs = FordUtils.getCode(strData.substring(0, 4));

			if (strDTCs != null) {

				DTCs dtcCodeObject = new DTCs();
				dtcCodeObject.setDtcSAE(strDTCs);
				dtcCodeObject.setDtcDefinition(showDtcDefinition(strDTCs));
				dtcCodeObject.setDtcStatus(getStatus(status));

				mData.add(dtcCodeObject);
			}

			strData = strData.substring(4);
		}

	}

	/**
	 * Consumes eight characters per pass: the first four are skipped and the next four are looked
	 * up. Example: "AABBCCDDEEFF0011" gives lookups of "CCDD" and "0011", and a remainder under
	 * eight characters is dropped. Every code gets status 1.
	 */
	private void parserCANUDSDTCs(String strData) {

		while (strData.length() >= 8) {

			strData = strData.substring(4);

			String strDTCs = FordUtils.getCode(strData.substring(0, 4));

			if (strDTCs != null) {

				DTCs dtcCodeObject = new DTCs();
				dtcCodeObject.setDtcSAE(strDTCs);
				dtcCodeObject.setDtcDefinition(showDtcDefinition(strDTCs));
				dtcCodeObject.setDtcStatus(getStatus(1));

				mData.add(dtcCodeObject);
			}

			strData = strData.substring(4);
		}
	}

	/**
	 * Like parserCANDTCs, but nothing is dropped at the start; every four-character group from the
	 * first character is looked up.
	 */
	private void parserKW2000DTCsNoOffset(String strData, int status){

		while (strData.length() >= 4) {

			String strDTCs = FordUtils.getCode(strData.substring(0, 4));

			if (strDTCs != null) {

				DTCs dtcCodeObject = new DTCs();
				dtcCodeObject.setDtcSAE(strDTCs);
				dtcCodeObject.setDtcDefinition(showDtcDefinition(strDTCs));
				dtcCodeObject.setDtcStatus(getStatus(status));

				mData.add(dtcCodeObject);
			}

			strData = strData.substring(4);
		}
	}

	/**
	 * Maps 1 to the current label and 2 to the history label; 0 and any other value give an empty
	 * string.
	 */
	private String getStatus(int status){

		String strResult = "";

		switch (status) {

			case 0:
				strResult = "";
				break;

			case 1:
				strResult = getString(R.string.current);
				break;

			case 2:
				strResult = getString(R.string.history);
				break;
		}

		return strResult;
	}

	/**
	 * Get DTC definition
	 */
	private String showDtcDefinition(String strCode){

		String strDTC = getString(R.string.no_definition);

		SQLiteDatabase db = openOrCreateDatabase("toyota.bin", MODE_PRIVATE, null);
		String table = "GENERIC";
		String[] columns = {"definition"};
		String selection = "codes=?";
		String[] selectionArgs = new String[]{strCode};

		Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, null);

		// The break makes this a single-row check: only the first matching definition is used, and
		// with no match the no_definition text is returned.
		while (cursor.moveToNext()) {

			strDTC = cursor.getString(0);
			break;
		}

		cursor.close();
		db.close();

		return strDTC;
	}

}
