/*
 * Draws a header on every PDF page at the end-of-page event. setTableHeader builds a four-column
 * table anew for each page, holding a fixed text on the left, the constructor's title spanning the
 * two middle columns, and a logo on the right. onEndPage writes the table near the top of the
 * page. The logo is decoded from Android resources and re-encoded as JPEG bytes that iText can
 * read. Any error is printed and the page is left without a header.
 */
package com.belbelor.belbelor.utils.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Header extends PdfPageEventHelper {

    private PdfPTable header;

    private String title;

    public Header(String title) {
        this.title = title;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        try {
            setTableHeader();
            // y 806 is measured from the page bottom and marks the table's top edge; rows 0 to -1
            // means all rows.
            header.writeSelectedRows(0, -1, 36, 806,
                    writer.getDirectContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTableHeader() throws IOException, DocumentException {
        // create a basefont to write to the table
        BaseFont bf = BaseFont.createFont();
        Font titleFont = new Font(bf, 18, Font.BOLD);
        Font font = new Font(bf, 16, Font.NORMAL);

        // Four equal columns of 520/4 = 130 points each give the title cell, with its span of 2,
        // 260 points.
        header = new PdfPTable(4);

        header.setTotalWidth(520);

        PdfPCell left = new PdfPCell(new Paragraph("www.acme.example", font));
        left.setHorizontalAlignment(Element.ALIGN_LEFT);
        left.setVerticalAlignment(Element.ALIGN_BOTTOM);

        PdfPCell center = new PdfPCell(new Paragraph(title, titleFont));
        // The span makes the three cells fill exactly four columns, so they form one complete row.
        center.setColspan(2);
        center.setHorizontalAlignment(Element.ALIGN_CENTER);
        center.setVerticalAlignment(Element.ALIGN_BOTTOM);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeResource(ResUtil.getResources(), R.mipmap.pdf_logo);
        // JPEG at quality 100 keeps the image detail but has no alpha channel, so any transparency
        // in the logo is lost; the decode and encode repeat on every page.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        Image image = Image.getInstance( stream.toByteArray());
        // Fits the logo inside 40 by 18 points, keeping its aspect ratio.
        image.scaleToFit(40, 18);
        PdfPCell right = new PdfPCell(image);
        right.setHorizontalAlignment(Element.ALIGN_RIGHT);
        right.setVerticalAlignment(Element.ALIGN_BOTTOM);

        left.setBorderWidth(1);
        center.setBorderWidth(1);
        right.setBorderWidth(1);

        left.setPaddingBottom(8);
        center.setPaddingBottom(8);
        right.setPaddingBottom(8);

        // Only the bottom edge is drawn, giving a rule line under the header, with the 8-point
        // bottom padding keeping the text off it.
        left.setBorder(Rectangle.BOTTOM);
        center.setBorder(Rectangle.BOTTOM);
        right.setBorder(Rectangle.BOTTOM);

        header.addCell(left);
        header.addCell(center);
        header.addCell(right);
    }
}
