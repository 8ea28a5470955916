package com.example.xld;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stand-in server the tests run against, started once at the address of the xld.server setting. */
public final class Stand {
    private static StubServer server;
    private static JsonObject app;

    /** The server, its app settings back as the data file gives them. */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = new StubServer(URI.create(System.getProperty("xld.server")).getPort(), Paths.get("stubs/server/data.json"));
            app = server.data().getAsJsonObject("app").deepCopy();
        }
        server.data().add("app", app.deepCopy());
        return server;
    }

    /** Runs the main looper, where the replies are handed on, until the condition holds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
