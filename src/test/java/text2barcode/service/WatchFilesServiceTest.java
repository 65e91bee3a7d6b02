/*
 * Runs the folder-watching service against four fileScan templates: plain text, zip, CSV and
 * image. Each template prints to its own output file. The test drops one file per folder, waits
 * until the service has handled them, and compares what was printed. It then stops the service and
 * checks that later files are left alone and that exactly one start and one stop event fired.
 */
package text2barcode.service;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import text2barcode.events.Events;
import text2barcode.model.T2bLabelCsv;
import text2barcode.model.T2bTemplate;
import text2barcode.utils.FileManager;

public class WatchFilesServiceTest {

    /**
     * Builds on WebPrintServerTest.template, whose FILE printer writes target/<name>.out. The
     * watched folder under target/watch is removed and recreated, so files from an earlier run are
     * not picked up.
     */
    static T2bTemplate watch(String name, String ext, T2bTemplate.FilePrintMode mode) throws Exception {
        T2bTemplate t = WebPrintServerTest.template(name, T2bTemplate.ServiceType.fileScan);
        t.path = "target/watch/" + name;
        FileManager.delete(t.path());
        FileManager.dir(t.path);
        t.lookFileExt = ext;
        t.filePrintMode = mode;
        T2bTemplate.dao.save(t);
        return t;
    }

    // Written under another name first, so the watcher never sees a half-written file.
    static void drop(T2bTemplate t, String name, byte[] data) throws Exception {
        File tmp = new File(t.path, name + ".part");
        Files.write(tmp.toPath(), data);
        assertTrue(tmp.renameTo(new File(t.path, name)));
    }

    /**
     * Polls up to 150 times at 100 ms, about 15 seconds in all. The final assert makes a timeout
     * fail the test instead of passing silently.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void printsDroppedFiles() throws Exception {
        WatchFilesService service = WatchFilesService.getInstance();
        // Stopping happens before the listeners are registered. That way a stop of an instance
        // still running is not recorded, and the events list expects exactly [true, false].
        service.stop();
        List<Object> events = new ArrayList<>();
        Events.registerServicesStarted(e -> events.add(e.getValue()));
        Events.registerServicesStoped(e -> events.add(e.getValue()));
        T2bTemplate.dao.deleteAll();
        T2bLabelCsv.dao.deleteAll();
        T2bLabelCsv format = new T2bLabelCsv();
        format.name = "csv";
        format.code = "^XA^FDname-code^XZ";
        T2bLabelCsv.dao.save(format);

        T2bTemplate raw = watch("raw", "txt", T2bTemplate.FilePrintMode.RAW);
        T2bTemplate zip = watch("zip", "txt", T2bTemplate.FilePrintMode.RAW);
        // Fields changed after watch() has saved must be saved again, as is done for zip and csv
        // below.
        zip.postFileAction = T2bTemplate.PostFileAction.DELETE;
        T2bTemplate csv = watch("csv", "csv", T2bTemplate.FilePrintMode.CSV);
        csv.formatUid = format.uuid;
        T2bTemplate img = watch("img", "png", T2bTemplate.FilePrintMode.IMAGE);
        T2bTemplate.dao.save(zip);
        T2bTemplate.dao.save(csv);

        service.start();
        drop(raw, "a.txt", "^XA^FDa^XZ".getBytes());
        // The .zpl extension does not match lookFileExt "txt", so this file must stay untouched.
        drop(raw, "b.zpl", "x".getBytes());
        // The zip archive is written as z.part and renamed, like drop does. Its z.txt entry is
        // what gets printed.
        File z = new File(zip.path, "z.part");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(z))) {
            out.putNextEntry(new ZipEntry("z.txt"));
            out.write("^XA^FDz^XZ".getBytes());
        }
        z.renameTo(new File(zip.path, "z.zip"));
        // Each row fills the format's name and code: "Ann,1" gives ^XA^FDAnn-1^XZ. The two rows
        // are printed one after the other.
        drop(csv, "c.csv", "name,code\nAnn,1\nBob,2\n".getBytes());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(img.path, "i.part"));
        new File(img.path, "i.part").renameTo(new File(img.path, "i.png"));

        // A handled file is left renamed to .dat, as the waits on a.dat, c.dat and i.dat show.
        // With DELETE, the zip folder ends empty.
        await(() -> new File(raw.path, "a.dat").exists() && new File(csv.path, "c.dat").exists()
                && new File(img.path, "i.dat").exists() && new File(zip.path).list().length == 0);
        assertEquals("^XA^FDa^XZ", WebPrintServerTest.out(raw));
        assertTrue(new File(raw.path, "b.zpl").exists());
        assertEquals("^XA^FDz^XZ", WebPrintServerTest.out(zip));
        assertEquals("^XA^FDAnn-1^XZ^XA^FDBob-2^XZ", WebPrintServerTest.out(csv));
        // The 8x8 PNG is printed as a ^GFA graphic field.
        assertTrue(WebPrintServerTest.out(img).contains("^GFA"));

        service.stop();
        assertFalse(service.isRun());
        drop(raw, "d.txt", "d".getBytes());
        // After stop, a matching file dropped 1.5 seconds earlier must still be there, showing the
        // watcher no longer runs.
        Thread.sleep(1500);
        assertTrue(new File(raw.path, "d.txt").exists());
        assertEquals(List.of(true, false), events);
    }
}
