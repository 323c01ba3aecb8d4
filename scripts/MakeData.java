/*
 * Reads pipe-separated text files from the data directory and writes one SQL script per app
 * database, each a set of CREATE TABLE statements followed by INSERT rows, then renders a separate
 * help text as a PDF. Every table uses the same path: rows() parses and checks a file, each field
 * is optionally encoded, q() quotes it, and the statement is printed to a writer from sql(). The
 * tpmsreset script holds both the TPMS and LIGHT table pairs. The trouble-code file is read again
 * for each of the three make scripts, so they come out identical.
 */
import com.belbelor.belbelor.utils.Apa;
import com.belbelor.belbelor.utils.des.DesUtil;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the SQL of the app's data files and the connect-help PDF from the plain texts in
 * scripts/data. The hidden columns are written with the app's own encoders (DesUtil.encrypt for
 * tpmsreset, Apa's encode then unescape for brake and key). Run by scripts/make-data.sh.
 * Usage: java MakeData DATA_DIR SQL_OUT_DIR PDF_FILE
 */
public class MakeData {

    public static void main(String[] args) throws Exception {
        // The arguments are positional: data directory, SQL output directory, PDF path. If fewer
        // than three are given, an index exception is thrown before anything is written.
        Path data = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        Files.createDirectories(out);

        try (PrintWriter w = sql(out, "tpmsreset")) {
            w.println("CREATE TABLE TPMS_RESET (id INTEGER PRIMARY KEY, name TEXT, parentid INTEGER, tpms_text_id INTEGER);");
            w.println("CREATE TABLE TPMS_TEXT (id INTEGER PRIMARY KEY, content TEXT);");
            // Columns are id, parentid, name, text. A row is a leaf when its text is non-empty:
            // "5|2|Name|Step" gives TPMS_RESET (5, enc, 2, 5) plus TPMS_TEXT (5, enc), while
            // "2|0|Group|" gives (2, enc, 0, NULL) and no text row.
            for (String[] r : rows(data, "tpms.txt", 4)) {
                boolean leaf = !r[3].isEmpty();
                // The id and parentid are written unquoted, so the text file must hold SQL number
                // literals there.
                w.println("INSERT INTO TPMS_RESET VALUES (" + r[0] + ", " + q(DesUtil.encrypt(r[2])) + ", " + r[1] + ", " + (leaf ? r[0] : "NULL") + ");");
                if (leaf) {
                    w.println("INSERT INTO TPMS_TEXT VALUES (" + r[0] + ", " + q(DesUtil.encrypt(r[3])) + ");");
                }
            }
            w.println("CREATE TABLE LIGHT_RESET (id INTEGER PRIMARY KEY, light_text_id INTEGER, type INTEGER, name TEXT, parentid INTEGER);");
            w.println("CREATE TABLE LIGHT_TEXT (id INTEGER PRIMARY KEY, content TEXT);");
            // Columns are id, parentid, type, name, text. Here light_text_id is set from type "1",
            // while a LIGHT_TEXT row depends only on the text column being non-empty.
            for (String[] r : rows(data, "light.txt", 5)) {
                boolean leaf = "1".equals(r[2]);
                // Values follow the CREATE TABLE column order: id, light_text_id, type, name,
                // parentid. The type is inserted unquoted.
                w.println("INSERT INTO LIGHT_RESET VALUES (" + r[0] + ", " + (leaf ? r[0] : "NULL") + ", " + r[2] + ", " + q(DesUtil.encrypt(r[3])) + ", " + r[1] + ");");
                if (!r[4].isEmpty()) {
                    w.println("INSERT INTO LIGHT_TEXT VALUES (" + r[0] + ", " + q(DesUtil.encrypt(r[4])) + ");");
                }
            }
        }

        try (PrintWriter w = sql(out, "oilreset")) {
            w.println("CREATE TABLE Procedure (year TEXT, make TEXT, model TEXT, text TEXT);");
            for (String[] r : rows(data, "oil.txt", 4)) {
                // Every oil column is quoted and stored as read, with no encoding.
                w.println("INSERT INTO Procedure VALUES (" + q(r[0]) + ", " + q(r[1]) + ", " + q(r[2]) + ", " + q(r[3]) + ");");
            }
        }

        try (PrintWriter w = sql(out, "brake")) {
            w.println("CREATE TABLE brakeGuide (make TEXT, brakeType TEXT, procedure TEXT);");
            for (String[] r : rows(data, "brake.txt", 3)) {
                // The make stays readable, while the brake type and procedure are stored in hide()
                // form.
                w.println("INSERT INTO brakeGuide VALUES (" + q(r[0]) + ", " + q(hide(r[1])) + ", " + q(hide(r[2])) + ");");
            }
        }

        try (PrintWriter w = sql(out, "key")) {
            w.println("CREATE TABLE keyGuide (make TEXT, model TEXT, year TEXT, procedure TEXT);");
            for (String[] r : rows(data, "key.txt", 4)) {
                // In the key guide, only the procedure column goes through hide(); make, model and
                // year stay as read.
                w.println("INSERT INTO keyGuide VALUES (" + q(r[0]) + ", " + q(r[1]) + ", " + q(r[2]) + ", " + q(hide(r[3])) + ");");
            }
        }

        for (String make : new String[]{"ford", "toyota", "chevrolet"}) {
            try (PrintWriter w = sql(out, make)) {
                w.println("CREATE TABLE GENERIC (codes TEXT, definition TEXT);");
                for (String[] r : rows(data, "dtc.txt", 2)) {
                    w.println("INSERT INTO GENERIC VALUES (" + q(r[0]) + ", " + q(r[1]) + ");");
                }
            }
        }

        // The PDF is written last, so a failure in any SQL step leaves no PDF.
        pdf(data.resolve("connect_help.txt"), args[2]);
    }

