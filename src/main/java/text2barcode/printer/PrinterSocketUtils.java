/*
 * Builds the PrinterSocket a template prints to: a driver printer, a network printer, a file, or a
 * ZplRenderer wrapped around a driver printer or a file. Callers only see the PrinterSocket
 * interface, and FilePrinter covers the file case.
 */
package text2barcode.printer;

import com.dalvitro.sdk.printer.NetPrinter;
import com.dalvitro.sdk.printer.PrinterSocket;
import com.dalvitro.sdk.printer.desktop.DriverPrinter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import text2barcode.model.T2bTemplate;

import zplrender.ZplRenderer;

public class PrinterSocketUtils {

  /**
   * Without hardware acceleration the job goes through the ZPL renderer first.
   */
  public static PrinterSocket createSocketForDriverPrinter(String name, boolean isHardwareAcceleration) {
    PrinterSocket printer = new DriverPrinter(name);
    if (isHardwareAcceleration)
      return printer;
    return new ZplRenderer(printer);
  }

  /**
   * The printer of a template, by its printerType.
   */
  public static PrinterSocket createSocketForTemplate(T2bTemplate template) throws Exception {
    // Each printer type reads its own template fields: printerName with isHardwareAcceleration,
    // printerUid, printerPath or printerPdf. Any other type throws instead of returning null.
    switch (template.printerType) {
      case T2bTemplate.PrinterType.DRIVER:
        return createSocketForDriverPrinter(template.printerName, template.isHardwareAcceleration);
      case T2bTemplate.PrinterType.NETWORK:
        return new NetPrinter(template.printerUid);
      case T2bTemplate.PrinterType.FILE:
        return new FilePrinter(template.printerPath);
      case T2bTemplate.PrinterType.PDF_LABEL_CUT:
        // Written like FILE, but the ZPL goes through ZplRenderer first, and the file named by
        // printerPdf gets the result.
        return new ZplRenderer(new FilePrinter(template.printerPdf));
      default:
        throw new Exception("USB connection not support");
    }
  }

  /**
   * Appends the bytes of each job to a file.
   */
  public static class FilePrinter implements PrinterSocket {

    final String path;

    public FilePrinter(String path) {
      this.path = path;
    }

    @Override
    public String name() {
      return path;
    }

    @Override
    public void print(byte[] data) throws IOException {
      // CREATE with APPEND keeps earlier jobs: each print adds its bytes at the end, and the file
      // is made when missing.
      Files.write(Paths.get(path), data, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
  }
}
