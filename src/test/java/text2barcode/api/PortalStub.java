/*
 * Runs a portal server in a separate JVM for tests and points the app's portal, templates and
 * free-licence URLs at it through system properties. start must come before stop; the static
 * process field holds only the server from the latest start.
 */
package text2barcode.api;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts the portal stand-in as the README does and points the three URLs at it.
 */
public class PortalStub {

  private static Process process;

  public static void start() throws Exception {
    int port;
    // Binding port 0 finds a free port, which is released again and handed to the server.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    String java = System.getProperty("java.home") + "/bin/java";
    // The JDK launcher runs the .java source file directly; inheritIO puts the server's output
    // into the test output.
    process = new ProcessBuilder(java, "stubs/portal/PortalServer.java", "" + port).inheritIO().start();
    // Tries to connect every 100 ms; after about 60 s of refusals the last error is thrown.
    for (int i = 0; ; i++) {
      try (Socket socket = new Socket("127.0.0.1", port)) {
        break;
      } catch (IOException e) {
        if (i > 600) throw e;
        Thread.sleep(100);
      }
    }
    String url = "http://127.0.0.1:" + port + "/";
    System.setProperty("text2barcode.portal", url);
    System.setProperty("text2barcode.templates", url);
    System.setProperty("text2barcode.free", url + "text2barcode/free.json");
  }

  public static void stop() throws InterruptedException {
    // Waits for the process to exit, so its port is free before the next test starts a server.
    process.destroy();
    process.waitFor();
  }

}
