/*
 * Checks that ZplResize scales dot values by its factor.
 */
package com.dalvitro.sdk.zpl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZplResizeTest {

    @Test
    public void scalesDotsOnly() {
        ZplResize resize = new ZplResize();
        resize.factor = 1.5f;
        // At 1.5, ^PW800 becomes 1200 and a ^GB thickness of 3 becomes 5 (4.5 rounded), while
        // ratio 3.0, flags and ^FD data are kept.
        assertEquals("^XA^PW1200^FO15,30,1^A0N,45,30^CFA,15^BY3,3.0,150^GB150,75,5,B,2^FD10,20^FS^XZ",
                resize.resize("^XA^PW800^FO10,20,1^A0N,30,20^CFA,10^BY2,3.0,100^GB100,50,3,B,2^FD10,20^FS^XZ"));
    }
}