    /** The stored form that BrakeActivity and KeyActivity compute for a text. */
    private static String hide(String text) {
        // Apa.encodeBase64 runs first and Apa.unescapeSymbols is applied to its output. This order
        // has to match what the app computes for the same text.
        return Apa.unescapeSymbols(Apa.encodeBase64(text));
    }

    private static PrintWriter sql(Path out, String name) throws IOException {
        // This creates or truncates <name>.sql in UTF-8. Callers close the writer in
        // try-with-resources, which flushes the buffered output.
        return new PrintWriter(Files.newBufferedWriter(out.resolve(name + ".sql"), StandardCharsets.UTF_8));
    }

    /** An SQL string literal. */
    private static String q(String s) {
        // Embedded quotes are doubled, so O'Brien becomes 'O''Brien'.
        return "'" + s.replace("'", "''") + "'";
    }

    /** The '|'-separated rows of a data file, without comments; "\n" in a field becomes a newline. */
    private static List<String[]> rows(Path data, String file, int columns) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8)) {
            // Only lines whose very first character is '#' are comments; a '#' after leading
            // spaces is parsed as data.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so "2|0|Group|" splits into 4 fields.
            // Without it the split would give 3 fields and fail the count check.
            String[] f = line.split("\\|", -1);
            // A row with the wrong field count aborts the whole run, and the message names the
            // file and the line.
            if (f.length != columns) {
                throw new IllegalArgumentException(file + ": " + line);
            }
            for (int i = 0; i < f.length; i++) {
                // Fields are trimmed first, and then each two-character "\n" sequence becomes a
                // newline. A field cannot contain a literal '|'.
                f[i] = f[i].trim().replace("\\n", "\n");
            }
            rows.add(f);
        }
        return rows;
    }

    private static void pdf(Path source, String target) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(source, StandardCharsets.UTF_8)) {
            // Blank and '#' lines are dropped as in rows(), but kept lines are neither trimmed nor
            // split, and "\n" is not expanded.
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(target));
        doc.open();
        // The first kept line becomes the title. A file with no kept lines throws an index
        // exception here.
        Paragraph title = new Paragraph(lines.get(0), new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD));
        title.setSpacingAfter(18);
        doc.add(title);
        for (String line : lines.subList(1, lines.size())) {
            // Each remaining line becomes its own 12-point paragraph with 10 points of space after
            // it.
            Paragraph p = new Paragraph(line, new Font(Font.FontFamily.HELVETICA, 12));
            p.setSpacingAfter(10);
            doc.add(p);
        }
        doc.close();
    }
}
