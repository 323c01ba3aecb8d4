/*
 * Reads vehicle test-result data over an OBD service connection, shows it in an expandable list,
 * and can export it as a shareable PDF. After the service connects, the stored protocol decides
 * between a CAN path and a non-CAN path. The first command returns support bitmaps, which are
 * expanded into a list of 06xx command strings. Those commands are then sent one at a time: each
 * callback stores its parsed results and posts a Handler message that sends the next one after 100
 * ms. The last step sets mIsFinish, which lets the share button write the PDF on a worker thread;
 * the worker reports back through the same Handler.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.belbelor.belbelor.Bean.CmdBean;
import com.belbelor.belbelor.Bean.Mode6Bean;
import com.belbelor.belbelor.Bean.Mode6Bean2;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.Event.BlueToothEvent;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.Mode6Adapter;
import com.belbelor.belbelor.adapter.Mode6Adapter2;
import com.belbelor.belbelor.command.common.Mode6Command;
import com.belbelor.belbelor.command.common.Mode6Command2;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.common.PidObdCommand1;
import com.belbelor.belbelor.command.common.PidObdCommand3;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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

/**
 * 测试记录
 */
public class Mode6Activity extends BaseObdActivity implements View.OnClickListener, Handler.Callback {
    /**
     * PDF message codes start at 2 because handleMessage uses what 0 and 1 to chain the CAN and
     * non-CAN command sequences.
     */
    private static final int PDF_SAVE_START = 2;
    private static final int PDF_SAVE_RESULT = 3;
    private static final int PDF_SAVE_FAIL = 4;
    private ExpandableListView mElv;
    /**
     * Holds a Mode6Adapter on the CAN path or a Mode6Adapter2 on the non-CAN path; both are
     * notified as results arrive.
     */
    private BaseExpandableListAdapter mAdapter;
    /**
     * Raw 06xx command strings built by addCmd from the support bitmaps, before CmdHelper turns
     * them into CmdBean entries.
     */
    private List<String> mCmdList;
    /**
     * Component ids in the order sendCommand1 first met them; this order drives both the non-CAN
     * list and the PDF section order.
     */
    private List<String> mComponentIds;
    private Handler mHandler;
    /**
     * Set only when a send chain runs past its last command; share refuses to export until then.
     */
    private boolean mIsFinish;
    /**
     * Chooses the command classes, the adapter, the send chain and the PDF layout; it must be set
     * before the first callback runs.
     */
    private boolean mIsCan;
    private List<CmdBean> mCmdBeanList;
    /**
     * CAN results keyed by the full command string, so each CmdBean can find its own list.
     */
    private Map<String, List<Mode6Bean>> mMap;
    /**
     * Non-CAN results grouped by component id, whatever command produced them.
     */
    private Map<String, List<Mode6Bean2>> mMap2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode6);
        initView();
        initData();
    }

    private void initData() {
        mHandler = new Handler(this);
        mCmdList = new ArrayList<>();
        mComponentIds = new ArrayList<>();
        mCmdBeanList = new ArrayList<>();
        mMap = new HashMap<>();
        mMap2 = new HashMap<>();
        // Needed for onEventMainThread; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mElv = (ExpandableListView) findViewById(R.id.lv_mode6_activity);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_mode6_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        // rightImage2 reaches onClick, but onClick has no case for it, so the click does nothing.
        titleBar.rightImage2.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog before any command is queued; every branch below either starts a
     * chain or dismisses the dialog.
     */
    @Override
    protected void onServiceConnect() {
        showDialog();
        // A missing preference reads as 0 and falls into the default branch, so the user sees "no
        // data".
        Integer protocol = (Integer) PreferencesUtil.get(this, "protocol", 0);
        switch (protocol) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                getMode6(false);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                getMode6(true);
                break;
            default:
                dismissDialog();
                ToastUtil.showToast(mContext, getString(R.string.no_data));
                break;
        }
    }

    private void getMode6(boolean isCan) {
        mIsCan = isCan;
        // Both command types expose the same eight bitmap getters, but the callback must cast to
        // the type created here.
        ObdCommand cmd = isCan ? new PidObdCommand1() : new PidObdCommand3();
        mService.addJobToQueue(new ObdCommandJob(cmd, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                if (mIsCan) {
                    PidObdCommand1 cmd = (PidObdCommand1) job;
                    String pid0600 = cmd.getPid0600();
                    String pid0620 = cmd.getPid0620();
                    String pid0640 = cmd.getPid0640();
                    String pid0660 = cmd.getPid0660();
                    String pid0680 = cmd.getPid0680();
                    String pid06A0 = cmd.getPid06A0();
                    String pid06C0 = cmd.getPid06C0();
                    String pid06E0 = cmd.getPid06E0();
                    // The second argument is the high hex digit of each 32-PID range: 0 for
                    // 0x00-0x1F, 2 for 0x20-0x3F, and so on up to 14 (E).
                    addCmd(pid0600, 0);
                    addCmd(pid0620, 2);
                    addCmd(pid0640, 4);
                    addCmd(pid0660, 6);
                    addCmd(pid0680, 8);
                    addCmd(pid06A0, 10);
                    addCmd(pid06C0, 12);
                    addCmd(pid06E0, 14);
                } else {
                    PidObdCommand3 cmd = (PidObdCommand3) job;
                    String pid0600 = cmd.getPid0600();
                    String pid0620 = cmd.getPid0620();
                    String pid0640 = cmd.getPid0640();
                    String pid0660 = cmd.getPid0660();
                    String pid0680 = cmd.getPid0680();
                    String pid06A0 = cmd.getPid06A0();
                    String pid06C0 = cmd.getPid06C0();
                    String pid06E0 = cmd.getPid06E0();
                    addCmd(pid0600, 0);
                    addCmd(pid0620, 2);
                    addCmd(pid0640, 4);
                    addCmd(pid0660, 6);
                    addCmd(pid0680, 8);
                    addCmd(pid06A0, 10);
                    addCmd(pid06C0, 12);
                    addCmd(pid06E0, 14);
                }
                // CmdHelper may drop or rename entries. From here on the chains index
                // mCmdBeanList, not mCmdList.
                mCmdBeanList.addAll(CmdHelper.getCmdBeanList(mContext, mCmdList));
                // An empty list means no range reported a supported PID. The chain is never
                // started, so mIsFinish stays false and share shows "no data".
                if (mCmdBeanList.size() == 0) {
                    ToastUtil.showToast(mContext, getString(R.string.no_data));
                    dismissDialog();
                } else {
                    if (mIsCan) {
                        mAdapter = new Mode6Adapter(mContext, mCmdBeanList, mMap);
                        mElv.setAdapter(mAdapter);
                        sendCommand(0);
                    } else {
                        mAdapter = new Mode6Adapter2(mContext, mComponentIds, mMap2);
                        mElv.setAdapter(mAdapter);
                        sendCommand1(0);
                    }
                }
            }
        }));
    }

    // 按支持位图生成 06xx 命令
    private void addCmd(String pids, int index) {
        // pr1 is the high digit for PIDs 1-15 of the range and pr2 the high digit for PIDs 16-31;
        // for index 2 these are "2" and "3".
        String pr1 = Integer.toHexString(index).toUpperCase();
        String pr2 = Integer.toHexString(index + 1).toUpperCase();
        // Strings of 10 characters or fewer produce no commands. Longer ones are read as a string
        // of '0'/'1' characters.
        if (pids.length() > 10) {
            // Only positions 0 to 30 are read. Position i stands for PID i+1 within the range.
            for (int i = 0; i < 31; i++) {
                String s = pids.substring(i, i + 1);
                if (s.equals("1")) {
                    String ss = Integer.toHexString(i + 1).toUpperCase();
                    // A one-digit hex value (i+1 up to 15) goes after pr1. For example, index 2
                    // and i = 4 give "0625".
                    if (ss.length() == 1) {
                        mCmdList.add("06" + pr1 + ss);
                    } else {
                        // From 16 up, hex gives two digits such as "12", and its leading 1 becomes
                        // pr2. For example, index 2 and i = 17 give "0632", which is 0x20 + 18.
                        mCmdList.add("06" + pr2 + ss.substring(1));
                    }
                }
            }
        }
    }

    /**
     * Sends the CAN command at position. Each callback re-enters through handleMessage with
     * position + 1 until the index passes the end.
     */
    private void sendCommand(final int position) {
        // This end-of-chain branch is the only place mIsFinish becomes true on the CAN path.
        if (position >= mCmdBeanList.size()) {
            dismissDialog();
            mIsFinish = true;
            mAdapter.notifyDataSetChanged();
            return;
        }
        mService.addJobToQueue(new ObdCommandJob(new Mode6Command(mCmdBeanList.get(position).getCmd()), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                Mode6Command mode6Command = (Mode6Command) job;
                // A parse failure is only logged: that command gets no map entry, and the chain
                // still moves on.
                try {
                    mode6Command.getFormattedResult();
                    mMap.put(mCmdBeanList.get(position).getCmd(), mode6Command.getMode6BeanList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
                Message msg = Message.obtain();
                // arg1 carries the next index and what 0 routes back to sendCommand. The 100 ms
                // delay spaces the requests out, and onDestroy can cancel it.
                msg.arg1 = position + 1;
                msg.what = 0;
                mHandler.sendMessageDelayed(msg, 100);
            }
        }));
    }

    /**
     * Same chaining as sendCommand, but it uses Mode6Command2 results and what 1.
     */
    private void sendCommand1(final int position) {
        if (position >= mCmdBeanList.size()) {
            mIsFinish = true;
            dismissDialog();
            mAdapter.notifyDataSetChanged();
            return;
        }
        mService.addJobToQueue(new ObdCommandJob(new Mode6Command2(mCmdBeanList.get(position).getCmd()), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                Mode6Command2 mode6Command = (Mode6Command2) job;
                try {
                    mode6Command.getFormattedResult();
                    List<Mode6Bean2> beans = mode6Command.getMode6BeanList();
                    for (int i = 0; i < beans.size(); i++) {
                        Mode6Bean2 bean = beans.get(i);
                        String componentId = bean.getComponentId();
                        // Results from different commands that share a component id are appended
                        // to one list, in arrival order.
                        if (mMap2.containsKey(componentId)) {
                            mMap2.get(componentId).add(bean);
                        } else {
                            List<Mode6Bean2> list = new ArrayList<>();
                            list.add(bean);
                            mMap2.put(componentId, list);
                            // The id is recorded only on first sight, so mComponentIds has no
                            // duplicates.
                            mComponentIds.add(componentId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
                Message msg = Message.obtain();
                msg.arg1 = position + 1;
                msg.what = 1;
                mHandler.sendMessageDelayed(msg, 100);
            }
        }));
    }

    private void share() {
        // Both the finished chain and at least one result are required. A chain in which every
        // command failed to parse still leads to the "no data" dialog.
        if (mIsFinish && (mMap.size() != 0 || mMap2.size() != 0)) {
            turnToPdf();
        } else {
            CommonDialog dialog = new CommonDialog(this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
        }
    }

    private void turnToPdf() {
        // Reports go into a fixed folder on external storage, created on first use.
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belbelor";
        File dir = new File(fileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long current = System.currentTimeMillis();
        final Date date = new Date(current);
        // The timestamp makes each export a new file, named like Mode6-yyyyMMdd_HHmmss.pdf, rather
        // than overwriting an older one.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String pdf_address = fileDir + File.separator + "Mode6-" + format.format(date) + ".pdf";
        // Shows the progress dialog on the main thread before the worker starts writing.
        mHandler.sendEmptyMessage(PDF_SAVE_START);
        // The worker only reads the result lists and maps; they are no longer changed once
        // mIsFinish is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Document document = new Document();
                FileOutputStream fos = null;
                try {
                    // Opening the stream first means a FileNotFoundException skips every PDF step
                    // and reports PDF_SAVE_FAIL.
                    fos = new FileOutputStream(pdf_address);
                    PdfWriter writer = PdfWriter.getInstance(document, fos);
                    BaseFont base = BaseFont.createFont();
                    //标题
                    Font font = new Font(base, 16, Font.BOLD);
                    //内容
                    Font font2 = new Font(base, 16, Font.NORMAL);
                    //每一页脚page里面的事件
                    writer.setPageEvent(new Header("Mode 6 Report"));
                    writer.setPageEvent(new Footer());
                    //单列显示
                    writer.setViewerPreferences(PdfWriter.PageLayoutOneColumn);
                    //每一页边界
                    document.setMargins(36, 36, 70, 70);
                    //打开document
                    document.open();

                    // Uses the same Date as the file name, so the printed time matches the name.
                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Paragraph p = new Paragraph(format2.format(date), font2);
                    document.add(p);

                    // The VIN header fields come from the application-wide VIN bean.
                    VinBean bean = FlApplication.sInstance.getVin();
                    Paragraph p1 = new Paragraph("VIN:    " + bean.getVin(), font);
                    document.add(p1);

                    Paragraph p2 = new Paragraph(" ");
                    document.add(p2);

                    Paragraph p3 = new Paragraph();
                    p3.add(new Phrase("Model Year:    ", font));
                    p3.add(new Phrase(bean.getYear(), font2));
                    document.add(p3);

                    Paragraph p4 = new Paragraph(" ");
                    document.add(p4);

                    Paragraph p5 = new Paragraph();
                    p5.add(new Phrase("Make:    ", font));
                    p5.add(new Phrase(bean.getMake(), font2));
                    document.add(p5);

                    Paragraph p6 = new Paragraph(" ");
                    document.add(p6);

                    Paragraph p7 = new Paragraph();
                    p7.add(new Phrase("Model:    ", font));
                    p7.add(new Phrase(bean.getModel(), font2));
                    document.add(p7);

                    Paragraph p8 = new Paragraph(" ");
                    document.add(p8);

                    //画一条横线
                    LineSeparator lineSeparator = new LineSeparator();
                    document.add(lineSeparator);

                    Paragraph p14 = new Paragraph(" ");
                    document.add(p14);

                    Paragraph p15 = new Paragraph("Mode 6 Information", font);
                    document.add(p15);

                    Paragraph p16 = new Paragraph(" ");
                    document.add(p16);

                    // The branch must match the one used in collection: mMap is filled only on the
                    // CAN path and mMap2 only on the other.
                    if (mIsCan) {
                        for (CmdBean outer : mCmdBeanList) {
                            Paragraph p17 = new Paragraph(" ");
                            document.add(p17);

                            // Characters 2-3 of the command are its PID byte; for "0625" the
                            // heading starts with "25".
                            Paragraph p18 = new Paragraph(outer.getCmd().substring(2, 4)
                                    + " " + outer.getName(), font2);
                            document.add(p18);

                            // A command whose parse failed has no entry, so only its heading is
                            // printed.
                            List<Mode6Bean> list = mMap.get(outer.getCmd());
                            if (list == null) {
                                continue;
                            }

                            for (Mode6Bean inner : list) {
                                Paragraph p19 = new Paragraph(" ");
                                document.add(p19);

                                Paragraph p20 = new Paragraph("· " + inner.getName(), font2);
                                document.add(p20);

                                Paragraph p21 = new Paragraph("   TID: " + inner.getTid() +
                                        " MIN: " + inner.getMin() + " VAL: " + inner.getValue() +
                                        " MAX: " + inner.getMax() + " UNIT: " + inner.getUnit(), font2);
                                document.add(p21);
                            }
                        }
                    } else {
                        // Sections follow mComponentIds order; every id in it has a list in mMap2,
                        // so this lookup always finds one.
                        for (String id : mComponentIds) {
                            Paragraph p17 = new Paragraph(" ");
                            document.add(p17);

                            Paragraph p18 = new Paragraph("ComponentId " + id, font2);
                            document.add(p18);
                            for (Mode6Bean2 inner : mMap2.get(id)) {
                                Paragraph p19 = new Paragraph(" ");
                                document.add(p19);

                                Paragraph p20 = new Paragraph("· " + inner.getName(), font2);
                                document.add(p20);

                                Paragraph p21 = new Paragraph("   TID: " + inner.getTid() +
                                        " MIN: " + inner.getMin() + " VAL: " + inner.getValue() +
                                        " MAX: " + inner.getMax() + " UNIT: " + inner.getUnit(), font2);
                                document.add(p21);
                            }
                        }
                    }

                    Paragraph p22 = new Paragraph(" ");
                    document.add(p22);

                    Paragraph p23 = new Paragraph(" ");
                    document.add(p23);

                    // The default here is -1, unlike the 0 used in onServiceConnect; CommUtils
                    // decides what name an unknown value gets.
                    int protocol = (Integer) PreferencesUtil.get(Mode6Activity.this, "protocol", -1);
                    String name = CommUtils.getProtocolName(protocol);

                    Paragraph p24 = new Paragraph("Vehicle Protocol:" + name, font2);
                    document.add(p24);

                    Paragraph p25 = new Paragraph("App Version: V" + UpdateHelper.getVersionName(), font2);
                    document.add(p25);

                    Paragraph p31 = new Paragraph(" ");
                    document.add(p31);

                    Paragraph p32 = new Paragraph(" ");
                    document.add(p32);

                    Paragraph p33 = new Paragraph(" ");
                    document.add(p33);

                    Paragraph p34 = new Paragraph("Disclaimer", font);
                    document.add(p34);

                    Paragraph p35 = new Paragraph("This information is provided without warranty and " +
                            "is subject to the Terms of Use posted at www.vehicle-scan.example. Reproduction " +
                            "of this information or any portion thereof consititutes infringement of copyright", font2);
                    document.add(p35);

                    // The document is closed before the stream so iText can finish writing the
                    // file before it is flushed.
                    document.close();
                    fos.flush();
                    fos.close();

                    Message msg = Message.obtain();
                    msg.obj = pdf_address;
                    msg.what = PDF_SAVE_RESULT;
                    mHandler.sendMessage(msg);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } catch (DocumentException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } finally {
                    // Also reached after an exception has skipped the close above, so the stream
                    // is released on every path.
                    FileUtils.close(fos);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Only the back and share images are handled; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                share();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels a pending next-step message so the chain stops once the activity is gone; what 0
        // and 1 are the two chain codes.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEvent event) {
        // A Bluetooth event with id 4 closes this screen.
        if (event.getId() == 4) {
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main thread, because mHandler was created there in initData. This lets both
        // the chain steps and the PDF worker's results touch views.
        switch (msg.what) {
            case 0:
                sendCommand(msg.arg1);
                break;
            case 1:
                sendCommand1(msg.arg1);
                break;
            case PDF_SAVE_START:
                showDialog();
                break;
            case PDF_SAVE_RESULT:
                // 分享PDF
                dismissDialog();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                // The file is wrapped in a content Uri from CommUtils. Together with the
                // read-permission flag, this lets the chosen app open the PDF.
                Uri u = CommUtils.getUriForFile(mContext, new File((String) msg.obj));
                intent.putExtra(Intent.EXTRA_STREAM, u);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "share"));
                break;
            case PDF_SAVE_FAIL:
                dismissDialog();
                ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                break;
        }
        // Returning false tells Handler the message was not consumed here, which only matters if
        // it has another handler to fall back on.
        return false;
    }
}
