/*
 * Runs a smog readiness check on the connected vehicle, shows the result in a list header with one
 * row per monitor, and can export the result as a PDF to share. When the OBD service connects, a
 * trouble-code job runs first and stores the pending and confirmed counts. Its callback then
 * queues the readiness job, and that callback fills the header and appends monitor rows to the
 * list the adapter shows. Sharing writes the PDF on a worker thread from the same fields and list.
 * The worker reports back through mHandler, which runs its callback on the main thread that built
 * the activity.
 */
package com.belbelor.belbelor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.belbelor.belbelor.Bean.ImBean;
import com.belbelor.belbelor.Bean.VinBean;
import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.SmogAdapter;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.control.DtcNumberObdCommand;
import com.belbelor.belbelor.command.control.TroubleCodesTotalObdCommand;
import com.belbelor.belbelor.dialog.CommonDialog;
import com.belbelor.belbelor.service.ObdCommandJob;
import com.belbelor.belbelor.utils.CommUtils;
import com.belbelor.belbelor.utils.FileUtils;
import com.belbelor.belbelor.utils.PreferencesUtil;
import com.belbelor.belbelor.utils.ToastUtil;
import com.belbelor.belbelor.utils.UpdateHelper;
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

public class SmogCheckActivity extends BaseObdActivity implements View.OnClickListener {

