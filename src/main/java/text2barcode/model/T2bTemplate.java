/*
 * Holds one print template's settings, persisted as JSON through dao, along with constant sets for
 * the service, print mode, printer type and mode, image filter and post-file action. printername
 * picks the printer field that matches printerType. generateZplSetupCommand turns width, height,
 * gap and orientation into a ZPL setup block. compareTo orders templates that filter by file name
 * ahead of the rest.
 */
package text2barcode.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.dalvitro.sdk.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import juno.util.Collect;

import text2barcode.db.JsonDB;
import text2barcode.db.JsonDao;
import text2barcode.db.JsonModel;
import text2barcode.printer.PrintJobService;
import text2barcode.utils.Log;

@JsonTypeName("template")
public class T2bTemplate extends JsonModel implements Comparable<T2bTemplate> {

  public final static JsonDao<T2bTemplate> dao = JsonDB.getDao(T2bTemplate.class);

  // CONSTANTES

  public enum ServiceType {
    fileScan,
    lanShare
  }

  /**
   * Each mode lists the file extensions it handles; txt appears in both RAW and CSV.
   */
  public enum FilePrintMode {
    RAW("txt", "zpl", "prn"),
    PDF("pdf"),
    IMAGE("bmp", "gif", "jpeg", "jpg", "png"),
    CSV("csv", "txt");

    public String[] extensions;

    FilePrintMode(String... extensions) {
      this.extensions = extensions;
    }

    public String joinExtensions() {
      return Collect.join(extensions, ",");
    }
  }

  public interface PrinterType {
    int DRIVER = 0;
    int NETWORK = 1;
    int USB = 2;
    int FILE = 3;
    int PDF_LABEL_CUT = 4;
  }

  public interface PrinterMode {
    int NONE = 0;
    int LABEL_MODE = 1;
    int RECEIPT_MODE = 2;
  }

  public interface ImageFilterType {
    int BLACK_WHITE = 0;
    int DITHERED = 1;
  }

  public interface PostFileAction {
    int DELETE = 0;
    int CHANGE_EXT = 1;
  }

  // DATA

  @JsonProperty
  public String name;

  @JsonProperty
  public ServiceType serviceType = ServiceType.fileScan;

  @JsonProperty
  public FilePrintMode filePrintMode = FilePrintMode.RAW;

  /**
   * Several fields are stored under JSON keys that differ from their Java names (printeropt,
   * printerip, dpi, ditheringOpt and others). Stored templates keep loading after a field rename
   * only while its key stays the same.
   */
  @JsonProperty("printeropt")
  public int printerType = PrinterType.DRIVER;

  @JsonProperty("printerip")
  public String printerUid;

  @JsonProperty("printername")
  public String printerName;

  @JsonProperty("printerpath")
  public String printerPath;

  @JsonProperty("printerpdf")
  public String printerPdf;

  @JsonProperty
  public boolean isHardwareAcceleration = true;

  @JsonProperty("dpi")
  public int printerDpi = 203;

  @JsonProperty
  public int printerMode = PrinterMode.NONE;

  @JsonProperty
  public float w;

  @JsonProperty
  public float h;

  @JsonProperty
  public boolean isGap = true;

  @JsonProperty
  public float gap = 3.0f;

  @JsonProperty("ditheringOpt")
  public int imageFilterType = ImageFilterType.DITHERED;

  @JsonProperty
  public String codepage = PrintJobService.DEFAULT_CODE_PAGE;

  @JsonProperty
  public String prefix;

  @JsonProperty
  public String suffix;

  @JsonProperty
  @JsonDeserialize(using = T2bReplacement.DeserializerList.class)
  public List<T2bReplacement> replacements = new ArrayList<>();

  @JsonProperty
  public String textInyection = "";

  @JsonProperty
  public String path;

  @JsonProperty
  public String lookFileExt = "txt,prn";

  @JsonProperty
  public boolean isLookFileName;

