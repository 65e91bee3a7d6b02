/*
 * Keeps named label formats in two places: as JSON records through dao, and as files in the
 * formats folder, each named after the format and holding its code. save and delete change both
 * copies together. syncIn rebuilds the records from the folder. The find methods look formats up
 * by uid, name or a prefixed file name and return null on any failure.
 */
package text2barcode.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import juno.io.Files;

import text2barcode.config.AppData;
import text2barcode.db.JsonDB;
import text2barcode.db.JsonDao;
import text2barcode.db.JsonModel;
import text2barcode.utils.FileManager;

@JsonTypeName("label_format")
public class T2bLabelCsv extends JsonModel {

  public final static JsonDao<T2bLabelCsv> dao = JsonDB.getDao(T2bLabelCsv.class);

  @JsonProperty
  public String name;

  @JsonProperty
  public String code;

  public T2bLabelCsv() {
  }

  public File src() {
    AppData pref = AppData.get();
    return FileManager.file(pref.folderForFormats, name);
  }

  /**
   * When lastF's name differs from format.name (a rename), the old file is deleted so the folder
   * does not keep both. The file is written before the record is saved.
   */
  public static void save(T2bLabelCsv format, File lastF) throws Exception {
    if (lastF != null)
      if (!lastF.getName().equals(format.name))
        lastF.delete();
    Files.write(format.src(), format.code);
    dao.save(format);
  }

  public static void delete(T2bLabelCsv format) throws Exception {
    FileManager.delete(format.src());
    dao.delete(format);
  }

  /**
   * A missing folder returns without touching the stored records. Otherwise every entry becomes a
   * format named after its file, and all records are deleted before the new list is saved, so the
   * store mirrors the folder.
   */
  public static void syncIn(String folder) throws Exception {
    File d = new File(folder);
    if (!d.exists())
      return;

    File[] files = d.listFiles();
    List<T2bLabelCsv> formats = new ArrayList<>(files.length);
    for (File f : files) {
      T2bLabelCsv format = new T2bLabelCsv();
      format.name = f.getName();
      format.code = Files.readString(f);
      formats.add(format);
    }
    dao.deleteAll();
    dao.save(formats);
  }

  public static T2bLabelCsv findByUid(String uid) {
    try {
      return dao.find(uid);
    } catch (Exception ignored) {
      return null;
    }
  }

  public static T2bLabelCsv findByName(String name) {
    try {
      return dao.find((t) -> t.name.equals(name));
    } catch (Exception ignored) {
      return null;
    }
  }

  public static T2bLabelCsv findByFileName(File f) {
    try {
      String name = FileManager.basename(f);
      // The prefix is matched in any case and stripped before the lookup. For example, base name
      // "LABELFORMAT_box" or "labelformat_box" looks up "box".
      if (!name.toUpperCase().startsWith("LABELFORMAT_"))
        return null;
      name = name.substring("LABELFORMAT_".length());
      return T2bLabelCsv.findByName(name);

    } catch (Exception ignored) {
      return null;
    }
  }

  /**
   * The items are the format objects themselves, and toString returns name, so the box shows
   * names. An error is printed and leaves the box as far as it got.
   */
  public static void fill(JComboBox cbFormats) {
    try {
      cbFormats.removeAllItems();
      List<T2bLabelCsv> formats = dao.all();
      for (T2bLabelCsv f : formats)
        cbFormats.addItem(f);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public String toString() {
    return name;
  }

}
