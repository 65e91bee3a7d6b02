package com.dalvitro.sdk.escpos.nodes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dalvitro.sdk.escpos.EscPos;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class EscPosNodesTest {

    private static byte[] write(EscPosNode node, String content, String... attributes) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < attributes.length; i += 2) {
            map.put(attributes[i], attributes[i + 1]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        node.setContent(content).setAttributes(map).writeTo(new EscPos(out));
        return out.toByteArray();
    }

    @Test
    public void bytesAndInit() throws IOException {
        assertArrayEquals(new byte[] {0x1B, 0x40, 0x0A}, write(new BytesNode(), "ESC, \\x40, 10"));
        assertThrows(IOException.class, () -> write(new BytesNode(), "ESC, XY"));
        assertArrayEquals(new byte[] {0x1B, 0x40}, write(new InitNode(), null));
    }

    @Test
    public void text() throws IOException {
        String style = "\u001bM\0\u001d!\u0010\u001b-\0\u001ba\u0001\u001bG\0\u001bE\u0001\u001dB\0\u001b2";
        byte[] out = write(new TextNode(), "9.90", "bold", "true", "justification", "center",
                "fontWidth", "2", "format", "Total: %s");
        assertEquals(style + "Total: 9.90\n", new String(out, StandardCharsets.ISO_8859_1));

        out = write(new TextNode(), "9.90", "bold", "true", "lf", "false");
        assertEquals("9.90", new String(out, out.length - 4, 4, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void image() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        String base64 = Base64.getEncoder().encodeToString(png.toByteArray());

        // width 20 keeps the ratio: height 10, rows of 3 bytes, all black
        byte[] out = write(new ImageNode(), null, "base64", base64, "width", "20");
        assertArrayEquals(new byte[] {0x1D, 'v', '0', 0, 3, 0, 10, 0}, Arrays.copyOf(out, 8));
        assertEquals(8 + 30, out.length);
        assertEquals((byte) 0xF0, out[10]);
    }
}
