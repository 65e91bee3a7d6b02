/*
 * Lists the system's print queues and asks CUPS, through the lpoptions command, for a queue's make
 * and model.
 */
package com.dalvitro.sdk.printer.desktop;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintServiceLookup;

public class DriverPrinterUtils {

    /**
     * The key must start the output or follow whitespace. The value is either quoted (group 1) or
     * runs to the next space (group 2), so printer-make-and-model='Label 200' yields Label 200.
     */
    private static final Pattern CUPS_MAKE_AND_MODEL = Pattern.compile("(?:^|\\s)printer-make-and-model=(?:'([^']*)'|(\\S+))");

    /**
     * Every installed print service, sorted by name.
     */
    public static DriverPrinter[] getPrinters() {
        return Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null))
                .map(DriverPrinter::new)
                .sorted(Comparator.comparing(p -> p.printerId))
                .toArray(DriverPrinter[]::new);
    }

    /**
     * The printer-make-and-model that CUPS holds for the queue (lpoptions -p), or null when there
     * is none or CUPS can't be asked.
     */
    static String getCupsMakeAndModel(String queue) {
        try {
            Process process = new ProcessBuilder("lpoptions", "-p", queue).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // The whole output is read before waitFor, so a full pipe can't block the process;
            // error output is discarded.
            Matcher m = CUPS_MAKE_AND_MODEL.matcher(new String(process.getInputStream().readAllBytes()));
            return process.waitFor() == 0 && m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
