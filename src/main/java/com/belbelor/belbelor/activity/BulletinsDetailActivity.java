/*
 * Shows one service bulletin entry's number, date, summary and description, and exports the same
 * fields with the VIN to a PDF shared through the system chooser. actStart passes the entry as a
 * Parcelable extra beside the VIN, and initView reads both back before filling the title bar and
 * text views. The share button goes straight to turnToPdf, which posts a start message and writes
 * the file on a worker thread. The worker reports success or failure to mHandler, which on the
 * main thread dismisses the progress dialog and then opens the chooser or shows a toast.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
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
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.net.response.VinInfoResponse;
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

public class BulletinsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "info" extra in initView; the title bar, the text views and the PDF all take
     * their text from it.
     */
    private VinInfoResponse.ServiceBulletinsBean.DataBeanX mData;
    private String mVin;
    private static final int PDF_SAVE_START = 0x01;
    private static final int PDF_SAVE_RESULT = 0x02;
    private static final int PDF_SAVE_FAIL = 0x03;
    /**
     * Created as a field on the main thread, so it runs its callback on the main looper even for
     * messages sent by the worker thread.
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
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/pdf");
                    // The worker's file path arrives in msg.obj and becomes a Uri through
                    // CommUtils.getUriForFile; the read-grant flag lets the receiving app open it.
                    share.putExtra(Intent.EXTRA_STREAM, CommUtils.getUriForFile(mContext, new File((String) msg.obj)));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "share"));
                    break;
                case PDF_SAVE_FAIL:
                    dismissDialog();
                    ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                    break;
                default:
                    break;
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // in the base class.
            return false;
        }
    });

    /**
     * With this parameter type the putExtra call resolves to the Parcelable overload, so the entry
     * travels in the intent under "info" and is read back with getParcelableExtra.
     */
    public static void actStart(Context context, VinInfoResponse.ServiceBulletinsBean.DataBeanX data, String vin) {
        Intent intent = new Intent(context, BulletinsDetailActivity.class);
        intent.putExtra("info", data);
        intent.putExtra("vin", vin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletins_detail);
        initView();
    }

    private void initView() {
        // Both extras are read first because every setText below reads mData.
        mData = getIntent().getParcelableExtra("info");
        mVin = getIntent().getStringExtra("vin");
        TitleBar bar = findViewById(R.id.title_bulletins_detail_activity);
        bar.leftImage.setOnClickListener(this);
        bar.rightImage.setOnClickListener(this);
        bar.rightImage2.setOnClickListener(this);
        TextView tv_num = (TextView) findViewById(R.id.tv_num_bulletins_detail_activity);
        TextView tv_date = (TextView) findViewById(R.id.tv_date_bulletins_detail_activity);
        TextView tv_summary = (TextView) findViewById(R.id.tv_summary_bulletins_detail_activity);
        TextView tv_component = (TextView) findViewById(R.id.tv_component_bulletins_detail_activity);
        // The communication number serves as both the screen title and the first field.
        bar.titleText.setText(mData.getManufacturerCommunicationNumber());
        tv_num.setText(mData.getManufacturerCommunicationNumber());
        tv_date.setText(mData.getCommunicationDate());
        tv_summary.setText(mData.getSummary());
        tv_component.setText(mData.getDescription());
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

    /**
     * Goes straight to export; with a single entry there is no list to check for emptiness.
     */
    private void share() {
        turnToPdf();
    }

    private void turnToPdf() {
        // Same folder as the list screen's export, but the "ServiceBulletinsDetail-" prefix keeps
        // the two kinds of report apart; the yyyyMMdd_HHmmss suffix comes from the Date also
        // printed in the report.
        String root_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String folder_path = root_path + "/belbelor";
        File folder = new File(folder_path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        long time_stamp = System.currentTimeMillis();
        final Date date = new Date(time_stamp);
        SimpleDateFormat format_date = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date_str = format_date.format(date);
        final String pdf_address = folder_path + File.separator + "ServiceBulletinsDetail-" + date_str + ".pdf";
        // Queued from the main thread before the worker exists, so the dialog is shown before any
        // result can arrive.
        mHandler.sendEmptyMessage(PDF_SAVE_START);
        // Build the PDF off the main thread, then hand the file to the share chooser
        new Thread(new Runnable() {
            @Override
            public void run() {
                Document document = new Document();
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(pdf_address);
                    PdfWriter writer = PdfWriter.getInstance(document, outputStream);

                    BaseFont bf = BaseFont.createFont();
                    // A single 16-point Helvetica font is used for every line of this report.
                    Font font_content = new Font(bf, 16, Font.NORMAL);

                    // Header and Footer both receive page events, since iText forwards to each
                    // listener registered through setPageEvent.
                    writer.setPageEvent(new Header("Service Bulletins Detail Report"));
                    writer.setPageEvent(new Footer());
                    writer.setViewerPreferences(PdfWriter.PageLayoutOneColumn);
                    // Margins in points, left, right, top, bottom: half an inch at the sides and
                    // about an inch at top and bottom, set before open so the first page uses
                    // them.
                    document.setMargins(36, 36, 70, 70);
                    document.open();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String date_str = formatter.format(date);
                    // Fields print in a fixed order: timestamp, VIN, number, date, then summary
                    // and description, each with its label on its own line above its text.
                    document.add(new Paragraph(date_str, font_content));
                    document.add(new Paragraph("VIN: " + mVin, font_content));
                    document.add(new Paragraph("Manufacturer Communication Number: " + mData.getManufacturerCommunicationNumber(), font_content));
                    document.add(new Paragraph("Date: " + mData.getCommunicationDate(), font_content));
                    document.add(new Paragraph("Summary: ", font_content));
                    document.add(new Paragraph(mData.getSummary(), font_content));
                    document.add(new Paragraph("Description: ", font_content));
                    document.add(new Paragraph(mData.getDescription(), font_content));
                    // The success message carrying the path is posted only after close completes
                    // the PDF.
                    document.close();
                    outputStream.flush();
                    outputStream.close();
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
                    // Runs after success or failure; outputStream is null here when opening the
                    // file threw.
                    FileUtils.close(outputStream);
                }

            }
        }).start();

    }
}
