/*
 * Reads the check-engine (MIL) status and five related readings from the vehicle through an OBD
 * service, shows them, and can export them as a shared PDF report. When the service connects, a
 * chain of queued command jobs runs in sequence: each job's callback fills one text view and only
 * then queues the next, and the last one sets mIsFinish. The share button checks that flag, then a
 * background thread builds the PDF from the on-screen texts and the application's VIN data. The
 * thread reports back through mHandler, which shows or dismisses a progress dialog and opens a
 * send chooser or a failure toast.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.common.TimeSinceTroubleCodesClearedObdCommand;
import com.belbelor.belbelor.command.common.TimeWithMILOnObdCommand;
import com.belbelor.belbelor.command.control.DtcNumberObdCommand;
import com.belbelor.belbelor.command.distance.ClearedDistanceObdCommand;
import com.belbelor.belbelor.command.distance.MILDistanceObdCommand;
import com.belbelor.belbelor.command.engine.EngineRuntimeObdCommand;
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
import java.util.Date;
import java.util.Locale;

/**
 * mil status
 */

public class MilStatusActivity extends BaseObdActivity implements View.OnClickListener {

    /**
     * Filled by the job callbacks. The PDF copies their displayed text, so the report shows
     * exactly what is on screen, including any text set in the layout if a reading never arrived.
     */
    private TextView mTvLightState;
    private TextView mTvTimeWithLightOn;
    private TextView mTvDistanceWithLightOn;
    private TextView mTvTimeSinceCodesCleared;
    private TextView mTvDistanceSinceCodesCleared;
    private TextView mTvTimeSinceEngineStart;

    /**
     * Set from the DTC-count command. It picks both the on-screen label and which sentence the PDF
     * writes.
     */
    private boolean mIsLightOn;

    /**
     * Message codes for mHandler. The worker thread posts them so the dialog, toast and activity
     * launch run on the main thread, whose looper the handler binds to when the activity is
     * constructed.
     */
    private static final int PDF_SAVE_START = 1;

    private static final int PDF_SAVE_RESULT = 2;

    private static final int PDF_SAVE_FAIL = 3;

