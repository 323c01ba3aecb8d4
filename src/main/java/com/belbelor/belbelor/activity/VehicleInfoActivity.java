/*
 * Looks up a vehicle by VIN through an HTTP POST, shows the year and make from the answer, stores
 * the answer as a local report, and can export it as a PDF to share. getInfo parses the JSON into
 * mResult, fills the year and model views, swaps the lookup button for the info panel and calls
 * saveReport. share treats a visible button as "nothing loaded"; otherwise turnToPdf writes the
 * file on a worker thread and reports to mHandler. mHandler then shows a progress dialog, opens a
 * share chooser or shows an error. The history and scan screens return a VIN through
 * onActivityResult under request codes 1 and 2.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.dialog.ModelDialog;
import com.belbelor.belbelor.dialog.YearDialog;
import com.belbelor.belbelor.model.VehicleReport;
import com.belbelor.belbelor.net.OkHttpClientManager;
import com.belbelor.belbelor.net.response.VinInfoResponse;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.FileUtils;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.utils.db.VehicleReportService;
import com.belbelor.belbelor.utils.pdf.Footer;
import com.belbelor.belbelor.utils.pdf.Header;
import com.belbelor.belbelor.view.TitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VehicleInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEt;
    private Button mBtn;
    private LinearLayout mLlInfo;
    private TextView mTvModel;
    private TextView mTvYear;
    private VinInfoResponse mResult;
    /**
     * Message codes passed from the PDF worker to mHandler: start shows the progress dialog,
     * result carries the file path in obj, fail shows a toast.
     */
    private static final int PDF_SAVE_START = 1;
    private static final int PDF_SAVE_RESULT = 2;
    private static final int PDF_SAVE_FAIL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_info);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_vehicle_info_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);

        mBtn = (Button) findViewById(R.id.btn_vehicle_info_activity);
        mBtn.setOnClickListener(this);
        mEt = (EditText) findViewById(R.id.et_vin_vehicle_info_activity);
        findViewById(R.id.iv_history_vehicle_info_activity).setOnClickListener(this);
        findViewById(R.id.iv_codescan_vehicle_info_activity).setOnClickListener(this);
        findViewById(R.id.ll_vehicle_specifications_vehicle_info_activity).setOnClickListener(this);
        findViewById(R.id.ll_recalls_vehicle_info_activity).setOnClickListener(this);
        findViewById(R.id.ll_service_bulletins_vehicle_info_activity).setOnClickListener(this);
        mTvModel = (TextView) findViewById(R.id.tv_model_vehicle_info_activity);
        mTvYear = (TextView) findViewById(R.id.tv_year_vehicle_info_activity);
        mLlInfo = (LinearLayout) findViewById(R.id.ll_info_vehicle_info_activity);

        mTvYear.setOnClickListener(this);
        mTvModel.setOnClickListener(this);

        // Prefills the VIN field from the application's current vehicle unless that VIN is the
        // literal text "null".
        if (!FlApplication.sInstance.getVin().getVin().equals("null")) {
            mEt.setText(FlApplication.sInstance.getVin().getVin());
        }
    }

    /**
     * share to other ways
     */
    private void share() {
        // The lookup button is hidden only after a successful lookup, so while it is visible there
        // is nothing to export and a dialog without buttons is shown instead.
        if (mBtn.getVisibility() == View.VISIBLE) {
            CommonDialog dialog = new CommonDialog(this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
            return;
        }

        turnToPdf();
    }

    /**
     * 转化成PDF格式文件并分享出去
     */
    private void turnToPdf() {
        // Files go into a "vendor" folder at the root of external storage, created on demand. If
        // it cannot be made, opening the stream below throws FileNotFoundException and the worker
        // reports PDF_SAVE_FAIL.
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vendor";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }


        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name is stamped to the second, so two exports within the same second share one path
        // and the later FileOutputStream truncates the earlier file.
        final String pdf_address = path + File.separator + "VehicleInfo-" + format.format(date) + ".pdf";

        // Texts are read from the views here on the main thread before the worker starts; the
        // worker then uses only these final copies and mResult.
        final String vinText = mEt.getText().toString();
        final String yearText = mTvYear.getText().toString();
        final String makeText = mTvModel.getText().toString();

        // Going through the handler keeps the start, result and fail steps in one ordered queue on
        // the main thread.
        mHandler.sendEmptyMessage(PDF_SAVE_START);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Document document = new Document();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(pdf_address);

                    // The writer and its page events must be attached before document.open() so
                    // the header and footer apply from the first page.
                    PdfWriter writer = PdfWriter.getInstance(document, out);

                    // The no-argument createFont gives the library's default standard font; f2
                    // (bold) is used for labels and f1 (normal) for values.
                    final BaseFont baseFont = BaseFont.createFont();
                    final Font f2 = new Font(baseFont, 16f, Font.BOLD);
                    final Font f1 = new Font(baseFont, 16f, Font.NORMAL);

                    writer.setPageEvent(new Header("Vehicle Info Report"));
                    writer.setPageEvent(new Footer());
                    writer.setViewerPreferences(2);
                    document.setMargins(36, 36, 70, 70);

                    document.open();

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    document.add(new Paragraph(sdf.format(date), f1));

                    document.add(new Paragraph("VIN:    " + vinText, f2));
                    document.add(new Paragraph(" "));
                    Paragraph year = new Paragraph();
                    year.add(new Phrase("Model Year:    ", f2));
                    year.add(new Phrase(yearText, f1));
                    document.add(year);
                    document.add(new Paragraph(" "));
                    Paragraph make = new Paragraph();
                    make.add(new Phrase("Make:    ", f2));
                    make.add(new Phrase(makeText, f1));
                    document.add(make);
                    document.add(new Paragraph(" "));
                    Paragraph model = new Paragraph();
                    model.add(new Phrase("Model:    ", f2));
                    model.add(new Phrase(makeText, f1));
                    document.add(model);
                    document.add(new Paragraph(" "));
                    document.add(new LineSeparator());
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph("Vehicle Configuration:", f1));
                    document.add(new Paragraph(" "));
                    // 添加内容
                    List<VinInfoResponse.VininfoBean> vininfo = mResult.getVininfo();
                    for (VinInfoResponse.VininfoBean bean : vininfo) {
                        document.add(new Paragraph(bean.getLabel() + ": " + bean.getValue(), f1));
                    }
                    // Recall and bulletin lists may be absent and are skipped when null. Each
                    // recall entry prints its name, then six labelled lines per record; each
                    // bulletin entry prints four.
                    List<VinInfoResponse.RecallBean> recall = mResult.getRecall();
                    if (recall != null) for (VinInfoResponse.RecallBean bean : recall) {
                        document.add(new Paragraph(bean.getName(), f1));
                        List<VinInfoResponse.RecallBean.DataBean> data = bean.getData();
                        for (VinInfoResponse.RecallBean.DataBean d : data) {
                            document.add(new Paragraph("nhtsaCampaignNumber:" + d.getNhtsaCampaignNumber(), f1));
                            document.add(new Paragraph("reportReceivedDate:" + d.getReportReceivedDate(), f1));
                            document.add(new Paragraph("consequence:" + d.getConsequence(), f1));
                            document.add(new Paragraph("correctiveAction:" + d.getCorrectiveAction(), f1));
                            document.add(new Paragraph("subject:" + d.getSubject(), f1));
                            document.add(new Paragraph("summary:" + d.getSummary(), f1));
                        }
                    }

                    List<VinInfoResponse.ServiceBulletinsBean> serviceBulletins = mResult.getServiceBulletins();
                    if (serviceBulletins != null) for (VinInfoResponse.ServiceBulletinsBean bean : serviceBulletins) {
                        document.add(new Paragraph(bean.getName(), f1));
                        List<VinInfoResponse.ServiceBulletinsBean.DataBeanX> data = bean.getData();
                        for (VinInfoResponse.ServiceBulletinsBean.DataBeanX d : data) {
                            document.add(new Paragraph("manufacturerCommunicationNumber:" + d.getManufacturerCommunicationNumber(), f1));
                            document.add(new Paragraph("communicationDate:" + d.getCommunicationDate(), f1));
                            document.add(new Paragraph("description:" + d.getDescription(), f1));
                            document.add(new Paragraph("summary:" + d.getSummary(), f1));
                        }
                    }

                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph("Disclaimer", f2));
                    document.add(new Paragraph("This information is provided without warranty and is subject to the Terms of Use posted at www.vendor.example. Reproduction of this information or any portion thereof consititutes infringement of copyright", f1));
                    // Closing the document finishes the PDF before the stream is flushed and
                    // closed. The finally block still passes out to FileUtils.close whether or not
                    // an exception was thrown.
                    document.close();
                    out.flush();
                    out.close();

                    // The path travels in obj so the handler can build the share intent from it.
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
                    FileUtils.close(out);
                }
            }
        }).start();

    }

    /**
     * Built as a field initializer while the activity is constructed on the main thread, so it
     * runs on the main looper and may touch views.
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

                    //设置分享内容的类型
                    share.setType("application/pdf");

                    //设置分享列表的标题，并且每次都显示分享列表

                    File file = new File((String) msg.obj);

                    // The file is exposed as a content URI from CommUtils.getUriForFile; the
                    // read-grant flag lets the chosen app open it.
                    share.putExtra(Intent.EXTRA_STREAM, CommUtils.getUriForFile(mContext, file));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser lists the apps that accept an application/pdf send.
                    startActivity(Intent.createChooser(share, "share"));
                    break;
                case PDF_SAVE_FAIL:
                    dismissDialog();
                    ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                    break;
            }

            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Year and model are picked from dialogs and written straight into the views, which
            // both the PDF and the saved report read.
            case R.id.tv_year_vehicle_info_activity:
                new YearDialog(this, new YearDialog.onConfirmClickListener() {
                    @Override
                    public void onConfirmClick(String year) {
                        mTvYear.setText(year);

                    }
                }).show();
                break;
            case R.id.rightImage:
                share();
                break;
            case R.id.leftImage:
                finish();
                break;
            // Blank input gets a toast instead of a request.
            case R.id.btn_vehicle_info_activity:
                String vin = mEt.getText().toString();
                if (!TextUtils.isEmpty(vin)) {
                    getInfo(vin);
                } else {
                    ToastUtil.showToast(this, getString(R.string.choose_or_enter_vin));
                }
                break;
            case R.id.iv_history_vehicle_info_activity:
                // 跳转到历史记录页面
                VinReport2Activity.actStart(this, 1);
                break;
            case R.id.iv_codescan_vehicle_info_activity:
                // 拉起扫描
                CaptureActivity.actStart(this, 2);
                break;
            case R.id.tv_model_vehicle_info_activity:
                new ModelDialog(this, new ModelDialog.onConfirmClickListener() {
                    @Override
                    public void onConfirmClick(String model) {
                        mTvModel.setText(model);

                    }
                }).show();
                break;
            case R.id.ll_vehicle_specifications_vehicle_info_activity:
                // These three screens read mResult, which is set only after a lookup response
                // parses.
                VehicleSpecificationsActivity.actStart(this, mResult.getVininfo(), mEt.getText().toString());
                break;
            case R.id.ll_recalls_vehicle_info_activity:
                RecallsActivity.actStart(this, mResult.getRecall(), mEt.getText().toString());
                break;
            case R.id.ll_service_bulletins_vehicle_info_activity:
                BulletinsActivity.actStart(this, mResult.getServiceBulletins(), mEt.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes only place the returned "vin" extra in the field; a lookup starts
        // only when the button is pressed.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String vin = data.getStringExtra("vin");
            mEt.setText(vin);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String vin = data.getStringExtra("vin");
            mEt.setText(vin);
        }
    }

    private void getInfo(String vin) {
        // The dialog shown here is dismissed first in both network callbacks.
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put("vin", vin);
        // POSTs the VIN as the only form parameter; the body is parsed as JSON in onResponse.
        OkHttpClientManager.postAsyn("http://diag-server.example/api/public/faslink/vin/info", params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();
                ToastUtil.showToast(VehicleInfoActivity.this, R.string.no_data);
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();

                Gson gson = new Gson();
                VinInfoResponse result = null;
                // Parse errors are caught and leave result null, which is treated as no data
                // below; mResult is assigned only on a successful parse.
                try {
                    result = gson.fromJson(response, VinInfoResponse.class);
                    mResult = result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    ToastUtil.showToast(VehicleInfoActivity.this, R.string.no_data);
                    return;
                }
                List<VinInfoResponse.VininfoBean> vininfo = result.getVininfo();
                if (vininfo == null) {
                    ToastUtil.showToast(VehicleInfoActivity.this, R.string.no_data);
                    return;
                }
                // Labels are matched by substring. A label containing "Make" sets the model view;
                // otherwise one containing "Year" sets the year, with a fixed fallback string when
                // the value is empty. If several labels match, the last one wins.
                for (VinInfoResponse.VininfoBean bean : vininfo) {
                    if (bean.getLabel().contains("Make")) {
                        mTvModel.setText(bean.getValue());
                    } else if (bean.getLabel().contains("Year")) {
                        mTvYear.setText(TextUtils.isEmpty(bean.getValue()) ? "2002" : bean.getValue());
                    }
                }
                // Hiding the button both reveals the results and signals to share that data
                // exists.
                mLlInfo.setVisibility(View.VISIBLE);
                mBtn.setVisibility(View.GONE);

                // 保存到数据库中
                saveReport(result);
            }
        });
    }

    /**
     * Save the data to the database
     */
    private void saveReport(VinInfoResponse result) {
        // The current time in milliseconds serves as both id and timestamp of the report.
        VehicleReport report = new VehicleReport();
        long currentTimeMillis = System.currentTimeMillis();
        report.setId(currentTimeMillis);
        report.setTime(currentTimeMillis);
        // The values come from the views just filled by getInfo or changed in the dialogs.
        report.setModel(mTvModel.getText().toString());
        report.setMake(mTvModel.getText().toString());
        report.setYear(mTvYear.getText().toString());
        report.setVin(mEt.getText().toString());

        Gson gson = new Gson();

        // The three lists are stored as JSON strings; Gson writes a null list as the text "null".
        String info = gson.toJson(result.getVininfo());
        String recall = gson.toJson(result.getRecall());
        String bulletin = gson.toJson(result.getServiceBulletins());
        report.setInfo(info);
        report.setRecall(recall);
        report.setBulletin(bulletin);

        // The report is saved on each successful lookup, so repeated lookups add separate entries
        // with different time-based ids.
        VehicleReportService.instance().save(report);

    }
}
