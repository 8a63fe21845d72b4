// Stand-in for the servers the code calls and that cannot be had here: one small HTTP server on
// 127.0.0.1 (a free port). Under /cdn/ it is the CDN, serving the files of a folder that the run
// fills; the game's server and the SDK's account and pay server are answered under /game/ and /sdk/.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInServer {

    public final File cdnDir;
    /** How many of the next CDN requests are answered 404. */
    public volatile int cdnFailures;
    /** Every path asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer http;

    public StandInServer(File cdnDir) throws IOException {
        this.cdnDir = cdnDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/cdn/", this::cdn);
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        http.stop(0);
    }

    private void cdn(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/cdn/".length());
        requests.add("cdn/" + path);
        File file = new File(cdnDir, path);
        boolean inside = file.getCanonicalPath().startsWith(cdnDir.getCanonicalPath() + File.separator);
        if (cdnFailures > 0 || !inside || !file.isFile()) {
            if (cdnFailures > 0) cdnFailures--;
            send(ex, 404, new byte[0]);
            return;
        }
        send(ex, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