  @JsonProperty
  public String lookFileName = "";

  @JsonProperty
  public boolean isUnzip = true;

  @JsonProperty
  public boolean removeResiduesTheZip = true;

  @JsonProperty
  public String postChangeExt = "dat";

  @JsonProperty
  public int postFileAction = PostFileAction.CHANGE_EXT;

  @JsonProperty
  public int listenPort = 9100;

  @JsonProperty
  public String formatUid;

  @JsonProperty
  public String fileConfigurator;

  @JsonProperty
  public boolean firstRecordAsHeader = true;

  @JsonProperty
  public String fileDelimiter = ",";

  public T2bTemplate() {
  }

  // GETTER / HELPERS

  public String printername() {
    // USB has no branch and, like any unlisted value, yields the empty string.
    if (printerType == PrinterType.DRIVER)
      return printerName;

    else if (printerType == PrinterType.NETWORK)
      return printerUid;

    else if (printerType == PrinterType.FILE)
      return printerPath;

    else if (printerType == PrinterType.PDF_LABEL_CUT)
      return printerPdf;

    else
      return "";
  }

  /**
   * Width or height of zero or less produces no ^PW or ^LL line, while ^MN and ^PO are always
   * written. For example, prefixAndSuffix true, 400 by 0 dots, continuous media and no inversion
   * give "^XA\n^PW400\n^MNN\n^PON\n^XZ\n". In gap mode the gap in millimetres is converted to dots
   * at printerDpi and written as ^MNY,<dots>.
   */
  public String generateZplSetupCommand(int widthDots, int heightDots, boolean prefixAndSuffix, boolean zplInvert) {
    Log.d("T2bTemplate.generateZplSetupCommand: widthDots:" + widthDots + " heightDots:" + heightDots);
    StringBuilder out = new StringBuilder();

    // ^XA
    if (prefixAndSuffix)
      out.append("^XA\n");

    // ^PW600
    if (widthDots > 0)
      out.append("^PW").append(widthDots).append("\n");

    // ^LL600
    if (heightDots > 0)
      out.append("^LL").append(heightDots).append("\n");

    // ^MNN,50
    String mediaType = is_gap() ? "Y," + Unit.MM.toDots(gap, printerDpi) : "N";
    out.append("^MN").append(mediaType).append("\n");

    // ^PON
    out.append("^PO").append(zplInvert ? 'I' : 'N').append("\n");

    //  ^XZ
    if (prefixAndSuffix)
      out.append("^XZ\n");

    return out.toString();
  }

  /**
   * Gap mode needs both the flag and a positive gap, so isGap true with gap 0 is treated as
   * continuous media.
   */
  public boolean is_gap() {
    return isGap && gap > 0;
  }

  public boolean is_continuous() {
    return !is_gap();
  }

  public String[] fileExtensionScanAsArray() {
    // Entries are trimmed, and empty entries from "txt,,prn" or "txt, ,prn" are dropped, giving
    // ["txt", "prn"].
    return Pattern.compile(",").splitAsStream(lookFileExt).
        map(String::trim).
        filter(it -> !it.isEmpty()).
        toArray(String[]::new);
  }

  /**
   * Cache for path(). It is rebuilt whenever the path string no longer equals the cached file's
   * path, and it is left as is when path is null.
   */
  private File _p;

  public File path() {
    if (path == null)
      return null;

    if (_p == null || !_p.getPath().equals(path))
      _p = new File(path);

    return _p;
  }

  @Override
  public int compareTo(T2bTemplate template) {
    // Templates that filter by file name sort first, ordered among themselves by lookFileName. All
    // others compare equal, so a stable sort keeps their relative order.
    if (isLookFileName) {
      if (template.isLookFileName)
        return lookFileName.compareTo(template.lookFileName);
      else
        return -1;

    } else {
      return template.isLookFileName ? 1 : 0;
    }
  }

  @Override
  public String toString() {
    return name;
  }
}
