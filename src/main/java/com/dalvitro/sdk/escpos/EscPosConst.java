/*
 * Holds the ESC/POS control bytes and the justification values that Style writes into its
 * commands.
 */
package com.dalvitro.sdk.escpos;

public class EscPosConst {

    /**
     * As int compile-time constants these still fit into byte array initializers by constant
     * narrowing, and into OutputStream.write(int).
     */
    public static final int ESC = 0x1B;
    public static final int GS = 0x1D;
    public static final int LF = 0x0A;

    /**
     * Values of ESC a n.
     */
    public enum Justification {
        Left_Default(0),
        Center(1),
        Right(2);

        public final int value;

        Justification(int value) {
            this.value = value;
        }
    }
}
