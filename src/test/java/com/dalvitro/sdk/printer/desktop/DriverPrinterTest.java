/*
 * Checks the error that a print to an unknown OS printer raises.
 */
package com.dalvitro.sdk.printer.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class DriverPrinterTest {

    @Test
    public void unknownPrinter() {
        // The nanoTime suffix keeps the name from matching any installed printer.
        DriverPrinter printer = new DriverPrinter("no printer " + System.nanoTime());
        IOException e = assertThrows(IOException.class, () -> printer.print(new byte[] {1}));
        assertEquals("Specified printer could not be found.", e.getMessage());
    }
}
