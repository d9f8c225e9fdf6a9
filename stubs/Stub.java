// Stand-in for the app's backend servers, for local runs and tests (not part of the app).
// An HTTP proxy: the app JVM sends every request here; it is dispatched on the last path segment, whatever the host.
// CONNECT is answered and then served over TLS the same way. Endpoints live in the other stubs/*.java files.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class Stub {
    public interface Route { Reply run(Req q) throws Exception; }

    static final Map<String, Route> ROUTES = new HashMap<>();
    static SSLSocketFactory tls;

    public static void main(String[] args) throws Exception {
        for (String c : args) {
            try { Class.forName(c).getDeclaredMethod("routes", Map.class).invoke(null, ROUTES); }
            catch (NoSuchMethodException e) { }
        }
        ROUTES.put("_stub/reset", q -> { State.load(); return Reply.ok(); });
        ROUTES.put("_stub/clear", q -> { State.rows(q.p("table")).clear(); return Reply.ok(); });
        State.load();
        String dir = System.getProperty("stub.dir", ".");
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir + "/stub.p12")) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        tls = ctx.getSocketFactory();
        ServerSocket ss = new ServerSocket(Integer.getInteger("stub.port", 8964), 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("stub on " + ss.getLocalPort() + ", " + ROUTES.size() + " routes");
        while (true) {
            Socket s = ss.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    static void serve(Socket s) {
        try (Socket sock = s) {
            // Only one request is read per connection, whereas HTTP/1.1 keeps connections open by
            // default. Every reply therefore carries Connection: close.
            Req q = Req.read(sock.getInputStream(), null);
            if (q == null) return;
            if (q.method.equals("CONNECT")) {
                OutputStream o = sock.getOutputStream();
                o.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                o.flush();
                String host = q.url.substring(0, q.url.indexOf(':'));
                // The certificate from stub.p12 is presented for whatever host the CONNECT named,
                // unlike a real host, which presents its own. The client's TLS handshake succeeds
                // only if it trusts that certificate.
                try (SSLSocket t = (SSLSocket) tls.createSocket(sock, host, sock.getPort(), true)) {
                    t.setUseClientMode(false);
                    Req in = Req.read(t.getInputStream(), host);
                    if (in != null) answer(in, t.getOutputStream());
                }
                return;
            }
            answer(q, sock.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void answer(Req q, OutputStream out) throws IOException {
        Reply r;
        try {
            Route route = ROUTES.get(q.key);
            synchronized (State.class) {
                r = route != null ? route.run(q) : fallback(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", "0".getBytes());
        }
        System.out.println(q.method + " " + q.url + " " + q.params + " -> " + r.status);
        // Every status other than 200 gets the reason phrase "X" rather than the standard phrase,
        // such as "Bad Request".
        String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " X") + "\r\nContent-Type: " + r.type
                + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body);
        out.flush();
    }

    // What no route names: uploaded files, then images, media and APKs by their look.
    static Reply fallback(Req q) {
        String n = q.name.toLowerCase();
        byte[] f = State.FILES.get(q.name);
        if (f != null) return new Reply(200, n.endsWith(".png") ? "image/png" : "application/octet-stream", f);
        if (n.endsWith(".apk")) return new Reply(200, "application/vnd.android.package-archive", "PK stub apk".getBytes());
        if (n.endsWith(".amr")) return new Reply(200, "audio/amr", "#!AMR\n".getBytes());
        if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif")
                || q.host.startsWith("img.") || q.host.startsWith("maps.")) return Reply.png();
        return new Reply(404, "text/plain", "0".getBytes());
    }

    /** One request: method, url, host, path, key (route name), params (query + form + multipart fields), files. */
    public static class Req {
        public String method, url, host = "", path, name, key;
        public boolean tls;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();

        /** A parameter, "" when absent. */
        public String p(String k) { String v = params.get(k); return v == null ? "" : v; }

        static Req read(InputStream in, String tlsHost) throws IOException {
            String line = line(in);
            if (line == null || line.isEmpty()) return null;
            Req q = new Req();
            q.tls = tlsHost != null;
            String[] w = line.split(" ");
            q.method = w[0];
            q.url = new String(w[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
                int i = h.indexOf(':');
                if (i > 0) q.headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            if (q.method.equals("CONNECT")) return q;
            String u = q.url;
            if (u.startsWith("http://") || u.startsWith("https://")) {
                u = u.substring(u.indexOf("//") + 2);
                int i = u.indexOf('/');
                q.host = i < 0 ? u : u.substring(0, i);
                u = i < 0 ? "/" : u.substring(i);
            } else {
                q.host = tlsHost != null ? tlsHost : q.headers.getOrDefault("host", "");
            }
            q.host = q.host.replaceFirst(":\\d+$", "");
            int qm = u.indexOf('?');
            q.path = qm < 0 ? u : u.substring(0, qm);
            if (qm >= 0) form(q.params, u.substring(qm + 1));
            q.name = q.path.substring(q.path.lastIndexOf('/') + 1);
            q.key = q.path.startsWith("/_stub/") ? q.path.substring(1) : q.name;
            byte[] body = body(in, q.headers);
            String ct = q.headers.getOrDefault("content-type", "");
            if (ct.startsWith("multipart/form-data")) q.multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            else if (body.length > 0) form(q.params, new String(body, StandardCharsets.UTF_8));
            return q;
        }

        static String line(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
            return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
        }

        static byte[] body(InputStream in, Map<String, String> h) throws IOException {
            if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
                // Only one line is read after the zero-size chunk, so any trailer fields that
                // HTTP/1.1 permits there are left unread.
                line(in);
                return b.toByteArray();
            }
            return in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
        }

        static void form(Map<String, String> m, String s) {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        static String dec(String s) {
            try { return URLDecoder.decode(s, "UTF-8"); }
            catch (Exception e) { return s; }
        }

        void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
            for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name == null) continue;
                byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                if (file != null) { files.put(name, bytes); fileNames.put(name, file); }
                else params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        static String attr(String head, String a) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    /** A reply: status, content type, bytes. */
    public static class Reply {
        final int status; final String type; final byte[] body;
        public Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        public static Reply text(String s) { return new Reply(200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8)); }
        public static Reply html(String s) { return new Reply(200, "text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8)); }
        /** sendMsgToServer / sendAllMsgToServer success: 200 "1". */
        public static Reply ok() { return text("1"); }
        /** Failure: 400 "0" (holds no digit 1). */
        public static Reply no() { return new Reply(400, "text/plain", "0".getBytes()); }
        public static Reply png() { return new Reply(200, "image/png", PNG); }
    }

    /** A plain 40x40 grey PNG. */
    static final byte[] PNG = png();
    static byte[] png() {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, 0x9e9e9e);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", b);
            return b.toByteArray();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** A reply document as the app's SAX handlers read it: one compact record per line, values cleaned. */
    public static class Xml {
        final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        final String root;
        public Xml(String root) { this.root = root; b.append('<').append(root).append(">\n"); }

        /** A record from name/value pairs. */
        public Xml rec(String name, String... kv) {
            b.append('<').append(name).append('>');
            for (int i = 0; i < kv.length; i += 2) b.append('<').append(kv[i]).append('>').append(clean(kv[i + 1])).append("</").append(kv[i]).append('>');
            b.append("</").append(name).append(">\n");
            return this;
        }

        /** A record of the given fields taken from a row. */
        public Xml rec(String name, Map<String, String> row, String... fields) {
            String[] kv = new String[fields.length * 2];
            for (int i = 0; i < fields.length; i++) { kv[2 * i] = fields[i]; kv[2 * i + 1] = row.get(fields[i]); }
            return rec(name, kv);
        }

        /** No markup characters (full-width ones instead) or line breaks; never empty ("0"). */
        public static String clean(String v) {
            if (v == null) return "0";
            // Markup characters are swapped for full-width ones rather than escaped as &amp;, &lt;
            // and &gt; as an XML writer would do. The client therefore reads different characters
            // than were stored.
            v = v.replace('&', '＆').replace('<', '＜').replace('>', '＞').replaceAll("[\\r\\n]+", " ").trim();
            return v.isEmpty() ? "0" : v;
        }

        public Reply reply() { return new Reply(200, "text/xml; charset=UTF-8", (b + "</" + root + ">\n").getBytes(StandardCharsets.UTF_8)); }
    }
}
