/*
 * Checks that NetPrinter sends its bytes unchanged over TCP.
 */
package com.dalvitro.sdk.printer;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class NetPrinterTest {

    @Test
    public void sendsBytes() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // print can finish before accept, because the connection waits in the server's backlog
            // of 1.
            new NetPrinter("127.0.0.1", server.getLocalPort()).print("^XA^XZ".getBytes());
            try (Socket client = server.accept()) {
                // readAllBytes returns only at end of stream, so this passes only if print closes
                // its connection.
                assertEquals("^XA^XZ", new String(client.getInputStream().readAllBytes()));
            }
        }
    }
}
