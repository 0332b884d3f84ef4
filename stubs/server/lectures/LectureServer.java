/*
 * Stand-in for the lecture server behind https://lectures.example/, which can't be had here: a
 * small HTTPS file server on 127.0.0.1:443 that serves the files of one folder. Its key is the
 * key store that the build makes with keytool (javax.net.ssl.keyStore); clients reach it through
 * the hosts file stubs/hosts (jdk.net.hosts.file) and trust it through javax.net.ssl.trustStore.
 */
package lectures;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

public final class LectureServer {

    private static HttpsServer server;

    /** Serves root's files at https://lectures.example/<path>, 404 for the rest; later calls keep the first server. */
    public static synchronized void start(final File root) throws Exception {
        if (server != null) {
            return;
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }
}