    /**
     * Handler message codes. PDF_SAVE_START shows the progress dialog. PDF_SAVE_RESULT dismisses
     * it and opens the share chooser, with the file path in msg.obj. PDF_SAVE_FAIL dismisses it
     * and shows a toast.
     */
    private static final int PDF_SAVE_RESULT = 2;
    private static final int PDF_SAVE_START = 1;
    private static final int PDF_SAVE_FAIL = 3;
    private ListView mLv;
    private List<ImBean> mData;
    private ImageView mIvCheck;
    private ImageView mIvLight;
    private ImageView mIvConfirmCode;
    private ImageView mIvPendingCode;
    private TextView mTvCheckName;
    private TextView mTvLightName;
    private TextView mTvConfirmCodeName;
    private TextView mTvPendingCodeName;
    private TextView mTvCheckState;
    private TextView mTvLightState;
    private TextView mTvConfirmCodeState;
    private TextView mTvPendingCodeState;
    private SmogAdapter mAdapter;
    /**
     * Filled by the trouble-code callback before the readiness job is queued, so getIm always
     * reads counts from the same check run; both start at 0.
     */
    private int mConfirmCodeCount;
    private int mPendingCodeCount;
    /**
     * Written in the readiness callback on the main thread and read later by the PDF worker thread
     * for the summary line.
     */
    private boolean mMilIsOn; // 指示灯状态
    /**
     * Final verdict after the code counts have been applied, so it can be false even when the
     * vehicle itself reported ready.
     */
    private boolean mSmogReady;
    /**
     * Built in a field initializer on the main thread, so messages sent from the PDF worker are
     * handled on the UI thread where dialogs and activities can be touched.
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
                    // The worker puts the absolute file path in msg.obj; it is turned into a
                    // shareable content Uri rather than a raw file path.
                    String path = (String) msg.obj;
                    Uri uri = CommUtils.getUriForFile(mContext, new File(path));
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 临时权限
                    startActivity(Intent.createChooser(share, "share"));
                    break;
                case PDF_SAVE_FAIL:
                    dismissDialog();
                    ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smogcheck);
        initView();
        // The progress dialog stays up across both OBD jobs; only the readiness callback in getIm
        // dismisses it.
        showDialog();

    }

    @Override
    protected void onServiceConnect() {
        // Starts the chain getTroubleCode then getIm, so the code counts exist before the
        // readiness result is shown.
        getTroubleCode();
    }

    private void getIm() {
        mService.addJobToQueue(new ObdCommandJob(new DtcNumberObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                // This dismisses the dialog opened in onCreate, because this job is the last in
                // the chain.
                dismissDialog();
                DtcNumberObdCommand command = (DtcNumberObdCommand) job;
                String result = command.getFormattedResult();

                mMilIsOn = command.getMilOn();

                // 故障指示灯状态
                if (mMilIsOn) {
                    // The light row shows the MIL flag reported by the readiness command, with a
                    // fixed ON or OFF state label.
                    mTvLightName.setText(getString(R.string.check_engine_light_is_on));
                    mIvLight.setImageResource(R.mipmap.smog_chek_no);
                    mTvLightState.setText("ON");
                } else {
                    mTvLightName.setText(getString(R.string.check_engine_light_is_off));
                    mIvLight.setImageResource(R.mipmap.smog_chek_ok);
                    mTvLightState.setText("OFF");
                }
                // 是否通过年检
                boolean smogReady = command.isSmogReady();
                mTvConfirmCodeState.setText(R.string.this_is_completed);
                mTvConfirmCodeName.setText(mConfirmCodeCount + " " + getString(R.string.confirmed_trouble_codes));
                // The verdict starts from the command's own readiness flag, and any confirmed or
                // pending code forces it false. For example, if the command reports ready but
                // mConfirmCodeCount is 2, the check shows as failed.
                if (mConfirmCodeCount > 0) {
                    mIvConfirmCode.setImageResource(R.mipmap.smog_chek_doubt);
                    smogReady = false;
                } else {
                    mIvConfirmCode.setImageResource(R.mipmap.smog_chek_ok);
                }
                mTvPendingCodeState.setText(R.string.this_is_completed);
                mTvPendingCodeName.setText(mPendingCodeCount + " " + getString(R.string.pending_trouble_code));
                if (mPendingCodeCount > 0) {
                    mIvPendingCode.setImageResource(R.mipmap.smog_chek_doubt);
                    smogReady = false;
                } else {
                    mIvPendingCode.setImageResource(R.mipmap.smog_chek_ok);
                }
                // 验证是否通过
                mTvCheckState.setText(R.string.this_is_completed);
                // The field is stored before the texts are set, so the PDF summary matches what
                // the header shows.
                mSmogReady = smogReady;
                if (smogReady) {
                    mTvCheckName.setText(R.string.smog_readiness_check_successful);
                    mIvCheck.setImageResource(R.mipmap.smog_chek_ok);
                } else {
                    mTvCheckName.setText(R.string.smog_readiness_check_failed);
                    mIvCheck.setImageResource(R.mipmap.smog_chek_no);
                }

                // 摘要信息
                if (!"NODATA".equals(result)) {
                    // Rows are appended to the list the adapter shares, not swapped in, and then
                    // notifyDataSetChanged redraws them. A NODATA result adds nothing, which
                    // leaves the list empty, and share then shows the no-data dialog.
                    mData.addAll(command.getList());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    private void getTroubleCode() {
        mService.addJobToQueue(new ObdCommandJob(new TroubleCodesTotalObdCommand(), new ObdCommandJob.OnFinishListener() {
            @Override
            public void onFinish(ObdCommand job) {
                TroubleCodesTotalObdCommand command = (TroubleCodesTotalObdCommand) job;
                command.getFormattedResult();
                // The counts are list sizes: one trouble code in the pending list and none
                // confirmed gives mPendingCodeCount 1 and mConfirmCodeCount 0.
                mPendingCodeCount = command.getPendingCodes().size();
                mConfirmCodeCount = command.getCodes().size();

                // getIm is queued only from this callback, so the readiness job always runs after
                // the code counts are set.
                getIm();

            }
        }));
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_smogcheck_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);
        mLv = findViewById(R.id.lv_smogcheck_activity);
        // The header holds the four status rows and is added as a ListView header. Adapter rows
        // therefore start after it, while the header's views are reached through the fields below.
        View headerView = getLayoutInflater().inflate(R.layout.smog_header, null);
        mIvCheck = headerView.findViewById(R.id.iv_check_state);
        mIvLight = headerView.findViewById(R.id.iv_light_state);
        mIvConfirmCode = headerView.findViewById(R.id.iv_confirm_code_state);
        mIvPendingCode = headerView.findViewById(R.id.iv_pending_code_state);
        mTvCheckName = headerView.findViewById(R.id.tv_check_name);
        mTvLightName = headerView.findViewById(R.id.tv_light_name);
        mTvConfirmCodeName = headerView.findViewById(R.id.tv_confirm_code_name);
        mTvPendingCodeName = headerView.findViewById(R.id.tv_pending_code_name);
        mTvCheckState = headerView.findViewById(R.id.tv_check_state);
        mTvLightState = headerView.findViewById(R.id.tv_light_state);
        mTvConfirmCodeState = headerView.findViewById(R.id.tv_confirm_code_state);
        mTvPendingCodeState = headerView.findViewById(R.id.tv_pending_code_state);
        mLv.addHeaderView(headerView);
        // This same list instance is handed to SmogAdapter, so getIm can add to it and only has to
        // call notifyDataSetChanged.
        mData = new ArrayList<>();

        mAdapter = new SmogAdapter(this, mData);
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.rightImage://分享PDF
                share();
                break;
        }
    }

    private void share() {
        // When no monitor rows have arrived yet (or the result was NODATA), no PDF is made and a
        // dialog without buttons is shown.
        if (mData.size() == 0) {
            CommonDialog dialog = new CommonDialog(SmogCheckActivity.this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
        } else {
            turnToPdf();
        }
    }

    // 转PDF，存在了本地并分享
    private void turnToPdf() {
        // The report goes in an obdtool folder at the top of external storage. If mkdirs fails,
        // the FileOutputStream below throws FileNotFoundException, and the user sees the
        // save-failed toast.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/obdtool";
        File file1 = new File(filePath);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // The timestamp has 15 characters: eight date digits, an underscore and six time digits.
        // Its seconds precision keeps reports made in different seconds from overwriting each
        // other.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String nowTime = sdf.format(date);
        String pdf_address = filePath + File.separator + "SmogCheck-" + nowTime + ".pdf";
        // The dialog is requested before the worker starts, so it is queued ahead of any result or
        // fail message.
        mHandler.sendEmptyMessage(PDF_SAVE_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Document holds the content and PdfWriter streams it into fos. Everything below
                // through close runs on this worker thread.
                Document document = new Document();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(pdf_address);
                    PdfWriter writer = PdfWriter.getInstance(document, fos);
                    // The no-argument BaseFont is iText's default Helvetica, used for all the
                    // English text. The CJK font is used only for the status marks in the monitor
                    // rows.
                    BaseFont bf = BaseFont.createFont();
                    BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
                    Font baseFont = new Font(bf, 16, Font.BOLD);
                    Font baseFont_normal = new Font(bf, 15, Font.NORMAL);
                    Font baseChinese = new Font(bfChinese, 15, Font.NORMAL);
                    Header header = new Header("Smog Check Report");
                    Footer footer = new Footer();
                    // When a second page event is set, iText forwards to both, so the header and
                    // footer are both drawn on every page.
                    writer.setPageEvent(header);
                    writer.setPageEvent(footer);
                    writer.setViewerPreferences(PdfWriter.PageLayoutOneColumn);
                    // Margins are in points (72 per inch): left and right 36 are half an inch, and
                    // top and bottom 70 are about an inch. They are set before open so the first
                    // page already uses them.
                    document.setMargins(36, 36, 70, 70);
                    document.open();

                    SimpleDateFormat str_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // The date object is the one used for the file name, so the printed time and
                    // the name match.
                    String strDate = str_date.format(date);
                    document.add(new Paragraph(strDate, baseFont_normal));

                    // Vehicle details come from the VIN record held by the application instance,
                    // not from this activity's OBD jobs.
                    VinBean vinBean = FlApplication.sInstance.getVin();

                    // 车辆信息
                    document.add(new Paragraph("VIN:    " + vinBean.getVin(), baseFont));
                    // Single-space paragraphs act as blank lines between the vehicle fields.
                    document.add(new Paragraph(" "));
                    Paragraph paragraph3 = new Paragraph();
                    paragraph3.add(new Phrase("Model Year:    ", baseFont));
                    paragraph3.add(new Phrase(vinBean.getYear(), baseFont_normal));
                    document.add(paragraph3);
                    document.add(new Paragraph(" "));

                    Paragraph paragraph4 = new Paragraph();
                    paragraph4.add(new Phrase("Make:    ", baseFont));
                    paragraph4.add(new Phrase(vinBean.getMake(), baseFont_normal));
                    document.add(paragraph4);
                    document.add(new Paragraph(" "));

                    Paragraph paragraph5 = new Paragraph();
                    paragraph5.add(new Phrase("Model:    ", baseFont));
                    paragraph5.add(new Phrase(vinBean.getModel(), baseFont_normal));
                    document.add(paragraph5);

                    document.add(new Paragraph(" "));
                    // The summary lines reuse the fields set in getIm, so they repeat the header's
                    // verdict, light state and code counts.
                    document.add(new LineSeparator());

                    //摘要信息
                    document.add(new Paragraph(mSmogReady ? "Smog Readiness Check Successful" : "Smog Readiness Check Failed", baseFont));
                    document.add(new Paragraph(mMilIsOn ? "Check Engine Light is ON" : "Check Engine Light is OFF", baseFont_normal));
                    document.add(new Paragraph(mConfirmCodeCount + " Confirmed Trouble Codes", baseFont_normal));
                    document.add(new Paragraph(mPendingCodeCount + " Pending Trouble Codes", baseFont_normal));

                    //年检信息
                    for (int i = 0; i < mData.size(); i++) {
                        // A status of -1 marks a section heading, which gets a blank line and bold
                        // text. Any other status becomes a monitor line, and every value besides 0
                        // and 1 prints as a dash.
                        ImBean imBean = mData.get(i);
                        if (imBean.getStatus() == -1) {
                            document.add(new Paragraph(" "));
                            document.add(new Paragraph(imBean.geteName(), baseFont));
                        } else {
                            int status = imBean.getStatus(); //0:× 1:√ 2:—
                            Paragraph mTempStruct = new Paragraph();
                            Phrase result = new Phrase();
                            // The mark phrase carries the CJK font, while the name is added as
                            // plain text after the paragraph font is set, so it uses the normal 15
                            // pt font.
                            result.setFont(baseChinese);
                            if (status == 0) {
                                result.add(" × ");
                            } else if (status == 1) {
                                result.add("√  ");
                            } else {
                                result.add("—  ");
                            }
                            mTempStruct.setFont(baseFont_normal);
                            mTempStruct.add(result);
                            mTempStruct.add(imBean.geteName());
                            // Fixed 20 pt leading keeps the monitor lines evenly spaced, whatever
                            // the mark font's height.
                            mTempStruct.setLeading(20);
                            document.add(mTempStruct);
                        }
                    }
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    // The protocol index comes from shared preferences, with -1 when none was
                    // saved, and CommUtils maps it to a display name.
                    int mProtocolIndex = (Integer) PreferencesUtil.get(SmogCheckActivity.this, "protocol", -1);
                    String protocolName = CommUtils.getProtocolName(mProtocolIndex);
                    document.add(new Paragraph("Vehicle Protocol:" + protocolName, baseFont_normal));
                    document.add(new Paragraph("App Version: V" + UpdateHelper.getVersionName(), baseFont_normal));

                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph("Disclaimer", baseFont));
                    String disclaimer = "This information is provided without warranty and is subject to the Terms of Use posted at www.obdtool.example. Reproduction of this information or any portion thereof consititutes infringement of copyright";
                    document.add(new Paragraph(disclaimer, baseFont_normal));

                    // The document is closed before the path is posted, so the file is complete
                    // when the share chooser opens it.
                    document.close();
                    fos.flush();
                    fos.close();

                    // Message.obtain reuses a pooled message, and the path travels in obj for the
                    // PDF_SAVE_RESULT handler.
                    Message msg = Message.obtain();
                    msg.obj = pdf_address;
                    msg.what = PDF_SAVE_RESULT;
                    mHandler.sendMessage(msg);

                } catch (FileNotFoundException e) {
                    // Every caught failure sends PDF_SAVE_FAIL, so the progress dialog is
                    // dismissed on these paths too.
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } catch (DocumentException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(PDF_SAVE_FAIL);
                } finally {
                    // FileUtils.close runs on success and failure alike, so a stream left open by
                    // an exception is still closed.
                    FileUtils.close(fos);
                }
            }
        }).start();
    }


}
