package com.belbelor.belbelor.utils.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.IOException;
import java.util.Calendar;

public class Footer extends PdfPageEventHelper {

    /**
     * Reassigned on every page by setTableFooter.
     */
    public PdfPTable footer;

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        try {
            // setTableFooter must run first because it assigns footer. writeSelectedRows with 0
            // and -1 writes all rows, with the table's top-left corner at x 38, y 50 points from
            // the page's bottom-left.
            setTableFooter(writer);
            // write the footer
            footer.writeSelectedRows(0, -1, 38, 50,
                    writer.getDirectContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTableFooter(PdfWriter writer) throws IOException, DocumentException {
        // create a basefont to write to the table
        BaseFont bf = BaseFont.createFont();
        Font font = new Font(bf, 16, Font.NORMAL);

        footer = new PdfPTable(3);

        // An absolute total width is needed to write the table outside the document flow; the
        // three columns share it equally, about 173 points each.
        footer.setTotalWidth(520);

        PdfPCell left = new PdfPCell(new Paragraph("ACME", font));
        left.setHorizontalAlignment(Element.ALIGN_LEFT);
        left.setVerticalAlignment(Element.ALIGN_TOP);

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        PdfPCell center = new PdfPCell(new Paragraph("© Copyright " + thisYear, font));
        center.setHorizontalAlignment(Element.ALIGN_CENTER);
        center.setVerticalAlignment(Element.ALIGN_TOP);

        // During onEndPage this is the number of the page being finished.
        PdfPCell right = new PdfPCell(new Paragraph("Page " + writer.getCurrentPageNumber(), font));
        right.setHorizontalAlignment(Element.ALIGN_RIGHT);
        right.setVerticalAlignment(Element.ALIGN_TOP);

        left.setBorderWidth(1);
        center.setBorderWidth(1);
        right.setBorderWidth(1);

        left.setPaddingTop(5);
        center.setPaddingTop(5);
        right.setPaddingTop(5);

        // Only the top edge is drawn, with width 1, so the footer shows a single rule line above
        // its text.
        left.setBorder(Rectangle.TOP);
        center.setBorder(Rectangle.TOP);
        right.setBorder(Rectangle.TOP);

        footer.addCell(left);
        footer.addCell(center);
        footer.addCell(right);
    }
}
