/*
 * Common target for print jobs: a display name and a sink for raw bytes.
 */
package com.dalvitro.sdk.printer;

import java.io.IOException;

/**
 * A printer that takes raw bytes.
 */
public interface PrinterSocket {

    String name();

    void print(byte[] data) throws IOException;
}
