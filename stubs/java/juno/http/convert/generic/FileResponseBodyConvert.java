// Stand-in for the juno library: writes a response body to a file.
package juno.http.convert.generic;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import juno.http.HttpResponse;

public class FileResponseBodyConvert {

    private String dir;
    private String name;

    public FileResponseBodyConvert setDir(String dir) {
        this.dir = dir;
        return this;
    }

    public FileResponseBodyConvert setName(String name) {
        this.name = name;
        return this;
    }

    /** Writes the body to dir/name; name defaults to the URL's last path segment, decoded. */
    public File convert(String url, HttpResponse response) throws IOException {
        String fileName = name;
        if (fileName == null) {
            String path = URI.create(url).getPath();
            fileName = path.substring(path.lastIndexOf('/') + 1);
        }
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), response.readBytes());
        return file;
    }
}
