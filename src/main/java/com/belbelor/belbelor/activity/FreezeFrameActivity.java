/*
 * Reads a fixed series of OBD commands one after another through the bound service, shows each
 * result in a list, and can export the list as a PDF report that it offers through the system
 * share sheet. Reading starts in onServiceConnect and runs as a chain: each command's finish
 * callback stores its result in mData and queues the next command, while mReading marks that the
 * chain is still running. Sharing is refused while mReading is true. Otherwise a worker thread
 * writes the PDF and reports back through mHandler messages, which drive the progress dialog and
 * the chooser.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.belbelor.belbelor.Bean.ObdResultBean;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.Event.BlueToothEvent;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.FreezeFrameAdapter;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.utils.ObdUtil;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.FileUtils;
import com.belbelor.belbelor.utils.ToastUtil;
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
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreezeFrameActivity extends BaseObdActivity implements View.OnClickListener {
    private FreezeFrameAdapter mAdapter;
    /**
     * One bean per command, in command order. Index 0 holds the first command's result, which the
     * PDF treats as the triggering trouble code, and the rest are frame data. Both the list
     * adapter and the PDF worker read it.
     */
    private List<ObdResultBean> mData;
    private ListView mLv;
    /**
     * Command codes from getFreezeFrames. A position in this array is the position sendCommand
     * uses and the index into mData.
     */
    private String[] mCmds;
    /**
     * Set when the chain starts and cleared when the last command finishes, when a BlueToothEvent
     * with id 4 arrives, or on destroy. share() refuses to export while it is set, and sendCommand
     * only queues the next command while it is set.
     */
    private boolean mReading;
    /**
     * Handler message codes. START shows the progress dialog. RESULT dismisses it and opens the
     * share chooser with the file path in msg.obj. FAIL dismisses it and shows a toast.
     */
    private final static int PDF_SAVE_START = 1;
    private final static int PDF_SAVE_RESULT = 2;
    private final static int PDF_SAVE_FAIL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze_frame);
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onServiceConnect() {
        // Reading starts here, after the service is bound, because sendCommand queues jobs on
        // mService.
        getFreezeFrames();
    }

    private void getFreezeFrames() {
        // Splitting on '-' gives one command code per element. The result of the first element
        // decides whether any frame data is read at all.
        mCmds = "0102-020400-020500-020600-020700-020800-020900-020A00-020B00-020C00-020D00-020E00-020F00-021000-021100-021400V-021400P-021500V-021500P-021600V-021600P-021700V-021700P-021800V-021800P-021900V-021900P-021A00V-021A00P-021B00V-021B00P-021F00-022100-022200-022300-022400-022400V-022500-022500V-022600-022600V-022700-022700V-022800-022800V-022900-022900V-022A00-022A00V-022B00-022B00V-022C00-022D00-022E00-022F00-023000-023100-023200-023300-023400-023400A-023500-023500A-023600-023600A-023700-023700A-023800-023800A-023900-023900A-023A00-023A00A-023B00-023B00A-023C00-023D00-023E00-023F00-024200-024300-024400-024500-024600-024700-024800-024900-024A00-024B00-024C00-024D00-024E00-024F00-025100-025200-025300-025400-025900-025A00-025B00-025C00-025D00-025E00".split("-");

        mReading = true;
        sendCommand(0);
    }

    /**
     * Queues one command and, from its finish callback, queues the next, so only one command of
     * the series is pending at a time and results arrive in array order.
     */
    private void sendCommand(final int position) {
        final ObdCommand command = ObdUtil.getObdCommandByCmd(mCmds[position]);
        mService.addJobToQueue(new ObdCommandJob(command, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                String result = "";
                String unit = "";
                // A failure while formatting counts as NODATA, so one bad reply becomes an
                // ordinary row instead of ending the chain.
                try {
                    result = obdCommand.getFormattedResult();
                    unit = obdCommand.getUnit();
                    // A NODATA value gets no unit, so neither the list row nor the PDF line shows
                    // a unit after it.
                    if (result.equals("NODATA")) {
                        unit = "";
                    }
                } catch (Exception e) {
                    result = "NODATA";
                    e.printStackTrace();
                }
                // If the first command has no data, the chain stops here with a toast: nothing is
                // added to mData and no further command is queued.
                if (position == 0 && "NODATA".equals(result)) {
                    ToastUtil.showToast(FreezeFrameActivity.this, getString(R.string.no_freeze));
                    return;
                }
                ObdResultBean bean = new ObdResultBean(obdCommand.getName(), obdCommand.getEName());
                bean.setValue(result);
                bean.setUnit(unit);
                // Takes the characters at indexes 2 and 3 of the sent command. For a code shaped
                // like 020C00 this gives 0C, which the PDF rows print as the PID.
                bean.setPid(obdCommand.getCommand().substring(2, 4));
                // On a first pass mData grows by one bean per callback, so position equals the new
                // index. Once it holds a bean for every command, a result replaces the bean at its
                // own position instead: position 5 overwrites element 5, and the list length stays
                // fixed.
                if (mData.size() == mCmds.length) {
                    mData.remove(position);
                    mData.add(position, bean);
                } else {
                    mData.add(bean);
                }
                mAdapter.notifyDataSetChanged();
                // Continues only while mReading is set, so clearing it from the event handler or
                // onDestroy stops the chain after the current command. The last position clears
                // the flag itself.
                if (mReading && position < mCmds.length - 1) {
                    sendCommand(position + 1);
                } else if (position == mCmds.length - 1) {
                    mReading = false;
                }
            }
        }));
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_freeze_frame_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);
        mLv = findViewById(R.id.lv_freeze_frame_activity);
        // The header view takes ListView position 0, so list positions are one ahead of mData
        // indexes.
        View headerView = getLayoutInflater().inflate(R.layout.freeze_frame_header, null);
        mLv.addHeaderView(headerView);
        mData = new ArrayList<>();
        mAdapter = new FreezeFrameAdapter(this, mData);
        mLv.setAdapter(mAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEvent msg) {
        // A BlueToothEvent with id 4 ends reading and closes the screen. Other ids are ignored.
        if (msg.getId() == 4) {
            mReading = false;
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                share();
                break;
        }
    }

    private void share() {
        // Exporting is blocked while mReading is set, and a message dialog with its buttons hidden
        // is shown instead.
        if (mReading) {
            CommonDialog dialog = new CommonDialog(this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
            return;
        }
        turnToPdf();
    }

    private void turnToPdf() {
        String vinPdfAddress;
        final String pdf_address;
        // Reports go to a scanapp folder under external storage, which is created on first use.
        // Each file name carries the current time in yyyyMMdd_HHmmss form, so reports made in
        // different seconds get different files.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/scanapp";

        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        long currentTime = System.currentTimeMillis();
        String nowString1 = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(currentTime));
        vinPdfAddress = path + File.separator + "FreezeFrame-" + nowString1 + ".pdf";
        pdf_address = vinPdfAddress;
        // The progress dialog is shown through the handler before the worker starts, and the
        // RESULT or FAIL message closes it.
        mHandler.sendEmptyMessage(PDF_SAVE_START);
        // PDF writing runs off the main thread. The worker touches no views and reports only
        // through mHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Document document = new Document();
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(pdf_address);
                    PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
                    BaseFont baseFont = BaseFont.createFont();
                    Font font1 = new Font(baseFont, 16, Font.BOLD);
                    Font font2 = new Font(baseFont, 16, Font.NORMAL);
                    Header event = new Header("Freeze Frame Report");
                    Footer footer = new Footer();
                    writer.setPageEvent(event);
                    // Both page-event objects are registered on the writer, so each page gets the
                    // header text and the footer.
                    writer.setPageEvent(footer);
                    writer.setViewerPreferences(PdfWriter.PageLayoutOneColumn);
                    // Margins are in points: 36 left and right, 70 top and bottom. They are set
                    // before open() so the first page already uses them.
                    document.setMargins(36, 36, 70, 70);

                    document.open();
                    // The report time is the same currentTime used in the file name, formatted for
                    // the device locale.
                    Paragraph timeParagraph = new Paragraph(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(currentTime), font2);
                    document.add(timeParagraph);

                    // The VIN details come from the application-wide instance. Each field is
                    // written as a bold label phrase followed by a normal-weight value phrase in
                    // the same paragraph.
                    VinBean vinBean = FlApplication.sInstance.getVin();
                    Paragraph vinParagraph = new Paragraph("VIN:    " + vinBean.getVin(), font1);
                    document.add(vinParagraph);
                    Paragraph emptyLine = new Paragraph(" ");
                    document.add(emptyLine);
                    Paragraph modelYearPara = new Paragraph();
                    Phrase modelYearP = new Phrase("Model Year:    ", font1);
                    Phrase modelYearV = new Phrase(vinBean.getYear(), font2);
                    modelYearPara.add(modelYearP);
                    modelYearPara.add(modelYearV);
                    document.add(modelYearPara);
                    document.add(emptyLine);

                    Paragraph makePara = new Paragraph();
                    Phrase makeP = new Phrase("Make:    ", font1);
                    Phrase makeV = new Phrase(vinBean.getMake(), font2);
                    makePara.add(makeP);
                    makePara.add(makeV);
                    document.add(makePara);
                    document.add(emptyLine);
                    Paragraph modelPara = new Paragraph();
                    Phrase modelP = new Phrase("Model:    ", font1);
                    Phrase modelV = new Phrase(vinBean.getModel(), font2);
                    modelPara.add(modelP);
                    modelPara.add(modelV);
                    document.add(modelPara);
                    document.add(emptyLine);
                    LineSeparator separator = new LineSeparator();
                    document.add(separator);
                    int size = mData.size();
                    document.add(new Paragraph("Trouble Code Triggering Freeze Frame:", font1));
                    // Element 0 is the trouble-code line. If the list is empty or element 0 is
                    // NODATA, no frame rows are written. Otherwise each element from 1 onward
                    // becomes one row; a PID 0C with value 12 and unit km prints as · 0C: name:
                    // 12km, because the unit is appended with no space.
                    if (size != 0) {
                        ObdResultBean data = mData.get(0);
                        String value = data.getValue();
                        if ("NODATA".equals(value)) {
                            document.add(new Paragraph("No Freeze Frame Data Found", font2));
                        } else {
                            document.add(new Paragraph(value, font2));
                            document.add(new Paragraph("Freeze Frame Data:", font1));
                            document.add(new Paragraph("\u00b7 PID: Description: Value", font2));
                            for (int j = 1; j < size; j++) {
                                ObdResultBean data1 = mData.get(j);
                                document.add(new Paragraph("\u00b7 " + data1.getPid() + ": " + data1.geteName() + ": " + data1.getValue() + data1.getUnit(), font2));
                            }
                        }

                    } else {
                        document.add(new Paragraph("No Freeze Frame Data Found", font2));
                    }
                    document.add(emptyLine);
                    document.add(emptyLine);
                    document.add(emptyLine);
                    document.add(new Paragraph("Disclaimer", font1));
                    document.add(new Paragraph("This information is provided without warranty and is subject to the Terms of Use posted at www.scanapp.example. Reproduction of this information or any portion thereof consititutes infringement of copyright",font2));
                    // Closing the document writes the final PDF structure to the stream, so the
                    // stream is flushed and closed only after it. The path then travels in msg.obj
                    // for the share intent.
                    document.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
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
                    // Closes the stream on every path, including the failure paths where it was
                    // not closed above.
                    FileUtils.close(fileOutputStream);
                }
            }
        }).start();


    }

    /**
     * Created during field initialization on the main thread, so its callback runs there. That
     * lets it update dialogs and start activities in response to messages the worker sends.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PDF_SAVE_START:
                    showDialog();
                    break;
                case PDF_SAVE_RESULT:
                    dismissDialog();
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("application/pdf");
                    File pdfFile = new File((String) msg.obj);
                    // The file is shared as a content URI built by CommUtils, and the
                    // read-permission flag lets the chosen app open it.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, CommUtils.getUriForFile(mContext, pdfFile));
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(sendIntent, "share"));
                    break;
                case PDF_SAVE_FAIL:
                    dismissDialog();
                    ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                    break;
            }
            // Returning false lets Handler.handleMessage run afterwards as well.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate. Clearing mReading keeps a
        // still-pending callback from queuing another command.
        EventBus.getDefault().unregister(this);
        mReading = false;
    }
}
