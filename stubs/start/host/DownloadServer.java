/*
 * Stand-in for the "more games" download server that CommonDL's netThread talks to: a small
 * HTTP server on a loopback address that answers each GET with the file of the same path under
 * one folder, or 404. Run by the tests, and by hand with
 *   java -cp target/test-classes host.DownloadServer FOLDER [PORT] [HOST]
 * (port 12500 and host 127.0.0.1 by default); point the game at it with the system property
 * commondl.host.
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadServer {
    /** How many requests were answered, so a test can tell that no download started. */
    public static final AtomicInteger requests = new AtomicInteger();

    public static HttpServer start(final File folder, String host, int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
            System.out.println("DownloadServer: " + exchange.getRequestURI() + (found ? " 200" : " 404"));
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), args.length > 2 ? args[2] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 12500);
        System.out.println("DownloadServer: serving " + args[0]);
    }
}
