// Stand-in for the plug-in's update and blacklist web server: serves the files of a folder by their path, 404 for a missing
// one. The server JVM reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort, so the plug-in's own URLs land here.
package standin;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

    /** Serves folder on 127.0.0.1:port (0 picks a free one). */
    public static HttpServer start(File folder, int port) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return http;
    }

    /** Arguments: the folder and the port. */
    public static void main(String[] args) throws Exception {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }
}
