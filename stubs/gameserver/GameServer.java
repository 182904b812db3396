// Stand-in for the app's game server (questions, accounts, grades and answer pictures). A game's
// server is not rebuilt: this answers the app's requests from the question file beside it and from
// what it was told before, kept in memory. Account scripts are answered only over TLS (port 443, with
// the key the build makes in target/stub-tls.p12), questions and pictures over plain HTTP (port 80).
// Run it alone from the project's root, after a build:
//   java -cp target/classes gameserver.GameServer
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer implements HttpHandler {

    static final File QUESTIONS = new File("stubs/gameserver/questions.tsv");
    static final File PICTURES = new File("stubs/gameserver/pictures");
    // The token the app ships in res/raw/sck; a picture request must carry it as Authorization.
    static final File TOKEN = new File("src/main/res/raw/sck");
    // Made by the build (see pom.xml) for www.quizserver.example and quizserver.example; the tests'
    // JVM trusts it.
    static final File KEYS = new File("target/stub-tls.p12");
    static final char[] KEYS_PASSWORD = "changeit".toCharArray();

    // Public so that a test can answer one path itself, as a faulty server would.
    public static HttpServer server;
    public static HttpsServer secureServer;

    static class User {
        String name, email, password;
        int grade, numOfQuest;
    }

    final List<User> users = new ArrayList<>();

    /** Starts the server on 127.0.0.1:80 and :443 once; a port already taken means it already runs. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        GameServer handler = new GameServer();
        server.createContext("/", handler);
        secureServer.createContext("/", handler);
        server.start();
        secureServer.start();
    }

    static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(KEYS)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYS_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYS_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("game server stand-in listening on 127.0.0.1:80 and, over TLS, :443");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (path.contains("/IMGANS/")) {
                sendPicture(exchange, script);
                return;
            }
            Map<String, String> form = readForm(exchange);
            String json;
            synchronized (this) {
                json = exchange instanceof HttpsExchange || script.equals("dvgetQuestionList22.php")
                        ? answer(script, form) : null;
            }
            if (json == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    String answer(String script, Map<String, String> form) throws IOException {
        switch (script) {
            case "dvgetQuestionList22.php":
                return questionList(form.getOrDefault("condition", ""), Integer.parseInt(form.get("limit")));
            case "dvregistry.php":
                return register(form.get("name"), form.get("email"), form.get("password"));
            case "dvupdategrade.php":
                return updateGrade(form.get("email"), form.get("grade"), form.get("numofquest"));
            case "dvgetUserRank.php": {
                User user = find(form.get("email"));
                return user == null ? "{\"success\":0}" : "{\"success\":1,\"rank\":\"" + rank(user) + "\"}";
            }
            case "dvgetHighGradeList1121.php":
                return highGrades(Integer.parseInt(form.get("index")), Integer.parseInt(form.get("limit")));
            case "dvgetHighGradeList.php":
                return highGrades(0, Integer.MAX_VALUE);
            case "dvlogin.php": {
                User user = find(form.get("email"));
                if (user == null || !user.password.equals(form.get("password"))) {
                    return "{\"success\":0}";
                }
                return "{\"success\":1,\"Username\":" + quote(user.name) + ",\"Grade\":" + user.grade + "}";
            }
            default:
                return null;
        }
    }

    String questionList(String condition, int limit) throws IOException {
        List<String> answered = Arrays.asList(condition.split(","));
        StringBuilder json = new StringBuilder("{\"success\":1,\"questions\":[");
        int count = 0;
        for (String line : Files.readAllLines(QUESTIONS.toPath(), StandardCharsets.UTF_8)) {
            String[] c = line.split("\t", -1);
            if (line.startsWith("#") || c.length < 7 || answered.contains(c[0]) || count >= limit) {
                continue;
            }
            json.append(count++ > 0 ? "," : "")
                    .append("{\"_Id\":").append(c[0])
                    .append(",\"Question\":").append(quote(c[1]))
                    .append(",\"Answer\":").append(quote(c[2]))
                    .append(",\"Answer1\":").append(quote(c[3]))
                    .append(",\"Hint\":").append(quote(c[4]))
                    .append(",\"PictureId\":").append(c[5])
                    .append(",\"PictureName\":").append(quote(c[6])).append("}");
        }
        return json.append("]}").toString();
    }

    String register(String name, String email, String password) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email)) {
                return "{\"success\":0,\"Error\":\"20\"}";
            }
            if (user.name.equalsIgnoreCase(name)) {
                return "{\"success\":0,\"Error\":\"21\"}";
            }
        }
        User user = new User();
        user.name = name;
        user.email = email;
        user.password = password;
        users.add(user);
        return "{\"success\":1,\"Error\":\"0\"}";
    }

    String updateGrade(String email, String grade, String numOfQuest) {
        User user = find(email);
        if (user == null) {
            return "{\"success\":0,\"error\":\"40\"}";
        }
        try {
            user.grade = Integer.parseInt(grade);
            user.numOfQuest = Integer.parseInt(numOfQuest);
        } catch (NumberFormatException e) {
            return "{\"success\":0,\"error\":\"41\"}";
        }
        return "{\"success\":1,\"error\":\"0\",\"rank\":\"" + rank(user) + "\"}";
    }

    String highGrades(int index, int limit) {
        List<User> board = board();
        StringBuilder json = new StringBuilder("{\"success\":1,\"user\":[");
        for (int i = index; i < board.size() && i - index < limit; i++) {
            User user = board.get(i);
            json.append(i > index ? "," : "")
                    .append("{\"Username\":").append(quote(user.name))
                    .append(",\"Grade\":").append(user.grade)
                    .append(",\"NumofQuest\":").append(user.numOfQuest).append("}");
        }
        return json.append("]}").toString();
    }

    /** Users by grade, highest first; equal grades keep the order they registered in. */
    List<User> board() {
        List<User> board = new ArrayList<>(users);
        board.sort((a, b) -> b.grade - a.grade);
        return board;
    }

    int rank(User user) {
        return board().indexOf(user) + 1;
    }

    User find(String email) {
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    void sendPicture(HttpExchange exchange, String name) throws IOException {
        String token = new String(Files.readAllBytes(TOKEN.toPath()), StandardCharsets.UTF_8);
        File picture = new File(PICTURES, name);
        if (!token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
        } else if (!picture.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(picture.toPath()));
        }
    }

    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "UTF-8";
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
                }
            }
        }
        return form;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