    /**
     * PDF_SAVE_RESULT expects msg.obj to hold the PDF path as a String. Returning false also lets
     * the Handler's own handleMessage run, which does nothing here because it is not overridden.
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
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");

                    // The file path is turned into a content URI by CommUtils.getUriForFile, so
                    // the receiving app gets a URI rather than a raw file path.
                    intent.putExtra(Intent.EXTRA_STREAM, CommUtils.getUriForFile(mContext, new File((String) msg.obj)));
                    // Without this read grant, the app chosen in the chooser could not open the
                    // content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "share"));

                    break;
                case PDF_SAVE_FAIL:
                    dismissDialog();
                    ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                    break;

            }

            return false;
        }
    });

    /**
     * Set only by the last callback in the chain and never cleared, so sharing stays blocked until
     * every reading has arrived once.
     */
    private boolean mIsFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mil_status);

        initView();
    }

    private void initView() {
        // The title bar's left and right images route clicks to onClick.
        TitleBar titleBar = (TitleBar) this.findViewById(R.id.title_mil_status_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);


        mTvTimeWithLightOn = (TextView) findViewById(R.id.tv_time_with_light_on);
        mTvDistanceWithLightOn = (TextView) findViewById(R.id.tv_distance_with_light_on);
        mTvTimeSinceCodesCleared = (TextView) findViewById(R.id.tv_time_since_codes_cleared);
        mTvDistanceSinceCodesCleared = (TextView) findViewById(R.id.tv_distance_since_codes_cleared);
        mTvTimeSinceEngineStart = (TextView) findViewById(R.id.tv_time_since_engine_start);

        mTvLightState = (TextView) findViewById(R.id.tv_light_state_mil_status_activity);


    }

    @Override
    protected void onServiceConnect() {
        // The first job in the chain: it reads the MIL flag before any other value is requested.
        mService.addJobToQueue(new ObdCommandJob(new DtcNumberObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                DtcNumberObdCommand command = (DtcNumberObdCommand) job;
                // The formatted result is requested, and its value discarded, before getMilOn is
                // read; keep this call ahead of the flag read.
                command.getFormattedResult();
                mIsLightOn = command.getMilOn();
                if (mIsLightOn) {
                    mTvLightState.setText(R.string.check_engine_light_is_on);

                } else {
                    mTvLightState.setText(R.string.check_engine_light_is_off);
                }

                // Each step queues the next only from its own callback, so the jobs run strictly
                // one after another. A job that never finishes stops the chain and leaves
                // mIsFinish false.
                getData();
            }
        }));
    }

    private void getData() {
        mService.addJobToQueue(new ObdCommandJob(new TimeWithMILOnObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                TimeWithMILOnObdCommand command = (TimeWithMILOnObdCommand) job;

                mTvTimeWithLightOn.setText(command.getTime());
                getData1();
            }
        }));
    }
    private void getData1() {
        mService.addJobToQueue(new ObdCommandJob(new MILDistanceObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                MILDistanceObdCommand command = (MILDistanceObdCommand) job;
                command.getFormattedResult();
                // Shows the two forms returned by getDistance(true) and getDistance(false), joined
                // by ", ".
                mTvDistanceWithLightOn.setText(command.getDistance(true)+", "+command.getDistance(false));

                getData2();
            }
        }));
    }
    private void getData2() {
        mService.addJobToQueue(new ObdCommandJob(new TimeSinceTroubleCodesClearedObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                TimeSinceTroubleCodesClearedObdCommand command = (TimeSinceTroubleCodesClearedObdCommand) job;

                mTvTimeSinceCodesCleared.setText(command.getTime());
                getData3();
            }
        }));
    }
    private void getData3() {
        mService.addJobToQueue(new ObdCommandJob(new ClearedDistanceObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                ClearedDistanceObdCommand command = (ClearedDistanceObdCommand) job;

                command.getFormattedResult();
                // Same two-form distance display as the MIL distance, taken from the
                // cleared-distance command.
                mTvDistanceSinceCodesCleared.setText(command.getDistance(true)+", "+command.getDistance(false));
                getData4();
            }
        }));
    }
    private void getData4() {
        mService.addJobToQueue(new ObdCommandJob(new EngineRuntimeObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                EngineRuntimeObdCommand command = (EngineRuntimeObdCommand) job;

                mTvTimeSinceEngineStart.setText(command.getTime());
                // The final reading is in, so share() will now build the report.
                mIsFinish = true;

            }
        }));
    }

    @Override
    public void onClick(View v) {
        // The left image closes the activity. The right image starts the export.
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
        // Before the chain completes, a buttonless dialog tells the user there is no data, and no
        // PDF is written.
        if(!mIsFinish){
            CommonDialog dialog = new CommonDialog(this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
            return;
        }

        turnToPdf();

    }

    private void turnToPdf() {

        // Reports go in a folder at the external storage root. If mkdirs fails, opening the file
        // stream below throws FileNotFoundException, which is reported as a save failure.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belbelor";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        long millis = System.currentTimeMillis();
        Date date = new Date(millis);
        // The name takes the form MILStatus-yyyyMMdd_HHmmss.pdf and has one-second resolution. A
        // second export within the same second reuses the name, and FileOutputStream overwrites
        // the earlier file.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String format1 = format.format(date);
        final String pdf_address = path + File.separator + "MILStatus-" + format1 + ".pdf";

        // Posted before the thread starts, so the progress dialog appears before any result or
        // failure message can arrive.
        mHandler.sendEmptyMessage(PDF_SAVE_START);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Document document;
                document = new Document();
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(pdf_address);
                    // The writer must be tied to the document and the page events set before
                    // document.open(), so that the header and footer also apply to the first page.
                    PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
                    // With no arguments, iText's createFont gives the standard Helvetica font with
                    // WinAnsi encoding.
                    BaseFont bf = BaseFont.createFont();
                    Font font16b = new Font(bf, 16, Font.BOLD);
                    Font font16n = new Font(bf, 16, Font.NORMAL);
                    Font font14n = new Font(bf, 14, Font.NORMAL);

                    Header event = new Header("MIL Status Report");
                    writer.setPageEvent(event);

                    Footer footer = new Footer();
                    writer.setPageEvent(footer);
                    writer.setViewerPreferences(2);
                    // Left, right, top and bottom margins in points (72 per inch): half an inch at
                    // the sides and about an inch at the top and bottom.
                    document.setMargins(36, 36, 70, 70);

                    document.open();
                    // Uses the same instant as the file name, formatted in the device locale for
                    // display.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    document.add(new Paragraph(sdf.format(date), font16n));
                    VinBean vinBean = FlApplication.sInstance.getVin();

                    document.add(new Paragraph("VIN:    " + vinBean.getVin(), font16b));
                    // Single-space paragraphs serve as blank lines between the VIN fields.
                    document.add(new Paragraph(" "));
                    Paragraph paragraph = new Paragraph();
                    paragraph.add(new Phrase("Model Year:    ", font16b));
                    paragraph.add(new Phrase(vinBean.getYear(), font16n));
                    document.add(paragraph);

                    document.add(new Paragraph(" "));

                    paragraph = new Paragraph();
                    paragraph.add(new Phrase("Make:    ", font16b));
                    paragraph.add(new Phrase(vinBean.getMake(), font16n));
                    document.add(paragraph);

                    document.add(new Paragraph(" "));
                    paragraph = new Paragraph();
                    paragraph.add(new Phrase("Model:    ", font16b));
                    paragraph.add(new Phrase(vinBean.getModel(), font16n));
                    document.add(paragraph);
                    document.add(new Paragraph(" "));

                    document.add(new LineSeparator());

                    // Chooses the sentence from mIsLightOn, the same flag that set the on-screen
                    // label.
                    if(mIsLightOn){
                        document.add(new Paragraph("Check Engine Light is on",font16b));
                    }else{
                        document.add(new Paragraph("Check Engine Light is off",font16b));
                    }
                    // Each reading is written in 16-point type, followed by a 14-point caption
                    // naming it, in the same order as the screen.
                    document.add(new Paragraph(mTvTimeWithLightOn.getText().toString(),font16n));
                    document.add(new Paragraph("Run Time with Check Engine Light On",font14n));
                    document.add(new Paragraph(mTvDistanceWithLightOn.getText().toString(),font16n));
                    document.add(new Paragraph("Distance with Check Engine Light On",font14n));
                    document.add(new Paragraph(mTvTimeSinceCodesCleared.getText().toString(),font16n));
                    document.add(new Paragraph("Run Time Since Trouble Codes Cleared",font14n));
                    document.add(new Paragraph(mTvDistanceSinceCodesCleared.getText().toString(),font16n));
                    document.add(new Paragraph("Distance Since Trouble Codes Cleared",font14n));
                    document.add(new Paragraph(mTvTimeSinceEngineStart.getText().toString(),font16n));
                    document.add(new Paragraph("Run Time Since Engine Start",font14n));

                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));

                    document.add(new Paragraph("Disclaimer",font16b));
                    document.add(new Paragraph("This information is provided without warranty and is subject to the Terms of Use posted at www.obd-vendor.example. Reproduction of this information or any portion thereof consititutes infringement of copyright",font16n));

                    // Closing the document writes the rest of the PDF. Only after the stream is
                    // flushed and closed is the path posted, so the share intent never points at a
                    // partly written file.
                    document.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    Message message = Message.obtain();
                    message.obj = pdf_address;
                    message.what = PDF_SAVE_RESULT;
                    mHandler.sendMessage(message);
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
                    // Releases the stream when an exception skipped the close above. On success it
                    // receives an already closed stream.
                    FileUtils.close(fileOutputStream);
                }
            }


        }).start();

    }
}
