/*
 * Shows a vehicle's recalls in an expandable list and exports them as a PDF to share. actStart
 * packs the recalls and VIN into one bundle, and initView unpacks them into mData, which backs the
 * adapter. The share button calls share(), which stops with a dialog when the list is empty and
 * otherwise calls turnToPdf. turnToPdf names the file on the calling thread, posts the start
 * message and writes the PDF on a new thread. The worker reports back only through mHandler, whose
 * result message opens a share chooser for the finished file.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ExpandableListView;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.adapter.RecallsAdapter;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecallsActivity extends BaseActivity implements View.OnClickListener {
    private ExpandableListView mLv;

    /**
     * Backs the adapter and is the list the PDF worker walks; it stays empty until initView copies
     * the bundle's recalls in.
     */
    private List<VinInfoResponse.RecallBean> mData;

    private RecallsAdapter mAdapter;

    /**
     * VIN from the starting intent; it is passed to the adapter and printed near the top of the
     * PDF.
     */
    private String mVin;

    /**
     * Message codes for mHandler; turnToPdf also sends the literals 1 and 2, so these constants
     * must keep those values.
     */
    private final static int PDF_SAVE_START=1;
    private final static int PDF_SAVE_RESULT=2;
    private final static int PDF_SAVE_FAIL=3;
    /**
     * Runs on the thread that builds the activity, so the worker reaches the UI only through it. A
     * what of 1 shows the progress dialog. A what of 2 hides it and shares the file whose absolute
     * path is in obj. A what of 3 hides it and shows a toast.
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
                    // The worker puts the absolute path string in obj; CommUtils.getUriForFile
                    // turns it into a Uri, and the read grant lets the app picked in the chooser
                    // open it.
                    intent.putExtra(Intent.EXTRA_STREAM, CommUtils.getUriForFile(mContext,new File((String) message.obj)));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "share"));
                    break;
                case PDF_SAVE_FAIL:
                    dismissDialog();
                    ToastUtil.showToast(mContext, getString(R.string.pdf_save_fail));
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which this
            // anonymous Handler does not override.
            return false;
        }
    });

    /**
     * The cast to ArrayList means callers must pass an ArrayList, and each RecallBean is written
     * as a Parcelable; the recalls and VIN travel in one nested bundle under "bundle", which
     * initView reads back.
     */
    public static void actStart(Context context, List<VinInfoResponse.RecallBean> data, String vin) {
        Intent intent = new Intent(context, RecallsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("info", (ArrayList<? extends Parcelable>) data);
        bundle.putString("vin", vin);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recalls);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_recalls_activity);
        titleBar.leftImage.setOnClickListener(this);
        titleBar.rightImage.setOnClickListener(this);
        titleBar.rightImage2.setOnClickListener(this);
        mLv = (ExpandableListView) findViewById(R.id.lv_recalls_activity);

        // Assumes the activity was started through actStart; without the "bundle" extra this is
        // null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mVin = bundle.getString("vin");
        mData = new ArrayList<>();
        mAdapter = new RecallsAdapter(this, mData, mVin);
        mLv.setAdapter(mAdapter);
        List<VinInfoResponse.RecallBean> recall = bundle.getParcelableArrayList("info");
        // A null or empty list leaves mData empty, and share() then reports no data instead of
        // exporting.
        if (recall != null && recall.size() > 0) {
            mData.addAll(recall);
            mAdapter.notifyDataSetChanged();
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
        }
    }

    private void share() {
        // With an empty list, a notice with its button hidden is shown and no file is created.
        if (mData.size() == 0) {
            CommonDialog dialog = new CommonDialog(this, getString(R.string.no_data));
            dialog.hideButton();
            dialog.show();
            return;
        }

        turnToPdf();
    }

    private void turnToPdf() {
        //get path and create dir
        String pdf_dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/belbelor";
        File file=new File(pdf_dir);
        if (!file.exists())
            file.mkdirs();
        // One timestamp serves both the file name and the date printed inside the PDF, so the two
        // match; a save at 14:05:09 gets a name ending in _140509 (pattern yyyyMMdd_HHmmss), and
        // two saves in the same second produce the same path.
        long pdf_time=System.currentTimeMillis();
        Date pdf_date=new Date(pdf_time);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String pdf_address=pdf_dir+File.separator+"Recalls-"+simpleDateFormat.format(pdf_date)+".pdf";
        // Sent before the thread starts, so the progress dialog is queued first; the worker's
        // later result or failure message dismisses it.
        mHandler.sendEmptyMessage(1);


        new Thread(new Runnable() {
            @Override
            public void run() {
                Document document = new Document();
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream=new FileOutputStream(pdf_address);
                    // Binding the writer to the document makes everything added after open() go to
                    // fileOutputStream.
                    PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);

                    //set font
                    BaseFont baseFont=BaseFont.createFont();
                    // The no-argument BaseFont.createFont() gives iText's standard Helvetica; 18
                    // pt bold marks each recall's name, 16 pt the date, VIN and campaign numbers,
                    // and 14 pt the subjects.
                    Font headerFont=new Font(baseFont,18,Font.BOLD);
                    Font contentFont=new Font(baseFont,16,Font.NORMAL);
                    Font subjectFont=new Font(baseFont,14,Font.NORMAL);

                    //set footer and header
                    writer.setPageEvent(new Header("Recalls Report"));
                    writer.setPageEvent(new Footer());

                    //set one-column page layout
                    writer.setViewerPreferences(PdfWriter.PageLayoutOneColumn);
                    //set margins
                    document. setMargins(36,36,70f,70f);
                    // The margins set just above are in points, in the order left, right, top and
                    // bottom: 36, 36, 70 and 70; open() must come before any add.
                    document.open();

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    document.add(new Paragraph(formatter.format(pdf_date),contentFont));
                    document.add(new Paragraph("VIN: " + mVin,contentFont));

                    // Each recall prints its name as a heading, then each entry's campaign number
                    // and subject, then a blank paragraph as spacing before the next recall.
                    for (VinInfoResponse.RecallBean bean : mData) {
                        document.add(new Paragraph(bean.getName(),headerFont));

                        for (VinInfoResponse.RecallBean.DataBean data : bean.getData()) {
                            document.add(new Paragraph(data.getNhtsaCampaignNumber(),contentFont));
                            document.add(new Paragraph(data.getSubject(),subjectFont));
                        }
                        document.add(new Paragraph(" "));
                    }
                    // The document is closed first so iText writes out the finished PDF before the
                    // stream is flushed and closed; the result message is sent only after this, so
                    // the chooser gets a complete file.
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
