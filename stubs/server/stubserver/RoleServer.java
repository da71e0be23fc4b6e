package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the role-sync server of gserversdk, https://roles.game.example/mobileRole/:
 * "list" (GET user_id, game_id, version) and "up" (POST user_id, game_id, data = Base64 of a JSON
 * array of roles, timeline, version, sign). It keeps in memory the roles of each user of each
 * known game, keyed by server_id + role_id, and a version that rises by one on each accepted
 * upload. list answers status 1 with the roles and version, or 2 when the client's version is the
 * current one; up merges the roles given (a role without timeline gets the upload's) and answers
 * like list's status 1. The sign is md5("game_id=..&timeline=..&user_id=..&version=..&" + key)
 * with the client's key. Anything refused answers status 0 with the reason. setAvailable(false)
 * lets a test take the server down: it then answers 503.
 */
public final class RoleServer {
    static final String HOST = "roles.game.example";
    /** The key the client signs uploads with. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** The games the server has: the one game of this app. */
    private static final String GAME_ID = "10001";
    private static final String[] ROLE_KEYS = {"server_id", "role_id", "role_name", "grade", "op_id", "extend", "timeline"};

    private static final Map<String, Long> sVersions = new HashMap<String, Long>();
    private static final Map<String, Map<String, JSONObject>> sRoles = new HashMap<String, Map<String, JSONObject>>();
    private static volatile boolean sAvailable = true;

    private RoleServer() {
    }

    static void install() {
        StubServer.route(HOST, "/mobileRole/list", request -> sAvailable ? list(request) : down());
        StubServer.route(HOST, "/mobileRole/up", request -> sAvailable ? up(request) : down());
    }

    /** Takes the server down (503 to every request) or brings it back. */
    public static void setAvailable(boolean available) {
        sAvailable = available;
    }

    private static StubServer.Response down() {
        return StubServer.Response.text(503, "text/plain", "unavailable");
    }

    private static synchronized StubServer.Response list(StubServer.Request request) throws Exception {
        String refused = refuse(request);
        if (refused != null) {
            return answer(0, refused, null);
        }
        String user = key(request);
        if (String.valueOf(version(user)).equals(request.param("version"))) {
            return answer(2, "本地已是最新", user);
        }
        return answer(1, "ok", user);
    }

    private static synchronized StubServer.Response up(StubServer.Request request) throws Exception {
        String refused = refuse(request);
        if (refused != null) {
            return answer(0, refused, null);
        }
        String timeline = request.param("timeline");
        String sign = md5("game_id=" + request.param("game_id") + "&timeline=" + timeline + "&user_id="
                + request.param("user_id") + "&version=" + request.param("version") + "&" + SIGN_KEY);
        if (!sign.equals(request.param("sign"))) {
            return answer(0, "签名错误", null);
        }
        JSONArray data;
        try {
            data = new JSONArray(new String(Base64.getDecoder().decode(request.param("data")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return answer(0, "数据错误", null);
        }
        String user = key(request);
        Map<String, JSONObject> roles = sRoles.computeIfAbsent(user, k -> new LinkedHashMap<String, JSONObject>());
        for (int i = 0; i < data.length(); i++) {
            JSONObject given = data.getJSONObject(i);
            String id = given.optString("server_id") + "\n" + given.optString("role_id");
            JSONObject role = roles.containsKey(id) ? roles.get(id) : new JSONObject();
            for (String name : ROLE_KEYS) {
                role.put(name, given.optString(name, role.optString(name, "timeline".equals(name) ? timeline : "")));
            }
            roles.put(id, role);
        }
        sVersions.put(user, version(user) + 1);
        return answer(1, "ok", user);
    }

    /** Why the request is refused, or null. */
    private static String refuse(StubServer.Request request) {
        String user = request.param("user_id");
        String game = request.param("game_id");
        if (user == null || user.isEmpty() || game == null || game.isEmpty()) {
            return "参数错误";
        }
        return GAME_ID.equals(game) ? null : "游戏不存在";
    }

    private static String key(StubServer.Request request) {
        return request.param("game_id") + "\n" + request.param("user_id");
    }

    private static long version(String user) {
        Long version = sVersions.get(user);
        return version == null ? 0 : version;
    }

    private static StubServer.Response answer(int status, String msg, String user) throws Exception {
        JSONObject json = new JSONObject().put("status", status).put("msg", msg);
        if (user != null) {
            json.put("version", version(user));
            if (status == 1) {
                JSONArray roles = new JSONArray();
                Map<String, JSONObject> kept = sRoles.get(user);
                if (kept != null) {
                    for (JSONObject role : kept.values()) {
                        roles.put(role);
                    }
                }
                json.put("roles", roles);
            }
        }
        return StubServer.Response.json(json);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
