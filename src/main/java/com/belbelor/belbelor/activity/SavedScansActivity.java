/*
 * Displays one saved scan report and can export it as a PDF to share. actStart passes a database
 * id. initData either loads the ScanReport for that id or parses a built-in JSON sample when the
 * id is -1. It then decodes the report's two JSON-encoded code lists and hands them, with the
 * vehicle fields, to the expandable list adapter. The share button renders the same report and
 * lists to a PDF on a worker thread, and mHandler brings the start, result and failure steps back
 * to the main thread, where a result opens the system share chooser. mReport and both lists are
 * set in onCreate and only read afterwards, including by the worker thread.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.belbelor.belbelor.Bean.TroubleCodeBean;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.SavedScansAdapter;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.model.ScanReport;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.FileUtils;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.utils.db.ScanReportService;
import com.belbelor.belbelor.utils.pdf.Footer;
import com.belbelor.belbelor.utils.pdf.Header;
import com.belbelor.belbelor.view.TitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SavedScansActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler: start shows the progress dialog, result carries the PDF path in
     * msg.obj, and fail shows a toast.
     */
    private static final int PDF_SAVE_START = 1;
    private static final int PDF_SAVE_RESULT = 2;
    private static final int PDF_SAVE_FAIL = 3;
    /**
     * Filled by decoding the report's JSON strings in initData; share() and the PDF thread call
     * size() on both, so they must be set before any click.
     */
    private List<TroubleCodeBean> mPendingList;
    private List<TroubleCodeBean> mConfirmList;
    private ScanReport mReport;
    private SavedScansAdapter mAdapter;
    private TextView mTvVin;
    private ExpandableListView mLv;

    /**
     * Built while the activity is constructed on the main thread, so it is bound to the main
     * looper; the PDF thread posts here so the dialog, toast and startActivity calls run on the UI
     * thread. Returning false lets the Handler's own handleMessage run after the callback.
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
                    // Share the generated file through the system chooser
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    // The file path from msg.obj is turned into a content Uri through CommUtils,
                    // and the read-grant flag lets the receiving app open it.
                    intent.putExtra(Intent.EXTRA_STREAM,
                            CommUtils.getUriForFile(mContext, new File((String) msg.obj)));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // createChooser makes the app picker appear on each share instead of going
                    // straight to a default app.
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
     * Starts this screen for the report with the given database id; passing -1 selects the
     * built-in sample.
     */
    public static void actStart(Context context, long id) {
        Intent intent = new Intent(context, SavedScansActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_scans);
        initView();
        initData();
    }

    private void initData() {
        // -1 is also the default when the extra is missing, so an intent without an id shows the
        // sample.
        long id = getIntent().getLongExtra("id", -1);
        Gson gson = new Gson();
        String codes;
        if (id == -1) {
            // No saved report given: show the built-in sample report
            codes = "{\"confirmCode\":\"[]\",\"id\":-1,\"make\":\"Sample Report\",\"model\":\"null\",\"pendingCode\":\"[{\\\"code\\\":\\\"P0115\\\",\\\"explain\\\":\\\"Low engine coolant level\\\\nFaulty Engine Coolant Temperature (ECT) sensor\\\\nFaulty engine coolant thermostat\\\\nEngine Coolant Temperature (ECT) sensor harness is open or shorted\\\\nEngine Coolant Temperature (ECT) sensor circuit poor electrical connection\\\"},{\\\"code\\\":\\\"P0118\\\",\\\"explain\\\":\\\"Low engine coolant level\\\\nFaulty Engine Coolant Temperature (ECT) sensor\\\\nFaulty engine coolant thermostat\\\\nEngine Coolant Temperature (ECT) sensor harness is open or shorted\\\\nEngine Coolant Temperature (ECT) sensor electrical circuit poor connection\\\"},{\\\"code\\\":\\\"P0203\\\",\\\"explain\\\":\\\"Faulty fuel injector 3\\\\nFuel Injector 3 harness is open or shorted\\\\nFuel injector 3 circuit poor electrical connection\\\"},{\\\"code\\\":\\\"P0258\\\",\\\"explain\\\":\\\"NA\\\"}]\",\"time\":1523928070679,\"vin\":\"Sample Report\",\"year\":\"\"}";
            // The sample has the same JSON shape as a stored report, with id -1 and its code lists
            // stored as JSON strings.
            mReport = gson.fromJson(codes, ScanReport.class);
        } else {
            mReport = ScanReportService.instance().getScanReportById(id);
        }
        // Both code fields hold a JSON array inside a string, so each is parsed a second time into
        // a TroubleCodeBean list.
        codes = mReport.getConfirmCode();
        String pendingCode = mReport.getPendingCode();
        mConfirmList = gson.fromJson(codes, new TypeToken<List<TroubleCodeBean>>() {
        }.getType());
        mPendingList = gson.fromJson(pendingCode, new TypeToken<List<TroubleCodeBean>>() {
        }.getType());

        VinBean vinBean = new VinBean(mReport.getVin(), mReport.getModel(), mReport.getMake
                (), mReport.getYear());
        mAdapter = new SavedScansAdapter(this, vinBean, mConfirmList, mPendingList);
        mLv.setAdapter(mAdapter);
        // A VIN stored as the literal text "null" is shown as an empty field.
        mTvVin.setText(mReport.getVin().equals("null") ? "" : mReport.getVin());
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_saved_scans_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);

        mLv = findViewById(R.id.lv_saved_scans_activity);
        mTvVin = findViewById(R.id.tv_vin_saved_scans_activity);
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
        // With no confirmed and no pending codes there is nothing to export, so a message dialog
        // with its buttons hidden is shown instead of building a PDF.
        if (mPendingList.size() == 0 && mConfirmList.size() == 0) {
            CommonDialog dialog = new CommonDialog(this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
        } else {
            turnToPdf();
        }
    }

    private void turnToPdf() {

        // PDFs go into a belbelor folder at the root of external storage, which is created the
        // first time it is needed.
        String temp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belbelor";

        File file = new File(temp);
        if (!file.exists()) {
            file.mkdirs();
        }
        // One timestamp is used both for the file name (Scan- followed by yyyyMMdd_HHmmss) and for
        // the time line printed at the top of the report, so the two match.
        long l = System.currentTimeMillis();
        Date time = new Date(l);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String pdfAddress = temp + File.separator + "Scan-" + format.format
                (time) + ".pdf";

        // This is sent before the thread starts so the progress dialog is up while the document is
        // written; the result and fail messages both dismiss it.
        mHandler.sendEmptyMessage(PDF_SAVE_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The document and stream are created inside run() so all PDF writing stays off
                // the main thread; fileOut starts as null so the finally block can run even if
                // opening the file failed.
                Document document = new Document();
                FileOutputStream fileOut = null;
                try {

                    fileOut = new FileOutputStream(pdfAddress);
                    PdfWriter writer = PdfWriter.getInstance(document, fileOut);
                    BaseFont bf = BaseFont.createFont();

                    // One base font is used in three styles: bold 16 for labels, plain 16 for
                    // section headings, and plain 14 for values and code lines.
                    Font font = new Font(bf, 16, Font.BOLD);
                    Font fontContent = new Font(bf, 16, Font.NORMAL);
                    Font fontTrouble = new Font(bf, 14, Font.NORMAL);
                    // Page events and margins are set before document.open(), so the header, the
                    // footer, the 36-point side margins and the 70-point top and bottom margins
                    // already apply to the first page.
                    Header element = new Header("Scan Report");
                    writer.setPageEvent(element);
                    writer.setPageEvent(new Footer());
                    writer.setViewerPreferences(2);
                    document.setMargins(36, 36, 70, 70);
                    document.open();

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
                            .getDefault());
                    String timeText = format.format(time);
                    Paragraph paragraph = new Paragraph(timeText, fontTrouble);
                    document.add(paragraph);
                    paragraph = new Paragraph("VIN:    " + mReport.getVin(), font);
                    document.add(paragraph);
                    // A paragraph holding a single space serves as a blank line between sections.
                    document.add(new Paragraph(" "));
                    Paragraph yearParagraph = new Paragraph();
                    yearParagraph.add(new Phrase("Model Year:    ", font));
                    yearParagraph.add(new Phrase(mReport.getYear(), fontTrouble));
                    document.add(yearParagraph);
                    document.add(new Paragraph(" "));

                    Paragraph makeParagraph = new Paragraph();
                    makeParagraph.add(new Phrase("Make:    ", font));
                    makeParagraph.add(new Phrase(mReport.getMake(), fontTrouble));
                    document.add(makeParagraph);
                    document.add(new Paragraph(" "));
                    Paragraph modelParagraph = new Paragraph();
                    modelParagraph.add(new Phrase("Model:    ", font));
                    modelParagraph.add(new Phrase(mReport.getModel(), fontTrouble));
                    document.add(modelParagraph);
                    document.add(new Paragraph(" "));
                    document.add(new LineSeparator());
                    // Each code section is written only when its list has entries, headed by the
                    // count. For example, three pending codes give "3 Pending Trouble Codes:"
                    // followed by one bullet line per code with its explanation.
                    if (mConfirmList.size() != 0) {
                        paragraph = new Paragraph(mConfirmList.size() + " Confirmed Trouble" +
                                " Codes:", fontContent);
                        document.add(paragraph);
                        for (TroubleCodeBean bean : mConfirmList) {
                            paragraph = new Paragraph("·" + bean.getCode() + ": " + bean.getExplain
                                    (), fontTrouble);
                            document.add(paragraph);
                        }
                    }
                    document.add(new Paragraph(" "));
                    if (mPendingList.size() != 0) {
                        paragraph = new Paragraph(mPendingList.size() + " Pending Trouble " +
                                "Codes:", fontContent);
                        document.add(paragraph);
                        for (TroubleCodeBean bean : mPendingList) {
                            paragraph = new Paragraph("· " + bean.getCode() + ": " + bean.getExplain
                                    (), fontTrouble);
                            document.add(paragraph);
                        }
                    }

                    // Closing the document finishes the PDF; only after that is the path sent to
                    // the main thread for sharing.
                    document.close();
                    fileOut.flush();
                    fileOut.close();
                    Message msg = Message.obtain();
                    msg.obj = pdfAddress;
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
                    FileUtils.close(fileOut);
                }
            }
        }).start();

    }

}
