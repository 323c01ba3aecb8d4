/*
 * Shows a trouble code's definition and possible causes fetched from a web service, and can export
 * them to a PDF that is handed to the system share chooser. Callers launch it through actStart;
 * initData reads the extras, then getCause posts the code and fills mCauseBeans, which backs the
 * expandable list. Entry 0 of that list is the definition and entry 1 the causes, an order that
 * turnToPdf and both translate methods rely on. The PDF is written on a worker thread that reports
 * back through mHandler, while translation rewrites the two entries in place.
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
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.squareup.okhttp.Request;
import com.belbelor.belbelor.Bean.CauseBean;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.CauseElvAdapter;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.dialog.TranslateDialog;
import com.belbelor.belbelor.net.OkHttpClientManager;
import com.belbelor.belbelor.net.response.CauseResponse;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.FileUtils;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.utils.pdf.Footer;
import com.belbelor.belbelor.utils.pdf.Header;
import com.belbelor.belbelor.utils.translate.TranslateCallback;
import com.belbelor.belbelor.utils.translate.TranslateUtil;
import com.belbelor.belbelor.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RepairReportActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvVin;
    private TextView mTvCode;
    private ImageView mIvTranslate;
    private FrameLayout mFlVin;
    private ExpandableListView mElvCause;
    /**
     * Sections shown in the list, filled only by a successful getCause with the definition at
     * index 0 and the causes at index 1; the adapter holds this same list, so any change needs
     * notifyDataSetChanged.
     */
    private List<CauseBean> mCauseBeans;
    private CauseElvAdapter mElvAdapter;

    /**
     * Null until getCause succeeds, which the translate methods check; turnToPdf reads it
     * unchecked, relying on share having found mCauseBeans non-empty, which only happens after a
     * successful response.
     */
    private CauseResponse mResponse;
    private String mVin;
    private String mCode;
    private String mYear;
    private String mMake;
    private String mModel;

    /**
     * Message codes for mHandler: start shows the progress dialog, result carries the saved file
     * path in msg.obj, and fail shows a toast.
     */
    private static final int PDF_SAVE_START = 1;
    private static final int PDF_SAVE_RESULT = 2;
    private static final int PDF_SAVE_FAIL = 3;
    /**
     * Set by whichever translation callback finishes first, so that the second one closes the
     * progress dialog; cleared before each pair of translate requests.
     */
    private boolean mFlag;

    // 0: the VIN block is shown and written to the report
    private int mType;

    /**
     * Created while the activity is constructed on the main thread, so it uses that looper; the
     * PDF worker thread posts here because dialogs and startActivity must run on the main thread.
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

                    String file = (String) msg.obj;
                    // Shares the saved PDF through ACTION_SEND; the URI comes from CommUtils and
                    // the read-grant flag lets the chosen app open the file.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    File f = new File(file);
                    Uri uri = CommUtils.getUriForFile(mContext, f);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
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
     * Each argument goes into an extra under its own key; a type of 0 makes both the screen and
     * the PDF include the VIN, year, make and model.
     */
    public static void actStart(Context context, String vin, String model, String make, String year, String code, int type) {
        Intent intent = new Intent(context, RepairReportActivity.class);
        intent.putExtra("vin", vin);
        intent.putExtra("model", model);
        intent.putExtra("make", make);
        intent.putExtra("code", code);
        intent.putExtra("year", year);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * initView must run before initData, because initData writes to the text views and getCause's
     * response fills the adapter that initView creates.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_report);
        initView();
        initData();
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_repair_report_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);

        mElvCause = findViewById(R.id.elv_cause_repair_report_activity);
        mTvVin = findViewById(R.id.tv_vin_repair_report_activity);
        mTvCode = findViewById(R.id.tv_code_repair_report_activity);
        mIvTranslate = findViewById(R.id.iv_translate_repair_report_activity);
        mFlVin = findViewById(R.id.fl_vin_repair_report_activity);

        mIvTranslate.setOnClickListener(this);

        mCauseBeans = new ArrayList<>();
        mElvAdapter = new CauseElvAdapter(this, mCauseBeans);
        mElvCause.setAdapter(mElvAdapter);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing type extra defaults to 0, so the VIN block is shown unless the caller passes
        // another value.
        mType = intent.getIntExtra("type", 0);

        mVin = intent.getStringExtra("vin");
        if (mType == 0) {
            mTvVin.setText(mVin);
            mFlVin.setVisibility(View.VISIBLE);
        }

        mCode = intent.getStringExtra("code");
        mTvCode.setText(mCode);

        mYear = intent.getStringExtra("year");
        mMake = intent.getStringExtra("make");
        mModel = intent.getStringExtra("model");

        // Must come after the code is set on mTvCode, because getCause reads the code back from
        // that view.
        getCause();
    }

    /**
     * Posts the code and, when the application holds a VIN, its model as car (empty if the model
     * is null); on success with at least one data entry it appends a definition section and a
     * causes section built from the first entry only.
     */
    private void getCause() {
        showDialog();

        Map<String, String> params = new HashMap<>();
        params.put("code", mTvCode.getText().toString());

        VinBean vin = FlApplication.sInstance.getVin();
        if (vin != null) {
            params.put("car", vin.getModel() == null ? "" : vin.getModel());
        }

        String url = "http://service.example/api/public/index/code/cause";
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<CauseResponse>() {
            @Override public void onError(Request request, Exception e) {
                // On failure only the dialog closes; the list stays empty, so share later reports
                // that there is no data.
                dismissDialog();
            }

            @Override public void onResponse(CauseResponse response) {
                dismissDialog();
                // A nonzero response code or empty data leaves both mResponse and the list
                // unchanged.
                if (response.getCode() == 0) {
                    mResponse = response;
                    List<CauseResponse.DataBean> dataList = response.getData();
                    if (dataList.size() > 0) {
                        CauseResponse.DataBean bean = dataList.get(0);

                        // Code Definition
                        String definition = bean.getDescription();
                        CauseBean definitionBean = new CauseBean();
                        definitionBean.setTitle(getResources().getString(R.string.code_definition));
                        definitionBean.setContents(Arrays.asList(definition));
                        mCauseBeans.add(definitionBean);

                        // Possible Causes
                        String cause = bean.getCause();
                        // Causes arrive newline-separated: "A\nB\nC" gives three items and a title
                        // of "3 " followed by the possible_causes string.
                        String[] causeArr = cause.split("\n");
                        int size = causeArr.length;
                        CauseBean causeBean = new CauseBean();
                        causeBean.setTitle(size + " " + getString(R.string.possible_causes));
                        causeBean.setContents(Arrays.asList(causeArr));
                        mCauseBeans.add(causeBean);

                        mElvAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * 保存PDF再分享
     */
    private void share() {
        // An empty list means no successful fetch, so a dialog without buttons is shown instead of
        // writing a PDF.
        if (mCauseBeans.size() == 0) {
            CommonDialog dialog = new CommonDialog(this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
            return;
        }
        turnToPdf();
    }

    private void turnToPdf() {
        // Reports go into a belbelor folder at the root of external storage, created on first use.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/belbelor";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        long time = System.currentTimeMillis();
        Date date = new Date(time);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name is Repair- followed by the current time to the second, so two exports within
        // the same second target the same path.
        final String pdf_address = filePath + File.separator + "Repair-" + sdf.format(date) + ".pdf";

        // Queued before the thread starts, so the progress dialog is handled before any result or
        // failure message from the worker.
        mHandler.sendEmptyMessage(PDF_SAVE_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Document document = new Document();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(pdf_address);
                    PdfWriter writer = PdfWriter.getInstance(document, fos);

                    // Both fonts use iText's default built-in font at size 16 and differ only in
                    // weight.
                    BaseFont baseFont = BaseFont.createFont();
                    com.itextpdf.text.Font titleFont = new com.itextpdf.text.Font(baseFont, 16, Font.BOLD);
                    com.itextpdf.text.Font textFont = new com.itextpdf.text.Font(baseFont, 16, Font.NORMAL);

                    String code = mTvCode.getText().toString();
                    // Header and footer handlers are registered before open so they apply from the
                    // first page; the header text is the code followed by " Repair Report".
                    writer.setPageEvent(new Header(code + " Repair Report"));
                    writer.setPageEvent(new Footer());

                    writer.setViewerPreferences(2);
                    // Margins in points: 36 left and right, 70 top and bottom; set before open so
                    // the first page uses them.
                    document.setMargins(36, 36, 70, 70);
                    document.open();

                    // Formats the same Date used for the file name, so the printed time matches
                    // the name.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Paragraph pg0 = new Paragraph(sdf.format(date), textFont);
                    document.add(pg0);

                    // Same condition as initData, so the PDF has the vehicle block exactly when
                    // the screen showed the VIN.
                    if (mType == 0) {
                        Paragraph pg1 = new Paragraph("VIN:    " + mVin, titleFont);
                        document.add(pg1);

                        // A paragraph holding a single space serves as a blank spacer line here
                        // and throughout the report.
                        Paragraph pg2 = new Paragraph(" ");
                        document.add(pg2);

                        Paragraph pg3 = new Paragraph();
                        Phrase ph3 = new Phrase("Model Year:    ", titleFont);
                        Phrase ph3_1 = new Phrase(mYear, textFont);
                        pg3.add(ph3);
                        pg3.add(ph3_1);
                        document.add(pg3);

                        Paragraph pg4 = new Paragraph(" ");
                        document.add(pg4);

                        Paragraph pg5 = new Paragraph();
                        Phrase ph5 = new Phrase("Make:    ", titleFont);
                        Phrase ph5_1 = new Phrase(mMake, textFont);
                        pg5.add(ph5);
                        pg5.add(ph5_1);
                        document.add(pg5);

                        Paragraph pg6 = new Paragraph(" ");
                        document.add(pg6);

                        Paragraph pg7 = new Paragraph();
                        Phrase ph7 = new Phrase("Model:    ", titleFont);
                        Phrase ph7_1 = new Phrase(mModel, textFont);
                        pg7.add(ph7);
                        pg7.add(ph7_1);
                        document.add(pg7);

                        Paragraph pg8 = new Paragraph(" ");
                        document.add(pg8);

                        document.add(new LineSeparator());
                    }

                    Paragraph pg9 = new Paragraph(code + " Code Definition: ", titleFont);
                    document.add(pg9);

                    // The definition comes from the stored response, so it prints the service's
                    // text even after the on-screen definition has been translated.
                    Paragraph pg10 = new Paragraph(mResponse.getData().get(0).getDescription(), textFont);
                    document.add(pg10);

                    Paragraph pg11 = new Paragraph(" ");
                    document.add(pg11);

                    List<String> conList = new ArrayList<>();
                    // Causes come from the list, so translated causes do appear; with no causes
                    // section the heading reads "0 Possible Cause: " and no bullets follow.
                    if (mCauseBeans.size() > 1) {
                        conList = mCauseBeans.get(1).getContents();
                    }
                    Paragraph pg12 = new Paragraph(conList.size() + " Possible Cause: ", titleFont);
                    document.add(pg12);

                    for (String s : conList) {
                        Paragraph pg13 = new Paragraph("· " + s, textFont);
                        document.add(pg13);

                        Paragraph pg14 = new Paragraph(" ");
                        document.add(pg14);
                    }

                    Paragraph pg15 = new Paragraph(" ");
                    document.add(pg15);

                    Paragraph pg16 = new Paragraph(" ");
                    document.add(pg16);

                    Paragraph pg17 = new Paragraph(" ");
                    document.add(pg17);

                    Paragraph pg18 = new Paragraph("Disclaimer", titleFont);
                    document.add(pg18);

                    Paragraph pg19 = new Paragraph("The Possible Causes outlined above may or may not be the cause of your vehicle trouble code(s)" +
                            "being triggered.", textFont);
                    document.add(pg19);

                    Paragraph pg20 = new Paragraph("The Reported Fixes listed are suggestions only,and a fix is not guaranteed by performing any of the above potential solutions.The trouble code summary data may help you pinpoint the type of repair facility that should be consulted. It is strongly recommended that you consult with a knowledgeable professional repair facility for proper diagnosis and repair of trouble code issues.This information is provided without warranty and is subject to the Terms of Use posted at www.vendor.example Reproduction of this information or any portion thereof constitutes infringement of copyright.", textFont);
                    document.add(pg20);

                    // Closing the document writes out the rest of the PDF; the path is sent for
                    // sharing only after the stream is closed.
                    document.close();
                    fos.flush();
                    fos.close();

                    Message msg = Message.obtain();
                    msg.obj = pdf_address;
                    msg.what = PDF_SAVE_RESULT;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } finally {
                    FileUtils.close(fos);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_translate_repair_report_activity:
                    new TranslateDialog(this, new TranslateDialog.onConfirmClickListener() {
                        @Override
                        public void onConfirmClick(String targetLanguage) {
                            // One dialog covers both requests: the flag is cleared, and whichever
                            // callback runs second sees it set and dismisses the dialog.
                            showDialog();
                            mFlag = false;
                            googleTranslate(targetLanguage);
                            googleTranslate1(targetLanguage);
                        }
                    }).show();
                break;
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage:
                share();
                break;
            default:
                break;
        }
    }


    /**
     * 谷歌翻译code definition
     */
    private void googleTranslate(String targetLanguage) {
        // The dialog is closed here because googleTranslate1 makes the same check and also
        // returns, so no callback would close it.
        if (mResponse == null || mResponse.getData().size() == 0) {
            dismissDialog();
            return;
        }
        // The source language is fixed to "en" below, and the source text is always the response's
        // description, not a previous translation.
        String original = mResponse.getData().get(0).getDescription();

        TranslateCallback callback = new TranslateCallback() {
            @Override
            public void onTranslateDone(String result) {
                if (mFlag) dismissDialog();

                if (mCauseBeans.size() > 0) {
                    // The definition section holds one item, so only index 0 is replaced; a list
                    // built by Arrays.asList allows set but not add.
                    mCauseBeans.get(0).getContents().set(0, result);
                }
                mElvAdapter.notifyDataSetChanged();

                mFlag = true;
            }
        };
        TranslateUtil translate = new TranslateUtil();
        translate.translate(this, "en", targetLanguage, original, callback);
    }

    /**
     * 谷歌翻译possible cause
     */
    private void googleTranslate1(String targetLanguage) {
        if (mResponse == null || mResponse.getData().size() == 0) {
            return;
        }
        String cause = mResponse.getData().get(0).getCause();
        // line breaks are replaced by a marker so the causes survive translation as one text
        cause = cause.replaceAll("\n", "▼");
        TranslateCallback callback = new TranslateCallback() {
            @Override
            public void onTranslateDone(String result) {
                if (mFlag) dismissDialog();
                try {
                    // The result is split on the same marker; if the translation alters or drops a
                    // marker, the number of causes shown changes accordingly.
                    String[] causeArr = result.split("▼");
                    // The catch also covers a list with fewer than two sections, where get(1)
                    // would throw.
                    mCauseBeans.get(1).setContents(Arrays.asList(causeArr));
                    mElvAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mFlag = true;
            }
        };
        TranslateUtil translate = new TranslateUtil();
        translate.translate(this, "en", targetLanguage, cause, callback);
    }
}
