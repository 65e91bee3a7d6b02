/*
 * Node whose only output is the EscPos init command; content and attributes are ignored.
 */
package com.dalvitro.sdk.escpos.nodes;

import com.dalvitro.sdk.escpos.EscPos;

import java.io.IOException;

public class InitNode extends EscPosNode {

    @Override
    public void writeTo(EscPos escPos) throws IOException {
        escPos.init();
    }
}
