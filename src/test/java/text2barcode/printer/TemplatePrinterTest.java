/*
 * Drives TemplatePrinter.printRaw with a FILE template and reads back what reached the file. It
 * checks the in-data tags that send a job to a host and port, scale positions, or fetch a stored
 * label format. It also checks the setup job that label mode puts in front of the data.
 */
package text2barcode.printer;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

import text2barcode.model.T2bLabelCsv;
import text2barcode.model.T2bTemplate;

public class TemplatePrinterTest {

  static String print(T2bTemplate t, String data) throws Exception {
    File f = new File(t.printerPath);
    // The file is deleted first so an earlier job's output is never read back. An empty result
    // means this job wrote nothing to the file.
    f.delete();
    new TemplatePrinter(t).printRaw(data);
    return f.exists() ? Files.readString(f.toPath()) : "";
  }

  static T2bTemplate template() {
    T2bTemplate t = new T2bTemplate();
    t.printerType = T2bTemplate.PrinterType.FILE;
    t.printerPath = "target/template-printer.out";
    return t;
  }

  @Test
  public void tags() throws Exception {
    T2bTemplate t = template();
    try (ServerSocket server = new ServerSocket(0)) {
      // Two leading lines name a host and a port, so the job travels over TCP and the file stays
      // empty. print runs before accept: the connection waits in the server socket's backlog, so
      // no second thread is needed.
      assertEquals("", print(t, "127.0.0.1\n" + server.getLocalPort() + "\n^XA^FDnet^XZ"));
      try (Socket s = server.accept()) {
        assertEquals("\r\n^XA^FDnet^XZ", new String(s.getInputStream().readAllBytes()));
      }
    }
    // RESIZE 2 doubles each position, so ^FO10,20 becomes ^FO20,40. The removed tag line leaves a
    // leading CRLF behind.
    assertEquals("\r\n^XA^FO20,40^FDx^XZ", print(t, "RESIZE 2\n^XA^FO10,20^FDx^XZ"));

    T2bLabelCsv.dao.deleteAll();
    T2bLabelCsv format = new T2bLabelCsv();
    format.name = "box";
    format.code = "^XA^FDbox^XZ";
    T2bLabelCsv.dao.save(format);
    // A labelformat tag prints the code of the stored T2bLabelCsv whose name matches, here "box".
    assertEquals("^XA^FDbox^XZ", print(t, "labelformat: box"));
  }

  @Test
  public void labelModeAndInjection() throws Exception {
    T2bTemplate t = template();
    t.printerMode = T2bTemplate.PrinterMode.LABEL_MODE;
    t.w = 50;
    t.h = 25;
    t.textInyection = "^CI28";
    // With w 50 and h 25, the setup job carries ^PW400 and ^LL200, which is eight dots per unit.
    // The injection follows each ^XA, and the data's own ^PW100 is turned into a ^FX comment.
    assertEquals("^XA^CI28\n^PW400\n^LL200\n^MNY,24\n^PON\n^XZ\n^XA^CI28^FX _width^FDx^XZ",
        print(t, "^XA^PW100^FDx^XZ"));
  }
}
