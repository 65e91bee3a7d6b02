/*
 * Runs an accept loop on its own thread. Each client socket gets a read timeout and goes to the
 * manager's onRequest on the executor, so a slow client never holds up accepting. close ends the
 * loop by closing the server socket, which makes the waiting accept throw.
 */
package text2barcode.service.internal;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import juno.io.IOUtils;

// The thread that accepts the clients of a server socket
public class ServerSocketListener extends Thread {

    // A client that sends nothing for this long ends its request (raw senders that keep the socket open)
    private static final int READ_TIMEOUT_MS = 3000;

    private final ServerSocket serverSocket;
    private final ExecutorService executorService;
    private final ServerSocketManager manager;

    public ServerSocketListener(ServerSocket serverSocket, ExecutorService executorService, ServerSocketManager manager) {
        this.serverSocket = serverSocket;
        this.executorService = executorService;
        this.manager = manager;
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                socket.setSoTimeout(READ_TIMEOUT_MS);
                executorService.execute(() -> manager.onRequest(socket));
            } catch (IOException e) {
                // After close, the accept failure is expected and stays silent; any other failure
                // is printed and accepting goes on.
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getLocalPort() {
        return serverSocket.getLocalPort();
    }

    public void close() {
        IOUtils.closeQuietly(serverSocket);
    }
}
