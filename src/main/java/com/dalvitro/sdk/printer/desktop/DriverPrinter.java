/*
 * Wraps an operating-system print queue. Its PrintService is found by name on first use and then
 * kept, and print sends the bytes as one raw job through the Java Print Service. Make and model
 * come from the service's attributes or, failing that, from the CUPS lpoptions query in
 * DriverPrinterUtils.
 */
package com.dalvitro.sdk.printer.desktop;

import com.dalvitro.sdk.printer.PrinterSocket;

import java.io.IOException;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.standard.PrinterMakeAndModel;

/**
 * A printer of the operating system's print queue, which takes the bytes as a raw job.
 */
public class DriverPrinter implements PrinterSocket {
    public final String printerId;
    /**
     * Null until a lookup finds a match; while it stays null, the lookup is retried on every use.
     */
    private PrintService service;

    /**
     * The service is looked up by name when first needed, so this never throws.
     */
    public DriverPrinter(String printerId) {
        this.printerId = printerId;
    }

    public DriverPrinter(PrintService service) {
        this.printerId = service.getName();
        this.service = service;
    }

    /**
     * The print service of that name, or null when there is none.
     */
    private PrintService getService() {
        if (service == null) {
            for (PrintService s : PrintServiceLookup.lookupPrintServices(null, null)) {
                // The first service whose name is exactly equal wins.
                if (s.getName().equals(printerId)) {
                    service = s;
                    break;
                }
            }
        }
        return service;
    }

    /**
     * The make and model the service reports or, where it reports none (Java's CUPS service), the
     * one that CUPS holds for the queue; null when there is none.
     */
    public String getPrinterManufacturer() {
        PrintService s = getService();
        if (s == null) {
            return null;
        }
        PrinterMakeAndModel makeAndModel = s.getAttribute(PrinterMakeAndModel.class);
        return makeAndModel != null ? makeAndModel.getValue() : DriverPrinterUtils.getCupsMakeAndModel(printerId);
    }

    @Override
    public String name() {
        return printerId;
    }

    @Override
    public void print(byte[] data) throws IOException {
        PrintService s = getService();
        if (s == null) {
            throw new IOException("Specified printer could not be found.");
        }

        try {
            // AUTOSENSE leaves the data type for the print service to sense; no job or request
            // attributes are passed.
            s.createPrintJob().print(new SimpleDoc(data, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
        } catch (PrintException e) {
            // PrintException is rethrown as IOException with the original as its cause, so callers
            // handle one exception type.
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        // Gives the queue name, so lists and string concatenation show it.
        return printerId;
    }
}
