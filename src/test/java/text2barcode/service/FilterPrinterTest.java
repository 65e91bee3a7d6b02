/*
 * Checks that FilterPrinter, reading the shared AppData.webFilterPrinter list, accepts a printer
 * by name prefix. The match ignores case and spaces after commas, and an empty list lets every
 * printer through.
 */
package text2barcode.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvitro.sdk.printer.desktop.DriverPrinter;

import org.junit.Test;

import text2barcode.config.AppData;

public class FilterPrinterTest {

    @Test
    public void applyByPrefix() {
        AppData appData = AppData.get();
        try {
            appData.webFilterPrinter = "Zebra, brother";
            FilterPrinter filter = new FilterPrinter();
            assertTrue(filter.apply(new DriverPrinter("ZEBRA ZD420")));
            assertTrue(filter.apply("Brother QL-800"));
            assertFalse(filter.apply("HP LaserJet Zebra"));

            appData.webFilterPrinter = "";
            assertTrue(new FilterPrinter().apply("HP LaserJet"));
        } finally {
            // AppData.get() is shared by all tests, so the filter is cleared even when an
            // assertion fails.
            appData.webFilterPrinter = "";
        }
    }
}
