// Stand-in for the app's API and content server, which can't be had here. A loopback HTTP server
// that runs and tests start; it answers from catalogue.json beside it and from what was sent.
package apiserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET books/{id}, GET books/{id}/content.zip and POST purchases/restore, as the app's DataProvider
 * calls them.
 */
public class ApiStandInServer {
    private static final Pattern BOOK_PATH = Pattern.compile("/books/(\\d+)(/content\\.zip)?");
    private static final int UNIT_AUDIO_BYTES = 32 * 1024;

    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final JsonArray series;
    private final Set<String> restoredProductIds = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public ApiStandInServer(Path catalogue) throws IOException {
        series = gson.fromJson(Files.readString(catalogue), JsonObject.class).getAsJsonArray("series");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts on a free loopback port with the catalogue in stubs/server.
     */
    public static ApiStandInServer start() throws IOException {
        ApiStandInServer apiServer = new ApiStandInServer(Paths.get("stubs/server/catalogue.json"));
        apiServer.server.start();
        return apiServer;
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        Matcher bookPath = BOOK_PATH.matcher(exchange.getRequestURI().getPath());
        JsonObject book = bookPath.matches() ? findBook(Long.parseLong(bookPath.group(1))) : null;
        if (method.equals("POST") && exchange.getRequestURI().getPath().equals("/purchases/restore")) {
            respond(exchange, 200, "application/json", restore(exchange).toString().getBytes(StandardCharsets.UTF_8));
        } else if (book != null && method.equals("GET") && bookPath.group(2) == null) {
            respond(exchange, 200, "application/json", withBoughtFlag(book).toString().getBytes(StandardCharsets.UTF_8));
        } else if (book != null && method.equals("GET")) {
            respond(exchange, 200, "application/zip", contentZip(book));
        } else {
            String details = bookPath.matches() ? "No book with id " + bookPath.group(1) : "No such resource";
            String body = "{\"errors\":[{\"code\":\"not_found\",\"title\":\"Not found\",\"details\":\"" + details + "\"}]}";
            respond(exchange, 404, "application/json", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject findBook(long id) {
        for (JsonElement oneSeries : series) {
            for (JsonElement book : oneSeries.getAsJsonObject().getAsJsonArray("books")) {
                if (book.getAsJsonObject().get("id").getAsLong() == id) {
                    return book.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject withBoughtFlag(JsonObject book) {
        JsonObject copy = book.deepCopy();
        copy.addProperty("bought", restoredProductIds.contains(book.get("in_app_id").getAsString()));
        return copy;
    }

    /**
     * Records the purchases' products and answers the series holding them, their books marked.
     */
    private JsonArray restore(HttpExchange exchange) throws IOException {
        List<RestoredPurchase> purchases = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                new TypeToken<List<RestoredPurchase>>() { }.getType());
        for (RestoredPurchase purchase : purchases) {
            restoredProductIds.add(purchase.productID);
        }
        JsonArray answer = new JsonArray();
        for (JsonElement oneSeries : series) {
            JsonArray books = new JsonArray();
            for (JsonElement book : oneSeries.getAsJsonObject().getAsJsonArray("books")) {
                if (restoredProductIds.contains(book.getAsJsonObject().get("in_app_id").getAsString())) {
                    books.add(withBoughtFlag(book.getAsJsonObject()));
                }
            }
            if (books.size() > 0) {
                JsonObject restoredSeries = oneSeries.getAsJsonObject().deepCopy();
                restoredSeries.add("books", books);
                answer.add(restoredSeries);
            }
        }
        return answer;
    }

    /**
     * STORED entries unit_1.mp3 to unit_N.mp3, N the book's units count, of bytes made from its id.
     */
    private byte[] contentZip(JsonObject book) throws IOException {
        Random random = new Random(book.get("id").getAsLong());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int unit = 1; unit <= book.get("units_count").getAsInt(); unit++) {
                byte[] audio = new byte[UNIT_AUDIO_BYTES];
                random.nextBytes(audio);
                CRC32 crc = new CRC32();
                crc.update(audio);
                ZipEntry entry = new ZipEntry("unit_" + unit + ".mp3");
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(audio.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(audio);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class RestoredPurchase {
        String productID;
    }
}
