package stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the aggregator's servers: on api.mellerel.example the login token check behind
 * MelleRelComImpl.loginVerify (/verify) and the order service behind getOrderId (/order), and on
 * stats.mellerel.example / stats-us.mellerel.example the statistics upload of LogCollector (/log).
 * Data stays in memory: orders are created from the request and stay unpaid, every statistics
 * record is kept so that it can be read back. setAvailable(false) lets a test take the
 * api.mellerel.example service down: it then answers 503.
 */
public final class MelleRelServer {

    static final String API = "api.mellerel.example";
    static final String[] STATS = {"stats.mellerel.example", "stats-us.mellerel.example"};

    private static final Map<String, Map<String, String>> sOrders = new LinkedHashMap<>();
    private static final List<JSONObject> sStats = new ArrayList<>();
    private static long sOrderSeq;
    private static volatile boolean sAvailable = true;

    private MelleRelServer() {
    }

    static void install() {
        StubServer.route(API, "/verify", request -> sAvailable ? verify(request) : down());
        StubServer.route(API, "/order", request -> sAvailable ? order(request) : down());
        for (String host : STATS) {
            StubServer.route(host, "/log", MelleRelServer::log);
        }
    }

    /** Takes the token check and order service down (503 to every request) or brings them back. */
    public static void setAvailable(boolean available) {
        sAvailable = available;
    }

    private static StubServer.Response down() {
        return StubServer.Response.text(503, "text/plain", "unavailable");
    }

    /** Every statistics record received so far, in order, each with the host it was sent to. */
    public static synchronized List<JSONObject> statRecords() {
        return new ArrayList<>(sStats);
    }

    /**
     * The token is generateTokenEx's Base64 JSON {"token","account","deviceId","sdkId",...}: it
     * passes when its account is uid and its SDK token is a session issued to that account.
     */
    private static StubServer.Response verify(StubServer.Request request) throws Exception {
        String uid = request.param("uid");
        JSONObject login;
        try {
            login = new JSONObject(new String(Base64.getDecoder().decode(request.param("token")),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            return result(0, "token无效");
        }
        String account = login.optString("account");
        if (account.isEmpty() || !account.equals(uid) || !AccountServer.isIssuedToken(login.optString("token"), account)) {
            return result(0, "token无效");
        }
        JSONObject data = new JSONObject().put("account", account).put("sdkId", login.optString("sdkId"))
                .put("deviceId", login.optString("deviceId"));
        return StubServer.Response.json(new JSONObject().put("code", 1).put("msg", "ok").put("data", data.toString()));
    }

    private static StubServer.Response order(StubServer.Request request) throws Exception {
        String userId = request.param("userId");
        if (userId == null || userId.isEmpty()) {
            return result(0, "用户未登录");
        }
        int amount;
        try {
            amount = Integer.parseInt(request.param("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return result(0, "金额错误");
        }
        Map<String, String> order = new LinkedHashMap<>();
        for (String[] pair : request.form) {
            order.put(pair[0], pair[1]);
        }
        order.put("status", "unpaid");
        String orderId;
        synchronized (MelleRelServer.class) {
            orderId = String.format("%d%04d", System.currentTimeMillis(), ++sOrderSeq);
            sOrders.put(orderId, order);
        }
        return StubServer.Response.json(new JSONObject().put("code", 1).put("msg", "ok").put("orderId", orderId));
    }

    private static StubServer.Response log(StubServer.Request request) throws Exception {
        JSONObject record;
        try {
            record = new JSONObject(request.param("log"));
        } catch (Exception e) {
            return result(0, "log无效");
        }
        record.put("host", request.host);
        synchronized (MelleRelServer.class) {
            sStats.add(record);
        }
        return result(1, "ok");
    }

    private static StubServer.Response result(int code, String msg) throws Exception {
        return StubServer.Response.json(new JSONObject().put("code", code).put("msg", msg));
    }
}
