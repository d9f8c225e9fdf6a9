// Stand-in for the app's backend servers, for local runs and tests: the state it answers from.
// Tables of rows (field -> value) held in memory, first filled from the data file stubs/data.txt, whose lines are
// `table|field=value|field=value` ('#' starts a comment line). Ids made here start at 100000, above the file's.
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class State {
    static final Map<String, List<Map<String, String>>> T = new HashMap<>();
    /** Uploaded files by name, served at http://files.example/<name>. */
    static final Map<String, byte[]> FILES = new HashMap<>();
    static long next;

    /** (Re)loads the data file: every table back to what the file says. */
    static void load() throws Exception {
        T.clear();
        FILES.clear();
        next = 100000;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.data", "stubs/data.txt")), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < f.length; i++) {
                int e = f[i].indexOf('=');
                row.put(f[i].substring(0, e), f[i].substring(e + 1));
            }
            rows(f[0]).add(row);
        }
    }

    /** The live rows of a table (an empty one is made when absent). */
    public static List<Map<String, String>> rows(String table) { return T.computeIfAbsent(table, k -> new ArrayList<>()); }

    /** Rows whose fields equal the given field/value pairs. */
    public static List<Map<String, String>> find(String table, String... kv) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length && ok; i += 2) ok = Objects.equals(kv[i + 1], r.get(kv[i]));
            if (ok) out.add(r);
        }
        return out;
    }

    /** The first such row, or null. */
    public static Map<String, String> one(String table, String... kv) {
        List<Map<String, String>> l = find(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Appends a row made of field/value pairs and returns it. */
    public static Map<String, String> add(String table, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        rows(table).add(r);
        return r;
    }

    /** A new id, larger than every earlier one. */
    public static String id() { return String.valueOf(next++); }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** Keeps an uploaded file and returns the URL it is served at. */
    public static String putFile(String name, byte[] bytes) {
        FILES.put(name, bytes);
        return "http://files.example/" + name;
    }

    /** "a#b#c" (or "") as a list. */
    public static List<String> ids(String joined) {
        List<String> l = new ArrayList<>();
        for (String s : joined.split("#")) if (!s.isBlank() && !s.equals("0")) l.add(s.trim());
        return l;
    }

    static long num(String s) {
        try { return Long.parseLong(s.trim()); } catch (Exception e) { return 0; }
    }
}
