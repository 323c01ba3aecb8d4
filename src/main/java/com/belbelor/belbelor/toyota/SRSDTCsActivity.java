/*
 * Reads trouble codes from a vehicle module through the OBD service and shows them in a list, and
 * can send an erase sequence. Once the service connects, the protocol saved in preferences picks
 * one of three chains of queued command jobs, or opens SRSCheckProtocolActivity when none is
 * saved. Each job is queued only from the previous job's finish callback, so the steps run
 * strictly in order. A chain sets up the adapter, opens communication, then reads current codes
 * (mode 1) and history codes (mode 2) into mData. Each step is tried at most three times before
 * the chain moves on, and every chain ends in setResultData, which refreshes the list.
 */
package com.belbelor.belbelor.toyota;

import android.content.Context;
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
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.util.ArrayList;

/**
 * Receives clicks from the three title bar images: back, re-read and erase.
 */
public class SRSDTCsActivity extends BaseObdActivity implements View.OnClickListener {

	private ListView lv;
	/**
	 * The adapter is built on the same mData list, so rows added by the parsers only appear after
	 * notifyDataSetChanged.
	 */
	private AdapterDTCs mAdapter;
	private ArrayList<DTCs> mData;

	/**
	 * Overwritten by getProtocol before every use, so this initial value is never compared.
	 */
	private String strProtocol = "Auto";

