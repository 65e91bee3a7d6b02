/*
 * Builds PixelImageSwing images from Base64 text, a local file or a URL, decoding any format
 * ImageIO can read.
 */
package com.dalvitro.sdk.graphics;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

public class PixelImageFactory {

    public static PixelImage fromBase64(String base64) throws IOException {
        // The MIME decoder skips line breaks inside the text.
        byte[] data = Base64.getMimeDecoder().decode(base64);
        return new PixelImageSwing(new ByteArrayInputStream(data));
    }

    /**
     * A file path, or a file:, http: or https: URL.
     */
    public static PixelImage fromURI(String uri) throws IOException {
        String lower = uri.toLowerCase();
        // The prefix check ignores case, so "HTTPS:" also counts; anything else is opened as a
        // file path.
        boolean isUrl = lower.startsWith("file:") || lower.startsWith("http:") || lower.startsWith("https:");

        // The stream is closed once the image has been read, whether reading succeeded or threw.
        try (InputStream is = isUrl ? new URL(uri).openStream() : new FileInputStream(uri)) {
            return new PixelImageSwing(is);
        }
    }
}
