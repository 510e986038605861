// Stand-in for the events API server (not served here): answers the files under a data folder, voting questions from its questions.json, and counts posted votes.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {

    private static final String QUESTION_PATH = "voting/question.json";
    private static final String RESPONSE_PATH = "voting/response.json";
    private static final String ANSWER_FIELD = "response[answerid]";

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final ConcurrentHashMap<String, Integer> votes = new ConcurrentHashMap<String, Integer>();

    private ApiServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static ApiServer start(File dataDir, int port) throws IOException {
        ApiServer apiServer = new ApiServer(dataDir, port);
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int votes(String answerId) {
        return votes.getOrDefault(answerId, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (method.equals("POST") && path.endsWith(RESPONSE_PATH)) {
                vote(exchange);
            } else if (method.equals("POST")) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (!method.equals("GET")) {
                send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(QUESTION_PATH)) {
                question(exchange);
            } else {
                file(exchange, path);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.toPath().startsWith(dataDir.toPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private void question(HttpExchange exchange) throws IOException, JSONException {
        File questionsFile = new File(dataDir, "questions.json");
        if (!questionsFile.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String number = formFields(exchange.getRequestURI().getRawQuery()).get("number");
        String text = new String(Files.readAllBytes(questionsFile.toPath()), StandardCharsets.UTF_8);
        JSONArray questions = new JSONObject(text).getJSONArray("questions");
        Object found = JSONObject.NULL;
        for (int i = 0; i < questions.length() && number != null; i++) {
            JSONObject question = questions.getJSONObject(i);
            if (number.trim().equals(String.valueOf(question.opt("number")))) {
                found = question;
                break;
            }
        }
        sendJson(exchange, 200, new JSONObject().put("question", found));
    }

    private void vote(HttpExchange exchange) throws IOException, JSONException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answerId = formFields(new String(body, StandardCharsets.UTF_8)).get(ANSWER_FIELD);
        if (answerId == null || answerId.isEmpty()) {
            sendJson(exchange, 400, new JSONObject().put("error", "missing " + ANSWER_FIELD));
            return;
        }
        int count = votes.merge(answerId, 1, Integer::sum);
        sendJson(exchange, 200, new JSONObject().put("answerid", answerId).put("count", count));
    }

    private static Map<String, String> formFields(String encoded) {
        Map<String, String> fields = new HashMap<String, String>();
        if (encoded == null) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.putIfAbsent(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
