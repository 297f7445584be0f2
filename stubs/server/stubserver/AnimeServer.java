// Stand-in for the app's web server: serves the app's JSON replies computed from one data file
// (stubs/server/data.json), on this machine.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnimeServer {
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final File dataFile;
    private final int port;
    private final List<String> reports = new CopyOnWriteArrayList<>();

    private AnimeServer(HttpServer server, File dataFile) {
        this.server = server;
        this.dataFile = dataFile;
        this.port = server.getAddress().getPort();
    }

    public static AnimeServer start(int port, File dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AnimeServer s = new AnimeServer(http, dataFile);
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** Error reports recorded so far, each "aaid,type" (a live, thread-safe list). */
    public List<String> reports() {
        return reports;
    }

    public static void main(String[] args) throws IOException {
        AnimeServer s = start(18765, new File("stubs/server/data.json"));
        System.out.println("AnimeServer listening on http://127.0.0.1:" + s.port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JSONObject data = readData();
            switch (path) {
                case "/top": send(ex, 200, JSON, titleList(data, true).toString()); return;
                case "/all": send(ex, 200, JSON, titleList(data, false).toString()); return;
                case "/num": send(ex, 200, "text/xml; charset=utf-8", num(data, q.get("id"))); return;
                case "/content": send(ex, 200, JSON, content(data, q.get("id"))); return;
                case "/convert": send(ex, 200, JSON, convert(data, q.get("aaid"))); return;
                case "/error":
                    reports.add(q.get("aaid") + "," + q.get("type"));
                    send(ex, 200, JSON, "true");
                    return;
                case "/announce":
                    JSONObject a = new JSONObject();
                    a.put("Announce", data.optString("announce", ""));
                    a.put("Ad", data.optBoolean("ad"));
                    send(ex, 200, JSON, a.toString());
                    return;
                case "/shop": send(ex, 200, "text/html; charset=utf-8", page("商城",
                        "<h1>動畫周邊商城</h1>\n<p>精選商品，限時優惠中。</p>\n"
                        + "<a id=\"item\" href=\"/shop/item\">星塵旅團 紀念徽章</a>")); return;
                case "/shop/item": send(ex, 200, "text/html; charset=utf-8", page("商品",
                        "<h1>星塵旅團 紀念徽章</h1>\n<p>售價 NT$ 350</p>")); return;
                default:
                    if (path.startsWith("/pic/") && path.endsWith(".png")) {
                        JSONObject t = title(data, path.substring(5, path.length() - 4));
                        if (t != null) {
                            send(ex, 200, "image/png", png(t.getInt("id")));
                            return;
                        }
                    }
                    send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Re-reads the data file; retries briefly in case a test is rewriting it right now. */
    private JSONObject readData() throws IOException, InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            } catch (JSONException | IOException e) {
                if (attempt >= 10) {
                    throw new IOException("cannot read " + dataFile + ": " + e, e);
                }
                Thread.sleep(20);
            }
        }
    }

    private JSONArray titleList(JSONObject data, boolean newestFirst) throws JSONException {
        List<JSONObject> titles = new ArrayList<>();
        JSONArray all = data.getJSONArray("titles");
        for (int i = 0; i < all.length(); i++) {
            titles.add(all.getJSONObject(i));
        }
        titles.sort((a, b) -> newestFirst
                ? Long.compare(a.optLong("updatedMinutesAgo"), b.optLong("updatedMinutesAgo"))
                : Integer.compare(a.optInt("id"), b.optInt("id")));
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        JSONArray out = new JSONArray();
        for (JSONObject t : titles) {
            int id = t.getInt("id");
            int number = 0;
            for (JSONObject src : list(t.optJSONArray("sources"))) {
                for (JSONObject ep : list(src.optJSONArray("episodes"))) {
                    number = Math.max(number, ep.optInt("num"));
                }
            }
            JSONObject o = new JSONObject();
            o.put("ID", String.valueOf(id));
            o.put("Name", t.optString("name"));
            o.put("PicUrl", "http://127.0.0.1:" + port + "/pic/" + id + ".png");
            o.put("Number", String.valueOf(number));
            o.put("EndNumber", String.valueOf(t.optInt("endNumber")));
            o.put("Tag", t.optString("tag"));
            o.put("Type", t.optString("type"));
            o.put("UpdateTime", fmt.format(new Date(now - t.optLong("updatedMinutesAgo") * 60_000L)));
            o.put("ClickRate", t.optInt("clickRate"));
            o.put("Favorite", t.optInt("favorite"));
            o.put("Recommend", t.optInt("recommend"));
            out.put(o);
        }
        return out;
    }

    private String num(JSONObject data, String id) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject t = title(data, id);
        if (t != null) {
            for (JSONObject src : list(t.optJSONArray("sources"))) {
                JSONArray eps = new JSONArray();
                for (JSONObject ep : list(src.optJSONArray("episodes"))) {
                    eps.put(new JSONObject().put("AAID", ep.getInt("aaid")).put("Num", ep.getInt("num")));
                }
                out.put(new JSONObject().put("AID", src.getInt("aid"))
                        .put("Source", src.optString("source")).put("episodeCount", eps.toString()));
            }
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + out + "</string>";
    }

    private String content(JSONObject data, String id) throws JSONException {
        JSONObject t = title(data, id);
        if (t == null || t.isNull("content")) {
            return "null";
        }
        return new JSONObject().put("Content", t.getString("content")).toString();
    }

    private String convert(JSONObject data, String aaid) throws JSONException {
        for (JSONObject t : list(data.getJSONArray("titles"))) {
            for (JSONObject src : list(t.optJSONArray("sources"))) {
                for (JSONObject ep : list(src.optJSONArray("episodes"))) {
                    JSONArray urls = ep.optJSONArray("urls");
                    if (String.valueOf(ep.optInt("aaid")).equals(aaid) && urls != null && urls.length() > 0) {
                        return "\"" + new JSONObject().put("urls", urls) + "\"";
                    }
                }
            }
        }
        return "\"{\"urls\":null}\"";
    }

    private static JSONObject title(JSONObject data, String id) throws JSONException {
        for (JSONObject t : list(data.getJSONArray("titles"))) {
            if (String.valueOf(t.optInt("id")).equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray arr) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            out.add(arr.getJSONObject(i));
        }
        return out;
    }

    private static byte[] png(int id) throws IOException {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.137f) % 1f, 0.55f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body>\n" + body + "\n</body>\n</html>\n";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
