/*
 * Opens each maintenance guide from its home tile, picks a make, model or year, and checks that
 * the text screen shows the row that scripts/data holds for those picks, as read by source. Other
 * tests open the connect help PDF and make a guide's database copy fail. maintenance and
 * assertText supply the path and the check that each guide test uses.
 */
package com.belbelor.belbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belbelor.belbelor.activity.ConnectActivity;
import com.belbelor.belbelor.activity.ConnectHelpActivity;
import com.belbelor.belbelor.activity.MaintenanceActivity;
import com.belbelor.belbelor.activity.TextActivity;
import com.belbelor.belbelor.view.TitleBar;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** The maintenance guides (J8, J9), the connect help and the bundled data files they read. */
public class GuidesTest extends AppTest {

    @Test
    public void tpmsResetGuideShowsTheModelYearText() {
        maintenance().click("ll_tpms_maintenance_activity");
        app.waitForText("Ford", 1000).clickText("Ford").clickText("F-150").clickText("2015-2017");
        // The row must hold "10" and "2015-2017" as whole fields; the title is the year range
        // picked.
        assertText("2015-2017", source("tpms.txt", "10", "2015-2017"));
    }

    @Test
    public void serviceLightGuideShowsTheModelText() {
        maintenance().click("ll_lightreset_maintenance_activity");
        app.waitForText("Ford", 1000).clickText("Ford").clickText("Escape 2013-2019");
        assertText("Escape 2013-2019", source("light.txt", "Escape 2013-2019"));
    }

    @Test
    public void oilResetGuideShowsTheYearMakeModelText() {
        maintenance().click("ll_oil_maintenance_activity");
        // Oil guides are picked by year first, then by make and model.
        app.waitForText("2019", 1000).clickText("2019").clickText("Toyota").clickText("Camry");
        assertText("Camry", source("oil.txt", "2019", "Toyota", "Camry"));
    }

    @Test
    public void brakeGuideShowsTheProcedureOfTheBrakeType() {
        maintenance().click("ll_brake_maintenance_activity");
        app.waitForText("Ford", 1000).clickText("Ford").clickText("Front brake pads");
        assertText("Front brake pads", source("brake.txt", "Ford", "Front brake pads"));
    }

    @Test
    public void keyProgrammingGuideShowsTheMakeModelYearProcedure() {
        maintenance().click("ll_key_maintenance_activity");
        app.waitForText("Toyota", 1000).clickText("Toyota").clickText("Camry").clickText("2010");
        assertText("2010", source("key.txt", "Toyota", "Camry", "2010"));
    }

    @Test
    public void connectHelpShowsTheBundledPdf() {
        toMain().click("tv_connect_scan_fragment").waitForScreen(ConnectActivity.class, 1000);
        app.click("iv_guide_dialog").click("rightImage").waitForScreen(ConnectHelpActivity.class, 1000);
        PDFView pdf = (PDFView) app.findById("pdf_viewer");
        // The bundled help PDF has exactly one page.
        assertEquals(1, pdf.getPageCount());
    }

    @Test
    public void aGuideFileThatCannotBeCopiedShowsDbLoadFail() {
        maintenance();
        // The copy cannot replace brake.bin: a folder stands at its path.
        File db = app.app.getDatabasePath("brake.bin");
        // mkdirs creates brake.bin/journal and returns true only when it made the folders.
        assertTrue(new File(db, "journal").mkdirs());
        String fail = app.app.getString(R.string.db_load_fail);
        // Passes once the latest toast, not an earlier one, is db_load_fail, within 3 s.
        app.click("ll_brake_maintenance_activity").waitUntil("the failure", 3000,
                () -> !app.toasts.isEmpty() && fail.equals(app.toasts.get(app.toasts.size() - 1)));
        // Expects the Maintenance screen still to be the shown one after the failure.
        app.current(MaintenanceActivity.class);
    }

    /** From the start to the Maintenance screen through its home tile, scrolled into view. */
    private AppDriver maintenance() {
        toMain();
        return tile(R.string.maintenance).waitForScreen(MaintenanceActivity.class, 1000);
    }

    /** TextActivity is shown with this title and this text. */
    private void assertText(String title, String text) {
        app.waitForScreen(TextActivity.class, 1000);
        TextActivity screen = app.current(TextActivity.class);
        TitleBar bar = screen.findViewById(R.id.titlebar_text_activity);
        // The title bar must show the last picked item exactly.
        assertEquals(title, bar.titleText.getText().toString());
        assertEquals(text, ((TextView) screen.findViewById(R.id.tv_content_text_Activity)).getText().toString());
    }

    /** The text (last field) of the row of scripts/data/file whose fields hold all the keys. */
    private static String source(String file, String... keys) {
        try {
            for (String line : Files.readAllLines(Paths.get("scripts/data", file), StandardCharsets.UTF_8)) {
                // Fields split on "|" with any spaces around it; limit -1 keeps empty trailing
                // fields, so "a | b |" gives a, b and an empty last field.
                List<String> fields = Arrays.asList(line.split("\\s*\\|\\s*", -1));
                // Lines starting with # are skipped; keys must equal whole fields in any order,
                // and the first matching row wins.
                if (!line.startsWith("#") && fields.containsAll(Arrays.asList(keys))) {
                    // A literal backslash-n in the file becomes a real newline before it is
                    // compared with the screen.
                    return fields.get(fields.size() - 1).trim().replace("\\n", "\n");
                }
            }
        } catch (java.io.IOException e) {
            // A missing or unreadable data file fails the test as an IllegalStateException.
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no row " + Arrays.toString(keys) + " in " + file);
    }
}
