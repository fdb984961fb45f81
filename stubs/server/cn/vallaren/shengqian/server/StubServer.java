/* Stand-in for the app's server, started and stopped here for tests and the start example. One port on
   127.0.0.1 serves as the JVM's http and https proxy and passes each request on to an HttpServer, where
   StubApi answers it. A CONNECT (https://suggest.taobao.com, https://api.weixin.qq.com) is answered and its
   TLS is ended here with a key for both hosts made by the JDK's keytool, trusted through javax.net.ssl.trustStore.
   Non-ASCII bytes in a request line are percent-encoded on the way, as a device's HTTP stack does. */
package cn.vallaren.shengqian.server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StubServer {
    /** The shop tab's page; it links to a second page. */
    public static final String SHOP_URL = StubApi.SHOP + "/shop/index.html";
    private static final String PASS = "stubpass";
    private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private static final Set<Socket> openSockets = ConcurrentHashMap.newKeySet();
    private static volatile StubApi api;
    private static HttpServer http;
    private static SSLContext tls;
    private static ServerSocket front;
    private static ExecutorService pool;

    private StubServer() {
    }

    /** Starts the stand-in with fresh state, points the JVM's proxy and trust store at it, returns the proxy port. */
    public static synchronized int start() throws Exception {
        if (front != null) {
            return front.getLocalPort();
        }
        api = new StubApi();
        InetAddress loop = InetAddress.getByName("127.0.0.1");
        pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress(loop, 0), 50);
        http.createContext("/", exchange -> api.handle(exchange));
        http.setExecutor(pool);
        http.start();
        File keyFile = keyStore();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        front = new ServerSocket(0, 50, loop);
        ServerSocket server = front;
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    pool.execute(() -> forward(client));
                } catch (Exception e) {
                    return;
                }
            }
        });
        String port = String.valueOf(front.getLocalPort());
        String[] values = {"127.0.0.1", port, "127.0.0.1", port, keyFile.getAbsolutePath(), PASS, "PKCS12"};
        for (int i = 0; i < PROPS.length; i++) {
            System.setProperty(PROPS[i], values[i]);
        }
        return front.getLocalPort();
    }

    public static synchronized void stop() {
        if (front == null) {
            return;
        }
        close(front);
        http.stop(0);
        for (Socket socket : openSockets) {
            close(socket);
        }
        pool.shutdownNow();
        front = null;
        for (String property : PROPS) {
            System.clearProperty(property);
        }
    }

    /** Forgets every account, record and count, as a fresh start does. */
    public static void reset() {
        api = new StubApi();
    }

    /** The last SMS code made for this phone number (also printed on stdout), or null. */
    public static String lastSmsCode(String phone) {
        return api.smsCodes.get(phone);
    }

    /** The parameters of every request received on this path (e.g. "/user/suggest/add"), oldest first. */
    public static List<Map<String, String>> received(String path) {
        return api.received(path);
    }

    /** Answers the next request on this path with the given status and body (a failed or broken reply), not the computed one. */
    public static void answerNext(String path, int status, String body) {
        synchronized (api) {
            api.answers.put(path, new Object[] {status, body});
        }
    }

    /** Moves the server's clock on by whole days (for sign-in streaks; session tokens expire after 30). */
    public static void passDays(int days) {
        api.shift += days * 86400000L;
    }

    /** Moves the server's clock on by seconds, or back when negative (for countdowns and sessions). */
    public static void passSeconds(long seconds) {
        api.shift += seconds * 1000L;
    }

    private static File keyStore() throws Exception {
        File dir = new File("target").isDirectory() ? new File("target") : new File(System.getProperty("java.io.tmpdir"));
        File keyFile = new File(dir, "stub-tls.p12");
        if (!keyFile.exists()) {
            File tmp = new File(dir, "stub-tls-" + ProcessHandle.current().pid() + ".p12");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "suggest", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=suggest.taobao.com", "-ext", "SAN=dns:suggest.taobao.com,dns:api.weixin.qq.com", "-storetype", "PKCS12",
                    "-keystore", tmp.getPath(), "-storepass", PASS, "-keypass", PASS).inheritIO().start();
            if (keytool.waitFor() != 0 || !tmp.renameTo(keyFile)) {
                throw new IOException("keytool could not make " + keyFile);
            }
        }
        return keyFile;
    }

    /** Passes the client's requests one by one to the HttpServer; a CONNECT turns the connection into TLS first. */
    private static void forward(Socket client) {
        openSockets.add(client);
        Socket in = client, server = null;
        try {
            for (byte[] head = readHead(in); head.length > 0; head = readHead(in)) {
                String text = new String(head, StandardCharsets.ISO_8859_1);
                if (text.startsWith("CONNECT ")) {
                    in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    SSLSocket tlsSocket = (SSLSocket) tls.getSocketFactory().createSocket(in, null, in.getPort(), true);
                    tlsSocket.setUseClientMode(false);
                    openSockets.add(in = tlsSocket);
                    continue;
                }
                if (server == null) {
                    Socket from = server = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort()), to = in;
                    openSockets.add(server);
                    pool.execute(() -> copy(from, to));
                }
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                int line = text.indexOf("\r\n");
                for (int i = 0; i < head.length; i++) {
                    request.writeBytes(i < line && head[i] < 0 ? String.format("%%%02X", head[i] & 0xFF).getBytes(StandardCharsets.ISO_8859_1) : new byte[]{head[i]});
                }
                Matcher length = Pattern.compile("(?im)^content-length:\\s*(\\d+)").matcher(text);
                request.writeBytes(in.getInputStream().readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0));
                OutputStream out = server.getOutputStream();
                request.writeTo(out);
                out.flush();
            }
        } catch (Exception ignored) {
        } finally {
            close(in);
            close(client);
            if (server != null) {
                close(server);
            }
        }
    }

    /** The request head up to its blank line, or nothing at the end of the stream. */
    private static byte[] readHead(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, last = 0;
        while (last != 0x0D0A0D0A && (b = in.read()) >= 0) {
            head.write(b);
            last = last << 8 | b;
        }
        return last == 0x0D0A0D0A ? head.toByteArray() : new byte[0];
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable closeable) {
        openSockets.remove(closeable);
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
