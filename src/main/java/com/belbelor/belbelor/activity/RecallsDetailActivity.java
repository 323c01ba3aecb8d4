/*
 * Shows one recall entry's details and exports them as a single PDF to share. actStart passes the
 * entry and the VIN as intent extras, and initView reads them and fills the title and the text
 * views. The share button goes straight to turnToPdf, which names the file on the calling thread,
 * posts the start message and writes the PDF on a new thread. That thread reports back only
 * through mHandler. On success the handler opens a share chooser for the file, and on any caught
 * failure it shows a toast.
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

public class RecallsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The single entry that is shown and exported; it is set once in initView and read by the PDF
     * worker.
     */
    private VinInfoResponse.RecallBean.DataBean mData;
    private String mVin;

    /**
     * Message codes for mHandler; turnToPdf also sends the literals 1 and 2, so these constants
     * must keep those values.
     */
    private final static int PDF_SAVE_START=1;
    private final static int PDF_SAVE_RESULT=2;
    private final static int PDF_SAVE_FAIL=3;
    /**
     * Same protocol as the list screen: a what of 1 shows the progress dialog, and a what of 2
     * hides it and shares the path in obj. A what of 3 hides it and shows a toast.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case PDF_SAVE_START:
                    showDialog();
                    break;
                case PDF_SAVE_RESULT:
                    dismissDialog();
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    // obj holds the absolute path string from the worker; the read grant lets the
                    // app picked in the chooser open the Uri.
                    intent.putExtra(Intent.EXTRA_STREAM, CommUtils.getUriForFile(mContext,new File((String) message.obj)));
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
     * The entry travels as a Parcelable extra under "info" and the VIN under "vin"; initView reads
     * both keys back.
     */
    public static void actStart(Context context, VinInfoResponse.RecallBean.DataBean data, String vin) {
        Intent intent = new Intent(context, RecallsDetailActivity.class);
        intent.putExtra("info", data);
        intent.putExtra("vin", vin);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recalls_detail);
        initView();
    }

    private void initView() {
        // Assumes a start through actStart; without the "info" extra mData is null and the setText
        // calls below throw.
        mData = getIntent().getParcelableExtra("info");
        mVin = getIntent().getStringExtra("vin");


        TitleBar titleBar = (TitleBar) findViewById(R.id.title_recalls_detail_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);
        TextView subject = (TextView) findViewById(R.id.tv_subject_recalls_detail_activity);
        TextView date = (TextView) findViewById(R.id.tv_date_recalls_detail_activity);
        TextView summary = (TextView) findViewById(R.id.tv_summary_recalls_detail_activity);
        TextView consequence = (TextView) findViewById(R.id.tv_consequence_recalls_detail_activity);
        TextView correctiveaction = (TextView) findViewById(R.id.tv_correctiveaction_recalls_detail_activity);


        // The campaign number becomes the screen title, and the subject line is prefixed with the
        // localized subject label.
        titleBar.titleText.setText(mData.getNhtsaCampaignNumber());
        subject.setText(getString(R.string.subject)+" " + mData.getSubject());
        date.setText(mData.getReportReceivedDate());
        summary.setText(mData.getSummary());
        consequence.setText(mData.getConsequence());
        correctiveaction.setText(mData.getCorrectiveAction());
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
        // There is no empty check as on the list screen, because initView has already required an
        // entry.
        turnToPdf();
    }

    private void turnToPdf() {
        //get path and create dir
        String pdf_dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/belbelor";
        File file=new File(pdf_dir);
        if (!file.exists())
            file.mkdirs();
        // One timestamp names the file with the pattern yyyyMMdd_HHmmss, so a save at 14:05:09
        // ends in _140509.pdf; this PDF prints no date, and two saves in the same second share one
        // path.
        long pdf_time=System.currentTimeMillis();
        Date pdf_date=new Date(pdf_time);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String pdf_address=pdf_dir+ File.separator+"RecallsDetail-" +simpleDateFormat.format(pdf_date)+".pdf";
        // Queued before the thread starts, so the progress dialog shows first and is then
        // dismissed by the worker's result or failure message.
        mHandler.sendEmptyMessage(1);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Document document = new Document();
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream=new FileOutputStream(pdf_address);
                    PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);

                    //Set Font
                    BaseFont baseFont= BaseFont.createFont();
                    // One 16 pt font, iText's standard Helvetica from the no-argument
                    // createFont(), is used for every paragraph.
                    Font font=new Font(baseFont,16,Font.NORMAL);

                    //set footer and header
                    writer.setPageEvent(new Header("Recalls Detail Report"));
                    writer.setPageEvent(new Footer());

                    //set one-column page layout
                    writer.setViewerPreferences(PdfWriter.PageLayoutOneColumn);
                    //set margins
                    document. setMargins(36,36,70f,70f);
                    // The margins set just above are in points, in the order left, right, top and
                    // bottom: 36, 36, 70 and 70; open() must come before any add.
                    document.open();

                    // Each long field follows its label as a separate paragraph, so the summary,
                    // consequence and corrective action each start on their own line.
                    document.add(new Paragraph("VIN: "+mVin,font));
                    document.add(new Paragraph("Subject: "+mData.getSubject(),font));
                    document.add(new Paragraph("Date: "+mData.getReportReceivedDate(),font));
                    document.add(new Paragraph("Summary: ",font));
                    document.add(new Paragraph(mData.getSummary(),font));
                    document.add(new Paragraph("Consequence: ",font));
                    document.add(new Paragraph(mData.getConsequence(),font));
                    document.add(new Paragraph("Corrective Active: ",font));
                    document.add(new Paragraph(mData.getCorrectiveAction(),font));

                    // Closing the document first lets iText finish the PDF before the stream is
                    // flushed and closed; the result message follows, so the chooser gets a
                    // complete file.
                    document.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    Message message=Message.obtain();
                    message.obj=pdf_address;
                    message.what=2;
                    mHandler.sendMessage(message);
                } catch (FileNotFoundException e) {
                    // On any failure the trace is printed and PDF_SAVE_FAIL is sent instead of the
                    // result, so the chooser never opens.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } catch (DocumentException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } finally {
                    // Runs on success and on failure alike; on success the stream has already been
                    // closed above.
                    FileUtils.close(fileOutputStream);
                }
            }
        }).start();
    }
}
