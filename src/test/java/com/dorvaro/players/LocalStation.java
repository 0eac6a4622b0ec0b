package com.dorvaro.players;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.dorvaro.players.activities.LauncherActivity;

import java.io.IOException;
import java.net.BindException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import station.StationServer;

/**
 * Test-side setup: the station stand-in on the port that radio_stream names, and the connection
 * check's fixed outside address sent to it, so runs reach no outside host.
 */
public final class LocalStation {
    /** The host HttpSecure pings to tell whether the device is online. */
    static final String PING_HOST = "www.google.com";
    private static StationServer server;

    private LocalStation() {}

    public static synchronized StationServer start() throws IOException {
        if (server == null) {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.radio_stream)).getPort();
            server = bind(port);
            if (System.getProperty("station.port") == null) {
                System.setProperty("station.port", String.valueOf(port));
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        if (PING_HOST.equals(url.getHost())) {
                            return new URL("http://127.0.0.1:" + System.getProperty("station.port") + "/").openConnection();
                        }
                        throw new IOException("No TLS on this machine: " + url);
                    }
                } : null);
            }
        }
        server.setOnAir(true);
        online(true);
        return server;
    }

    /** The port is the app's own: a suite run beside this one holds it until its test class ends. */
    private static StationServer bind(int port) throws IOException {
        long end = System.currentTimeMillis() + 600000;
        while (true) {
            try {
                return StationServer.start(port);
            } catch (BindException taken) {
                if (System.currentTimeMillis() > end) {
                    throw taken;
                }
                pause(200);
            }
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The host's networks: Robolectric's default ones, connected or not. Its network infos carry no type
     * name, which a device always gives.
     */
    public static void online(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /**
     * Starts the launcher with window focus, which Robolectric's setup leaves out here: until the
     * app-open ad shows, OpenAdStore polls with no delay for the focus of the launcher.
     */
    public static LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().windowFocusChanged(true).get();
    }

    /**
     * Runs the main looper, its clock included, until the condition holds. Real threads take part, so
     * the bound is wide: 2 min, which only an event that never comes reaches.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause(20);
        }
    }
}
