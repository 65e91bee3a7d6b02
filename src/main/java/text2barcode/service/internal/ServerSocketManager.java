/*
 * Owns one server socket for a subclass that answers clients in onRequest. start opens a plain
 * socket, or an SSL socket from the CertificateIdentity's factory, and starts a listener thread
 * over it; stop closes it.
 */
package text2barcode.service.internal;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ServerSocketManager {

    /**
     * Managers built with the default constructor share this cached pool, whose threads are made
     * as clients arrive.
     */
    public static final ExecutorService EXECUTOR_SERVICE_POOL = Executors.newCachedThreadPool();

    private final CertificateIdentity identity;
    private final ExecutorService executorService;
    private ServerSocketListener serverSocketListener;

    public ServerSocketManager(CertificateIdentity identity, ExecutorService executorService) {
        this.identity = identity;
        this.executorService = executorService;
    }

    public ServerSocketManager() {
        this(null, EXECUTOR_SERVICE_POOL);
    }

    public void start(int port) throws IOException {
        ServerSocket serverSocket;
        if (identity != null) {
            // With port 0 the system picks a port; getServerSocketListener().getLocalPort() gives
            // it.
            serverSocket = identity.newSSLSocketFactory().createServerSocket(port);
        } else {
            serverSocket = new ServerSocket(port);
        }
        serverSocketListener = new ServerSocketListener(serverSocket, executorService, this);
        serverSocketListener.start();
    }

    public void stop() {
        if (serverSocketListener != null) {
            serverSocketListener.close();
        }
    }

    public boolean isAlive() {
        return serverSocketListener != null && serverSocketListener.isAlive();
    }

    public ServerSocketListener getServerSocketListener() {
        return serverSocketListener;
    }

    // Runs on the executor for each client
    public abstract void onRequest(Socket socket);
}
