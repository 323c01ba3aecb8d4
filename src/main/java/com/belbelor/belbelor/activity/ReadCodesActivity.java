/*
 * Reads diagnostic trouble codes from a vehicle through the OBD service, shows them in three
 * groups (confirmed, pending and permanent) and fetches a text description for each code from a
 * web service. The three group lists are created once and shared by mTotalCodes and the adapter;
 * they are always cleared and refilled in place. A scan starts when the service connects
 * (onServiceConnect) or when the scan text is tapped. Typing, scanning or picking a VIN looks up
 * its model and year and stores them in the application-wide VinBean, which the report and the PDF
 * read later. Share writes a PDF on a worker thread and hands the result back through mHandler.
 * onDestroy saves the confirmed and pending lists as a ScanReport.
 */
package com.belbelor.belbelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.squareup.okhttp.Request;
import com.belbelor.belbelor.Bean.TroubleCodeBean;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.ReadCodesAdapter;
import com.belbelor.belbelor.command.common.ClearTroubleCodeObdCommand;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.control.TroubleCodesTotalObdCommand;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.inter.SimpleTextWatcher;
import com.belbelor.belbelor.model.ScanReport;
import com.belbelor.belbelor.net.OkHttpClientManager;
import com.belbelor.belbelor.net.response.CauseResponse;
import com.belbelor.belbelor.net.response.ModelResponse;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.FileUtils;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.utils.UpdateHelper;
import com.belbelor.belbelor.utils.db.ScanReportService;
import com.belbelor.belbelor.utils.pdf.Footer;
import com.belbelor.belbelor.utils.pdf.Header;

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

public class ReadCodesActivity extends BaseObdActivity implements View.OnClickListener {
    /**
     * These message codes are posted to mHandler by the PDF worker thread so that dialogs, toasts
     * and the share chooser are driven from the handler's thread.
     */
    private static final int PDF_SAVE_START = 1;
    private static final int PDF_SAVE_RESULT = 2;
    private static final int PDF_SAVE_FAIL = 3;
    private ExpandableListView mLv;
    private EditText mEt;

    private ReadCodesAdapter mAdapter;
    /**
     * The three group lists are added to mTotalCodes in a fixed order (confirmed at 0, pending at
     * 1, permanent at 2), and getCodeInfo relies on those indexes to find the list to update.
     */
    private List<TroubleCodeBean> mConfirmList;
    private List<TroubleCodeBean> mPendingList;
    private List<TroubleCodeBean> mPermanentList;
    private List<List<TroubleCodeBean>> mTotalCodes;
    /**
     * Set while a total-codes job is queued; it makes a second getData call return early instead
     * of queuing a duplicate job.
     */
    private boolean isReading;
    private String mVin;

