/*
 * Reads the battery voltage over the OBD service, rates it as poor, normal or good, and can export
 * the result as a shareable PDF report. A loading dialog is shown on create and stays up until the
 * first command finishes. The read starts only when onServiceConnect fires. setData stores the
 * voltage and rating in fields, and the PDF thread reads those fields later. The PDF is written on
 * a background thread, which talks back to the UI only through mHandler messages: start, result
 * with the file path, or failure. A BlueToothEvent with id 4 closes the screen.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.Event.BlueToothEvent;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.common.ControlModuleVoltageObdCommand;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.common.VoltageObdCommand;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryActivity extends BaseObdActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler. Start shows the progress dialog, result shares the file whose
     * path is in msg.obj, and fail shows a toast.
     */
    private static final int PDF_SAVE_START = 1;
    private static final int PDF_SAVE_RESULT = 2;
    private static final int PDF_SAVE_FAIL = 3;
    private TitleBar mTitleBar;
    private TextView mTvVoltage;
    private TextView mTvState;
    private TextView mTvConsulting;
    private ImageView mIv;
    /**
     * The last voltage passed to setData, copied into the PDF.
     */
    private double mVoltage;
    /**
     * Rating from setData: 0 for below 9.8 V, 1 for below 11.0 V, and 2 otherwise. The PDF switch
     * turns it into Bad, Normal or Good.
     */
    private int mState;
    private RelativeLayout mRl;

    /**
     * Created on the activity's thread, so messages sent from the PDF worker thread are handled
     * there, where dialogs and activities may be touched.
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
                    // The saved file is wrapped in a content Uri, and read permission is granted
                    // to whichever app the user picks in the chooser.
                    Uri uri = CommUtils.getUriForFile(mContext, new File((String) msg.obj));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "share"));
                    break;
                case PDF_SAVE_FAIL:
                    dismissDialog();
                    ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which this plain
            // Handler leaves empty.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);
        initView();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlueToothEvent event) {
        switch (event.getId()) {
            // Id 4 ends the screen; other ids are ignored.
            case 4:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_battery_activity);
        mTitleBar.leftImage.setOnClickListener(this);
        mTitleBar.rightImage.setOnClickListener(this);
        mTitleBar.rightImage2.setOnClickListener(this);

        mTvVoltage = (TextView) findViewById(R.id.tv_voltage_battery_activity);
        mTvState = (TextView) findViewById(R.id.tv_state_battery_activity);
        mTvConsulting = (TextView) findViewById(R.id.tv_consulting_batteru_activity);
        mIv = (ImageView) findViewById(R.id.iv_battery_activity);
        mRl = (RelativeLayout) findViewById(R.id.rl_battery_activity);
    }

    private void initData() {
        // The dialog shown here is dismissed in the first command's onFinish, whether parsing then
        // succeeds or not.
        showDialog();
        EventBus.getDefault().register(this);
    }

    /**
     * Tries ControlModuleVoltageObdCommand first. If its formatted result does not parse as a
     * double, a second job with VoltageObdCommand is queued inside the first callback, so the two
     * requests run one after the other.
     */
    private void getData() {
        ObdCommandJob job = new ObdCommandJob(new ControlModuleVoltageObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand obdCommand) {
                dismissDialog();
                try {
                    double voltage = Double.parseDouble(obdCommand.getFormattedResult());
                    setData(voltage);
                } catch (Exception e) {
                    // Fallback read. Its failure only shows a toast, because the loading dialog
                    // was already dismissed before the first parse.
                    ObdCommandJob job = new ObdCommandJob(new VoltageObdCommand(), new ObdCommandJob.OnFinishListener() {
                        @Override
                        public void onFinish(ObdCommand obdCommand) {
                            try {
                                String result = obdCommand.getFormattedResult();
                                // The last character is cut off before parsing; for a result such
                                // as "12.4V" this leaves "12.4". An empty result throws here and
                                // lands in the catch below.
                                double voltage = Double.parseDouble(result.substring(0, result.length() - 1));
                                setData(voltage);
                            } catch (Exception e) {
                                ToastUtil.showToast(mContext, getString(R.string.test_error));
                            }
                        }
                    });
                    mService.addJobToQueue(job);
                }
            }
        });
        mService.addJobToQueue(job);
    }

    /**
     * Thresholds, worked through: 9.5 gives state 0 (poor, red), 10.5 gives state 1 (normal,
     * blue), and 12.6 gives state 2 (good, green). The normal and poor states share the same
     * advice text.
     */
    private void setData(double voltage) {
        mVoltage = voltage;
        if (voltage < 9.8) {
            mState = 0;
            mTvState.setText(R.string.poor);
            mTvState.setBackgroundResource(R.drawable.shape_battery_red);
            mTvVoltage.setTextColor(ContextCompat.getColor(this, R.color.red_battery));
            mIv.setImageResource(R.mipmap.batter_test_batter_bad);
            mTvConsulting.setText(R.string.normal_text);
        } else if (voltage < 11.0) {
            mState = 1;
            mTvState.setText(R.string.normal);
            mTvState.setBackgroundResource(R.drawable.shape_battery_blue);
            mTvVoltage.setTextColor(ContextCompat.getColor(this, R.color.blue_battery));
            mIv.setImageResource(R.mipmap.batter_test_batter_normal);
            mTvConsulting.setText(R.string.normal_text);
        } else {
            mState = 2;
            mTvState.setText(R.string.good);
            mTvState.setBackgroundResource(R.drawable.shape_battery_green);
            mTvVoltage.setTextColor(ContextCompat.getColor(this, R.color.green_battery));
            mIv.setImageResource(R.mipmap.batter_test_batter_good);
            mTvConsulting.setText(R.string.good_text);
        }
        // Uses the double's default string form, so 12.6 shows as "12.6V". setData is the only
        // code here that writes this view, which share() relies on.
        mTvVoltage.setText(voltage + "V");
        // The result area is made visible only once a reading has been set.
        mRl.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onServiceConnect() {
        // mService is used only after this callback, so the read is started here and not in
        // onCreate.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
        // An empty voltage text means setData has not run yet. In that case a no-data dialog with
        // its button hidden is shown, and no PDF is written.
        if (TextUtils.isEmpty(mTvVoltage.getText().toString())) {
            CommonDialog dialog = new CommonDialog(this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
            return;
        }
        turnToPdf();
    }

    private void turnToPdf() {
        // The report folder sits under external storage and is created on first use.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/carscan";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // The file name carries the time to the second, so saves in different seconds never
        // overwrite each other. The same Date is used for the timestamp printed inside the PDF.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault());
        final String pdf_address = path + File.separator + "BatteryTest-" + formatter.format(date) + ".pdf";

        // Posted before the worker starts, so the progress dialog is up while the file is being
        // built.
        mHandler.sendEmptyMessage(PDF_SAVE_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. Every exit path posts exactly one of the result or fail
                // messages, and the finally block closes the stream in every case.
                Document document = new Document();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(pdf_address);
                    PdfWriter writer = PdfWriter.getInstance(document, fos);
                    BaseFont baseFont = BaseFont.createFont();
                    Font itextFont = new Font(baseFont, 16, Font.BOLD);
                    Font itextFont1 = new Font(baseFont, 30, Font.BOLD);
                    Font itextFont2 = new Font(baseFont, 25, Font.BOLD);
                    Font itextFont3 = new Font(baseFont, 16, Font.NORMAL);

                    // iText keeps both page events when setPageEvent is called twice, so the
                    // header and the footer are both drawn on each page.
                    writer.setPageEvent(new Header("Battery Test Report"));
                    writer.setPageEvent(new Footer());
                    writer.setViewerPreferences(PdfWriter.PageLayoutOneColumn);

                    // Margins are given as left, right, top and bottom in points. They must be set
                    // before document.open() to apply to the first page.
                    document.setMargins(36, 36, 70, 70);

                    document.open();

                    SimpleDateFormat formatter2 = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    document.add(new Paragraph(formatter2.format(date), itextFont3));

                    // Vehicle details come from the application-wide VIN bean. The label is bold
                    // and the value regular, built as two phrases in one paragraph.
                    VinBean vinBean = FlApplication.sInstance.getVin();
                    document.add(new Paragraph("VIN:    " + vinBean.getVin(), itextFont));
                    document.add(new Paragraph(" "));
                    Paragraph year = new Paragraph();
                    year.add(new Phrase("Model Year:    ", itextFont));
                    year.add(new Phrase(vinBean.getYear(), itextFont3));
                    document.add(year);
                    document.add(new Paragraph(" "));
                    Paragraph make = new Paragraph();
                    make.add(new Phrase("Make:    ", itextFont));
                    make.add(new Phrase(vinBean.getMake(), itextFont3));
                    document.add(make);
                    document.add(new Paragraph(" "));
                    Paragraph model = new Paragraph();
                    model.add(new Phrase("Model:    ", itextFont));
                    model.add(new Phrase(vinBean.getModel(), itextFont3));
                    document.add(model);
                    document.add(new Paragraph(" "));
                    document.add(new LineSeparator());
                    // mVoltage and mState are read as setData last left them; only states 0 to 2
                    // add a rating, and any other value adds nothing.
                    document.add(new Paragraph(mVoltage + "V", itextFont1));
                    switch (mState) {
                        case 0:
                            document.add(new Paragraph("Bad", itextFont2));
                            document.add(new Paragraph("The test results for reference only, please as soon as possible to a professional testing qualification of the garage battery full maintenance!", itextFont3));
                            break;
                        case 1:
                            document.add(new Paragraph("Normal", itextFont2));
                            document.add(new Paragraph("The test results for reference only, please as soon as possible to a professional testing qualification of the garage battery full maintenance!", itextFont3));
                            break;
                        case 2:
                            document.add(new Paragraph("Good", itextFont2));
                            document.add(new Paragraph("The test results for reference only, the battery in good condition, please rest assured that use.", itextFont3));
                            break;
                        default:
                            break;
                    }
                    // Empty paragraphs act as vertical spacing before the disclaimer.
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph("Disclaimer", itextFont));
                    document.add(new Paragraph("This information is provided without warranty and is subject to the Terms of Use posted at www.carscan.example. Reproduction of this information or any portion thereof consititutes infringement of copyright", itextFont3));
                    document.close();
                    fos.flush();
                    fos.close();
                    // The share message is posted only after the document is closed. On any
                    // exception PDF_SAVE_FAIL is posted instead.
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
                    // Runs after both success and failure, so the stream is released even when the
                    // document fails part way.
                    FileUtils.close(fos);
                }
            }
        }).start();
    }

}
