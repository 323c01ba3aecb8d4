/*
 * Shows a VIN's service bulletins in an expandable list and exports them to a PDF that is handed
 * to the system share chooser. actStart stores the bulletin list in a static field and puts only
 * the VIN in the intent, so initView reads the list back from that field. Tapping the right
 * title-bar image checks for data and calls turnToPdf, which posts a start message and then writes
 * the file on a worker thread. The worker posts a success or failure message to mHandler, whose
 * callback dismisses the progress dialog and then opens the chooser or shows a toast on the main
 * thread.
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

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.BulletinsAdapter;
import com.belbelor.belbelor.dialog.CommonDialog;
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
import java.util.List;
import java.util.Locale;

public class BulletinsActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView mLv;
    private BulletinsAdapter mAdapter;
    /**
     * Set by actStart before the activity starts, and read in initView and turnToPdf; being
     * static, it holds whichever list was passed last, not one per activity instance.
     */
    public static List<VinInfoResponse.ServiceBulletinsBean> mData;
    private String mVin;
    /**
     * Message codes for mHandler: start shows the dialog, result carries the PDF path in obj, and
     * fail carries nothing.
     */
    private static final int PDF_SAVE_START = 0x01;
    private static final int PDF_SAVE_RESULT = 0x02;
    private static final int PDF_SAVE_FAIL = 0x03;
    /**
     * Built during field initialisation on the main thread, so the Handler binds to the main
     * looper and its callback runs there even when the worker sends the message; that is what lets
     * the dialog and startActivity calls touch the UI.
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
                    // msg.obj is the absolute path set by the worker; CommUtils.getUriForFile
                    // turns it into the Uri for EXTRA_STREAM, and the read-grant flag lets the app
                    // picked in the chooser open that Uri.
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
            // Returning false leaves the message unhandled, so Handler.handleMessage also runs,
            // and the base version does nothing.
            return false;
        }
    });

    /**
     * The list travels through the static mData field rather than the intent; only the VIN is an
     * extra, read back under the same "vin" key in initView.
     */
    public static void actStart(Context context, List<VinInfoResponse.ServiceBulletinsBean> data, String vin) {
        Intent intent = new Intent(context, BulletinsActivity.class);
        mData = data;
        intent.putExtra("vin", vin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recalls);
        initView();
    }

    private void initView() {
        TitleBar bar = findViewById(R.id.title_recalls_activity);
        bar.leftImage.setOnClickListener(this);
        bar.rightImage.setOnClickListener(this);
        bar.rightImage2.setOnClickListener(this);
        bar.titleText.setText(R.string.service_bulletins);
        mLv = (ExpandableListView) findViewById(R.id.lv_recalls_activity);
        mVin = getIntent().getStringExtra("vin");
        // The adapter gets the same list object that turnToPdf later iterates.
        mAdapter = new BulletinsAdapter(this, mData, mVin);
        mLv.setAdapter(mAdapter);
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
        // An empty list shows a message dialog with its buttons hidden instead of producing a PDF
        // holding only the date and VIN.
        if (mData.size() == 0) {
            CommonDialog dialog = new CommonDialog(this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
        } else {
            turnToPdf();
        }
    }

    private void turnToPdf() {
        // The file goes in a belbelor folder at the external storage root, created with mkdirs
        // when missing, and its name embeds the capture time in yyyyMMdd_HHmmss form.
        String root_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String folder_path = root_path + "/belbelor";
        File folder = new File(folder_path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        long time_stamp = System.currentTimeMillis();
        // This same Date is formatted again inside the worker, so the printed timestamp and the
        // file name describe one instant.
        final Date date = new Date(time_stamp);
        SimpleDateFormat format_date = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date_str = format_date.format(date);
        final String pdf_address = folder_path + File.separator + "ServiceBulletins-" + date_str + ".pdf";
        // Sent from the main thread before the worker starts, so the start message is queued ahead
        // of any result or fail message.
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

                    // createFont with no arguments gives the standard Helvetica font, used here at
                    // 18 bold for bulletin names, 16 for date, VIN and communication numbers, and
                    // 14 for descriptions.
                    BaseFont bf = BaseFont.createFont();
                    Font font_title = new Font(bf, 18, Font.BOLD);
                    Font font_date_vin = new Font(bf, 16, Font.NORMAL);
                    Font font_content = new Font(bf, 14, Font.NORMAL);

                    // The second setPageEvent call does not replace the first: iText forwards each
                    // page event to both Header and Footer.
                    writer.setPageEvent(new Header("Service Bulletins Report"));
                    writer.setPageEvent(new Footer());
                    writer.setViewerPreferences(PdfWriter.PageLayoutOneColumn);
                    // Margins are left, right, top, bottom in points at 72 per inch, so half an
                    // inch at the sides and just under an inch at top and bottom; setting them
                    // before open makes them apply to the first page.
                    document.setMargins(36, 36, 70, 70);
                    document.open();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String date_str = formatter.format(date);
                    document.add(new Paragraph(date_str, font_date_vin));
                    document.add(new Paragraph("VIN: " + mVin, font_date_vin));
                    // Each bulletin group prints its name in the title font, then the
                    // communication number and description of every entry in it.
                    for (VinInfoResponse.ServiceBulletinsBean bean : mData) {
                        document.add(new Paragraph(bean.getName(), font_title));
                        for (VinInfoResponse.ServiceBulletinsBean.DataBeanX information : bean.getData()) {
                            document.add(new Paragraph(information.getManufacturerCommunicationNumber(), font_date_vin));
                            document.add(new Paragraph(information.getDescription(), font_content));
                        }
                        // A paragraph holding a single space acts as a blank line between groups.
                        document.add(new Paragraph(" "));
                    }
                    // Closing the document finishes the PDF; only after that is the path posted as
                    // the success message's obj for the share step.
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
                    // Runs on both paths; outputStream is still null here if the FileOutputStream
                    // constructor threw.
                    FileUtils.close(outputStream);
                }
            }
        }).start();
    }
}
