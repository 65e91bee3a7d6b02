/*
 * Rewrites ZPL text by finding the commands that carry positions and sizes, splitting their
 * parameters on commas and multiplying the dot-valued ones by factor. Everything else, including
 * all other commands, is copied unchanged.
 */
package com.dalvitro.sdk.zpl;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scales the position and size parameters of a ZPL label by a factor.
 */
public class ZplResize {
    public float factor = 1;

    // A command and its parameters up to the next command or line break. ^A and ^CF take the font
    // letter into the name, so their parameters start with the orientation or a comma.
    private static final Pattern COMMAND = Pattern.compile("\\^(FO|FT|A.|CF.|BY|GB|PW|LL|LH)([^\\^~\\r\\n]*)");

    // Indexes of the parameters that are dots: not justification, orientation, ratio, colour or rounding.
    private static final Map<String, int[]> SCALED = Map.of(
            "FO", new int[] {0, 1},
            "FT", new int[] {0, 1},
            "A", new int[] {1, 2},
            "CF", new int[] {1, 2},
            "BY", new int[] {0, 2},
            "GB", new int[] {0, 1, 2},
            "PW", new int[] {0},
            "LL", new int[] {0},
            "LH", new int[] {0, 1});

    /**
     * ^FO10,20 with factor 1.5 gives ^FO15,30. Parameters that are not whole numbers stay as they are.
     */
    public String resize(String zpl) {
        Matcher matcher = COMMAND.matcher(zpl);
        StringBuilder sb = new StringBuilder();

        while (matcher.find()) {
            String name = matcher.group(1);
            // ^A0N,30,20 gives name A0 and key A, so with factor 2 it becomes ^A0N,60,40.
            String key = name.startsWith("A") ? "A" : name.startsWith("CF") ? "CF" : name;
            // A limit of -1 keeps empty fields, so joining restores every comma; ^CF0,30 leaves
            // ",30", which splits into "" and "30".
            String[] params = matcher.group(2).split(",", -1);

            for (int i : SCALED.get(key)) {
                if (i < params.length && params[i].matches("\\d+")) {
                    // Math.round rounds halves up, so 15 times 1.5 is 22.5, which becomes 23.
                    params[i] = String.valueOf(Math.round(Integer.parseInt(params[i]) * factor));
                }
            }

            // quoteReplacement stops a $ or backslash in the text from being read as a group
            // reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("^" + name + String.join(",", params)));
        }

        matcher.appendTail(sb);
        return sb.toString();
    }
}
