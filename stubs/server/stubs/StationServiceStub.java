// Stand-in for the station service and the song-artwork search, which can't be reached here.
// One small HTTP server on 127.0.0.1 that computes every answer from the data files in stubs/data:
// home, genres, genre info, stations (404 when unknown), search by title or genre ids, each
// station's stream with ICY metadata (the playlist moves on over time), the artwork search, and
// small placeholder images. Run it alone with main(), or in-process with start(0).
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StationServiceStub {
    static final int META_INT = 4096;
    private static final Pattern ARTWORK_SIZE = Pattern.compile(".*/(\\d+)x\\d+bb\\.png");

    private final HttpServer server;
    private final JsonArray stations;
    private final JsonArray genres;
    private final JsonObject home;
    private final JsonArray songs;
    private final long songMillis;
    private final long startMillis = System.currentTimeMillis();
    private volatile boolean running = true;

    private StationServiceStub(int port, Path dataDir, long songMillis) throws IOException {
        stations = read(dataDir.resolve("stations.json")).getAsJsonArray();
        genres = read(dataDir.resolve("genres.json")).getAsJsonArray();
        home = read(dataDir.resolve("home.json")).getAsJsonObject();
        songs = read(dataDir.resolve("songs.json")).getAsJsonArray();
        this.songMillis = songMillis;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "station-service-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port (0: a free one) with the data in stubs/data and a song every 20 s. */
    public static StationServiceStub start(int port) throws IOException {
        return start(port, 20_000);
    }

    public static StationServiceStub start(int port, long songMillis) throws IOException {
        Path stubsDir = Paths.get(System.getProperty("stubs.dir", "stubs"));
        return new StationServiceStub(port, stubsDir.resolve("data"), songMillis);
    }

    public static void main(String[] args) throws IOException {
        StationServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Station service stand-in: " + stub.stationUrl() + "  artwork search: " + stub.artworkUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String stationUrl() {
        return baseUrl() + "v2/";
    }

    public String artworkUrl() {
        return baseUrl() + "itunes/";
    }

    /** Points the app's two base-URL settings at this server. */
    public StationServiceStub pointAppAtIt() {
        System.setProperty("radio.station.url", stationUrl());
        System.setProperty("radio.artwork.url", artworkUrl());
        return this;
    }

    public void stop() {
        running = false;
        server.stop(0);
    }

    /** The playlist entry ("Artist - Title") a station plays now. */
    public String currentSong(String stationId) {
        JsonArray playlist = station(stationId).getAsJsonArray("playlist");
        return playlist.get((int) (songsPlayed() % playlist.size())).getAsString();
    }

    private long songsPlayed() {
        return (System.currentTimeMillis() - startMillis) / songMillis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/");
        try {
            if (path.startsWith("/v2/")) {
                JsonElement answer = station(exchange, parts);
                if (answer == null) {
                    send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/itunes/search")) {
                send(exchange, 200, "application/json", new Gson().toJson(artworkSearch(exchange)).getBytes(StandardCharsets.UTF_8));
            } else if (parts[0].equals("stream") && parts.length == 3 && station(parts[1]) != null) {
                stream(exchange, parts[1]);
            } else if (parts[0].equals("img") && parts.length > 1) {
                Matcher size = ARTWORK_SIZE.matcher(path);
                send(exchange, 200, "image/png", image(parts[1], size.matches() ? Integer.parseInt(size.group(1)) : 16));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonElement station(HttpExchange exchange, String[] parts) throws IOException {
        String endpoint = parts.length > 1 ? parts[1] : "";
        switch (endpoint) {
            case "mobile":
                return parts.length == 3 && parts[2].equals("home") ? home() : null;
            case "genres":
                if (parts.length == 2) {
                    JsonArray all = new JsonArray();
                    for (JsonElement genre : genres) {
                        if (!isSubgenre(genre.getAsJsonObject().get("id").getAsInt())) all.add(genreJson(genre.getAsJsonObject()));
                    }
                    return all;
                }
                JsonObject genre = parts[2].matches("\\d+") ? genre(Integer.parseInt(parts[2])) : null;
                return genre == null ? null : genreInfo(genre);
            case "station":
                JsonObject station = parts.length == 3 ? station(parts[2]) : null;
                return station == null ? null : stationJson(station);
            case "search":
                try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    return search(JsonParser.parseReader(body).getAsJsonObject());
                }
            default:
                return null;
        }
    }

    private JsonObject home() {
        JsonArray banners = new JsonArray();
        for (JsonElement banner : home.getAsJsonArray("banners")) {
            JsonObject json = new JsonObject();
            json.addProperty("art", imageUrl(banner.getAsJsonObject().get("image").getAsString()));
            json.addProperty("url", banner.getAsJsonObject().get("url").getAsString());
            banners.add(json);
        }
        JsonArray content = new JsonArray();
        for (JsonElement element : home.getAsJsonArray("blocks")) {
            JsonObject block = element.getAsJsonObject();
            JsonObject json = new JsonObject();
            json.addProperty("title", block.get("title").getAsString());
            json.addProperty("type", block.get("type").getAsString());
            json.addProperty("numberOfItemsToShow", block.has("numberOfItemsToShow") ? block.get("numberOfItemsToShow").getAsInt() : 0);
            if (block.has("genres")) json.add("genres", genresJson(block.getAsJsonArray("genres")));
            if (block.has("stations")) json.add("stations", results(block.getAsJsonArray("stations")));
            content.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("topBanners", banners);
        json.add("content", content);
        return json;
    }

    private JsonObject genreInfo(JsonObject genre) {
        JsonObject json = genreJson(genre);
        json.add("featuredStations", results(genre.getAsJsonArray("featured")));
        json.add("topStations", results(genre.getAsJsonArray("top")));
        return json;
    }

    private JsonArray search(JsonObject request) {
        JsonArray found = new JsonArray();
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject();
            boolean matches;
            if (request.has("title")) {
                String title = request.get("title").getAsString().toLowerCase(Locale.ROOT);
                matches = station.get("name").getAsString().toLowerCase(Locale.ROOT).contains(title);
            } else if (request.has("genres")) {
                matches = false;
                for (JsonElement id : request.getAsJsonArray("genres")) matches |= station.getAsJsonArray("genres").contains(id);
            } else {
                matches = false;
            }
            if (matches) found.add(result(station));
        }
        return found;
    }

    private JsonObject artworkSearch(HttpExchange exchange) {
        String term = "";
        // Without a limit parameter every match is returned, where the iTunes Search API returns
        // at most 50 results by default.
        int limit = Integer.MAX_VALUE;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            if (kv[0].equals("term")) term = value.trim();
            if (kv[0].equals("limit")) limit = Integer.parseInt(value);
        }
        JsonArray results = new JsonArray();
        for (int pass = 0; pass < 2 && results.size() == 0; pass++) {
            for (JsonElement element : songs) {
                JsonObject song = element.getAsJsonObject();
                String artist = song.get("artist").getAsString();
                String key = pass == 0 ? artist + " - " + song.get("title").getAsString() : artist;
                // A result needs the whole term to equal "Artist - Title", or on the second pass
                // the artist alone, ignoring case; the iTunes Search API instead matches the words
                // of the term loosely.
                if (key.equalsIgnoreCase(term) && results.size() < limit) {
                    JsonObject result = new JsonObject();
                    result.addProperty("artistName", artist);
                    result.addProperty("trackName", song.get("title").getAsString());
                    for (int size : new int[] {30, 60, 100}) {
                        result.addProperty("artworkUrl" + size, artworkUrl(song, size));
                    }
                    results.add(result);
                }
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("resultCount", results.size());
        json.add("results", results);
        return json;
    }

    /** An endless audio stream; with "Icy-MetaData: 1" a StreamTitle block follows every META_INT bytes. */
    private void stream(HttpExchange exchange, String stationId) throws IOException {
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
        if (icy) exchange.getResponseHeaders().add("icy-metaint", String.valueOf(META_INT));
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        // The audio is all zero bytes rather than MPEG frames, although the response is labelled
        // audio/mpeg, so a player gets no sound it can decode.
        byte[] audio = new byte[META_INT];
        try {
            while (running) {
                out.write(audio);
                if (icy) {
                    byte[] title = ("StreamTitle='" + currentSong(stationId) + "';").getBytes(StandardCharsets.UTF_8);
                    int blocks = (title.length + 15) / 16;
                    out.write(blocks);
                    out.write(title);
                    out.write(new byte[blocks * 16 - title.length]);
                }
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the listener went away
        }
    }

    private JsonObject stationJson(JsonObject station) {
        String id = station.get("id").getAsString();
        JsonObject json = new JsonObject();
        json.addProperty("mount-id", id);
        json.addProperty("name", station.get("name").getAsString());
        json.addProperty("description", station.get("description").getAsString());
        json.add("stream_urls", streamUrls(id));
        json.addProperty("station-logo", imageUrl("logo-" + id));
        json.addProperty("website", station.get("website").getAsString());
        json.add("genres", genresJson(station.getAsJsonArray("genres")));
        JsonArray playlist = station.getAsJsonArray("playlist");
        long played = songsPlayed();
        JsonArray lastPlayed = new JsonArray();
        for (long i = played - 1; i >= 0 && i >= played - 5; i--) {
            lastPlayed.add(song(playlist.get((int) (i % playlist.size())).getAsString()));
        }
        json.add("last-played", lastPlayed);
        json.addProperty("isLive", true);
        json.add("current-track", song(currentSong(id)));
        return json;
    }

    private JsonArray results(JsonArray ids) {
        JsonArray results = new JsonArray();
        for (JsonElement id : ids) results.add(result(station(id.getAsString())));
        return results;
    }

    private JsonObject result(JsonObject station) {
        String id = station.get("id").getAsString();
        JsonObject json = new JsonObject();
        json.addProperty("mount-id", id);
        json.addProperty("station-name", station.get("name").getAsString());
        json.add("stream_urls", streamUrls(id));
        json.add("genres", genresJson(station.getAsJsonArray("genres")));
        json.addProperty("description", station.get("description").getAsString());
        json.addProperty("logo", imageUrl("logo-" + id));
        return json;
    }

    private JsonArray streamUrls(String id) {
        JsonArray urls = new JsonArray();
        for (String quality : new String[] {"HIGH", "LOW"}) {
            JsonObject url = new JsonObject();
            url.addProperty("url", baseUrl() + "stream/" + id + "/" + quality.toLowerCase(Locale.ROOT));
            url.addProperty("quality", quality);
            url.addProperty("type", "ICY");
            urls.add(url);
        }
        return urls;
    }

    private JsonArray genresJson(JsonArray ids) {
        JsonArray json = new JsonArray();
        for (JsonElement id : ids) json.add(genreJson(genre(id.getAsInt())));
        return json;
    }

    private JsonObject genreJson(JsonObject genre) {
        JsonObject json = new JsonObject();
        json.addProperty("id", genre.get("id").getAsInt());
        json.addProperty("name", genre.get("name").getAsString());
        json.addProperty("image", imageUrl("genre-" + genre.get("id").getAsInt()));
        json.add("sub-genres", genresJson(genre.getAsJsonArray("sub-genres")));
        return json;
    }

    private JsonObject song(String songData) {
        String[] parts = songData.split(" - ", 2);
        JsonObject json = new JsonObject();
        json.addProperty("artist", parts[0]);
        json.addProperty("title", parts.length > 1 ? parts[1] : "");
        for (JsonElement element : songs) {
            JsonObject song = element.getAsJsonObject();
            if (song.get("artist").getAsString().equals(parts[0]) && parts.length > 1 && song.get("title").getAsString().equals(parts[1])) {
                json.addProperty("art", artworkUrl(song, 100));
            }
        }
        return json;
    }

    private boolean isSubgenre(int id) {
        for (JsonElement genre : genres) {
            if (genre.getAsJsonObject().getAsJsonArray("sub-genres").contains(new JsonPrimitive(id))) return true;
        }
        return false;
    }

    private JsonObject genre(int id) {
        for (JsonElement genre : genres) {
            if (genre.getAsJsonObject().get("id").getAsInt() == id) return genre.getAsJsonObject();
        }
        return null;
    }

    private JsonObject station(String id) {
        for (JsonElement station : stations) {
            if (station.getAsJsonObject().get("id").getAsString().equals(id)) return station.getAsJsonObject();
        }
        return null;
    }

    private String imageUrl(String name) {
        return baseUrl() + "img/" + name + ".png";
    }

    /** A song's artwork at the size that ARTWORK_SIZE reads back. */
    private String artworkUrl(JsonObject song, int size) {
        return baseUrl() + "img/" + song.get("art").getAsString() + "/" + size + "x" + size + "bb.png";
    }

    /** A solid square whose colour follows the name; artwork comes at the size its URL names. */
    private static byte[] image(String name, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (name.replaceAll("\\.png$", "").hashCode() & 0xBFBFBF);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) image.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
    }

    private static JsonElement read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
