// Part of the stand-in for the app's backend (stubs/server): the in-memory store, its seed data and the files it serves.
package server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

/** Tables of rows (maps of field to value, values mostly strings as the app compares them), filled at
 * start from the class path's server/seed.json (what only staff create) and by the calls. Lives as
 * long as the process. */
final class Store {
    /** Rows by table name. */
    static final Map<String, List<Map<String, Object>>> TABLES = new ConcurrentHashMap<>();
    /** Uploaded and generated files by the path they are served at. */
    static final Map<String, byte[]> FILES = new HashMap<>();
    private static final Map<String, Integer> LAST_ID = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int SMALL_WIDTH = 200;

    private Store() {
    }

    /** Empties the store and loads the seed. */
    static void reset() throws IOException {
        TABLES.clear();
        FILES.clear();
        LAST_ID.clear();
        try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IOException("server/seed.json is not on the class path");
            Map<?, ?> seed = (Map<?, ?>) Json.parse(new String(readAll(in), StandardCharsets.UTF_8));
            for (Map.Entry<?, ?> t : seed.entrySet())
                if (t.getValue() instanceof List)
                    for (Object r : (List<?>) t.getValue()) add((String) t.getKey(), cast(r));
        }
    }

    static List<Map<String, Object>> table(String name) {
        // Copy-on-write: a test's thread may read a table while the server's worker writes it.
        return TABLES.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** Adds row to the table, giving it the next "id" unless it has one. */
    static Map<String, Object> add(String table, Map<String, Object> row) {
        int last = LAST_ID.getOrDefault(table, 0);
        if (row.get("id") == null) row.put("id", String.valueOf(++last));
        else last = Math.max(last, Integer.parseInt(row.get("id").toString()));
        LAST_ID.put(table, last);
        table(table).add(row);
        return row;
    }

    /** The first row whose field key holds value, or null. */
    static Map<String, Object> find(String table, String key, Object value) {
        List<Map<String, Object>> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose field key holds value (compared as strings), in the order they were added. */
    static List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : table(table))
            if (String.valueOf(r.get(key)).equals(String.valueOf(value))) rows.add(r);
        return rows;
    }

    /** A row from alternating keys and values. */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    /** Unix seconds, as the app reads times. */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A random hex string for session ids, cookies and file names. */
    static String token() {
        return String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    /** Stores an uploaded picture and its small version (at most 200 px wide, as the lists' pic_N_s);
     * returns both paths. The client caches a file by its path for good, so each upload gets a new one. */
    static String[] saveImage(byte[] data) {
        String base = "/uploads/pic/" + token();
        boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        String[] paths = {base + (png ? ".png" : ".jpg"), base + "_s.jpg"};
        FILES.put(paths[0], data);
        FILES.put(paths[1], small(data));
        return paths;
    }

    private static byte[] small(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null) return data;
            int w = Math.min(SMALL_WIDTH, img.getWidth()), h = Math.max(1, img.getHeight() * w / img.getWidth());
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", o);
            return o.toByteArray();
        } catch (IOException e) {
            return data;
        }
    }

    /** A stored file, or one shipped under the class path's server/static, or null. */
    static byte[] file(String path) throws IOException {
        if (FILES.containsKey(path)) return FILES.get(path);
        if (!path.matches("/static(/[\\w-]+)+\\.\\w+")) return null;
        try (InputStream in = Store.class.getResourceAsStream("/server" + path)) {
            return in == null ? null : readAll(in);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) o.write(buf, 0, n);
        return o.toByteArray();
    }
}
