/*
 * Turns one job into printer bytes by a T2bTemplate's settings and hands them to a
 * PrintJobService. printRaw is the core, and streams, images, PDF pages and CSV records all end by
 * building ZPL text and calling it once per label. Inside printRaw the order matters: tags come
 * out before replacements, prefix and suffix wrap the finished text, and resize runs last over all
 * of it.
 */
package text2barcode.printer;

import com.dalvitro.sdk.Unit;
import com.dalvitro.sdk.graphics.PixelImage;
import com.dalvitro.sdk.graphics.PixelImageSwing;
import com.dalvitro.sdk.printer.PrinterSocket;
import com.dalvitro.sdk.zpl.ZplResize;
import com.dalvitro.sdk.zpl.image.ZplDitheredImage;
import com.dalvitro.sdk.zpl.image.ZplImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import juno.util.Strings;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import text2barcode.model.T2bLabelCsv;
import text2barcode.model.T2bReplacement;
import text2barcode.model.T2bTemplate;
import text2barcode.utils.Log;

/**
 * Prints a job through a template: tags, replacements, setup, injection, prefix, suffix and resize.
 */
public class TemplatePrinter {

  final T2bTemplate template;

  public TemplatePrinter(T2bTemplate template) {
    this.template = template;
  }

  public void printRaw(InputStream in) throws Exception {
    // The stream is read whole and decoded with the template's codepage, the same code page later
    // used to encode the text for the printers.
    printRaw(new String(in.readAllBytes(), template.codepage));
  }

  public void printRaw(String raw) throws Exception {
    Log.d("TemplatePrinter.printRaw: %s", template.name);

    // printer tags replace the template's own printer for this job
    List<PrinterSocket> printers = new ArrayList<>();
    ZplResize resize = new ZplResize();
    // resize starts as a fresh ZplResize and changes only through extract; its factor decides
    // whether the last step runs.
    raw = T2bReplacement.extract(raw, printers, resize);
    if (printers.isEmpty())
      printers.add(PrinterSocketUtils.createSocketForTemplate(template));

    raw = T2bReplacement.applyAllReplacements(raw, template.replacements);

    // the setup block goes first, as its own label
    if (template.printerMode == T2bTemplate.PrinterMode.LABEL_MODE) {
      int w = Unit.MM.toDots(template.w, template.printerDpi);
      int h = Unit.MM.toDots(template.h, template.printerDpi);
      raw = template.generateZplSetupCommand(w, h, true, false) + T2bReplacement.removeSizeCommands(raw);
    }

    if (!Strings.isEmpty(template.textInyection))
      raw = raw.replace("^XA", "^XA" + template.textInyection);

    if (template.prefix != null)
      raw = template.prefix + raw;
    if (template.suffix != null)
      raw = raw + template.suffix;

    // Runs last, so the setup block, injection, prefix and suffix are resized too.
    if (resize.factor != 1)
      raw = resize.resize(raw);

    PrintJobService service = new PrintJobService();
    service.printers.addAll(printers);
    service.prepareAndExecute(raw, template.codepage);
  }

  /**
   * Prints a file by the template's filePrintMode.
   */
  public void printFile(File file) throws Exception {
    Log.d("TemplatePrinter.printFile: %s %s", template.filePrintMode, file);

    switch (template.filePrintMode) {
      // A PDF gives one image label per page, rendered at the printer's dpi.
      case IMAGE:
        try (InputStream in = new FileInputStream(file)) {
          printImage(new PixelImageSwing(in));
        }
        break;

      case PDF:
        try (PDDocument document = Loader.loadPDF(file)) {
          PDFRenderer renderer = new PDFRenderer(document);
          for (int i = 0; i < document.getNumberOfPages(); i++)
            printImage(new PixelImageSwing(renderer.renderImageWithDPI(i, template.printerDpi)));
        }
        break;

      case CSV:
        printCsv(file);
        break;

      default:
        // Any other mode sends the file's text through the template as a raw job.
        try (InputStream in = new FileInputStream(file)) {
          printRaw(in);
        }
    }
  }

  private void printImage(PixelImage image) throws Exception {
    // The image is placed at 0,0 and printed as its own label.
    ZplImage zpl = new ZplDitheredImage(image);
    zpl.setPoint(0, 0);
    printRaw(zpl.getZplCodeLabel());
  }

  /**
   * One label per record: the format's header texts (or %1, %2 ...) are replaced by the values.
   */
  private void printCsv(File file) throws Exception {
    // a LABELFORMAT_ file name picks its own format, else the template's
    T2bLabelCsv format = T2bLabelCsv.findByFileName(file);
    if (format == null)
      format = T2bLabelCsv.findByUid(template.formatUid);
    if (format == null)
      throw new Exception("Label format not found for " + file.getName());

    String text = new String(Files.readAllBytes(file.toPath()), template.codepage);
    // Pattern.quote makes the delimiter literal, so '|' or '.' splits on that character and not as
    // a regex.
    String delimiter = Pattern.quote(template.fileDelimiter);
    String[] header = null;

    // Splits on LF with an optional CR before it; empty lines are skipped and never become the
    // header.
    for (String line : text.split("\r?\n")) {
      if (line.isEmpty())
        continue;

      // The -1 limit keeps trailing empty fields, so 'a;b;' gives three values and the third
      // target is replaced by an empty string.
      String[] values = line.split(delimiter, -1);
      if (header == null && template.firstRecordAsHeader) {
        header = values;
        continue;
      }

      // last column first, so %1 does not take the start of %10
      String label = format.code;
      for (int i = values.length - 1; i >= 0; i--) {
        // Columns past the header's length fall back to %n, e.g. with two header names a third
        // value replaces %3.
        String target = header != null && i < header.length ? header[i] : "%" + (i + 1);
        label = label.replace(target, values[i]);
      }
      printRaw(label);
    }
  }
}
