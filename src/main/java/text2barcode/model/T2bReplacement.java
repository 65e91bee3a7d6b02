/*
 * Rewrites label text before printing. Each rule replaces a literal target or a regular
 * expression. applyAllReplacements normalizes line endings to CRLF, then applies the rules in list
 * order, each to the previous result. The static extract helpers find directive lines (printer
 * names, an IP followed by a port line, RESIZE factors, label format names), add what they find to
 * caller-supplied lists and return the text without those lines, with format directives swapped
 * for the stored format code; extract runs them in a fixed order.
 */
package text2barcode.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.dalvitro.sdk.printer.NetPrinter;
import com.dalvitro.sdk.printer.PrinterSocket;
import com.dalvitro.sdk.printer.desktop.DriverPrinter;
import com.dalvitro.sdk.zpl.ZplResize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import juno.util.Collect;
import juno.util.Convert;
import juno.util.Strings;

import text2barcode.db.JsonMapper;
import text2barcode.utils.Log;
import text2barcode.utils.Utils;

@JsonTypeName("replacement")
public class T2bReplacement {

  @JsonProperty
  public String description = "";

  @JsonProperty
  public String target = "";

  @JsonProperty
  public String replacement = "";

  public boolean isRegularExpression = false;

  public T2bReplacement() {
  }

  public T2bReplacement(String target, String replacement, boolean isRegularExpression) {
    this.target = target;
    this.replacement = replacement;
    this.isRegularExpression = isRegularExpression;
  }

  public T2bReplacement(String target, String replacement) {
    this(target, replacement, false);
  }

  @Override
  public String toString() {
    if (Strings.isEmpty(description))
      return "'" + target + "' => '" + replacement + "'";
    else
      return description;
  }

  /**
   * In literal mode the target is brought to CRLF so it still matches text already normalized by
   * applyAllReplacements; for example "a\nb" is searched as "a\r\nb". The replacement is not
   * converted. In regex mode the pattern is compiled on each call, and $1-style group references
   * in the replacement apply.
   */
  public String applyReplacementRule(String text) {

    System.out.println("\t***" + target + "*** => ***" + replacement + "***");
    if (isRegularExpression) {
      Pattern pattern = Pattern.compile(target);
      Matcher matcher = pattern.matcher(text);
      return matcher.replaceAll(replacement);
    } else {
      String _target = normalizeWindowsLineEndings(target);
      return text.replace(_target, replacement);
    }
  }

  public static String applyAllReplacements(String raw, List<T2bReplacement> replacements) {
    Log.d("T2bReplacement.applyAllReplacements");

    // normalize line endings
    raw = normalizeWindowsLineEndings(raw);

    // replacements
    for (T2bReplacement replacement : replacements)
      raw = replacement.applyReplacementRule(raw);

    return raw;
  }

  /**
   * Drops every CR and then turns each LF into CRLF, so mixed input converges: "a\r\nb\rc" becomes
   * "a\nbc" and then "a\r\nbc". A lone CR is lost rather than turned into a line break.
   */
  public static String normalizeWindowsLineEndings(String str) {
    return str.replace("\r", "").replace("\n", "\r\n");
  }

  /**
   * remove: ^PW2000 ^LL10000 ^MNN,50
   */
  public static String removeSizeCommands(String raw) {
    Log.d("T2bReplacement.removeSizeCommands");

    // ^PW2000
    Pattern regExp = Pattern.compile("\\^PW[0-9]+");
    Matcher matcher = regExp.matcher(raw);
    raw = matcher.replaceAll("^FX _width");

    // ^LL10000
    regExp = Pattern.compile("\\^LL[0-9]+");
    matcher = regExp.matcher(raw);
    raw = matcher.replaceAll("^FX _height");

    // ^MNN,50
    regExp = Pattern.compile("\\^MN[A-Z],[0-9]+");
    // The comma form must run before the bare ^MN form; in the other order "^MNN,50" would become
    // "^FX _media_tracking,50", with the offset left behind.
    matcher = regExp.matcher(raw);
    raw = matcher.replaceAll("^FX _media_tracking");

    // ^MNN
    regExp = Pattern.compile("\\^MN[A-Z]");
    matcher = regExp.matcher(raw);
    raw = matcher.replaceAll("^FX _media_tracking");

    return raw;
  }

  /**
   * printername: disk33
   */
  public static String extractPrinters(String raw, List<PrinterSocket> result) {
    // '.+' stops at the line end, so a tag is the rest of its line, and only all-lower or
    // all-upper keywords match. A name that Utils.isIP accepts becomes a NetPrinter on port 9100;
    // any other name becomes a DriverPrinter.
    Pattern regExp = Pattern.compile("(printername|PRINTERNAME):.+");
    Log.d("T2bReplacement.extractPrinters %s", regExp.pattern());

    Matcher matcher = regExp.matcher(raw);
    while (matcher.find()) {
      String tag = matcher.group();
      System.out.println("***" + tag + "***");

      String name = tag.replace("printername: ", "").
          replace("PRINTERNAME: ", "").
          replace("printername:", "").
          replace("PRINTERNAME:", "");

      if (Utils.isIP(name))
        result.add(new NetPrinter(name, 9100));
      else
        result.add(new DriverPrinter(name));

      // The matcher keeps scanning the original string, so removing the tag from raw does not
      // shift its positions; every copy of the same line is removed at once.
      raw = raw.replace(tag, "");
    }

    return raw;
  }

