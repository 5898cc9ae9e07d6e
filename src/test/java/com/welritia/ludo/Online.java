package com.welritia.ludo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritia.superstarludo.R;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.thread.EventThread;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import dialogs.ConnectionLostHandler;
import standin.server.StandInServer;
import utils.AesCrypto;
import utils.AppConfig;
import utils.ConnectionManager;
import utils.PreferenceManager;

/**
 * Test support for the online jobs: the stand-in game server in-process on free ports, the app's settings
 * pointed at it, the app launched to a logged-in Dashboard, a second player (Peer), and a wait helper.
 * Use: {@code server = Online.start()} in a test (or @Before), {@code Online.stop()} in @AfterClass.
 */
public final class Online {

    private static StandInServer server;
    private static int[] droppedPorts;

    private Online() {
    }

    /** The running stand-in (started on free ports on first use), with the app's settings pointing at it. */
    public static StandInServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick free ports.
            server = StandInServer.start(0, 0);
            // Set only on the first start, so the app's settings keep pointing at the same ports
            // until a drop.
            System.setProperty("ludo.lobby.url", server.lobbyUrl());
            System.setProperty("ludo.reachable.address", "127.0.0.1:" + server.httpPort());
        }
        return server;
    }

    public static StandInServer server() {
        return server;
    }

    /** Closes the app's socket (as the user does) and the stand-in; the settings stay (nothing listens there). */
    public static void stop() {
        disconnectApp();
        if (server != null) {
            server.close();
            server = null;
        }
    }

    /** Stops the stand-in as a server that goes away would (its sockets drop); reopen() brings a new one back. */
    public static void drop() {
        // The ports are kept so reopen() binds where the app's settings still point.
        droppedPorts = new int[] {server.ioPort(), server.httpPort()};
        server.close();
        server = null;
    }

    /** A new stand-in (holding nothing) on the ports of the one that was dropped. */
    public static StandInServer reopen() throws Exception {
        // It binds the ports recorded by the last drop().
        server = StandInServer.start(droppedPorts[0], droppedPorts[1]);
        return server;
    }

    /**
     * Closes the app's socket as a user-made disconnect (no reconnect), and waits until it is closed. The stand-in
     * also closes the sockets it still holds (a peer's, or one that went away without a word).
     */
    public static void disconnectApp() {
        AppConfig app = AppConfig.getInstance();
        // the reconnect loop of an earlier drop (the app's timer outlives the test) would open a socket of its own
        try {
            // The private field is read by name; a rename surfaces as the AssertionError below.
            Field loop = ConnectionManager.class.getDeclaredField("reconnectTimer");
            loop.setAccessible(true);
            Timer timer = (Timer) loop.get(app.controller);
            if (timer != null) {
                timer.cancel();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // closed in the socket's own thread: a connect in between would clear the flag and the drop then reconnect;
        // a socket still connecting is dropped too
        Socket socket = app.controller.socket;
        EventThread.exec(() -> {
            app.controller.isDisconnectByUser = true;
            if (socket != null) {
                socket.close();
            }
        });
        // Waits up to 5 s for the app to report its socket closed.
        waitUntil("the app's socket to close", 5000, () -> !app.controller.isSocketConnected());
        if (server != null) {
            server.clients().forEach(StandInServer.Client::disconnect);
            try {
                waitUntil("the stand-in's sockets to close", 3000, () -> server.clients().isEmpty());
            } catch (AssertionError stillListed) {
                // a client that went away without a word stays listed until its ping times out; it holds no request
            }
        }
    }

    /**
     * Starts the stand-in if needed and launches the app as the launcher does (AppStart), then waits until the
     * Dashboard shows the user of the server's login reply. Returns the Dashboard.
     */
    public static Activity launch() throws Exception {
        start();
        Activity dashboard = launchApp();
        waitUntil("the login reply on the Dashboard", 20000, () -> loggedIn(dashboard));
        return dashboard;
    }

    /** A fresh start of the app (AppStart's launch), not waiting for any login: returns the Dashboard. */
    public static Activity launchApp() {
        AppConfig app = AppConfig.getInstance();
        // the app state is one static instance: a fresh start has no socket, no session and no reconnects
        disconnectApp();
        app.connector.loadUserData(null);
        app.isRejoin = false;
        app.isLoggedIn = false;
        app.isPremium = false;
        app.reconnectCount = 0;
        app.notificationCount = 0;
        PreferenceManager.rejoinFlag = false;
        // nor an earlier test's connection-lost dialog (static; while it shows, the app shows no new one)
        ConnectionLostHandler.dismissDialog();
        return AppStart.launch();
    }

    /** True once the Dashboard shows the name of the user that the login reply loaded. */
    static boolean loggedIn(Activity dashboard) {
        String name = PreferenceManager.getUserName();
        TextView shown = dashboard.findViewById(R.id.tvUserName);
        // Both conditions are needed: the user data must be loaded, and the name it stored must be
        // the one shown.
        return AppConfig.getInstance().connector.getUserData() != null && !name.isEmpty()
                && shown != null && name.contentEquals(shown.getText());
    }

    /** Where a view lies in its window. */
    static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Whether a view, shown, lies over another: the two meet on the screen, and it is drawn after the other. */
    static boolean over(View top, View under) {
        List<View> path = new ArrayList<>(); // under and its parents
        // The walk stops at the root, whose parent is not a View.
        for (View v = under; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            path.add(v);
        }
        View child = top;
        // This climbs from top to the first ancestor that lies on under's chain. If the two share
        // no ancestor, the climb runs off the hierarchy and throws.
        while (!path.contains((View) child.getParent())) {
            child = (View) child.getParent();
        }
        ViewGroup parent = (ViewGroup) child.getParent();
        return top.isShown() && Rect.intersects(onScreen(top), onScreen(under))
                && parent.indexOfChild(child) > parent.indexOfChild(path.get(path.indexOf(parent) - 1));
    }

    /** Taps a view as a finger does: a touch at its centre, on the screen, reaches it only where it shows. */
    static void touch(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the screens take one tap at a time
        Rect at = onScreen(view);
        View screen = view.getRootView();
        // The whole view must lie inside the root's bounds, not just its centre.
        if (!view.isShown() || at.isEmpty() || !new Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(at)) {
            throw new AssertionError("not shown whole on the screen: " + view + " at " + at);
        }
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a click, not a long press.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper's due tasks until the condition holds; fails after the time limit. */
    public static void waitUntil(String what, long millis, BooleanSupplier condition) {
        // Wall-clock time is used because the server and socket threads run in real time, while
        // the looper is idled on each pass.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short sleep lets those threads deliver before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A second player: a plain socket.io client speaking the app's protocol (AES both ways, the app's key and IV)
     * as another device would.
     */
    public static final class Peer implements Closeable {
        private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(1, TimeUnit.MINUTES).build();
        private final Socket socket;
        private final List<JSONObject> replies = new ArrayList<>();
        /** The uid of this player's login (login()). */
        public String uid;

        /** Connects to the running stand-in and waits for the connection. */
        public Peer() throws Exception {
            IO.Options o = new IO.Options();
            // forceNew gives this peer a connection of its own, apart from the app's. With
            // reconnection off, a drop stays a drop.
            o.forceNew = true;
            o.reconnection = false;
            o.transports = new String[] {"polling"};
            // The peer's own OkHttp client is used, so close() can shut down its threads.
            o.callFactory = http;
            o.webSocketFactory = http;
            socket = IO.socket(URI.create(server.ioUrl()), o);
            socket.on("res", args -> {
                try {
                    // The MIME decoder skips line breaks, which the basic decoder rejects.
                    JSONObject reply = new JSONObject(new String(AesCrypto.decrypt(iv(), key(),
                            Base64.getMimeDecoder().decode(args[0].toString())), StandardCharsets.UTF_8));
                    // Replies are added on the socket's thread and read on the test thread, so
                    // both lock the list.
                    synchronized (replies) {
                        replies.add(reply);
                    }
                } catch (Exception e) {
                    // A reply that fails to decrypt is logged and dropped, and await() then times
                    // out.
                    e.printStackTrace();
                }
            });
            socket.connect();
            waitUntil("the peer's connection", 10000, socket::connected);
        }

        /** Logs in as a new guest (or the given uid's user) and returns the SP reply's data. */
        public JSONObject login(String uid) throws Exception {
            // A null uid is sent as an empty one, which asks for a new guest.
            send("SP", new JSONObject().put("uid", uid == null ? "" : uid).put("ult", "guest").put("det", "android"));
            JSONObject data = await("SP").getJSONObject("data");
            this.uid = data.getString("_id");
            return data;
        }

        /** Sends {en, data} encrypted on "req". */
        public void send(String en, JSONObject data) throws Exception {
            String request = new JSONObject().put("en", en).put("data", data).toString();
            socket.emit("req", Base64.getEncoder().encodeToString(
                    AesCrypto.encrypt(iv(), key(), request.getBytes(StandardCharsets.UTF_8))));
        }

        /** The next reply named en (taken from those received), waiting up to 10 s while the main looper runs. */
        public JSONObject await(String en) {
            // A one-element array, because the lambda cannot assign a local.
            JSONObject[] found = new JSONObject[1];
            waitUntil("the peer's reply " + en, 10000, () -> {
                synchronized (replies) {
                    for (JSONObject r : replies) {
                        if (en.equals(r.optString("en"))) {
                            // Returning right after the removal avoids a
                            // ConcurrentModificationException. Each reply is taken once, the
                            // earliest with that name first.
                            replies.remove(r);
                            found[0] = r;
                            return true;
                        }
                    }
                }
                return false;
            });
            return found[0];
        }

        /** Disconnects (the server hears of it at once) and ends the client's threads. */
        @Override
        public void close() {
            // Read before close, so the client can be found in the server's list afterwards.
            String id = socket.id();
            socket.close();
            if (server != null) {
                waitUntil("the peer's goodbye", 5000, () -> server.clients().stream().noneMatch(c -> c.id().equals(id)));
            }
            // Without this shutdown the OkHttp threads would outlive the peer.
            http.dispatcher().executorService().shutdown();
            http.connectionPool().evictAll();
        }

        private static byte[] key() {
            return AppConfig.getInstance().encryptionKey.getBytes(StandardCharsets.UTF_8);
        }

        private static byte[] iv() {
            return AppConfig.getInstance().iv;
        }
    }
}
