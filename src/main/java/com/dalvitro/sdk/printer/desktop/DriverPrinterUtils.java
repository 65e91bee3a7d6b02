package com.dalvitro.sdk.printer.desktop;

import java.util.Arrays;
import java.util.Comparator;

import javax.print.PrintServiceLookup;

public class DriverPrinterUtils {

    /**
     * Every installed print service, sorted by name.
     */
    public static DriverPrinter[] getPrinters() {
        return Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null))
                .map(DriverPrinter::new)
                .sorted(Comparator.comparing(p -> p.printerId))
                .toArray(DriverPrinter[]::new);
    }
}
