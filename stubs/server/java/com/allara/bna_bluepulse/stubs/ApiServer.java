// Stand-in for the institution REST API (APIService) and the pairing service, which cannot be
// had here: a small HTTP server on loopback over the data of stubs/server/seed.json.
package com.allara.bna_bluepulse.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Serves every path of APIService and the pairing calls from the seed, keeping what the app sends
 * (answers, suggestions, messages, enrolments, viewed flags) in the live seed objects. A token
 * names its institution; tokens expire after the token lifetime and are renewed by the pairing
 * service.
 */
public class ApiServer {

    private static final Gson GSON = new Gson();
    private static final Set<String> DATES = Set.of("p_date", "changed", "r_end", "f_date", "fu_date", "msg_date", "date");
    private static final String[] POLL_TYPES = {"choice", "rating", "text"};
    /**
     * A notification names one of these items: its id key, list, text key, subject key, meta key.
     */
    private static final String[][] LINKS = {{"p_id", "polls", "p_text", "s_id", "r_id"},
            {"fu_id", "followUps", "fu_text", "fu_s_id", "fu_meta_id"}, {"f_id", "suggestions", "f_text", "s_id", "f_id"}};
    private static final int NOTIFICATIONS_PER_PAGE = 25;

    private final JsonArray institutions;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();
    private long tokenLifetimeMillis = 3600000L;
    private long nextId = 10000;
    private HttpServer server;

    public ApiServer() throws IOException {
        this("stubs/server/seed.json");
    }

    public ApiServer(String seedPath) throws IOException {
        try (Reader reader = new FileReader(seedPath)) {
            JsonObject seed = GSON.fromJson(reader, JsonObject.class);
            datesFromDays(seed, System.currentTimeMillis());
            institutions = seed.getAsJsonArray("institutions");
        }
    }

    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> getPairingCodes() {
        return objects(institutions).map(i -> i.get("code").getAsString()).collect(Collectors.toList());
    }

    public void setTokenLifetimeMillis(long tokenLifetimeMillis) {
        this.tokenLifetimeMillis = tokenLifetimeMillis;
    }

    /**
     * Expired tokens get 401 from the API and can still be renewed.
     */
    public synchronized void expireTokens() {
        expiries.replaceAll((token, time) -> 0L);
    }

    /**
     * Forgotten tokens get 401 from the API and 400 from the renewal.
     */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    /**
     * The live data of the institution paired by this code, with what the app has sent.
     */
    public synchronized JsonObject getInstitution(String code) {
        return objects(institutions).filter(i -> i.get("code").getAsString().equals(code)).findFirst().orElse(null);
    }

    /**
     * The stored answer of a run, as the app posted it ({choiceid, textanswer}), or null.
     */
    public synchronized JsonObject getAnswer(long runId) {
        JsonObject poll = everywhere("polls").filter(p -> p.get("r_id").getAsLong() == runId).findFirst().orElse(null);
        return poll == null || !poll.has("answer") ? null : poll.getAsJsonObject("answer");
    }

    public synchronized List<JsonObject> getSuggestions(long subjectId) {
        return everywhere("suggestions").filter(f -> f.get("s_id").getAsLong() == subjectId).collect(Collectors.toList());
    }

    public synchronized List<JsonObject> getMessages(long followUpId) {
        return everywhere("followUps").filter(f -> f.get("fu_id").getAsLong() == followUpId)
                .flatMap(f -> objects(thread(f).getAsJsonArray("messages"))).collect(Collectors.toList());
    }

    public synchronized boolean isEnrolled(long subjectId) {
        return objects(institutions).anyMatch(i -> enrolled(i, subjectId));
    }

