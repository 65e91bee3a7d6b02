/*
 * Prints its content as styled text. Attributes choose font, width and height scale, underline,
 * justification, line spacing, bold, double strike and inverse, and getStyle gathers them into a
 * new Style on each call. writeTo first runs the content through the format attribute with
 * String.format, then writes it with or without a trailing line feed, depending on the lf
 * attribute, which defaults to true. Unknown or unparsable attribute values fall back to defaults
 * rather than failing, but the format string is passed to String.format exactly as given.
 */
package com.dalvitro.sdk.escpos.nodes;

import com.dalvitro.sdk.escpos.EscPos;
import com.dalvitro.sdk.escpos.Style;

import java.io.IOException;

class TextNode extends EscPosNode {

    /**
     * Only the exact names "A", "B" and "C" are recognised; "b" or any other value prints in font
     * A.
     */
    public Style.FontName getFontName() {
        String s = getStringAttribute("font", "A");

        return switch (s) {
            case "A" -> Style.FontName.Font_A_Default;
            case "B" -> Style.FontName.Font_B;
            case "C" -> Style.FontName.Font_C;
            default -> Style.FontName.Font_A_Default;
        };
    }

    /**
     * Maps 1 to 8 onto the matching FontSize; 0, 9 or negative values fall back to _1, so
     * fontWidth="10" prints at normal width.
     */
    private Style.FontSize getFontSize(int size) {
        return switch (size) {
            case 1 -> Style.FontSize._1;
            case 2 -> Style.FontSize._2;
            case 3 -> Style.FontSize._3;
            case 4 -> Style.FontSize._4;
            case 5 -> Style.FontSize._5;
            case 6 -> Style.FontSize._6;
            case 7 -> Style.FontSize._7;
            case 8 -> Style.FontSize._8;
            default -> Style.FontSize._1;
        };
    }


    public Style.FontSize getFontWidth() {
        int fontWidth = getIntAttribute("fontWidth", 1);
        return getFontSize(fontWidth);
    }

    public Style.FontSize getFontHeight() {
        int fontHeight = getIntAttribute("fontHeight", 1);
        return getFontSize(fontHeight);
    }


    /**
     * Values other than the two listed names, including a different letter case, give no
     * underline.
     */
    public Style.Underline getInderline() {
        String s = getStringAttribute("underline", "none");

        return switch (s) {
            case "none" -> Style.Underline.None_Default;
            case "one-dot-thick" -> Style.Underline.OneDotThick;
            case "two-dot-thick" -> Style.Underline.TwoDotThick;
            default -> Style.Underline.None_Default;
        };
    }

    public int getLineSpacing() {
        return getIntAttribute("lineSpacing", 0);
    }

    public boolean getDoubleStrike() {
        return getBoolAttribute("doubleStrike", false);
    }

    public boolean getBold() {
        return getBoolAttribute("bold", false);
    }

    public boolean getInverse() {
        return getBoolAttribute("inverse", false);
    }

    public boolean getLF() {
        return getBoolAttribute("lf", true);
    }

    /**
     * Every getter rereads the attribute map, so each call reflects the attributes current at that
     * moment.
     */
    public Style getStyle() {
        return new Style()
                .setFontName(getFontName())
                .setFontSize(getFontWidth(), getFontHeight())
                .setUnderline(getInderline())
                .setJustification(getJustificationAttribute())
                .setLineSpacing(getLineSpacing())
                .setDoubleStrike(getDoubleStrike())
                .setBold(getBold())
                .setInverse(getInverse());
    }

    /**
     * The default "%s" prints the content unchanged; format "Total: %s" with content "9.50" gives
     * "Total: 9.50", and a null content prints as "null".
     */
    public String getFormat() {
        return getStringAttribute("format", "%s");
    }

    @Override
    public void writeTo(EscPos escPos) throws IOException {
        // String.format throws if the format needs more than one argument, for example "%s %s".
        String text = String.format(getFormat(), getContent());

        if (getLF()) {
            escPos.writeLF(text, getStyle());
        } else {
            escPos.write(text, getStyle());
        }
    }

}
