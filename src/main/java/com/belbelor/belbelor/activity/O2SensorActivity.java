/*
 * Reads oxygen-sensor test results from a vehicle through the bound OBD service, shows them in an
 * expandable list and can export them as a shareable PDF. When the service connects, the stored
 * protocol number picks one of two paths. For 1–5 the code asks which sensors exist, probes eight
 * mode 05 support ranges for each sensor, and then sends each discovered test. For 6–9 it reads
 * two mode 06 support bitmaps and sends each supported mode 06 request. Both paths send one
 * request at a time, with each step posted through the main-thread handler, and fill mMap as
 * replies arrive. At the end they set mIsFinish, which the share button needs before it writes the
 * PDF on a worker thread.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.belbelor.belbelor.Bean.CmdBean;
import com.belbelor.belbelor.Bean.Mode6Bean;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.Event.BlueToothEvent;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.Mode6Adapter;
import com.belbelor.belbelor.command.common.Mode6Command;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.common.OxygenSensorCommand;
import com.belbelor.belbelor.command.common.PIDsSupportObdCommand;
import com.belbelor.belbelor.command.common.PidObdCommand1;
import com.belbelor.belbelor.command.oxygensensor.OxygenSensors1Command;
import com.belbelor.belbelor.command.oxygensensor.OxygenSensors2Command;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.CmdHelper;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.FileUtils;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.utils.UpdateHelper;
import com.belbelor.belbelor.utils.pdf.Footer;
import com.belbelor.belbelor.utils.pdf.Header;
import com.belbelor.belbelor.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class O2SensorActivity extends BaseObdActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Message codes sent by turnToPdf. START shows the progress dialog, RESULT carries the
     * finished file path in obj, and FAIL reports any exception thrown while writing.
     */
    private static final int PDF_SAVE_START = 1;
    private static final int PDF_SAVE_RESULT = 2;
    // 0 and 3 are taken by the command chains in handleMessage.
    private static final int PDF_SAVE_FAIL = 4;

    private ExpandableListView mElv;
    /**
     * Raw request strings built by the two addCmd overloads. CmdHelper later turns them into
     * CmdBean entries.
     */
    private List<String> mCmdList;
    /**
     * Requests still to send, in order. The position argument of sendCommand and sendCommand1 is
     * an index into this list.
     */
    private List<CmdBean> mCmdBeanList;
    /**
     * Set only when a request chain passes the end of mCmdBeanList. Until then share refuses to
     * export, even if mMap already holds partial results.
     */
    private boolean mIsFinish;
    /**
     * Results grouped for display and export. On the mode 05 path the key is the two characters at
     * index 4–5 of each sent command. On the mode 06 path it is the whole command string, such as
     * "0641".
     */
    private Map<String, List<Mode6Bean>> mMap;
    private Mode6Adapter mMode6Adapter;
    private O2SensorAdapter mAdapter;
    private Handler mHandler;
    /**
     * Sensor keys in the order their first result arrived. This is the group list of
     * O2SensorAdapter. It is filled only on the mode 05 path, and the PDF export uses that to tell
     * the two paths apart.
     */
    private List<String> mSensors;
    /**
     * Ids returned by both oxygen-sensor support commands, appended in that order. getSupportTids
     * walks them by index.
     */
    private List<String> mSupportSensors;
    /**
     * Eight mode 05 support requests, spaced 0x20 apart. Each is sent with a sensor id appended.
     * The index into this array also sets the high part of every test id decoded from its reply
     * (see the three-argument addCmd).
     */
    private String[] mArray = {"0500", "0520", "0540", "0560", "0580", "05A0", "05C0", "05E0"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_o2sensor);

        initView();
        initData();
    }

    private void initView() {
        mElv = findViewById(R.id.lv_o2sensor_activity);
        TitleBar titleBar = findViewById(R.id.title_o2sensor_activity);

        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);
    }

    private void initData() {
        // The handler is created here on the main thread. Every message it receives is therefore
        // handled on the main thread, including those posted by the PDF thread and by request
        // callbacks, so views and adapters can be updated there.
        mHandler = new Handler(this);
        mCmdList = new ArrayList<>();
        mCmdBeanList = new ArrayList<>();
        mSensors = new ArrayList<>();
        mSupportSensors = new ArrayList<>();
        mMap = new HashMap<>();
        mAdapter = new O2SensorAdapter();
        // Built over the same mCmdBeanList and mMap fields that the mode 06 chain fills later.
        // getMode6 replaces it once the command list is known.
        mMode6Adapter = new Mode6Adapter(this, mCmdBeanList, mMap);

        // Needed so that onEventMainThread receives events. onDestroy unregisters it again.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run afterwards; for a plain Handler
        // that does nothing.
        switch (msg.what) {
            case PDF_SAVE_START:
                showDialog();
                break;

            case PDF_SAVE_RESULT:
                dismissDialog();

                // Offers the generated PDF to any app that accepts a send intent. The file is
                // wrapped in a content URI and read permission is granted, so the chosen app can
                // open it.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("application/pdf");
                emailIntent.putExtra(Intent.EXTRA_STREAM, CommUtils.getUriForFile(mContext, new File((String) msg.obj)));
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(emailIntent, "share"));
                break;

            case PDF_SAVE_FAIL:
                dismissDialog();
                ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                break;

            // Next step of the mode 05 chain. arg1 is the next index into mCmdBeanList, posted 100
            // ms after the previous reply.
            case 0:
                sendCommand(msg.arg1);
                break;

            // Next step of the mode 06 chain, with the same index and delay scheme as case 0.
            case 3:
                sendCommand1(msg.arg1);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;

            case R.id.rightImage:
                share();
                break;
        }
    }

    private void share() {
        // Export needs a finished chain and at least one stored result. Otherwise a message-only
        // dialog with its buttons hidden appears and nothing is written.
        if (!mIsFinish || mMap.size() == 0) {
            CommonDialog dialog = new CommonDialog(O2SensorActivity.this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
            return;
        }

        turnToPdf();
    }

    private void turnToPdf() {
        // Reports go into a "belbelor" folder at the root of external storage, created when
        // missing. If it cannot be created, opening the stream below throws and the worker sends
        // PDF_SAVE_FAIL.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belbelor";
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        final long timeStamp = System.currentTimeMillis();
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The file name is "O2Sensor-" plus the current time to the second in yyyyMMdd_HHmmss
        // form, then ".pdf". The same Date is reused for the timestamp line inside the report.
        final String pdf_address = path + File.separator + "O2Sensor-" + sdf.format(date) + ".pdf";

        // The dialog is shown through the main-thread handler, and the PDF is built on a worker
        // thread. PDF_SAVE_RESULT dismisses it after the file is closed, and a failure also
        // dismisses it.
        mHandler.sendEmptyMessage(PDF_SAVE_START);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Document document = new Document();
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(pdf_address);
                    // The writer is bound to the output stream before the document is opened. The
                    // header and footer objects are attached as page events on that writer.
                    PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
                    BaseFont bf = BaseFont.createFont();
                    Font title = new Font(bf, 16, Font.BOLD);
                    Font content = new Font(bf, 16, Font.NORMAL);

                    Header header = new Header("O2 Sensor Report");
                    Footer footer = new Footer();
                    writer.setPageEvent(header);
                    writer.setPageEvent(footer);

                    writer.setViewerPreferences(2);
                    // The margins are 36 points left and right and 70 points top and bottom.
                    document.setMargins(36, 36, 70, 70);
                    document.open();

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Paragraph p = new Paragraph(format.format(date), content);
                    document.add(p);

                    // vin base info
                    VinBean vinBean = FlApplication.sInstance.getVin();
                    p = new Paragraph("VIN:    " + vinBean.getVin(), title);
                    document.add(p);

                    p = new Paragraph(" ");
                    document.add(p);

                    Paragraph phrase = new Paragraph();
                    Phrase modelYear = new Phrase("Model Year:    ", title);
                    phrase.add(modelYear);
                    Phrase year = new Phrase(vinBean.getYear(), content);
                    phrase.add(year);
                    document.add(phrase);

                    p = new Paragraph(" ");
                    document.add(p);
                    phrase = new Paragraph();
                    Phrase make = new Phrase("Make:    ", title);
                    phrase.add(make);
                    Phrase vinMake = new Phrase(vinBean.getMake(), content);
                    phrase.add(vinMake);
                    document.add(phrase);

                    p = new Paragraph(" ");
                    document.add(p);
                    phrase = new Paragraph();
                    Phrase model = new Phrase("Model:    ", title);
                    phrase.add(model);
                    Phrase vinModel = new Phrase(vinBean.getModel(), content);
                    phrase.add(vinModel);
                    document.add(phrase);

                    p = new Paragraph(" ");
                    document.add(p);
                    LineSeparator line = new LineSeparator();
                    document.add(line);

                    p = new Paragraph(" ");
                    document.add(p);
                    p = new Paragraph("O2 Sensor Information", title);
                    document.add(p);
                    p = new Paragraph(" ");
                    document.add(p);

                    // mSensors is filled on the mode 05 path; the mode 06 path keys mMap by
                    // command ("0601"), printed as "$01". mMap.get never returns null for these.
                    for (String sensor : mSensors.isEmpty() ? mMap.keySet() : mSensors) {
                        String name = mSensors.isEmpty() ? "$" + sensor.substring(2, 4) : CmdHelper.getNameBySensorId(sensor);
                        p = new Paragraph(" ");
                        document.add(p);
                        p = new Paragraph(name, content);
                        document.add(p);
                        List<Mode6Bean> list = mMap.get(sensor);
                        // Each result becomes two paragraphs: a bulleted test name, then an
                        // indented line with TID, minimum, value, maximum and unit.
                        for (Mode6Bean bean : list) {
                            p = new Paragraph("· " + bean.getName(), content);
                            document.add(p);
                            p = new Paragraph("   TID: " + bean.getTid() + " MIN: " + bean.getMin()
                                    + " VAL: " + bean.getValue() + " MAX: " + bean.getMax()
                                    + " UNIT: " + bean.getUnit(), content);
                            document.add(p);
                        }
                    }


                    // The protocol number is read from preferences again, with -1 as the fallback,
                    // and mapped to a display name for the footer section.
                    String protocolName = CommUtils.getProtocolName((int) PreferencesUtil.get(O2SensorActivity.this, "protocol", -1));

                    p = new Paragraph(" ");
                    document.add(p);

                    p = new Paragraph(" ");
                    document.add(p);

                    p = new Paragraph("Vehicle Protocol:" + protocolName, content);
                    document.add(p);

                    p = new Paragraph("App Version: V" + UpdateHelper.getVersionName(), content);
                    document.add(p);

                    p = new Paragraph(" ");
                    document.add(p);

                    p = new Paragraph(" ");
                    document.add(p);

                    p = new Paragraph(" ");
                    document.add(p);

                    p = new Paragraph("Disclaimer", title);
                    document.add(p);
                    p = new Paragraph("Disclaimer: This information is provided without warranty and is subject to the Terms of Use posted at www.obd-vendor.example Reproduction of this information or any portion thereof constitutes infringement of copyright.", content);
                    document.add(p);


                    // Closing the document finishes writing the PDF to the stream. Only after that
                    // is the path handed to the main thread for sharing.
                    document.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    Message msg = Message.obtain();
                    msg.obj = pdf_address;
                    msg.what = PDF_SAVE_RESULT;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } finally {
                    // Runs whatever the outcome, so the stream is also closed on the exception
                    // path, where the explicit close above is never reached.
                    FileUtils.close(fileOutputStream);
                }
            }
        }).start();
    }

    @Override
    protected void onServiceConnect() {
        showDialog();
        int protocol = (int) PreferencesUtil.get(this, "protocol", 0);
        switch (protocol) {
            //(01～05)
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                mElv.setAdapter(mAdapter);
                getSupportSensors();
                break;

            //(06～09)
            case 6:
            case 7:
            case 8:
            case 9:
                mElv.setAdapter(mMode6Adapter);
                getMode6();
                break;

            default:
                dismissDialog();
                ToastUtil.showToast(mContext, getString(R.string.no_data));
                break;
        }
    }

    /**
     * One PidObdCommand1 reply supplies two support bitmaps. addCmd turns them into requests from
     * "0601" upward and from "0641" upward, and CmdHelper maps those to beans. If any beans exist,
     * a fresh adapter is set and the mode 06 chain starts at index 0. Otherwise the dialog is
     * dismissed with a no-data toast.
     */
    private void getMode6() {
        PidObdCommand1 command = new PidObdCommand1();
        mService.addJobToQueue(new ObdCommandJob(command, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                PidObdCommand1 cmd = (PidObdCommand1) job;
                String result06 = cmd.getPid0600();
                String result64 = cmd.getPid0640();
                //0600
                addCmd(result06, 0);
                //0640
                addCmd(result64, 4);

                mCmdBeanList.addAll(CmdHelper.getCmdBeanList(mContext, mCmdList));

                if (mCmdBeanList.size() == 0) {
                    ToastUtil.showToast(mContext, getString(R.string.no_data));
                    dismissDialog();
                } else {
                    mMode6Adapter = new Mode6Adapter(mContext, mCmdBeanList, mMap);
                    mElv.setAdapter(mMode6Adapter);

                    sendCommand1(0);
                }
            }
        }));
    }

    /**
     * Each character "1" at index i of result becomes one request. Its last two hex digits equal
     * which*16 + i + 1. The third character is hex(which) while i+1 fits in one digit, and
     * hex(which+1) followed by the low digit of i+1 after that. Example: which 4 with i 0 gives
     * "0641", i 14 gives "064F" and i 15 gives "0650". With which 0 only 10 characters are
     * scanned, giving "0601" to "060A". A result of 10 characters or fewer adds nothing, and for
     * which 4 the result must hold at least 16 characters.
     */
    private void addCmd(String result, int which) {
        String result2 = Integer.toHexString(which).toUpperCase();
        String result3 = Integer.toHexString(which + 1).toUpperCase();

        if (result.length() > 10) {
            int length = 10;
            if (which != 0) {
                length = 16;
            }
            for (int i = 0; i < length; i++) {
                String str = result.substring(i, i + 1);
                if (str.equals("1")) {
                    String cmd = Integer.toHexString(i + 1).toUpperCase();
                    if (cmd.length() == 1) {
                        cmd = "06" + result2 + cmd;
                    } else {
                        cmd = "06" + result3 + cmd.substring(1);
                    }
                    mCmdList.add(cmd);
                }
            }
        }
    }

    /**
     * The second support command is queued from inside the first one's callback. This keeps a
     * single request in flight and appends ids in a fixed order. On each command,
     * getFormattedResult is called before getSupportIds is read, and its return value is
     * discarded. An empty id list after both commands ends with a no-data toast.
     */
    private void getSupportSensors() {
        OxygenSensors1Command command1 = new OxygenSensors1Command();
        mService.addJobToQueue(new ObdCommandJob(command1, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                OxygenSensors1Command command1 = (OxygenSensors1Command) job;
                command1.getFormattedResult();
                mSupportSensors.addAll(command1.getSupportIds());

                OxygenSensors2Command command2 = new OxygenSensors2Command();
                mService.addJobToQueue(new ObdCommandJob(command2, new ObdCommandJob.OnFinishListener() {
                    @Override
                    public void onFinish(ObdCommand job) {
                        OxygenSensors2Command command2 = (OxygenSensors2Command) job;
                        command2.getFormattedResult();
                        mSupportSensors.addAll(command2.getSupportIds());

                        if (mSupportSensors.size() != 0) {
                            getSupportTids(0, 0);
                        } else {
                            ToastUtil.showToast(mContext, getString(R.string.no_data));
                            dismissDialog();
                        }
                    }
                }));
            }
        }));
    }

    /**
     * Works like two nested loops driven by replies: the outer loop walks mSupportSensors by index
     * and the inner loop walks mArray by position. Each reply makes the next call, so only one
     * request is queued at a time. After position 7 the code either restarts at position 0 with
     * the next sensor or, after the last sensor, builds beans with getCmdBeanList1 and starts
     * sendCommand(0). Two sensors, for example, cost 16 support requests before the chain begins.
     * The caller guarantees at least one sensor.
     */
    private void getSupportTids(final int position, int index) {
        final int sensorPosition = index;
        if (position >= mArray.length) {
            if (sensorPosition == mSupportSensors.size() - 1) {
                mCmdBeanList.addAll(CmdHelper.getCmdBeanList1(mContext, mCmdList));

                if (mCmdBeanList.size() == 0) {
                    ToastUtil.showToast(mContext, getString(R.string.no_data));
                    dismissDialog();
                } else {
                    sendCommand(0);
                }
            } else {
                getSupportTids(0, sensorPosition + 1);
            }
            return;
        }
        // The request is an mArray entry with the current sensor id appended.
        PIDsSupportObdCommand command = new PIDsSupportObdCommand(mArray[position] + mSupportSensors.get(sensorPosition));
        mService.addJobToQueue(new ObdCommandJob(command, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                String result = job.getFormattedResult();
                if (!"NODATA".equals(result)) {
                    // position*2 is the high hex digit of the range. Position 1 ("0520") gives
                    // which 2, so decoded test ids start at 0x21.
                    addCmd(result, position * 2, mSupportSensors.get(sensorPosition));
                }
                getSupportTids(position + 1, sensorPosition);
            }
        }));
    }

    /**
     * Scans indices 0 to 30 once the reply is longer than 10 characters, so such a reply must hold
     * at least 31 characters. Index i maps to test id which*16 + i + 1, written as two hex digits
     * after "05" and followed by sensorId. For which 2: i 0 gives "0521", i 16 gives "0531" and i
     * 30 gives "053F", each with the sensor id appended.
     */
    private void addCmd(String result, int which, String sensorId) {
        String result2 = Integer.toHexString(which).toUpperCase();
        String result3 = Integer.toHexString(which + 1).toUpperCase();

        if (result.length() > 10) {
            for (int i = 0; i < 0x1f; i++) {
                String str = result.substring(i, i + 1);
                if (str.equals("1")) {
                    String cmd = Integer.toHexString(i + 1).toUpperCase();
                    if (cmd.length() == 1) {
                        cmd = "05" + result2 + cmd + sensorId;
                    } else {
                        cmd = "05" + result3 + cmd.substring(1) + sensorId;
                    }
                    mCmdList.add(cmd);
                }
            }
        }
    }

    /**
     * Sends the bean at position as a Mode6Command and stores its parsed list under the command
     * string. A parse exception only skips storing that entry; the chain still advances. The next
     * step is posted as message 3 with a 100 ms delay rather than called directly. Past the last
     * bean the dialog closes and mIsFinish is set.
     */
    private void sendCommand1(final int position) {
        if (position >= mCmdBeanList.size()) {
            dismissDialog();
            mIsFinish = true;
            mMode6Adapter.notifyDataSetChanged();
            return;
        }
        Mode6Command mode6Command = new Mode6Command(mCmdBeanList.get(position).getCmd());
        mService.addJobToQueue(new ObdCommandJob(mode6Command, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                Mode6Command cmd = (Mode6Command) job;
                try {
                    cmd.getFormattedResult();
                    mMap.put(mCmdBeanList.get(position).getCmd(), cmd.getMode6BeanList());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mMode6Adapter.notifyDataSetChanged();

                Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = position + 1;
                mHandler.sendMessageDelayed(msg, 100);
            }
        }));
    }

    /**
     * Mode 05 counterpart of sendCommand1. Replies of "NODATA" are dropped, and the others are
     * grouped under a key taken from the sent command. The first result for a key creates its list
     * and appends the key to mSensors. This keeps mSensors and the map keys in step, which
     * O2SensorAdapter relies on for every lookup.
     */
    private void sendCommand(final int position) {
        if (position >= mCmdBeanList.size()) {
            dismissDialog();
            mIsFinish = true;
            mAdapter.notifyDataSetChanged();
            return;
        }
        OxygenSensorCommand command = new OxygenSensorCommand(mCmdBeanList.get(position).getCmd());
        mService.addJobToQueue(new ObdCommandJob(command, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                OxygenSensorCommand cmd = (OxygenSensorCommand) job;
                try {
                    String result = cmd.getFormattedResult();
                    if (!"NODATA".equals(result)) {
                        String command = cmd.getCommand();
                        // For a command built as four characters plus a two-character sensor id,
                        // as addCmd builds them, this substring is the sensor id.
                        String id = command.substring(4, 6);
                        if (mMap.get(id) == null) {
                            Mode6Bean mode6Bean = cmd.getMode6Bean();
                            List<Mode6Bean> list = new ArrayList<>();
                            list.add(mode6Bean);
                            mMap.put(id, list);
                            mSensors.add(id);
                        } else {
                            mMap.get(id).add(cmd.getMode6Bean());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mAdapter.notifyDataSetChanged();

                Message msg = Message.obtain();
                msg.arg1 = position + 1;
                msg.what = 0;
                mHandler.sendMessageDelayed(msg, 100);
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEvent event) {
        int id = event.getId();
        switch (id) {
            case 4:
                //连接断开
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Groups are the keys in mSensors, in arrival order. Children are the Mode6Bean lists that
     * mMap holds under each key. Every child lookup assumes the key has a map entry, which
     * sendCommand ensures by adding both together. Row views are reused through convertView and
     * inflated without a parent.
     */
    class O2SensorAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mSensors.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mMap.get(mSensors.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mSensors.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mMap.get(mSensors.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.readcodes_parent, null);
            }

            ImageView iv_show = convertView.findViewById(R.id.iv_show);
            // The arrow image's selected state mirrors whether the group is expanded.
            iv_show.setSelected(isExpanded);

            TextView tv_name = convertView.findViewById(R.id.tv_name);
            tv_name.setText(CmdHelper.getNameBySensorId(mSensors.get(groupPosition)));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.o2sensor_child, null);
            }
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            TextView tv_min = convertView.findViewById(R.id.tv_min);
            TextView tv_value = convertView.findViewById(R.id.tv_value);
            TextView tv_max = convertView.findViewById(R.id.tv_max);
            TextView tv_unit = convertView.findViewById(R.id.tv_unit);

            Mode6Bean bean = mMap.get(mSensors.get(groupPosition)).get(childPosition);
            tv_name.setText(bean.getTidAndName());
            // Each value is shown after a localized label prefix taken from string resources.
            tv_min.setText(getString(R.string.min_before) + bean.getMin());
            tv_value.setText(getString(R.string.value_before) + bean.getValue());
            tv_max.setText(getString(R.string.max_before) + bean.getMax());
            tv_unit.setText(getString(R.string.unit_before) + bean.getUnit());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
