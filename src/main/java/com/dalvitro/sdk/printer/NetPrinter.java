/*
 * Sends each print job over a fresh TCP connection to a raw-printing port, and names the printer
 * as host:port.
 */
package com.dalvitro.sdk.printer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A network printer that takes raw bytes over TCP (port 9100 by default).
 */
public class NetPrinter implements PrinterSocket {
    private final String ip;
    private final int port;

    public NetPrinter(String ip) {
        this(ip, 9100);
    }

    public NetPrinter(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String name() {
        return ip + ":" + port;
    }

    @Override
    public void print(byte[] data) throws IOException {
        // The socket and its stream close when the block ends, also when connecting or writing
        // throws.
        try (Socket socket = new Socket(ip, port)) {
            OutputStream os = socket.getOutputStream();
            os.write(data);
            os.flush();
        }
    }
}
