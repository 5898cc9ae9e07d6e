/*
 * Stand-in for the game server (not part of the app): a plain local Socket.IO server (netty-socketio) that speaks
 * the client's protocol, plus the lobby's GET /chooseServer config on a JDK HttpServer, both on this machine.
 * Requests arrive on "req" as Base64 AES text of {en, data} and are routed by en to the modules' handlers; replies
 * go out encrypted on "res"; each raw "hb" is answered. It holds what it is told (users, ...) and answers from it.
 * Run on its own: mvn -q test-compile exec:java [-Dexec.args="ioPort httpPort"] (defaults 9092 8080).
 */
package standin.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer implements Closeable {

    /** Answers one request: data is the request's "data" object ({} when absent). */
    public interface Handler {
        void handle(Client c, JSONObject data) throws Exception;
    }

    /** The AES key and IV the app holds (utils.AppConfig encryptionKey / iv). */
    static final byte[] KEY = "ludo-aes-key-016".getBytes(StandardCharsets.UTF_8);
    static final byte[] IV = "ludo-aes-iv-0016".getBytes(StandardCharsets.UTF_8);

    /** -Dstandin.trace=true prints each request and reply. */
    static final boolean TRACE = Boolean.getBoolean("standin.trace");

    private final HttpServer http;
    private final SocketIOServer io;
    private final int ioPort;
    private final JSONObject config;
    private final Users users = new Users();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Consumer<Client>> disconnectListeners = new CopyOnWriteArrayList<>();
    private final Map<UUID, Client> clients = new ConcurrentHashMap<>();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    private StandInServer(HttpServer http, int ioPort) throws Exception {
        this.http = http;
        this.ioPort = ioPort;
        this.config = lobbyConfig();

        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        cfg.setPort(ioPort);
        cfg.setBossThreads(1);
        cfg.setWorkerThreads(2);
        // The app keeps the client's default transports (polling, then an upgrade to websocket), whose upgrade
        // loses a message now and then; offering polling only (no upgrade) delivers every one.
        // -Dstandin.transports=websocket,polling offers both.
        List<Transport> transports = new ArrayList<>();
        for (String t : System.getProperty("standin.transports", "polling").split(",")) {
            transports.add(Transport.valueOf(t.trim().toUpperCase()));
        }
        cfg.setTransports(transports.toArray(new Transport[0]));
        SocketConfig sc = new SocketConfig();
        sc.setReuseAddress(true);
        cfg.setSocketConfig(sc);
        io = new SocketIOServer(cfg);
        io.addConnectListener(c -> clients.put(c.getSessionId(), new Client(c)));
        io.addDisconnectListener(c -> {
            // a socket the client closed: its long poll still waiting is answered (a no-op), as a socket.io
            // server does; else the client's HTTP stack holds it (one of its 5 per host) until its read timeout
            if (c instanceof NamespaceClient) {
                ClientHead head = ((NamespaceClient) c).getBaseClient();
                head.send(new Packet(PacketType.NOOP, head.getEngineIOVersion()), Transport.POLLING);
            }
            Client client = clients.remove(c.getSessionId());
            if (client != null) {
                for (Consumer<Client> l : disconnectListeners) {
                    l.accept(client);
                }
            }
        });
        io.addEventListener("req", String.class, (c, text, ack) -> receive(c, text));
        io.addEventListener("hb", String.class, (c, text, ack) -> {
            Client client = clients.get(c.getSessionId());
            if (client != null) {
                client.send(new JSONObject().put("en", "hb"));
            }
        });
        http.createContext("/chooseServer", ex -> {
            String body;
            synchronized (this) {
                body = encrypt(config.toString());
            }
            answer(ex, 200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
        });

        // the modules: each registers its requests (one line each)
        new LoginModule(this);
        new TableModule(this);
        new StoreModule(this);
        new SocialModule(this);
        new SettingsModule(this);
    }

    /** Starts the server: Socket.IO on ioPort, the lobby on httpPort (0 = any free port), both on 127.0.0.1. */
    public static StandInServer start(int ioPort, int httpPort) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        if (ioPort == 0) {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                ioPort = probe.getLocalPort();
            }
        }
        StandInServer server;
        try {
            server = new StandInServer(http, ioPort);
            server.io.start();
        } catch (Exception e) {
            http.stop(0);
            throw new IOException("stand-in server: " + e, e);
        }
        http.start();
        return server;
    }

    public int ioPort() {
        return ioPort;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the base of the lobby and of the other plain paths. */
    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort();
    }

    /** The lobby's /chooseServer address (the app's setting ludo.lobby.url). */
    public String lobbyUrl() {
        return baseUrl() + "/chooseServer";
    }

    /** The socket's address, as the lobby config gives it. */
    public String ioUrl() {
        return "http://127.0.0.1:" + ioPort;
    }

    /** The lobby config, answered encrypted on each GET /chooseServer; change it under synchronized(server). */
    public JSONObject config() {
        return config;
    }

    public Users users() {
        return users;
    }

    /** Registers the handler of the requests named en (one per name; a later one replaces it). */
    public void on(String en, Handler h) {
        handlers.put(en, h);
    }

    /** The handler registered for en so far (a module may pass on to the one it replaces), or null. */
    public Handler handler(String en) {
        return handlers.get(en);
    }

    /** Called (on a socket thread) when a client goes away. */
    public void onDisconnect(Consumer<Client> listener) {
        disconnectListeners.add(listener);
    }

    /** Serves a plain path on the lobby's HTTP server. */
    public void http(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** Writes a whole answer to an HTTP exchange. */
    public static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Sends the reply to every socket of that user (nothing if offline). */
    public void sendTo(String uid, JSONObject reply) {
        for (Client c : clients.values()) {
            if (uid != null && uid.equals(c.uid())) {
                c.send(reply);
            }
        }
    }

    /** The connected sockets. */
    public Collection<Client> clients() {
        return clients.values();
    }

    /** Every request received so far as {en, data}, oldest first (what the app sent). */
    public List<JSONObject> received() {
        return received;
    }

    /** The usual reply envelope {en, flag, msg, data}. */
    public static JSONObject reply(String en, boolean flag, Object data) {
        try {
            return new JSONObject().put("en", en).put("flag", flag).put("msg", "").put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void receive(SocketIOClient socket, String text) {
        Client client = clients.get(socket.getSessionId());
        if (client == null || text == null) {
            System.out.println("stand-in: dropped a request of an unknown socket " + socket.getSessionId());
            return;
        }
        try {
            JSONObject request = new JSONObject(decrypt(text));
            String en = request.getString("en");
            JSONObject data = request.optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }
            received.add(request);
            if (TRACE) {
                System.out.println("stand-in <- " + socket.getSessionId() + " " + request);
            }
            Handler h = handlers.get(en);
            if (h == null) {
                System.out.println("stand-in: no handler for " + en);
                return;
            }
            // one request at a time: the modules' state needs no locks of its own
            synchronized (this) {
                h.handle(client, data);
            }
        } catch (Exception e) {
            System.out.println("stand-in: request failed: " + e);
            e.printStackTrace();
        }
    }

    /** One connected socket. */
    public final class Client {
        private final SocketIOClient socket;
        private volatile String uid;

        Client(SocketIOClient socket) {
            this.socket = socket;
        }

        /** The socket's session id (what the client's socket.id() holds). */
        public String id() {
            return socket.getSessionId().toString();
        }

        /** The logged-in user's id, null before login. */
        public String uid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /** The user this socket is logged in as, null before login. */
        public JSONObject user() {
            return uid == null ? null : users.find(uid);
        }

        /** Encrypts the reply and emits it on "res". */
        public void send(JSONObject reply) {
            if (TRACE) {
                System.out.println("stand-in -> " + socket.getSessionId() + " " + reply);
            }
            socket.sendEvent("res", encrypt(reply.toString()));
        }

        /** Closes this socket from the server's side. */
        public void disconnect() {
            socket.disconnect();
        }

        public StandInServer server() {
            return StandInServer.this;
        }
    }

    /** Stops both servers (fast: netty's 2 s quiet period is skipped). */
    @Override
    public void close() {
        http.stop(0);
        for (String group : new String[] {"bossGroup", "workerGroup"}) {
            try {
                Field f = SocketIOServer.class.getDeclaredField(group);
                f.setAccessible(true);
                Object g = f.get(io);
                if (g instanceof io.netty.channel.EventLoopGroup) {
                    ((io.netty.channel.EventLoopGroup) g).shutdownGracefully(0, 1, TimeUnit.SECONDS);
                }
            } catch (Exception ignored) {
                // stop() below still ends it, only slower
            }
        }
        io.stop();
    }

    public static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** The config that Dashboard.chooseServer and game.AppConfig.applyConfig read; the socket is this machine. */
    private JSONObject lobbyConfig() throws Exception {
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        JSONObject c = new JSONObject()
                .put("AV", appVersion())
                .put("MM", false)
                .put("AFDNV", false)
                .put("S3_PATH", base + "/s3/")
                .put("BU", base + "/bu/")
                .put("S3BU", base + "/s3bu/")
                .put("RD_UNDOTIME", 3)
                .put("STT", 47)
                .put("BONUS_SECONDS", 3600)
                .put("RD_DIAMOND", new JSONArray().put(1))
                .put("MORE_GAMES_NEW", "")
                .put("RDT_NEW", 400)
                .put("ANDROID_RATE_FLAG", 0)
                .put("PRIVACY_POLICY", base + "/privacy")
                .put("NGOGD", 0)
                .put("NGOGDP", new JSONArray())
                .put("GDFSK", new JSONArray())
                .put("MORE_GAMES", 0)
                .put("RST", 10)
                .put("FB_INITIALCHIPS", 5000);
        return new JSONObject()
                .put("proto", "http").put("host", "127.0.0.1").put("port", String.valueOf(ioPort))
                .put("RemoveAfter", 0).put("StartAfter", 0)
                .put("config", c);
    }

    /** The app's versionName, read from its manifest (run from the project folder); "1.0" if not found. */
    private static String appVersion() {
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("android:versionName=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IOException ignored) {
            // not run from the project folder
        }
        return "1.0";
    }

    /** mvn -q test-compile exec:java [-Dexec.args="ioPort httpPort"]: runs until killed (Ctrl-C / TERM). */
    public static void main(String[] args) throws Exception {
        int ioPort = args.length > 0 ? Integer.parseInt(args[0]) : 9092;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        StandInServer server = start(ioPort, httpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        System.out.println("READY io=" + server.ioUrl() + " http=" + server.lobbyUrl());
        Thread.currentThread().join();
    }
}
