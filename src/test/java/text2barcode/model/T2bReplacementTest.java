/*
 * Checks the T2bReplacement helpers that pull printer, resize and label-format lines out of
 * incoming text, strip ZPL size commands and apply replacement rules.
 */
package text2barcode.model;

import static org.junit.Assert.assertEquals;

import com.dalvitro.sdk.printer.PrinterSocket;
import com.dalvitro.sdk.printer.desktop.DriverPrinter;
import com.dalvitro.sdk.zpl.ZplResize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class T2bReplacementTest {

  @Test
  public void extractPrinters() {
    List<PrinterSocket> printers = new ArrayList<>();
    String raw = T2bReplacement.extractPrinters("printername: 192.168.0.50\n^XA^XZ\nPRINTERNAME:Zebra ZD420\n", printers);
    // Printer lines are matched in any case, and their text is removed while their newlines stay:
    // the two removed lines leave "\n^XA^XZ\n\n".
    assertEquals("\n^XA^XZ\n\n", raw);
    // An IP address becomes a network printer on the default port 9100.
    assertEquals("192.168.0.50:9100", printers.get(0).name());
    // A name that isn't an IP address becomes a DriverPrinter with that name as printerId.
    assertEquals("Zebra ZD420", ((DriverPrinter) printers.get(1)).printerId);

    raw = T2bReplacement.extractPrinter("^XA\n192.168.0.51\r\n9101\n^XZ", printers);
    // An IP line followed by a port line, ending in \r\n, collapses into one empty line, giving
    // "^XA\n\n^XZ"; the printer is added after the two already in the list.
    assertEquals("^XA\n\n^XZ", raw);
    assertEquals("192.168.0.51:9101", printers.get(2).name());
  }

  @Test
  public void extractResize() {
    List<ZplResize> resizes = new ArrayList<>();
    // The RESIZE line is removed, its newline stays, and 1.5 becomes the factor.
    assertEquals("\n^XA^XZ", T2bReplacement.extractResize("RESIZE 1.5\n^XA^XZ", resizes));
    assertEquals(1.5f, resizes.get(0).factor, 0);
  }

  @Test
  public void extractFormats() throws Exception {
    T2bLabelCsv.dao.deleteAll();
    T2bLabelCsv format = new T2bLabelCsv();
    format.name = "box";
    format.code = "^XA^FDbox^FS^XZ";
    T2bLabelCsv.dao.save(format);

    List<T2bLabelCsv> formats = new ArrayList<>();
    String raw = T2bReplacement.extractFormats("labelformat: box\nLABELFORMAT: none\n", formats);
    // A known format name is replaced by the stored code, and an unknown one leaves an empty line;
    // only the known format is collected.
    assertEquals("^XA^FDbox^FS^XZ\n\n", raw);
    assertEquals(1, formats.size());
    T2bLabelCsv.dao.deleteAll();
  }

  @Test
  public void removeSizeCommands() {
    // ^PW, ^LL and both ^MN forms become ^FX comment commands with a marker, so the label keeps
    // its own size and media settings out.
    assertEquals("^XA^FX _width^FX _height^FX _media_tracking^FX _media_tracking^XZ",
        T2bReplacement.removeSizeCommands("^XA^PW800^LL1200^MNY,24^MNN^XZ"));
  }

  @Test
  public void applyAllReplacements() {
    List<T2bReplacement> rules = Arrays.asList(
        new T2bReplacement("a(\\d)", "A$1", true),
        new T2bReplacement("b\nc", "X"));
    // The lone \n after a1 comes out as \r\n, and the rule's \n matches the input's \r\n: "a1"
    // becomes "A1" through the regex, and "b\r\nc" becomes "X".
    assertEquals("A1\r\nX", T2bReplacement.applyAllReplacements("a1\nb\r\nc", rules));
  }
}
