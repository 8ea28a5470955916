package com.example.xld;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/** The stand-in server the tests run against, started once at the xld.server setting, and a user's moves. */
public final class Stand {
    private static StubServer server;
    private static JsonObject data;

    /** The server, its data back as the data file gives them and no service failing. */
    public static synchronized StubServer server() throws IOException, ReflectiveOperationException {
        if (server == null) {
            server = new StubServer(URI.create(System.getProperty("xld.server")).getPort(), Paths.get("stubs/server/data.json"));
            data = server.data().deepCopy();
        }
        for (String key : data.keySet()) {
            server.data().add(key, data.get(key).deepCopy());
        }
        server.failing().clear();
        // FileProvider keeps its roots across tests, each of which has other folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return server;
    }

    /** Starts the app from the launcher, the phone permission granted, and waits for its start report. */
    public static MainActivity start(String device) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
        int before = server.starts(device);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        until(() -> server.starts(device) > before);
        return activity;
    }

    /** Starts the app, the display flags of the data file showing all tabs, and waits until the first tab opens. */
    public static MainActivity open(String device) {
        MainActivity activity = start(device);
        until(() -> shown(activity, R.id.text_yzm));
        return activity;
    }

    /** Logs in through the login screen with the code the SMS gateway sent. */
    public static void login(String phone) {
        login(launch(new Intent(RuntimeEnvironment.getApplication(), com.example.xld.main.my.activity.LoginActivity.class)), phone);
    }

    /** Logs in on that login screen with the code the SMS gateway sent. */
    public static void login(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.get_code).performClick();
        until(() -> server.sentCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(server.sentCode(phone));
        login.findViewById(R.id.login).performClick();
        until(login::isFinishing);
    }

    /** Posts a form to a service of the server, as another phone of the member would. */
    public static String call(String service, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("xld.server") + "/api?service=" + service).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Starts the activity an intent names, as the system does. */
    public static Activity launch(Intent intent) {
        return controller(intent).setup().get();
    }

    /** The controller of the activity an intent names. */
    private static ActivityController<? extends Activity> controller(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps the server, which answers one request at a time, busy with a form still coming, until closed. */
    public static Closeable busy() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("xld.server") + "/api?service=Apply.getBasicConfig").openConnection();
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(1);
        OutputStream form = connection.getOutputStream();
        form.flush();
        Thread.sleep(200);
        return () -> {
            form.write('x');
            connection.getInputStream().close();
        };
    }

    /**
     * Starts the activity an intent names while the server is busy, makes the user's moves there and
     * leaves it with back; the phone frees it, and collects it if asked, before the replies arrive.
     */
    public static void leave(Intent intent, Consumer<Activity> moves, boolean collected) throws Exception {
        try (Closeable busy = busy()) {
            ActivityController<? extends Activity> screen = controller(intent).setup();
            moves.accept(screen.get());
            screen.get().finish();
            WeakReference<Activity> left = new WeakReference<>(screen.get());
            screen.pause().stop().destroy();
            screen = null;
            until(() -> {
                if (collected) {
                    System.gc();
                }
                return !collected || left.get() == null;
            });
        }
        settle();
    }

    /** Runs the main looper for a while, as replies arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
    }

    /** The next activity the app asked to start. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Scrolls the list up to its top and pulls it down by 200 pixels. */
    public static void pull(LRecyclerView list) {
        list.scrollBy(0, -100000);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 100, 110, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 100, 210, 0));
    }

    /** Scrolls the list down to its end. */
    public static void scrollToEnd(LRecyclerView list) {
        idle();
        list.scrollBy(0, 100000);
        idle();
    }

    /** Lets one frame pass on the main looper: what is due runs, and views are laid out. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper, where the replies are handed on, until the condition holds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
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

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
