/*
 * Stand-in for barteksc AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer), which no
 * registry serves. It renders no pages: the fluent configuration the app makes runs, and load()
 * reads the document to show its name and its page count (the "/Type /Page" objects of the file).
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Counts a PDF asset's pages by matching page objects in its bytes, read as ISO-8859-1, and draws
 * the asset name and that count centred; fromAsset returns a Configurator whose load() reads the
 * asset and counts right away on the calling thread.
 */
public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private String mName = "";
    private int mPageCount;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getPageCount() {
        return mPageCount;
    }

    private void load(String assetName) {
        mName = assetName;
        try (InputStream in = getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            Matcher matcher = PAGE.matcher(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            mPageCount = count;
        } catch (IOException e) {
            mPageCount = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.drawText(mName, x, y, mPaint);
        canvas.drawText(mPageCount + (mPageCount == 1 ? " page" : " pages"), x, y + mPaint.getTextSize() * 1.5f, mPaint);
    }

    public class Configurator {
        private final String mAssetName;

        private Configurator(String assetName) {
            mAssetName = assetName;
        }

        /**
         * This setter and the next three ignore their arguments, whereas the library applies them
         * to how pages are shown.
         */
        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public void load() {
            PDFView.this.load(mAssetName);
        }
    }
}