    public synchronized boolean isViewed(long notificationId) {
        return everywhere("notifications").anyMatch(n -> n.get("n_id").getAsLong() == notificationId && n.get("viewed").getAsBoolean());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("bna.port", 8080);
        ApiServer server = (args.length > 1 ? new ApiServer(args[1]) : new ApiServer()).start(port);
        System.out.println("API and pairing service at " + server.getBaseUrl() + ", pairing codes " + server.getPairingCodes());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement body;
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith("/api/v1/")) throw new Status(404);
            body = route(exchange, path.substring(8), query(exchange.getRequestURI().getRawQuery()));
        } catch (Status e) {
            status = e.code;
            body = null;
        } catch (RuntimeException e) {
            status = 400;
            body = null;
        }
        byte[] bytes = body == null ? null : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        if (bytes != null) exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonElement route(HttpExchange exchange, String path, Map<String, String> query) {
        String[] segments = path.split("/");
        String token = exchange.getRequestHeaders().getFirst("token");
        if (path.startsWith("trusted/proxy/pairingcode/") && segments.length == 6) {
            if (exchange.getRequestHeaders().getFirst("appkey") == null) throw new Status(403);
            if (!segments[4].equals("token") || !segments[5].equals("renew")) {
                return pair(getInstitution(segments[3]));
            }
            JsonObject institution = tokens.get(token);
            if (institution == null || !institution.get("code").getAsString().equals(segments[3])) throw new Status(400);
            expiries.put(token, 0L); // still renewable, as loads running at once may renew it too
            return pair(institution);
        }

        JsonObject institution = tokens.get(token);
        if (institution == null || expiries.get(token) < System.currentTimeMillis()) throw new Status(401);
        List<Long> ids = new ArrayList<>();
        StringBuilder key = new StringBuilder(exchange.getRequestMethod());
        for (String segment : segments) {
            boolean number = segment.matches("\\d+");
            if (number) ids.add(Long.parseLong(segment));
            key.append(' ').append(number ? "#" : segment);
        }
        long id = ids.isEmpty() ? 0 : ids.get(0);

        switch (key.toString()) {
            case "GET subjects feed":
                return feed(institution, null, query);
            case "GET subjects # feed":
                return feed(institution, enrolledSubject(institution, id), query);
            case "GET subjects":
                return array(enrolledSubjects(institution).map(s -> {
                    JsonObject subject = pick(s, "ID", "Code", "Name", "RoleName", "SessionID");
                    subject.addProperty("HasCommentedToday", hasCommentedToday(institution, s.get("ID").getAsLong()));
                    return subject;
                }));
            case "GET subjects # details":
                JsonObject details = find(institution, "subjects", "ID", id).getAsJsonObject("details").deepCopy();
                details.addProperty("subjectID", id);
                return details;
            case "GET subjects # icon":
                return find(institution, "subjects", "ID", id).get("icon");
            case "GET subjects statistics":
                return array(enrolledSubjects(institution).map(s -> statistics(institution, s.get("ID").getAsLong())));
            case "GET subjects preferences":
                return array(enrolledSubjects(institution).map(s -> {
                    JsonObject preferences = s.getAsJsonObject("prefs").deepCopy();
                    preferences.add("ID", s.get("ID"));
                    return preferences;
                }));
            case "GET institution settings":
                return institution.get("settings");
            case "GET followUps # message":
                return find(institution, "followUps", "fu_id", id);
            case "POST followUps # messages user":
                JsonObject message = new JsonObject();
                message.addProperty("msg_id", nextId++);
                message.addProperty("msg_s", "user");
                message.addProperty("msg_r", "admin");
                message.addProperty("msg", text(exchange));
                message.addProperty("msg_date", date(System.currentTimeMillis()));
                thread(find(institution, "followUps", "fu_id", id)).getAsJsonArray("messages").add(message);
                return message;
            case "PUT notifications viewed":
                objects(institution.getAsJsonArray("notifications")).forEach(n -> n.addProperty("viewed", true));
                return null;
            case "PUT notifications # viewed":
                JsonObject viewed = find(institution, "notifications", "n_id", id);
                viewed.addProperty("viewed", true);
                return array(Stream.of(notification(institution, viewed)));
            case "GET notifications #":
                return notification(institution, find(institution, "notifications", "n_id", id));
            case "GET notifications":
                String status = query.getOrDefault("status", "all");
                return array(objects(institution.getAsJsonArray("notifications"))
                        .filter(n -> status.equals("all") || n.get("viewed").getAsBoolean() == status.equals("viewed"))
                        .sorted(Comparator.comparing((JsonObject n) -> n.get("date").getAsString()).reversed())
                        .skip((Long.parseLong(query.get("pageNumber")) - 1) * NOTIFICATIONS_PER_PAGE)
                        .limit(NOTIFICATIONS_PER_PAGE).map(n -> notification(institution, n)));
            case "GET notifications # feed":
                JsonObject notification = notification(institution, find(institution, "notifications", "n_id", id));
                JsonObject feedId = new JsonObject();
                feedId.add("f_id", notification.get(notification.get("p_id").getAsLong() != 0 ? "p_id" : "n_meta_id"));
                return feedId;
            case "GET subjects polls # runs # results":
                return result(objects(institution.getAsJsonArray("polls"))
                        .filter(p -> p.get("p_id").getAsLong() == id && p.get("r_id").getAsLong() == ids.get(1))
                        .findFirst().orElseThrow(() -> new Status(404)));
            case "GET subjects # polls # followUp":
                return followUps(institution, id, "poll", find(institution, "polls", "p_id", ids.get(1)));
            case "GET subjects # feedbacks # followUp":
                return followUps(institution, id, "feedback", find(institution, "suggestions", "f_id", ids.get(1)));
            case "POST subjects # feedbacks":
                enrolledSubject(institution, id);
                JsonObject suggestion = new JsonObject();
                suggestion.addProperty("f_id", nextId++);
                suggestion.addProperty("s_id", id);
                suggestion.addProperty("f_text", text(exchange));
                suggestion.addProperty("f_date", date(System.currentTimeMillis()));
                institution.getAsJsonArray("suggestions").add(suggestion);
                return suggestion(institution, suggestion);
            case "POST subjects # runs # responses":
                objects(institution.getAsJsonArray("polls"))
                        .filter(p -> p.get("s_id").getAsLong() == id && p.get("r_id").getAsLong() == ids.get(1))
                        .findFirst().orElseThrow(() -> new Status(404))
                        .add("answer", GSON.fromJson(reader(exchange), JsonObject.class));
                return null;
            case "POST subjects # enroll":
                find(institution, "subjects", "ID", id);
                if (enrolled(institution, id)) throw new Status(409);
                institution.getAsJsonArray("enrolled").add(id);
                return null;
            default:
                throw new Status(404);
        }
    }

    /**
     * The pairing answer: a JSON string holding the institution with a new token.
     */
    private JsonElement pair(JsonObject institution) {
        if (institution == null) throw new Status(404);
        String token = UUID.randomUUID().toString();
        tokens.put(token, institution);
        expiries.put(token, System.currentTimeMillis() + tokenLifetimeMillis);
        JsonObject answer = pick(institution, "username", "apiname", "instanceUID");
        answer.addProperty("apiuri", getBaseUrl());
        answer.addProperty("token", token);
        return new JsonPrimitive(answer.toString());
    }

    /**
     * Polls and suggestions of the enrolled subjects (or of one subject), newest first, one page.
     */
    private JsonObject feed(JsonObject institution, JsonObject subject, Map<String, String> query) {
        Predicate<JsonObject> shown = item -> subject == null ? enrolled(institution, item.get("s_id").getAsLong())
                : item.get("s_id").equals(subject.get("ID"));
        int perPage = Integer.parseInt(query.get("itemPerPage"));
        List<JsonObject> widgets = Stream.concat(
                objects(institution.getAsJsonArray("polls")).filter(shown).map(p -> widget(p.get("w_type").getAsInt(), poll(institution, p))),
                objects(institution.getAsJsonArray("suggestions")).filter(shown).map(f -> widget(6, suggestion(institution, f))))
                .sorted(Comparator.comparing((JsonObject w) -> {
                    JsonObject spec = w.getAsJsonObject("w_spec");
                    return spec.get(spec.has("changed") ? "changed" : "f_date").getAsString();
                }).reversed())
                .skip((Long.parseLong(query.get("pageNumber")) - 1) * perPage).limit(perPage)
                .collect(Collectors.toList());
        JsonObject page = new JsonObject();
        page.add("widgets", array(widgets.stream()));
        return page;
    }

    /**
     * A feed item's widget id is its poll or suggestion id.
     */
    private JsonObject widget(int type, JsonObject spec) {
        JsonObject widget = new JsonObject();
        widget.add("w_id", spec.get(type == 6 ? "f_id" : "p_id"));
        widget.addProperty("w_type", type);
        widget.add("w_spec", spec);
        return widget;
    }

    private JsonObject poll(JsonObject institution, JsonObject poll) {
        JsonObject spec = poll.deepCopy();
        spec.remove("w_type");
        spec.remove("viewers");
        spec.remove("responses");
        JsonElement answer = spec.remove("answer");
        spec.addProperty("a_choice", answer == null ? "" : answer.getAsJsonObject().get("choiceid").getAsString());
        spec.addProperty("a_text", answer == null ? "" : answer.getAsJsonObject().get("textanswer").getAsString());
        spec.addProperty("fu_total", followUpsOf(institution, "poll", poll.get("p_id")).count());
        return spec;
    }

    private JsonObject suggestion(JsonObject institution, JsonObject suggestion) {
        JsonObject spec = suggestion.deepCopy();
        spec.addProperty("fu_total", followUpsOf(institution, "feedback", suggestion.get("f_id")).count());
        return spec;
    }

    private Stream<JsonObject> followUpsOf(JsonObject institution, String type, JsonElement metaId) {
        return objects(institution.getAsJsonArray("followUps"))
                .filter(f -> f.get("fu_type_id").getAsString().equals(type) && f.get("fu_meta_id").equals(metaId));
    }

    private JsonArray followUps(JsonObject institution, long subjectId, String type, JsonObject item) {
        if (item.get("s_id").getAsLong() != subjectId) throw new Status(404);
        return array(followUpsOf(institution, type, item.get(type.equals("poll") ? "p_id" : "f_id")));
    }

    /**
     * Results of a run from the seeded responses and the student's answer: counts and ranks per
     * answer now (current) and before the student's answer (previous), in the poll's format.
     */
    private JsonObject result(JsonObject poll) {
        String format = poll.get("p_s_format").getAsString();
        if (format.equals("nosharing")) throw new Status(403);
        int type = poll.get("w_type").getAsInt();
        List<JsonElement> previous = new ArrayList<>();
        poll.getAsJsonArray("responses").forEach(previous::add);
        List<JsonElement> current = new ArrayList<>(previous);
        if (poll.has("answer")) {
            JsonObject answer = poll.getAsJsonObject("answer");
            current.add(type == 3 ? answer.get("textanswer") : new JsonPrimitive(Long.parseLong(answer.get("choiceid").getAsString())));
        }

        List<JsonObject> answers = new ArrayList<>();
        double weights = 0;
        if (type == 3) {
            for (int i = 0; i < current.size(); i++) {
                answers.add(answer(0, poll.get("p_id").getAsLong() * 1000 + i, current.get(i).getAsString(), 1, i < previous.size() ? 1 : 0));
            }
        } else {
            for (JsonObject choice : objects(poll.getAsJsonArray("choices")).collect(Collectors.toList())) {
                JsonElement choiceId = choice.get("choice_id");
                int count = (int) current.stream().filter(choiceId::equals).count();
                weights += count * choice.get("weight").getAsDouble();
                answers.add(answer(choiceId.getAsLong(), choiceId.getAsLong(), choice.get(type == 2 ? "weight" : "text").getAsString(),
                        count, (int) previous.stream().filter(choiceId::equals).count()));
            }
        }
        for (JsonObject answer : answers) {
            answer.addProperty("current_rank", rank(answers, answer, "current_count"));
            answer.addProperty("previous_rank", rank(answers, answer, "previous_count"));
        }
        answers.sort(Comparator.comparing((JsonObject a) -> a.get("current_count").getAsInt()).reversed());

        JsonObject result = new JsonObject();
        result.addProperty("responses", current.size());
        result.addProperty("views", current.size() + poll.get("viewers").getAsInt());
        result.addProperty("average", current.isEmpty() ? 0 : weights / current.size());
        result.addProperty("poll_type", POLL_TYPES[type - 1]);
        result.add("poll_sharing_format", poll.get("p_s_format"));
        result.add("poll_sharing_timing", poll.get("p_s_timing"));
        result.addProperty("poll_status", poll.get("status").getAsString());
        result.add("answers", array(answers.stream().limit(format.equals("sharewinner") ? 1 : answers.size())));
        return result;
    }

    private static JsonObject answer(long choiceId, long answerId, String text, int currentCount, int previousCount) {
        JsonObject answer = new JsonObject();
        answer.addProperty("choice_id", choiceId);
        answer.addProperty("answer_id", answerId);
        answer.addProperty("text", text);
        answer.addProperty("current_count", currentCount);
        answer.addProperty("previous_count", previousCount);
        return answer;
    }

    private static long rank(List<JsonObject> answers, JsonObject answer, String count) {
        return 1 + answers.stream().filter(a -> a.get(count).getAsInt() > answer.get(count).getAsInt()).count();
    }

    private JsonObject statistics(JsonObject institution, long subjectId) {
        List<JsonObject> polls = objects(institution.getAsJsonArray("polls"))
                .filter(p -> p.get("s_id").getAsLong() == subjectId).collect(Collectors.toList());
        List<JsonObject> followUps = objects(institution.getAsJsonArray("followUps"))
                .filter(f -> f.get("fu_s_id").getAsLong() == subjectId).collect(Collectors.toList());
        JsonObject stats = new JsonObject();
        stats.addProperty("Polls", polls.size());
        stats.addProperty("PollsAnswers", polls.stream().filter(p -> p.has("answer")).count());
        stats.addProperty("Feedback", objects(institution.getAsJsonArray("suggestions"))
                .filter(f -> f.get("s_id").getAsLong() == subjectId).count());
        stats.addProperty("Messages", followUps.stream().mapToInt(f -> thread(f).getAsJsonArray("messages").size()).sum());
        stats.addProperty("FollowUps", followUps.size());
        JsonObject statistics = new JsonObject();
        statistics.addProperty("ID", subjectId);
        statistics.add("Stats", stats);
        return statistics;
    }

    /**
     * A stored notification completed from the item it names and that item's subject.
     */
    private JsonObject notification(JsonObject institution, JsonObject stored) {
        JsonObject notification = stored.deepCopy();
        for (String[] link : LINKS) {
            if (!stored.has(link[0])) {
                notification.addProperty(link[0], 0);
                notification.addProperty(link[2], "");
                continue;
            }
            JsonObject item = find(institution, link[1], link[0], stored.get(link[0]).getAsLong());
            JsonObject subject = find(institution, "subjects", "ID", item.get(link[3]).getAsLong());
            notification.add(link[2], item.get(link[2]));
            notification.add("n_meta_id", item.get(link[4]));
            notification.add("s_id", subject.get("ID"));
            notification.add("s_code", subject.get("Code"));
            notification.add("s_name", subject.get("Name"));
            notification.add("s_icon", subject.getAsJsonObject("icon").get("s_icon"));
            notification.add("s_icon_color", subject.getAsJsonObject("icon").get("s_color"));
            notification.add("role", subject.get("RoleName"));
        }
        notification.add("username", institution.get("username"));
        if (!stored.has("n_count")) notification.addProperty("n_count", "1");
        return notification;
    }

    private boolean hasCommentedToday(JsonObject institution, long subjectId) {
        String today = date(System.currentTimeMillis()).substring(0, 10);
        return objects(institution.getAsJsonArray("suggestions"))
                .anyMatch(f -> f.get("s_id").getAsLong() == subjectId && f.get("f_date").getAsString().startsWith(today));
    }

    private static boolean enrolled(JsonObject institution, long subjectId) {
        return institution.getAsJsonArray("enrolled").contains(new JsonPrimitive(subjectId));
    }

    private static Stream<JsonObject> enrolledSubjects(JsonObject institution) {
        return objects(institution.getAsJsonArray("subjects")).filter(s -> enrolled(institution, s.get("ID").getAsLong()));
    }

    private static JsonObject enrolledSubject(JsonObject institution, long subjectId) {
        return enrolledSubjects(institution).filter(s -> s.get("ID").getAsLong() == subjectId).findFirst()
                .orElseThrow(() -> new Status(404));
    }

    /**
     * The first message thread of a follow-up, created when it has none.
     */
    private static JsonObject thread(JsonObject followUp) {
        JsonArray threads = followUp.getAsJsonArray("fu_threads");
        if (threads.size() == 0) {
            JsonObject thread = new JsonObject();
            thread.addProperty("thread_replies", true);
            thread.add("messages", new JsonArray());
            threads.add(thread);
        }
        return threads.get(0).getAsJsonObject();
    }

    private static JsonObject find(JsonObject institution, String list, String key, long id) {
        return objects(institution.getAsJsonArray(list)).filter(o -> o.get(key).getAsLong() == id).findFirst()
                .orElseThrow(() -> new Status(404));
    }

    private Stream<JsonObject> everywhere(String list) {
        return objects(institutions).flatMap(i -> objects(i.getAsJsonArray(list)));
    }

    private static Stream<JsonObject> objects(JsonArray array) {
        return StreamSupport.stream(array.spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private static JsonArray array(Stream<JsonObject> objects) {
        JsonArray array = new JsonArray();
        objects.forEach(array::add);
        return array;
    }

    private static JsonObject pick(JsonObject source, String... keys) {
        JsonObject object = new JsonObject();
        for (String key : keys) object.add(key, source.get(key));
        return object;
    }

    /**
     * The text of a message or suggestion body, whatever the case of its "text" key.
     */
    private static String text(HttpExchange exchange) {
        return GSON.fromJson(reader(exchange), JsonObject.class).entrySet().stream()
                .filter(e -> e.getKey().equalsIgnoreCase("text")).findFirst().orElseThrow(() -> new Status(400))
                .getValue().getAsString();
    }

    private static Reader reader(HttpExchange exchange) {
        return new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /**
     * Replaces the seed's dates, given as days from now, with dates in the server format.
     */
    private static void datesFromDays(JsonElement element, long now) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(e -> datesFromDays(e, now));
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (DATES.contains(entry.getKey()) && entry.getValue().isJsonPrimitive()) {
                    entry.setValue(new JsonPrimitive(date(now + (long) (entry.getValue().getAsDouble() * 86400000L))));
                } else {
                    datesFromDays(entry.getValue(), now);
                }
            }
        }
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
    }

    /**
     * Ends a request with an HTTP status and no body.
     */
    private static class Status extends RuntimeException {
        private final int code;

        Status(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }
}
