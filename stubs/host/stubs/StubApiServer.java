// Stand-in for the app's backend API, on 127.0.0.1: serves the endpoints the app calls from the
// made-up stories of stub-data.json, computing counts, pages, suggestions and details from them,
// and solid-colour PNGs for the image paths. auth/login gives a fresh token for the credentials the
// server was started with (403 for others); cm/* answers 401 without a token it gave.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubApiServer {

    static class Category {
        String name;
        String image;
    }

    static class Story {
        int id;
        String category;
        String title;
        String image;
        String text;
    }

    static class Data {
        int page_size;
        List<Category> categories;
        List<Story> stories;
    }

    private static final String CATEGORY = "/cm/masals/category/";
    private final Gson gson = new Gson();
    private final Data data;
    private final String email;
    private final String password;
    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** Every request served, as "METHOD /path?query", decoded. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** While set, every connection is dropped unanswered, as by a server out of reach. */
    public volatile boolean unreachable;
    /** Each answer waits this long first. */
    public volatile long delayMillis;

    public StubApiServer(String email, String password) throws IOException {
        this.email = email;
        this.password = password;
        data = gson.fromJson(new InputStreamReader(
                StubApiServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8), Data.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (unreachable) {
            exchange.close();
            return;
        }
        if (path.equals("/auth/login")) {
            Map<?, ?> login = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
            if (login == null || !email.equals(login.get("email")) || !password.equals(login.get("password"))) {
                send(exchange, 403, "application/json", new byte[0]);
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            sendJson(exchange, Collections.singletonMap("token", token));
        } else if (path.startsWith("/images/")) {
            send(exchange, 200, "image/png", solidPng(path));
        } else if (!path.startsWith("/cm/")) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", ""))) {
            send(exchange, 401, "application/json", new byte[0]);
        } else if (path.equals("/cm/category")) {
            List<Map<String, Object>> categories = new ArrayList<>();
            for (Category category : data.categories) {
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("name", category.name);
                card.put("count", storiesOf(category.name).size());
                card.put("image", category.image);
                categories.add(card);
            }
            sendJson(exchange, Collections.singletonMap("categories", categories));
        } else if (path.startsWith(CATEGORY) && path.endsWith("/list")) {
            List<Story> stories = storiesOf(path.substring(CATEGORY.length(), path.length() - "/list".length()));
            sendJson(exchange, Collections.singletonMap("suggestions", stories.stream()
                    .map(s -> Map.of("id", s.id, "title", s.title)).collect(Collectors.toList())));
        } else if (path.startsWith(CATEGORY)) {
            List<Story> stories = storiesOf(path.substring(CATEGORY.length()));
            int page = Integer.parseInt(query.replace("page=", ""));
            int from = Math.min((page - 1) * data.page_size, stories.size());
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("masals", stories.subList(from, Math.min(from + data.page_size, stories.size())).stream()
                    .map(s -> Map.of("id", s.id, "title", s.title, "thumbnail", s.image)).collect(Collectors.toList()));
            body.put("pagination", Collections.singletonMap("last_page",
                    Math.max(1, (stories.size() + data.page_size - 1) / data.page_size)));
            sendJson(exchange, body);
        } else {
            String id = path.substring("/cm/masals/".length());
            Story story = data.stories.stream().filter(s -> String.valueOf(s.id).equals(id)).findFirst().orElse(null);
            if (story == null) {
                send(exchange, 404, "application/json", new byte[0]);
            } else {
                sendJson(exchange, Collections.singletonMap("detail", Map.of(
                        "id", story.id, "title", story.title, "image", story.image, "text", story.text)));
            }
        }
    }

    private List<Story> storiesOf(String category) {
        return data.stories.stream().filter(s -> s.category.equals(category)).collect(Collectors.toList());
    }

    /** One colour per image path, so that pictures tell apart. */
    private static byte[] solidPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
