/* Stand-in for the radio station (an outside server that can't be had here): a small HTTP server
 * on 127.0.0.1 that serves an endless audio/mpeg stream of valid, silent MP3 frames at /stream
 * and answers HEAD and GET. Any other path answers a short page, which the connection check uses. */
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StationServer {
    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, joint stereo: 417 bytes, 1152 samples a frame. */
    static final byte[] FRAME = new byte[417];
    static final long FRAME_MILLIS = 26;

    static {
        FRAME[0] = (byte) 0xFF;
        FRAME[1] = (byte) 0xFB;
        FRAME[2] = (byte) 0x90;
        FRAME[3] = (byte) 0x64;
    }

    private final HttpServer server;
    private volatile boolean onAir = true;

    private StationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::page);
        server.createContext("/stream", this::stream);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "station");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static StationServer start(int port) throws IOException {
        return new StationServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Off the air, /stream answers 503 Service Unavailable. */
    public void setOnAir(boolean onAir) {
        this.onAir = onAir;
    }

    private void page(HttpExchange exchange) throws IOException {
        byte[] body = "station".getBytes();
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private void stream(HttpExchange exchange) throws IOException {
        if (!onAir) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            while (onAir) {
                out.write(FRAME);
                out.flush();
                Thread.sleep(FRAME_MILLIS);
            }
        } catch (IOException | InterruptedException listenerLeft) {
            // the listener hung up
        }
        exchange.close();
    }
}
