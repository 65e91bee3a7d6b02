/*
 * Turns the node's comma-separated content into raw bytes and writes them to an EscPos stream.
 * Each trimmed token goes through parseByte, which accepts the names NUL, LF, GS and ESC, a "\x"
 * hex form, a decimal number, or a single literal character, and raises IOException for anything
 * else. getBytes finishes the whole array before writeTo sends it, so one bad token stops the node
 * before any byte is written.
 */
package com.dalvitro.sdk.escpos.nodes;

import com.dalvitro.sdk.escpos.EscPos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BytesNode extends EscPosNode {

    static public byte parseByte(String s) throws IOException {
      return switch(s) {
            case "NUL" -> 0x00;
            case "LF" -> 0x0a;
            case "GS" -> 0x1D;
            case "ESC" -> 0x1B;
            default -> {
                try {
                    if (s.startsWith("\\x")) {
                        // Only the low 8 bits survive the cast, so "\x1FF" becomes 0xFF and
                        // decimal "300" becomes 44.
                        yield (byte) Integer.parseInt(s.substring(2), 16);
                    }

                    yield (byte)Integer.parseInt(s);
                } catch (NumberFormatException e) {

                    // A one-character token that is not a number, such as "A", is sent as its char
                    // code cast to a byte.
                    if (s.length() == 1) {
                        yield  (byte) s.charAt(0);
                    }

                    // An empty token also reaches this line, for example from "27,,64".
                    throw new IOException("Cannot convert to byte: " + s);
                }
            }
        };
    }

    public byte[] getBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String content = getContent();
        String[] tokens = content.split(",");

        for (int i = 0; i < tokens.length; i++) {

            String s = tokens[i];
            s = s.trim();

            baos.write(parseByte(s));
        }

        return baos.toByteArray();
    }


    @Override
    public void writeTo(EscPos esc) throws IOException {
        byte[] bytes = getBytes();

        if (bytes.length > 0) {
            esc.write(bytes, 0, bytes.length);
        }
    }
}
