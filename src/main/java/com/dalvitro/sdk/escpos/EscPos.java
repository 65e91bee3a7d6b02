/*
 * Streams ESC/POS bytes to an output the caller owns. Each text call first sends the full command
 * set of its Style, then the text. Images go through a BitImageWrapper, which turns them into one
 * raster command. Every method returns this so calls chain, and nothing here flushes or closes the
 * stream.
 */
package com.dalvitro.sdk.escpos;

import com.dalvitro.sdk.escpos.image.BitImageWrapper;
import com.dalvitro.sdk.graphics.PixelImage;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes ESC/POS commands and text to a stream. Text is sent one byte per character
 * (ISO-8859-1), the way the printer's single-byte code pages expect it.
 */
public class EscPos {
    private final OutputStream out;

    public EscPos(OutputStream out) {
        this.out = out;
    }

    public EscPos write(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
        return this;
    }

    /**
     * ESC @: clears the buffer and resets the printer's settings.
     */
    public EscPos init() throws IOException {
        out.write(new byte[] {EscPosConst.ESC, '@'});
        return this;
    }

    public EscPos write(String text, Style style) throws IOException {
        out.write(style.getConfigBytes());
        // Characters outside ISO-8859-1 are replaced by '?' when the text is encoded.
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        return this;
    }

    public EscPos writeLF(String text, Style style) throws IOException {
        write(text, style);
        // Only the low byte of the int is written, so LF goes out as a single 0x0A.
        out.write(EscPosConst.LF);
        return this;
    }

    public EscPos write(PixelImage image, BitImageWrapper wrapper) throws IOException {
        out.write(wrapper.getBytes(image));
        return this;
    }
}
