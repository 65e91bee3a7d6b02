/*
 * Collects text settings through chained setters and turns them into one block of ESC/POS
 * commands, which EscPos sends before every text. Each call to getConfigBytes resends every
 * setting, not only the changed ones. A Style can therefore be reused across texts in any order
 * without depending on what the printer was left with.
 */
package com.dalvitro.sdk.escpos;

import java.io.ByteArrayOutputStream;

import static com.dalvitro.sdk.escpos.EscPosConst.ESC;
import static com.dalvitro.sdk.escpos.EscPosConst.GS;

/**
 * Text settings, sent as ESC/POS commands before each text.
 */
public class Style {

    /**
     * Values of ESC M n.
     */
    public enum FontName {
        Font_A_Default(0),
        Font_B(1),
        Font_C(2);

        public final int value;

        FontName(int value) {
            this.value = value;
        }
    }

    /**
     * Character magnification, 1 to 8 times; value is the nibble of GS ! n.
     */
    public enum FontSize {
        /**
         * Width and height share one GS ! byte, so each value must fit in 3 bits; _8 is 7.
         */
        _1(0),
        _2(1),
        _3(2),
        _4(3),
        _5(4),
        _6(5),
        _7(6),
        _8(7);

        public final int value;

        FontSize(int value) {
            this.value = value;
        }
    }

    /**
     * Values of ESC - n.
     */
    public enum Underline {
        None_Default(0),
        OneDotThick(1),
        TwoDotThick(2);

        public final int value;

        Underline(int value) {
            this.value = value;
        }
    }

    private FontName fontName = FontName.Font_A_Default;
    private FontSize fontWidth = FontSize._1;
    private FontSize fontHeight = FontSize._1;
    private Underline underline = Underline.None_Default;
    private EscPosConst.Justification justification = EscPosConst.Justification.Left_Default;
    /**
     * Zero and negative values both fall back to the printer's default spacing in getConfigBytes.
     */
    private int lineSpacing = 0;
    private boolean doubleStrike = false;
    private boolean bold = false;
    private boolean inverse = false;

    public Style setFontName(FontName fontName) {
        this.fontName = fontName;
        return this;
    }

    public Style setFontSize(FontSize width, FontSize height) {
        this.fontWidth = width;
        this.fontHeight = height;
        return this;
    }

    public Style setUnderline(Underline underline) {
        this.underline = underline;
        return this;
    }

    public Style setJustification(EscPosConst.Justification justification) {
        this.justification = justification;
        return this;
    }

    /**
     * Dots between lines (ESC 3 n); 0 restores the printer default (ESC 2).
     */
    public Style setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        return this;
    }

    public Style setDoubleStrike(boolean doubleStrike) {
        this.doubleStrike = doubleStrike;
        return this;
    }

    public Style setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public Style setInverse(boolean inverse) {
        this.inverse = inverse;
        return this;
    }

    /**
     * Every setting as its command, so each text is printed the same whatever came before.
     */
    byte[] getConfigBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // GS ! puts width in the high nibble and height in the low one, so width _2 (1) and height
        // _3 (2) give 0x12. Each boolean becomes 1 or 0 as its command's on/off argument.
        bytes.writeBytes(new byte[] {
                ESC, 'M', (byte) fontName.value,
                GS, '!', (byte) (fontWidth.value << 4 | fontHeight.value),
                ESC, '-', (byte) underline.value,
                ESC, 'a', (byte) justification.value,
                ESC, 'G', (byte) (doubleStrike ? 1 : 0),
                ESC, 'E', (byte) (bold ? 1 : 0),
                GS, 'B', (byte) (inverse ? 1 : 0)
        });

        if (lineSpacing > 0) {
            // The cast keeps only the low 8 bits, so the spacing sent is 0 to 255 dots; 300 would
            // go out as 44.
            bytes.writeBytes(new byte[] {ESC, '3', (byte) lineSpacing});
        } else {
            bytes.writeBytes(new byte[] {ESC, '2'});
        }
        return bytes.toByteArray();
    }
}
