/*
 * Help screen that shows a bundled PDF guide on connecting, with a back button in the title bar.
 * ConnectHelpActivity_ViewBinding fills both view fields from the layout that getLayoutId names.
 */
package com.belbelor.belbelor.activity;

import android.view.View;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.view.TitleBar;

public class ConnectHelpActivity extends BaseBindViewActivity implements View.OnClickListener {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.pdf_viewer)
    PDFView mPdfView;

    @Override
    protected void initView() {
        mTitleBar.leftImage.setOnClickListener(this);
        // Loads the PDF from the app's assets and opens it on page 0. Pages scroll vertically with
        // a spacing of 10 between them, and annotations are drawn.
        mPdfView.fromAsset("vci_connect_help_en.pdf")
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .swipeHorizontal(false)
                .spacing(10)
                .load();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImage:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_help;
    }
}
