/*
 * Encodes a job's text once in the given code page and writes the same bytes to each PrinterSocket
 * of the printers list, in list order.
 */
package text2barcode.printer;

import com.dalvitro.sdk.printer.PrinterSocket;

import java.util.ArrayList;
import java.util.List;

import text2barcode.utils.Log;

/**
 * Sends one job to every printer of the list.
 */
public class PrintJobService {

  public static final String DEFAULT_CODE_PAGE = "UTF-8";

  public final List<PrinterSocket> printers = new ArrayList<>();

  public void prepareAndExecute(String data, String codepage) throws Exception {
    byte[] bytes = data.getBytes(codepage);

    for (PrinterSocket printer : printers) {
      Log.d("PrintJobService.prepareAndExecute: %s bytes to %s", bytes.length, printer.name());
      // An exception here ends the loop, so the printers after this one get nothing.
      printer.print(bytes);
    }
  }
}
