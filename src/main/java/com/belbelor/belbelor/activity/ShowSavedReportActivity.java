/*
 * Loads a saved vehicle report by the id passed in the launching intent, shows its VIN, model and
 * year, and opens detail screens for specifications, recalls and service bulletins, each parsed
 * from a JSON string stored on the report. Sharing renders the report into a PDF file on a worker
 * thread. That thread reports progress to mHandler through three message codes, and the handler
 * shows a dialog, opens a share chooser for the finished file, or shows a toast on failure. VINs
 * returned from the history or code-scan screens only replace the displayed VIN text.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.dialog.ModelDialog;
import com.belbelor.belbelor.dialog.YearDialog;
import com.belbelor.belbelor.model.VehicleReport;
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
import java.util.List;
import java.util.Locale;

/**
 * 显示已保存的报告
 */
public class ShowSavedReportActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvVin;
    private TextView mTvModel;
    private TextView mTvYear;
    /**
     * Loaded once in initData and then read by onClick and by the PDF worker thread; the PDF
     * always uses the stored values here, not whatever the text views currently show.
     */
    private VehicleReport mReport;
    /**
     * Message codes sent from the PDF thread to mHandler: START shows the progress dialog, RESULT
     * carries the file path in msg.obj, FAIL dismisses the dialog and shows a toast.
     */
    private static final int PDF_SAVE_START = 1;
    private static final int PDF_SAVE_RESULT = 2;
    private static final int PDF_SAVE_FAIL = 3;

    /**
     * The id travels under the "id" extra, which initData reads back with a default of 0.
     */
    public static void actStart(Context context, long id) {
        Intent intent = new Intent(context, ShowSavedReportActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_saved_report);
        // initView must run first because initData writes into the text views that initView looks
        // up; swapping the order would leave those fields null.
        initView();
        initData();
    }

    /**
     * 初始化页面
     */
    private void initData() {
        // A missing extra yields id 0, and mReport is dereferenced right away, so callers must
        // pass the id of a report that exists.
        long id = getIntent().getLongExtra("id", 0);
        mReport = VehicleReportService.instance().getVehicleReportById(id);
        mTvModel.setText(mReport.getModel());
        // Because initView ran before this, the report's VIN here replaces any VIN that initView
        // copied from the application state.
        mTvVin.setText(mReport.getVin());
        mTvYear.setText(mReport.getYear());
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_show_saved_report_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);


        mTvVin = findViewById(R.id.tv_vin_show_saved_report_activity);
        findViewById(R.id.iv_history_show_saved_report_activity).setOnClickListener(this);
        findViewById(R.id.iv_codescan_show_saved_report_activity).setOnClickListener(this);

        findViewById(R.id.ll_vehicle_specifications_show_saved_report_activity).setOnClickListener(this);
        findViewById(R.id.ll_recalls_show_saved_report_activity).setOnClickListener(this);
        findViewById(R.id.ll_service_bulletins_show_saved_report_activity).setOnClickListener(this);
        mTvModel = findViewById(R.id.tv_model_show_saved_report_activity);
        mTvYear = findViewById(R.id.tv_year_show_saved_report_activity);
        mTvYear.setOnClickListener(this);
        mTvModel.setOnClickListener(this);

        // The application VIN is shown unless its string is the literal text "null".
        if (!(FlApplication.sInstance.getVin().getVin()).equals("null")){

            mTvVin.setText( FlApplication.sInstance.getVin().getVin());


        }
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
            case R.id.iv_history_show_saved_report_activity://跳往历史记录
                VinReport2Activity.actStart(this, 1);
                break;
            case R.id.iv_codescan_show_saved_report_activity://跳往识别二维码页面
                CaptureActivity.actStart(this, 2);
                break;
            case R.id.ll_vehicle_specifications_show_saved_report_activity://跳往vehicle specifications
                // The detail screens get the list parsed from the stored JSON but the VIN
                // currently on screen, which a history pick or scan may have replaced.
                VehicleSpecificationsActivity.actStart(this, new Gson().fromJson(mReport.getInfo(), new TypeToken<List<VinInfoResponse.VininfoBean>>() {
                }.getType()), mTvVin.getText().toString());
                break;
            case R.id.ll_recalls_show_saved_report_activity://跳往recalls
                RecallsActivity.actStart(this, new Gson().fromJson(mReport.getRecall(), new TypeToken<List<VinInfoResponse.RecallBean>>() {
                }.getType()), mTvVin.getText().toString());
                break;
            case R.id.ll_service_bulletins_show_saved_report_activity://跳往service bulletins
                BulletinsActivity.actStart(this, new Gson().fromJson(mReport.getBulletin(), new TypeToken<List<VinInfoResponse.ServiceBulletinsBean>>() {
                }.getType()), mTvVin.getText().toString());
                break;
            case R.id.tv_model_show_saved_report_activity://跳转model选择页面
                new ModelDialog(this, new ModelDialog.onConfirmClickListener() {
                    @Override
                    public void onConfirmClick(String value) {
                        // The chosen model only changes the text view; mReport and the saved
                        // record keep the old value, so the PDF still prints the stored model.
                        mTvModel.setText(value);
                    }
                }).show();
                break;
            case R.id.tv_year_show_saved_report_activity://跳转年份选择页面
                new YearDialog(this, new YearDialog.onConfirmClickListener() {
                    @Override
                    public void onConfirmClick(String value) {
                        // As with the model, the picked year updates only the display and does not
                        // reach the PDF.
                        mTvYear.setText(value);
                    }
                }).show();
                break;
        }
    }

    /**
     * 分享报告 输出为pdf
     */
    private void share() {
        turnToPdf();
    }

    /**
     * 将报告转化成pdf
     */
    private void turnToPdf() {
        // If this directory cannot be created, the failure appears later as a
        // FileNotFoundException when the file is opened, which is reported as PDF_SAVE_FAIL.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belbelor";
        File pathdir = new File(path);
        if (!pathdir.exists()) {
            pathdir.mkdirs();
        }

        long timeNow = System.currentTimeMillis();
        // The same Date is reused for the date line inside the PDF, so the file name and the
        // printed time match.
        Date date = new Date(timeNow);
        // The name has one-second resolution, so two shares within the same second target the same
        // path, and FileOutputStream overwrites the first file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // 文件名包含生成时间
        final String pdf_address = path + File.separator + "VehicleInfo-" + simpleDateFormat.format(date) + ".pdf";

        // Sent before the thread starts so the dialog is shown on the main thread while the PDF is
        // built.
        mHandler.sendEmptyMessage(PDF_SAVE_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Document document = new Document();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(pdf_address);
                    // getInstance binds the writer to the document; this must happen before
                    // document.open(), or nothing is written to fos.
                    PdfWriter writer = PdfWriter.getInstance(document, fos);

                    // 字体设置
                    BaseFont baseFont = BaseFont.createFont();

                    //粗体
                    Font fontChinese21Bold = new Font(baseFont, 16, Font.BOLD);
                    //普通字体
                    Font fontChineseNormal = new Font(baseFont, 16, Font.NORMAL);

                    // 页眉，页脚设置
                    writer.setPageEvent(new Header("Vehicle Info Report"));
                    // A second setPageEvent call does not replace the Header: iText chains both
                    // events, so every page gets a header and a footer.
                    writer.setPageEvent(new Footer());
                    // 阅读器显示选项
                    writer.setViewerPreferences(2);

                    //文档页面配置
                    document.setMargins(36, 36, 70, 70);
                    // 生成文档
                    document.open();

                    // 报告生成日期
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // The date line uses the device locale, while the file name pattern uses the
                    // default SimpleDateFormat locale.
                    Paragraph dateParagraph = new Paragraph(simpleDateFormat1.format(date), fontChineseNormal);
                    document.add(dateParagraph);

                    // vin
                    Paragraph vinParagraph = new Paragraph("VIN:    " + mReport.getVin(), fontChinese21Bold);
                    document.add(vinParagraph);
                    // A paragraph holding a single space is used throughout as a blank line
                    // between sections.
                    vinParagraph = new Paragraph(" ");
                    document.add(vinParagraph);

                    // year
                    Paragraph year = new Paragraph();
                    Phrase chunk3 = new Phrase("Model Year:    ", fontChinese21Bold);
                    year.add(chunk3);
                    Phrase chunk31 = new Phrase(mReport.getYear(), fontChineseNormal);
                    year.add(chunk31);
                    document.add(year);
                    document.add(new Paragraph(" "));

                    // 制造厂
                    Paragraph make = new Paragraph();
                    Phrase chunk11 = new Phrase("Make:    ", fontChinese21Bold);
                    make.add(chunk11);
                    Phrase chunk12 = new Phrase(mReport.getMake(), fontChineseNormal);
                    make.add(chunk12);
                    document.add(make);
                    document.add(new Paragraph(" "));

                    // 模型
                    Paragraph model = new Paragraph();
                    Phrase chunk21 = new Phrase("Model:    ", fontChinese21Bold);
                    model.add(chunk21);
                    Phrase chunk22 = new Phrase(mReport.getModel(), fontChineseNormal);
                    model.add(chunk22);
                    document.add(model);
                    document.add(new Paragraph(" "));

                    // 分割线
                    document.add(new LineSeparator());
                    // Vehicle configuration:
                    document.add(new Paragraph("Vehicle Configuration:", fontChineseNormal));
                    document.add(new Paragraph(" "));

                    // 车辆配置信息
                    Gson gson = new Gson();
                    // All three JSON strings are parsed before writing starts. The body then holds
                    // specification lines as "label: value", then each recall group's name
                    // followed by six fields per record, then each bulletin group's name followed
                    // by four fields per record.
                    List<VinInfoResponse.VininfoBean> vininfoBeanList = gson.fromJson(mReport.getInfo(), new TypeToken<List<VinInfoResponse.VininfoBean>>() {
                    }.getType());
                    // 召回信息
                    List<VinInfoResponse.RecallBean> recallBeans = gson.fromJson(mReport.getRecall(), new TypeToken<List<VinInfoResponse.RecallBean>>() {
                    }.getType());
                    // 保养信息
                    List<VinInfoResponse.ServiceBulletinsBean> serviceBulletinsBeans = gson.fromJson(mReport.getBulletin(), new TypeToken<List<VinInfoResponse.ServiceBulletinsBean>>() {
                    }.getType());
                    // 汽车基本信息
                    for (VinInfoResponse.VininfoBean vininfoBean : vininfoBeanList) {
                        document.add(new Paragraph(vininfoBean.getLabel() + ": " + vininfoBean.getValue(), fontChineseNormal));

                    }
                    // 召回信息
                    for (VinInfoResponse.RecallBean recallBean : recallBeans) {
                        document.add(new Paragraph(recallBean.getName(), fontChineseNormal));
                        for (VinInfoResponse.RecallBean.DataBean dataBean : recallBean.getData()) {
                            document.add(new Paragraph("nhtsaCampaignNumber:" + dataBean.getNhtsaCampaignNumber(), fontChineseNormal));
                            document.add(new Paragraph("reportReceivedDate:" + dataBean.getReportReceivedDate(), fontChineseNormal));
                            document.add(new Paragraph("consequence:" + dataBean.getConsequence(), fontChineseNormal));
                            document.add(new Paragraph("correctiveAction:" + dataBean.getCorrectiveAction(), fontChineseNormal));
                            document.add(new Paragraph("subject:" + dataBean.getSubject(), fontChineseNormal));
                            document.add(new Paragraph("summary:" + dataBean.getSummary(), fontChineseNormal));
                        }
                    }
                    // 保养信息
                    for (VinInfoResponse.ServiceBulletinsBean serviceBulletinsBean : serviceBulletinsBeans) {

                        document.add(new Paragraph(serviceBulletinsBean.getName(), fontChineseNormal));
                        for (VinInfoResponse.ServiceBulletinsBean.DataBeanX dataBeanX : serviceBulletinsBean.getData()) {
                            document.add(new Paragraph("manufacturerCommunicationNumber:" + dataBeanX.getManufacturerCommunicationNumber(), fontChineseNormal));
                            document.add(new Paragraph("communicationDate:" + dataBeanX.getCommunicationDate(), fontChineseNormal));
                            document.add(new Paragraph("description:" + dataBeanX.getDescription(), fontChineseNormal));
                            document.add(new Paragraph("summary:" + dataBeanX.getSummary(), fontChineseNormal));
                        }
                    }

                    // Closing the document writes the final PDF structure through the writer; the
                    // file is incomplete until this runs, so the path is only sent after it.
                    document.close();

                    fos.flush();
                    fos.close();
                    // The path rides in msg.obj as a String, and the handler casts it back to
                    // build the File to share.
                    Message msg = Message.obtain();
                    msg.obj = pdf_address;
                    msg.what = PDF_SAVE_RESULT;
                    mHandler.sendMessage(msg);
                } catch (FileNotFoundException e) {
                    // Each checked failure logs the trace and sends FAIL, so the progress dialog
                    // is dismissed on every caught error.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } catch (DocumentException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } finally {
                    // Runs on every path, including after a caught exception, so fos is also
                    // handed to FileUtils.close when creating the PDF fails midway.
                    FileUtils.close(fos);
                }


            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are handled the same way: on RESULT_OK the returned "vin" extra
        // replaces the displayed VIN. A cancelled result leaves the text unchanged, and data is
        // only read when the result is OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String vin = data.getStringExtra("vin");
            mTvVin.setText(vin);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String vin = data.getStringExtra("vin");
            mTvVin.setText(vin);
        }


    }




    /**
     * Built in a field initializer, so it is bound to the thread that constructs the activity, the
     * main thread; the worker thread's messages are therefore handled on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PDF_SAVE_START:
                    showDialog();
                    break;
                case PDF_SAVE_RESULT: {
                    // The dialog is dismissed before the chooser opens, so it does not stay over
                    // the share sheet.
                    dismissDialog();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    File file = new File((String) msg.obj);
                    // The file is shared through a Uri from CommUtils.getUriForFile, with the
                    // read-grant flag added so the receiving app can open it.
                    Uri u = CommUtils.getUriForFile(mContext, file);
                    intent.putExtra(Intent.EXTRA_STREAM, u);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser lets the user pick any app that accepts application/pdf, with
                    // "share" as its title.
                    startActivity(Intent.createChooser(intent, "share"));
                }
                break;
                case PDF_SAVE_FAIL:
                    dismissDialog();
                    ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing here.
            return false;
        }
    });

}