	private void addControl() {
		TitleBar title = (TitleBar) findViewById(R.id.title_srs);
		title.leftImage.setOnClickListener(this);
		title.rightImage.setOnClickListener(this);
		title.rightImage2.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.lv_srs);
		mData = new ArrayList<>();
		mAdapter = new AdapterDTCs(this, mData);
		lv.setAdapter(mAdapter);
	}

	/**
	 * Adds one placeholder row with an empty status only when a read found no codes, so the list
	 * is never left blank after a finished read.
	 */
	private void checkAnhShowNoFFDtc() {
		if (mData.size() == 0) {
			DTCs dtc = new DTCs();
			dtc.setDtcSAE(getString(R.string.srs));
			dtc.setDtcDefinition(getString(R.string.no_trouble_code));
			dtc.setDtcStatus("");
			mData.add(dtc);
		}
	}

	/**
	 * Falls back to "Unknown" when the key is absent, which startCheckProtocol treats as "run the
	 * protocol check first"; the stored value is cast, so it must be a String.
	 */
	private void getProtocol() {
		strProtocol = (String) PreferencesUtil.get(this, "toyota_srs_protocol", "Unknown");
	}

	/**
	 * Drops the first two hex characters after the "53" reply byte, then decodes four-character
	 * groups. For example, "011234" becomes "1234", which gives one code. Groups that
	 * FordUtils.getCode maps to null are skipped, and a trailing remainder shorter than four
	 * characters is ignored.
	 */
	private void parserCANDTCs(String data, int mode) {
		if (data.length() > 2) {
			data = data.substring(2);
		}

		String dtcRAW;
		String dtc;

		while (data.length() >= 4) {
			dtcRAW = data.substring(0, 4);
			dtc = FordUtils.getCode(dtcRAW);
			if (dtc != null) {
				DTCs dtcs = new DTCs();
				dtcs.setDtcSAE(dtc);
				dtcs.setDtcDefinition(showDtcDefinition(dtc));
				dtcs.setDtcStatus(getStatus(mode));
				mData.add(dtcs);
			}
			data = data.substring(4);
		}
	}

	/**
	 * Same four-character decoding as parserCANDTCs but with no leading characters skipped,
	 * because splitFrames already yields the data of each frame.
	 */
	private void parserKW2000DTCsNoOffset(String data, int mode) {
		String dtcRAW;
		String dtc;

		while (data.length() >= 4) {
			dtcRAW = data.substring(0, 4);
			dtc = FordUtils.getCode(dtcRAW);

			if (dtc != null) {
				DTCs dtcs = new DTCs();
				dtcs.setDtcSAE(dtc);
				dtcs.setDtcDefinition(showDtcDefinition(dtc));
				dtcs.setDtcStatus(getStatus(mode));
				mData.add(dtcs);
			}

			data = data.substring(4);
		}
	}

	/**
	 * Mode 1 labels a code as current and mode 2 as history; any other mode leaves the status
	 * empty.
	 */
	private String getStatus(int mode) {
		switch (mode) {
			case 1:
				return getString(R.string.current);
			case 2:
				return getString(R.string.history);
			default:
				return "";
		}
	}

	/**
	 * Looks the code up in the GENERIC table of the private database toyota.bin and takes the
	 * definition from the first matching row, or the no_definition text when nothing matches. The
	 * database is opened and closed once per code.
	 */
	private String showDtcDefinition(String code) {
		String result = getString(R.string.no_definition);
		SQLiteDatabase db = openOrCreateDatabase("toyota.bin", Context.MODE_PRIVATE, null);
		Cursor c = db.query("GENERIC", new String[]{"definition"},
				"codes=?", new String[]{code}, null, null, null);
		if (c.moveToNext()) {
			result = c.getString(0);
		}
		c.close();
		db.close();
		return result;
	}

	/**
	 * Reading starts only here, after connection, because every read and erase step queues its
	 * jobs on mService.
	 */
	@Override
	protected void onServiceConnect() {

		startCheckProtocol();
	}

	private void startCheckProtocol() {
		getProtocol();
		if (!strProtocol.equalsIgnoreCase("Unknown")) {
			showDialog();
			startDtcTask();
		} else {
			// Request code 1 is the value that onActivityResult checks for.
			startActivityForResult(new Intent(this, SRSCheckProtocolActivity.class), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success the protocol returned by the check screen is toasted, and the read is posted
		// 500 ms later on the main thread; it rereads the saved protocol from preferences rather
		// than using the returned extra.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				ToastUtil.showToast(this, data.getStringExtra("strProtocol"));
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						showDialog();
						startDtcTask();
					}
				}, 500);
			} else {
				// A cancelled or failed check only shows a toast, with no read and no dialog.
				ToastUtil.showToast(this, getString(R.string.srs_lost_connect));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_srs);

		addControl();
	}

	/**
	 * Clears the old rows and notifies first, so stale codes vanish while the new read runs. An
	 * unrecognised protocol only dismisses the dialog, and because setResultData is not reached,
	 * no placeholder row appears.
	 */
	public void startDtcTask() {
		getProtocol();
		mData.clear();
		mAdapter.notifyDataSetChanged();

		if (strProtocol.equalsIgnoreCase("CAN 500k")) {
			readEngineDTCsType1();
		} else if (strProtocol.equalsIgnoreCase("KW2000 Type1")) {
			readEngineKW2000DTCs1040();
		} else if (strProtocol.equalsIgnoreCase("KW2000 Type2")) {
			readEngineKW2000DTCs9600();
		} else {
			dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftImage:
				finish();
				break;
			case R.id.rightImage:
				showDialog();
				startDtcTask();
				break;
			case R.id.rightImage2:
				showDialog();
				getProtocol();
				// Both KW2000 variants share the same erase sequence; only the read chains differ.
				if (strProtocol.equalsIgnoreCase("KW2000 Type1")
						|| strProtocol.equalsIgnoreCase("KW2000 Type2")) {
					clearKW(1);
				} else if (strProtocol.equalsIgnoreCase("CAN 500k")) {
					clearCAN(1);
				} else {
					dismissDialog();
				}
				break;
		}
	}

	/**
	 * Sends 3E, 3E01, 04 and 14, expecting replies containing 7E, 7E, 44 and 54, which follows the
	 * request-plus-0x40 positive-response convention. It sends no AT setup commands of its own. A
	 * miss at any step restarts the whole sequence from 3E with position+1; for example, a miss at
	 * 04 on attempt 1 calls clearCAN(2). After attempt 3 it toasts erase_sent and rereads anyway.
	 * The dialog shown by onClick is dismissed by the read that follows.
	 */
	private void clearCAN(final int position) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				String result1 = FordUtils.cleanResponse(job.getResult(), 1);
				if (result1.contains("7E")) {
					mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
						@Override
						public void onFinish(ObdCommand job) {
							String result1 = FordUtils.cleanResponse(job.getResult(), 1);
							if (result1.contains("7E")) {
								mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
									@Override
									public void onFinish(ObdCommand job) {
										String result1 = FordUtils.cleanResponse(job.getResult(), 1);
										if (result1.contains("44")) {
											mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
												@Override
												public void onFinish(ObdCommand job) {
													String result1 = FordUtils.cleanResponse(job.getResult(), 1);
													if (result1.contains("54")) {
														// Success rereads the codes so the list shows what
														// remains after the erase.
														ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_ok);
														startDtcTask();
													} else if (position < 3) {
														clearCAN(position + 1);
													} else {
														ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
														startDtcTask();
													}
												}
											}));
										} else if (position < 3) {
											clearCAN(position + 1);
										} else {
											ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
											startDtcTask();
										}
									}
								}));
							} else if (position < 3) {
								clearCAN(position + 1);
							} else {
								ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
								startDtcTask();
							}
						}
					}));
				} else if (position < 3) {
					clearCAN(position + 1);
				} else {
					ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
					startDtcTask();
				}
			}
		}));
	}

	/**
	 * The KW2000 erase opens communication with 81 (expecting C1), then sends 14 (expecting 54)
	 * and 04 (expecting 44), in a different order from the CAN sequence. It uses the same
	 * three-attempt restart-from-start rule, ending in erase_sent plus a reread.
	 */
	private void clearKW(final int position) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				String result1 = FordUtils.cleanResponse(job.getResult(), 1);
				if (result1.contains("C1")) {
					mService.addJobToQueue(new ObdCommandJob(new MyCommand("14"), new ObdCommandJob.OnFinishListener() {
						@Override
						public void onFinish(ObdCommand job) {
							String result1 = FordUtils.cleanResponse(job.getResult(), 1);
							if (result1.contains("54")) {
								mService.addJobToQueue(new ObdCommandJob(new MyCommand("04"), new ObdCommandJob.OnFinishListener() {
									@Override
									public void onFinish(ObdCommand job) {
										String result1 = FordUtils.cleanResponse(job.getResult(), 1);
										if (result1.contains("44")) {
											ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_ok);
											startDtcTask();
										} else if (position < 3) {
											clearKW(position + 1);
										} else {
											ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
											startDtcTask();
										}
									}
								}));
							} else if (position < 3) {
								clearKW(position + 1);
							} else {
								ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
								startDtcTask();
							}
						}
					}));
				} else if (position < 3) {
					clearKW(position + 1);
				} else {
					ToastUtil.showToast(SRSDTCsActivity.this, R.string.erase_sent);
					startDtcTask();
				}
			}
		}));
	}

	/**
	 * Sends 3E then 3E01, each expecting a 7E reply, and retries the pair up to three times. Both
	 * success and exhaustion continue to the current-code read, so reading goes ahead even if
	 * these never answer.
	 */
	private void readEngineDTCsType11(final int position) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				String result = FordUtils.cleanResponse(job.getResult(), 1);
				if (result.contains("7E")) {
					mService.addJobToQueue(new ObdCommandJob(new MyCommand("3E01"), new ObdCommandJob.OnFinishListener() {
						@Override
						public void onFinish(ObdCommand job) {
							String result = FordUtils.cleanResponse(job.getResult(), 1);
							if (result.contains("7E")) {
								readEngineDTCsType12(1);
							} else if (position < 3) {
								readEngineDTCsType11(position + 1);
							} else {
								readEngineDTCsType12(1);
							}
						}
					}));
				} else if (position < 3) {
					readEngineDTCsType11(position + 1);
				} else {
					readEngineDTCsType12(1);
				}
			}
		}));
	}

	/**
	 * Sends 1381 for current codes and splits the cleaned reply at the first "53". For example,
	 * "53011234" leaves "011234" for parserCANDTCs. It moves on to the history read whether or not
	 * a reply arrived within three attempts.
	 */
	private void readEngineDTCsType12(final int position) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("1381"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				String result = FordUtils.cleanResponse(job.getResult(), 1);
				if (result.contains("53")) {
					result = result.split("53", 2)[1];
					parserCANDTCs(result, 1);
					readEngineDTCsType13(1);
				} else if (position < 3) {
					readEngineDTCsType12(position + 1);
				} else {
					readEngineDTCsType13(1);
				}
			}
		}));
	}

	/**
	 * Sends 1382 for history codes (mode 2). This is the last CAN step, so setResultData runs on
	 * success or after the third miss.
	 */
	private void readEngineDTCsType13(final int position) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("1382"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				String result = FordUtils.cleanResponse(job.getResult(), 1);
				if (result.contains("53")) {
					result = result.split("53", 2)[1];
					parserCANDTCs(result, 2);

					setResultData();
				} else if (position < 3) {
					readEngineDTCsType13(position + 1);
				} else {
					setResultData();
				}
			}
		}));
	}

	/**
	 * Resets the adapter (ATZ), selects protocol 6, sets the 780 header and the 788 receive
	 * filter. The AT replies are not checked; each command only waits for the previous one to
	 * finish.
	 */
	private void readEngineDTCsType1() {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP6"), new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand job) {
						mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH780"), new ObdCommandJob.OnFinishListener() {
							@Override
							public void onFinish(ObdCommand job) {
								mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATCRA788"), new ObdCommandJob.OnFinishListener() {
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
	 * Sends 1382 for history codes. Unlike the CAN path, the frames are taken from the raw job
	 * result and parsed with no offset; the reply check alone uses the cleaned text.
	 */
	private void readEngineKW2000DTCs10402(final int position) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("1382"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				String result = FordUtils.cleanResponse(job.getResult(), 1);
				if (result.contains("53")) {
					// Each frame that starts with "53" is parsed; other lines are skipped.
					for (String data : FordUtils.splitFrames(job.getResult(), "53")) {
						parserKW2000DTCsNoOffset(data, 2);
					}

					setResultData();
				} else if (position < 3) {
					readEngineKW2000DTCs10402(position + 1);
				} else {
					setResultData();
				}
			}
		}));
	}

	/**
	 * Sends 81, expecting C1, then 1381 for current codes (mode 1). A miss at either step restarts
	 * from 81, up to three attempts, after which it continues to the history read regardless.
	 */
	private void readEngineKW2000DTCs10401(final int position) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				String result1 = FordUtils.cleanResponse(job.getResult(), 1);
				if (result1.contains("C1")) {
					mService.addJobToQueue(new ObdCommandJob(new MyCommand("1381"), new ObdCommandJob.OnFinishListener() {
						@Override
						public void onFinish(ObdCommand job) {
							String result = FordUtils.cleanResponse(job.getResult(), 1);
							if (result.contains("53")) {

								for (String data : FordUtils.splitFrames(job.getResult(), "53")) {
									parserKW2000DTCsNoOffset(data, 1);
								}

								readEngineKW2000DTCs10402(1);
							} else if (position < 3) {
								readEngineKW2000DTCs10401(position + 1);
							} else {
								readEngineKW2000DTCs10402(1);
							}
						}
					}));
				} else if (position < 3) {
					readEngineKW2000DTCs10401(position + 1);
				} else {
					readEngineKW2000DTCs10402(1);
				}
			}
		}));
	}

	/**
	 * Sets up the adapter for the first KW2000 type: reset, protocol 5 and header 8158F0, with no
	 * baud override, then starts the current-code read.
	 */
	private void readEngineKW2000DTCs1040() {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand job) {
						mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH8158F0"), new ObdCommandJob.OnFinishListener() {
							@Override
							public void onFinish(ObdCommand job) {
								readEngineKW2000DTCs10401(1);
							}
						}));
					}
				}));
			}

		}));
	}

	/**
	 * Sends 1300FF for history codes (mode 2), parsing the raw frames. This is the last step of
	 * the second KW2000 chain, so it always ends in setResultData.
	 */
	private void readEngineKW2000DTCs96002(final int position) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("1300FF"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				String result = FordUtils.cleanResponse(job.getResult(), 1);
				if (result.contains("53")) {
					for (String data : FordUtils.splitFrames(job.getResult(), "53")) {
						parserKW2000DTCsNoOffset(data, 2);
					}

					setResultData();
				} else if (position < 3) {
					readEngineKW2000DTCs96002(position + 1);
				} else {
					setResultData();
				}
			}
		}));
	}

	/**
	 * Sends 81, expecting C1, then 130000 for current codes (mode 1). Either miss restarts from
	 * 81, and after three attempts it continues to the history read.
	 */
	private void readEngineKW2000DTCs96001(final int position) {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("81"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				String result1 = FordUtils.cleanResponse(job.getResult(), 1);
				if (result1.contains("C1")) {
					mService.addJobToQueue(new ObdCommandJob(new MyCommand("130000"), new ObdCommandJob.OnFinishListener() {
						@Override
						public void onFinish(ObdCommand job) {
							String result = FordUtils.cleanResponse(job.getResult(), 1);
							if (result.contains("53")) {

								for (String data : FordUtils.splitFrames(job.getResult(), "53")) {
									parserKW2000DTCsNoOffset(data, 1);
								}

								readEngineKW2000DTCs96002(1);
							} else if (position < 3) {
								readEngineKW2000DTCs96001(position + 1);
							} else {
								readEngineKW2000DTCs96002(1);
							}
						}
					}));
				} else if (position < 3) {
					readEngineKW2000DTCs96001(position + 1);
				} else {
					readEngineKW2000DTCs96002(1);
				}
			}
		}));
	}

	/**
	 * Same setup as readEngineKW2000DTCs1040, except that ATIB96 sets the ISO baud rate to 9600
	 * before the header is set.
	 */
	private void readEngineKW2000DTCs9600() {
		mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATZ"), new ObdCommandJob.OnFinishListener() {
			@Override
			public void onFinish(ObdCommand job) {
				mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSP5"), new ObdCommandJob.OnFinishListener() {
					@Override
					public void onFinish(ObdCommand job) {
						mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATIB96"), new ObdCommandJob.OnFinishListener() {
							@Override
							public void onFinish(ObdCommand job) {
								mService.addJobToQueue(new ObdCommandJob(new MyCommand("ATSH8158F0"), new ObdCommandJob.OnFinishListener() {
									@Override
									public void onFinish(ObdCommand job) {
										readEngineKW2000DTCs96001(1);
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
	 * Final step of every read chain: it hides the progress dialog, adds the placeholder row when
	 * no codes were found, and then refreshes the list once for all the rows added during the
	 * chain.
	 */
	private void setResultData() {
		dismissDialog();
		checkAnhShowNoFFDtc();
		mAdapter.notifyDataSetChanged();
	}
}
