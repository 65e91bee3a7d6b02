/*
 * Runs T2bLabelCsv's file-and-record bookkeeping in a temporary formats folder: renaming on save,
 * folder sync, lookup by file name and delete. The user's folder setting is restored at the end.
 */
package text2barcode.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import juno.io.Files;

import org.junit.Test;

import text2barcode.config.AppData;
import text2barcode.utils.FileManager;

public class T2bLabelCsvTest {

  @Test
  public void saveSyncFindAndDelete() throws Exception {
    AppData data = AppData.get();
    String folder = data.folderForFormats;
    File dir = FileManager.file(FileManager.userTmpDir, "formats");
    FileManager.delete(dir);
    // Formats are saved under the temporary folder for the whole test.
    data.folderForFormats = dir.getPath();
    T2bLabelCsv.dao.deleteAll();

    T2bLabelCsv format = new T2bLabelCsv();
    format.name = "old";
    format.code = "^XA^XZ";
    T2bLabelCsv.save(format, null);
    // src() is read before the rename, so it points at the file named old.
    File old = format.src();
    format.name = "box";
    // Saving with the old file deletes it, writes the code under the new name and updates the same
    // record.
    T2bLabelCsv.save(format, old);
    assertFalse(old.exists());
    assertEquals("^XA^XZ", Files.readString(new File(dir, "box")));
    assertEquals("box", T2bLabelCsv.dao.find(format.uuid).name);
    assertEquals(1, T2bLabelCsv.dao.all().size());

    // A record with no file on disk and a file with no record, so syncIn has to drop one and add
    // the other.
    T2bLabelCsv stale = new T2bLabelCsv();
    stale.name = "stale";
    T2bLabelCsv.dao.save(stale);
    Files.write(new File(dir, "address"), "^XA1^XZ");
    T2bLabelCsv.syncIn(dir.getPath());
    List<String> names = new ArrayList<>();
    for (T2bLabelCsv f : T2bLabelCsv.dao.all())
      names.add(f.name);
    names.sort(null);
    // After syncIn the records match the folder exactly: address was added, and stale was dropped.
    assertEquals(List.of("address", "box"), names);
    // The added record takes the file's content as its code.
    assertEquals("^XA1^XZ", T2bLabelCsv.findByName("address").code);

    // The LABELFORMAT_ prefix and the extension are stripped, so LABELFORMAT_box.txt finds box.
    T2bLabelCsv box = T2bLabelCsv.findByFileName(new File("LABELFORMAT_box.txt"));
    assertEquals("box", box.name);
    // Without the prefix, no record is found.
    assertNull(T2bLabelCsv.findByFileName(new File("box.txt")));

    // Delete removes both the file and the record.
    T2bLabelCsv.delete(box);
    assertFalse(new File(dir, "box").exists());
    assertNull(T2bLabelCsv.findByName("box"));

    T2bLabelCsv.dao.deleteAll();
    FileManager.delete(dir);
    data.folderForFormats = folder;
  }

}