  /**
   * 192.168.0.222
   * 9100
   */
  public static String extractPrinter(String raw, List<PrinterSocket> result) {
    // Only the first IPv4 address followed by a line break and a line of digits is used. The
    // digits become the port, or 9100 if they fail to convert, and both lines are removed together
    // with the break between them.
    Pattern regExp = Pattern.compile("\\b(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b((\\r\\n)|(\\n))(\\d+)");
    Log.d("T2bReplacement.extractPrinter %s", regExp.pattern());

    Matcher matcher = regExp.matcher(raw);
    if (matcher.find()) {
      String tag = matcher.group();
      System.out.println("***" + tag + "***");

      // IP
      Matcher ipMatcher = Utils.IP_PATTERN.matcher(tag);
      if (ipMatcher.find()) {

        // PORT
        Pattern portPattern = Pattern.compile("\\d+$");
        Matcher portMatcher = portPattern.matcher(tag);
        if (portMatcher.find()) {
          int port = Convert.toInt(portMatcher.group(), 9100);
          result.add(new NetPrinter(ipMatcher.group(), port));
        }
      }

      raw = raw.replace(tag, "");
    }

    return raw;
  }

  /**
   * RESIZE 1.5
   */
  public static String extractResize(String raw, List<ZplResize> result) {
    Pattern regExp = Pattern.compile("RESIZE +([0-9]+)(.[0-9]+)?");
    Log.d("T2bReplacement.extractResize %s", regExp.pattern());

    Matcher matcher = regExp.matcher(raw);
    while (matcher.find()) {
      String tag = matcher.group();
      System.out.println("***" + tag + "***");

      // For "RESIZE 1.5" the tag minus "RESIZE " is "1.5", giving factor 1.5. Every occurrence is
      // collected and removed; extract keeps only the last one.
      String sfactor = tag.replace("RESIZE ", "");
      ZplResize r = new ZplResize();
      r.factor = Convert.toFloat(sfactor);
      result.add(r);
      raw = raw.replace(tag, "");
    }

    return raw;
  }

  /**
   * labelformat: disk33
   */
  public static String extractFormats(String raw, List<T2bLabelCsv> result) {
    Pattern regExp = Pattern.compile("(labelformat|LABELFORMAT):.+");
    Log.d("T2bReplacement.extractFormats %s", regExp.pattern());

    Matcher matcher = regExp.matcher(raw);
    while (matcher.find()) {
      String tag = matcher.group();
      System.out.println("***" + tag + "***");

      String name = tag.replace("labelformat: ", "").
          replace("LABELFORMAT: ", "").
          replace("labelformat:", "").
          replace("LABELFORMAT:", "");

      T2bLabelCsv format = T2bLabelCsv.findByName(name);
      if (format != null) {
        result.add(format);
        // A known format's directive is replaced by the format's code, inlining the format into
        // the label; an unknown name is simply removed.
        raw = raw.replace(tag, format.code);
      } else {
        raw = raw.replace(tag, "");
      }
    }

    return raw;
  }

  /**
   * Extrae y elimina del raw los textos de impresoras, resize y label format,
   * y carga los parametros recibidos
   */
  public static String extract(String raw, List<PrinterSocket> socket, ZplResize resize) {

    if (Strings.isEmpty(raw))
      return raw;

    // printers
    raw = extractPrinters(raw, socket);
    raw = extractPrinter(raw, socket);

    // resize
    List<ZplResize> resizes = new ArrayList<>();
    raw = extractResize(raw, resizes);
    ZplResize last = Collect.last(resizes);
    // resize.factor changes only when at least one RESIZE directive was found; otherwise the
    // caller's value is kept.
    if (last != null)
      resize.factor = last.factor;

    // label format
    List<T2bLabelCsv> formats = new ArrayList<>();
    // Formats are expanded last, so code inserted from a stored format is not scanned for printer
    // or RESIZE directives.
    raw = extractFormats(raw, formats);

    return raw;
  }

  public static class DeserializerList extends JsonDeserializer<List<T2bReplacement>> {

    /**
     * The TypeReference carries the full List<T2bReplacement> type, so Jackson builds the elements
     * as T2bReplacement objects rather than generic maps.
     */
    TypeReference<List<T2bReplacement>> type = new TypeReference<List<T2bReplacement>>() {
    };

    @Override
    public List<T2bReplacement> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
      return JsonMapper.getInstance().deserialize(p, type);
    }
  }

}