    /**
     * The Handler is built during field initialisation, on the thread that creates the activity,
     * so handleMessage runs there and can touch views.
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
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("application/pdf");

                    // msg.obj carries the PDF path from turnToPdf. CommUtils.getUriForFile turns
                    // it into a Uri, and the read-permission flag lets the chosen app open that
                    // Uri.
                    File file = new File((String) msg.obj);
                    Uri uriForFile = CommUtils.getUriForFile(mContext, file);
                    share.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "share"));
                    break;
                case PDF_SAVE_FAIL:
                    dismissDialog();
                    ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                    break;
            }
            // Returning false leaves the message unclaimed, so Handler goes on to its own
            // handleMessage, which this instance does not override.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readcodes);
        initView();
    }

    private void initView() {
        mEt = (EditText) findViewById(R.id.et_vin_readcodes_activity);
        mLv = (ExpandableListView) findViewById(R.id.lv_readcodes_activity);
        findViewById(R.id.iv_back_readcodes_activity).setOnClickListener(this);
        findViewById(R.id.iv_share_readcodes_activity).setOnClickListener(this);
        findViewById(R.id.iv_history_readcodes_activity).setOnClickListener(this);
        findViewById(R.id.iv_codescan_readcodes_activity).setOnClickListener(this);
        findViewById(R.id.tv_scan_readcodes_activity).setOnClickListener(this);
        findViewById(R.id.tv_clear_readcodes_activity).setOnClickListener(this);
        mConfirmList = new ArrayList<>();
        mPendingList = new ArrayList<>();
        mPermanentList = new ArrayList<>();
        mTotalCodes = new ArrayList<>();
        mTotalCodes.add(mConfirmList);
        mTotalCodes.add(mPendingList);
        mTotalCodes.add(mPermanentList);
        mAdapter = new ReadCodesAdapter(this, mTotalCodes);
        mLv.setAdapter(mAdapter);
        // The literal string "null" marks a missing VIN; only a real VIN is copied into the edit
        // text.
        VinBean vin = FlApplication.sInstance.getVin();
        if (!vin.getVin().equals("null")) {
            mVin = vin.getVin();
            mEt.setText(mVin);
        }
        // The watcher is attached after the prefill above, so the stored VIN does not trigger a
        // lookup when the screen opens.
        mEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A lookup runs each time the text reaches exactly 17 characters; shorter or
                // longer input is ignored.
                if (s.length() == 17) {
                    getModelAndYear(s.toString());
                }
            }
        });
        // This dialog stays up until the first scan's onFinish dismisses it, and that scan starts
        // in onServiceConnect.
        showDialog();
    }

    private void getData() {
        if (isReading) {
            return;
        }
        isReading = true;
        // The protocol stored in preferences is passed to the command, with 6 used when none is
        // saved.
        int protocolType = (Integer) PreferencesUtil.get(this, "protocol", 6);
        TroubleCodesTotalObdCommand cmd = new TroubleCodesTotalObdCommand();
        cmd.setProtocolType(protocolType);
        mService.addJobToQueue(new ObdCommandJob(cmd, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                // The flag is cleared first so a new scan can start. The lists are emptied in
                // place and refilled with "NA" as each explanation, so codes appear before their
                // descriptions arrive.
                isReading = false;
                TroubleCodesTotalObdCommand cmd = (TroubleCodesTotalObdCommand) command;
                List<String> confirmCodes = cmd.getCodes();
                List<String> pendingCodes = cmd.getPendingCodes();
                List<String> permanentCodes = cmd.getPermanentCodes();
                mConfirmList.clear();
                mPendingList.clear();
                mPermanentList.clear();
                dismissDialog();

                for (int i = 0; i < confirmCodes.size(); i++) {
                    mConfirmList.add(new TroubleCodeBean(confirmCodes.get(i), "NA"));
                }

                for (int i = 0; i < pendingCodes.size(); i++) {
                    mPendingList.add(new TroubleCodeBean(pendingCodes.get(i), "NA"));
                }

                for (int i = 0; i < permanentCodes.size(); i++) {
                    mPermanentList.add(new TroubleCodeBean(permanentCodes.get(i), "NA"));
                }

                mAdapter.notifyDataSetChanged();

                // One request is made per group; for example, confirmed codes [P0300, P0171]
                // produce one request whose replies go into group 0.
                getCodeInfo(confirmCodes, 0);
                getCodeInfo(pendingCodes, 1);
                getCodeInfo(permanentCodes, 2);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving happens on every destroy, even when no scan finished, in which case the stored
        // lists are empty.
        saveReport();
    }

    @Override
    protected void onServiceConnect() {
        // The scan is started from here because getData queues its job on mService.
        getData();
    }

    /**
     * Sends every code in a group in one request and merges the returned descriptions into the
     * group at index.
     */
    private void getCodeInfo(final List<String> confirmCode, final int index) {
        // nothing to look up for an empty group
        if (confirmCode.isEmpty()) {
            return;
        }
        String code = "";
        // Prefixes each code with "-", then drops the first character; ["P0300","P0171"] gives
        // "-P0300-P0171" and then "P0300-P0171". substring(1) relies on the empty-list return
        // above.
        for (int i = 0; i < confirmCode.size(); i++) {
            code = code + "-" + confirmCode.get(i);
        }

        code = code.substring(1);
        Map<String, String> params = new HashMap<>();
        params.put("code", code);

        VinBean vinBean = FlApplication.sInstance.getVin();
        // The "car" parameter is added only when the stored make is not the "null" marker, and the
        // value sent is the stored model.
        if (!vinBean.getMake().equals("null")) {
            params.put("car", vinBean.getModel());
        }

        OkHttpClientManager.postAsyn("http://service.example/api/public/index/code/cause", params,
                new OkHttpClientManager.ResultCallback<CauseResponse>() {
                    @Override
                    public void onResponse(CauseResponse response) {
                        int code = response.getCode();
                        // Only a response code of 0 is merged; any other code, or onError, leaves
                        // the "NA" placeholders in place.
                        if (code == 0) {
                            List<CauseResponse.DataBean> data = response.getData();
                            for (CauseResponse.DataBean dataBean : data) {
                                updateDtcInfo(dataBean, mTotalCodes.get(index));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }
                });

    }

    /**
     * Scans the whole group and sets the description on every bean whose code matches, so
     * duplicate codes in a group all get it.
     */
    private void updateDtcInfo(CauseResponse.DataBean dataBean, List<TroubleCodeBean> list) {
        for (TroubleCodeBean bean : list) {
            if (bean.getCode().equals(dataBean.getCodeX())) {
                bean.setExplain(dataBean.getDescription());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_readcodes_activity:
                finish();
                break;
            case R.id.iv_share_readcodes_activity:
                share();
                break;
            case R.id.iv_history_readcodes_activity:
                // Request codes 1 (history) and 2 (capture) come back through onActivityResult,
                // which reads the "vin" extra for either.
                VinReportActivity.actStart(ReadCodesActivity.this, 1);
                break;
            case R.id.iv_codescan_readcodes_activity:
                CaptureActivity.actStart(ReadCodesActivity.this, 2);
                break;
            case R.id.tv_scan_readcodes_activity:
                // If a scan is already running, getData returns early; the dialog is then
                // dismissed when the running scan's onFinish fires.
                showDialog();
                getData();
                break;
            case R.id.tv_clear_readcodes_activity:
                showClearDialog();
                break;
        }
    }

    public void showClearDialog() {
        CommonDialog dialog = new CommonDialog(this, getString(R.string.clear_tip));
        dialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void onClick(boolean yes) {
                // Only a confirmed choice clears; dismissing the dialog with no does nothing.
                if (yes) {
                    clearCodes();
                }
            }
        });
        dialog.show();
    }

    private void clearCodes() {
        showDialog();
        ClearTroubleCodeObdCommand clearCmd = new ClearTroubleCodeObdCommand();
        mService.addJobToQueue(new ObdCommandJob(clearCmd, new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand command) {
                // When the formatted reply contains "44", the codes are read again and getData's
                // callback dismisses the dialog; any other reply only dismisses the dialog.
                String result = command.getFormattedResult();
                if (result.contains("44")) {
                    getData();
                } else {
                    dismissDialog();
                }
            }
        }));
    }

    private void getModelAndYear(final String vin) {
        // The same length check as the text watcher applies here, because onActivityResult calls
        // this with whatever VIN came back.
        if (TextUtils.isEmpty(vin) || vin.length() != 17) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("vin", vin);
        OkHttpClientManager.postAsyn("http://service.example/api/public/faslink/vin/info/method/simple", params,
                new OkHttpClientManager.ResultCallback<ModelResponse>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(ModelResponse response) {
                        // A null response, or onError, keeps the previous application VIN.
                        // Otherwise the shared VinBean is replaced, and saveReport and the PDF
                        // read the new one.
                        if (response == null) {
                            return;
                        }
                        String model = response.getModel();
                        String brand = response.getMake();
                        String year = response.getYear();
                        VinBean vinBean = new VinBean(vin, model, brand, year);
                        FlApplication.sInstance.setVin(vinBean);
                    }
                });
    }

    private void saveReport() {
        VinBean vinBean = FlApplication.sInstance.getVin();
        // One timestamp serves as both id and time. Only the confirmed and pending lists are
        // serialized to JSON; the permanent list is not stored.
        long time = System.currentTimeMillis();
        ScanReport scanReport = new ScanReport();
        Gson gson = new Gson();
        String confirmJson = gson.toJson(mConfirmList);
        String pendingJson = gson.toJson(mPendingList);
        scanReport.setId(time);
        scanReport.setConfirmCode(confirmJson);
        scanReport.setPendingCode(pendingJson);
        scanReport.setVin(vinBean.getVin());
        scanReport.setModel(vinBean.getModel());
        scanReport.setMake(vinBean.getMake());
        scanReport.setYear(vinBean.getYear());
        scanReport.setTime(time);
        ScanReportService.instance().save(scanReport);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled alike. mEt.setText also fires the text watcher, which
        // calls getModelAndYear itself when the text is 17 characters long.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            mVin = data.getStringExtra("vin");
            mEt.setText(mVin);
            getModelAndYear(mVin);
        } else if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            mVin = data.getStringExtra("vin");
            mEt.setText(mVin);
            getModelAndYear(mVin);
        }
    }

    private void share() {
        // Only the confirmed and pending lists are checked, matching the two groups the PDF
        // contains.
        if (mPendingList.size() == 0 && mConfirmList.size() == 0) {
            CommonDialog dialog = new CommonDialog(this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
            return;
        }
        turnToPdf();
    }

    private void turnToPdf() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belbelor";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final String formatDate = "yyyyMMdd_HHmmss";
        final long currentTimeMillis = System.currentTimeMillis();

        final Date currentDate = new Date(currentTimeMillis);
        final String pdf_date = new SimpleDateFormat(formatDate).format(currentDate);
        // The file is named "Scan-" plus the time in the pattern formatDate, plus ".pdf", so files
        // from the same second share a name.
        final String pdf_address = path + File.separator + "Scan-" + pdf_date + ".pdf";
        // The copies give the worker thread a fixed view while getData may clear and refill the
        // originals on the main thread.
        final List<TroubleCodeBean> mConfirmList = new ArrayList<>(this.mConfirmList);
        final List<TroubleCodeBean> mPendingList = new ArrayList<>(this.mPendingList);
        // The start message shows the progress dialog before the thread begins writing.
        mHandler.sendEmptyMessage(PDF_SAVE_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 创建 A4大小的Document
                Document document = new Document();
                FileOutputStream outputStream = null;
                try {
                    outputStream =
                            new FileOutputStream(pdf_address);
                    // The writer is bound to the document, and the header, footer and viewer
                    // preferences are set, before document.open(), the order iText needs for them
                    // to apply to the pages.
                    PdfWriter pdfWriter = PdfWriter.getInstance(document, outputStream);
                    BaseFont bfChinese = BaseFont.createFont();
                    Font titleFont = new Font(bfChinese, 16, Font.NORMAL);
                    Font normalFont = new Font(bfChinese, 14, Font.NORMAL);
                    pdfWriter.setPageEvent(new Header("Scan Report"));
                    pdfWriter.setPageEvent(new Footer());
                    //设置阅读器首选项
                    pdfWriter.setViewerPreferences(2);
                    //left,right,top,bottom
                    document.setMargins(36, 36, 70, 70);
                    document.open();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String formatTime = sdf.format(currentDate);
                    document.add(new Paragraph(formatTime, normalFont));
                    VinBean vinBean = FlApplication.sInstance.getVin();
                    document.add(new Paragraph("VIN:    " + vinBean.getVin(), titleFont));
                    document.add(new Paragraph(" "));
                    Paragraph yearPg = new Paragraph();
                    yearPg.add(new Phrase("Model Year:    ", titleFont));
                    yearPg.add(new Phrase(vinBean.getYear(), normalFont));
                    document.add(yearPg);
                    document.add(new Paragraph(" "));

                    Paragraph makePg = new Paragraph();
                    makePg.add(new Phrase("Make:    ", titleFont));
                    makePg.add(new Phrase(vinBean.getMake(), normalFont));
                    document.add(makePg);

                    document.add(new Paragraph(" "));

                    Paragraph modelPg = new Paragraph();
                    modelPg.add(new Phrase("Model:    ", titleFont));
                    modelPg.add(new Phrase(vinBean.getModel(), normalFont));
                    document.add(modelPg);

                    document.add(new Paragraph(" "));

                    document.add(new LineSeparator());
                    document.add(new Paragraph("----Confirmed Codes Scan Report----", titleFont));
                    // Each group heading is always printed. The count line and the entries appear
                    // only when the group has codes, each entry numbered from 1, for example
                    // "1:P0300" followed by its explanation.
                    if (mConfirmList.size() != 0) {
                        document.add(new Paragraph(mConfirmList.size() +
                                " Confirmed Trouble Codes:", normalFont));
                        for (int i = 0; i < mConfirmList.size(); i++) {
                            TroubleCodeBean codeBean = mConfirmList.get(i);
                            document.add(new Paragraph((i + 1) + ":" + codeBean.getCode(), normalFont));
                            document.add(new Paragraph(codeBean.getExplain(), normalFont));
                            document.add(new Paragraph(" "));

                        }
                    }

                    document.add(new Paragraph(" "));
                    document.add(new Paragraph("-----Pending Codes Scan Report----", titleFont));
                    if (mPendingList.size() != 0) {
                        document.add(new Paragraph(mPendingList.size() +
                                " Pending Trouble Codes:", normalFont));
                        for (int i = 0; i < mPendingList.size(); i++) {
                            TroubleCodeBean codeBean = mPendingList.get(i);
                            document.add(new Paragraph((i + 1) + ":" + codeBean.getCode(), normalFont));
                            document.add(new Paragraph(codeBean.getExplain(), normalFont));
                            document.add(new Paragraph(" "));

                        }
                    }

                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    // The protocol preference defaults to -1 here, and the value is passed as-is
                    // to CommUtils.getProtocolName.
                    int protocol = (Integer) PreferencesUtil.get(ReadCodesActivity.this, "protocol", -1);
                    String protocolName = CommUtils.getProtocolName(protocol);
                    document.add(new Paragraph("Vehicle Protocol:" + protocolName, normalFont));
                    document.add(new Paragraph("App Version: V" + UpdateHelper.getVersionName(), normalFont));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph("Disclaimer", titleFont));
                    document.add(new Paragraph("This information is provided without warranty and is subject " +
                            "to the Terms of Use posted at www.vendor.example. " +
                            "Reproduction of this information or any portion thereof consititutes infringement of copyright",
                            normalFont));

                    // The document is closed before the stream is flushed and closed. The finally
                    // block closes the stream again through FileUtils.close, which also covers the
                    // failure paths.
                    document.close();
                    outputStream.flush();
                    outputStream.close();
                    Message msg = Message.obtain();
                    msg.obj = pdf_address;
                    msg.what = PDF_SAVE_RESULT;
                    // The path travels in msg.obj to the result case in mHandler, which builds the
                    // share Intent.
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
                    FileUtils.close(outputStream);
                }
            }
        }

        ).

                start();
    }
}
