/*
 * Polls template folders from one daemon thread. Each pass reads and sorts all templates; for each
 * fileScan template with an existing folder it unpacks zips when isUnzip is set, then prints every
 * matching file through TemplatePrinter and deletes or renames it. start and stop are synchronized
 * and swap the thread field, and a loop keeps running only while that field still holds its own
 * thread, so after a stop and a new start the old loop ends at its next check.
 */
package text2barcode.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

import text2barcode.events.Events;
import text2barcode.lib.Lang;
import text2barcode.model.T2bTemplate;
import text2barcode.printer.TemplatePrinter;
import text2barcode.service.internal.ThreadError;
import text2barcode.utils.FileManager;
import text2barcode.utils.Log;

/**
 * Looks about once a second in the folder of every fileScan template and prints the files found.
 */
public final class WatchFilesService {

    private static WatchFilesService instance;

    /**
     * volatile so the loop thread sees the null or the new thread that stop and start write.
     */
    private volatile Thread thread;

    private WatchFilesService() {
    }

    public synchronized void start() {
        Log.d("WatchFilesService.start");

        if (this.thread != null) {
            return;
        }

        this.thread = new Thread(this::loop, "WatchFilesService");
        this.thread.setDaemon(true);
        this.thread.start();
        Events.notifyServicesStarted(true);
    }

    public synchronized void stop() {
        Log.d("WatchFilesService.stop");

        if (this.thread == null) {
            return;
        }

        // The interrupt wakes the loop from its sleep; if it lands during a scan, the flag stays
        // set and the next sleep throws at once.
        this.thread.interrupt();
        this.thread = null;
        Events.notifyServicesStoped(false);
    }

    public boolean isRun() {
        return this.thread != null;
    }

    private void loop() {
        Thread self = Thread.currentThread();
        while (this.thread == self) {
            try {
                scan();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    private void scan() throws Exception {
        List<T2bTemplate> templates = T2bTemplate.dao.all();
        // The templates' natural order decides which template takes a file that several of them
        // match.
        Collections.sort(templates);

        // a file is taken by the first template that matches: it is gone or renamed after printing
        for (T2bTemplate template : templates) {
            File dir = template.path();
            if (template.serviceType != T2bTemplate.ServiceType.fileScan || dir == null || !dir.isDirectory()) {
                continue;
            }

            if (template.isUnzip) {
                unzip(template, dir);
            }

            for (File file : dir.listFiles()) {
                if (file.isFile() && matches(template, file)) {
                    print(template, file);
                }
            }
        }
    }

    private static boolean matches(T2bTemplate template, File file) {
        // Extensions are compared without case, but lookFileName must appear with its exact case,
        // e.g. with lookFileName 'Label' the file 'label_1.TXT' fails even when txt is listed.
        String name = file.getName().toLowerCase();
        if (template.isLookFileName && !file.getName().contains(template.lookFileName)) {
            return false;
        }
        for (String ext : template.fileExtensionScanAsArray()) {
            if (name.endsWith("." + ext.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private static void print(T2bTemplate template, File file) throws IOException {
        Log.d("WatchFilesService.print: %s", file);

        try {
            new TemplatePrinter(template).printFile(file);
            Events.notifySuccess(Lang.get("job.printed.successfully.in", template.name));
        } catch (Exception e) {
            Log.e(e);
            Events.notifyError(new ThreadError(e));
        }

        // done even when the job failed, so the file is not printed again every second
        if (template.postFileAction == T2bTemplate.PostFileAction.DELETE) {
            FileManager.delete(file);
        } else {
            changeExt(file, template.postChangeExt);
        }
    }

    private static void changeExt(File file, String ext) throws IOException {
        // basename drops only the last extension, and REPLACE_EXISTING overwrites a file that
        // already has the new name, e.g. a.b.txt with ext bak becomes a.b.bak, replacing any older
        // a.b.bak.
        File dest = new File(file.getParentFile(), FileManager.basename(file) + "." + ext);
        Files.move(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Unpacks every zip of the folder into it; a zip that is kept takes the postChangeExt extension
     * so it is not unpacked again.
     */
    private static void unzip(T2bTemplate template, File dir) throws IOException {
        // Runs before scan lists the folder, so files from a zip are printed in the same pass.
        for (File zip : dir.listFiles((d, name) -> name.toLowerCase().endsWith(".zip"))) {
            Log.d("WatchFilesService.unzip: %s", zip);

            FileManager.unzip(zip, dir);

            if (template.removeResiduesTheZip) {
                FileManager.delete(zip);
            } else {
                changeExt(zip, template.postChangeExt);
            }
        }
    }

    public static WatchFilesService getInstance() {
        if (instance == null)
            instance = new WatchFilesService();
        return instance;
    }
}
