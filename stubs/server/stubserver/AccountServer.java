/*
 * Each endpoint runs through the wrapper built in endpoint. The wrapper takes the class lock,
 * looks up the session for session-bound calls and checks app_id. It then checks the md5 sign over
 * the form and query parameters sorted by name, and for a session requires a sequence above the
 * last one, before the handler runs; the captcha routes skip these checks. Phone flows take two
 * steps: sendCode or checkAccount store a six-digit code under a slot in SMS, and checkCode swaps
 * a matching code for a one-use mobile_code_key. register, smsLogin, setNewPassword, changeAccount
 * and bindMobile then spend that key through useKey, which accepts it only for the same mobile,
 * type and session id. login counts wrong passwords per account and, from CAPTCHA_AFTER misses on,
 * needs a captcha code, which is removed on its first check whether it matches or not. Uuids and
 * guest names are numbered from the current size of ACCOUNTS.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * Stand-in for the platform SDK's account server: game config, guest/account/phone registration,
 * sign-in (password, guest, stored session, SMS), SMS codes, the captcha image, password reset,
 * guest upgrade and phone binding. Every endpoint answers POST /V4s/&lt;name&gt; on every platform
 * host with {"status","desc","data"} (0 = success) and checks the request's sign, made with the
 * app key of app_id or, for verify/changeAccount/bindMobile, with the key of the session named by
 * sessionId. One account store in memory. Account types: 6 guest, 2 name account, 1 phone account
 * (registered by phone, upgraded by phone or with a phone bound). SMS codes and captcha codes are
 * printed ("SMS to &lt;mobile&gt;: &lt;code&gt;", "captcha &lt;key&gt;: &lt;code&gt;") instead of
 * being sent. A session carries a post-login action only when a test has set one for the account
 * (setAction); the next session issued for it carries it once. A test may also set a config value
 * for the game (setConfig).
 */
public final class AccountServer {

    static final String[] HOSTS = {"sdk.example", "sdk.elvano.com", "sdk.provider.example",
            "sdk.platform.example", "api.sdk.example", "sdk.gamesdk.example"};
    private static final Map<String, String> APP_KEYS = Collections.singletonMap("10001", "4c53ad0aa8407ab9");
    private static final int GUEST = 6, NAMED = 2, MOBILE = 1;
    /** Wrong passwords in a row after which login wants the captcha. */
    private static final int CAPTCHA_AFTER = 3;
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF,
            0x7249, 0x7BEF, 0x7BCF};

    private static final class Account {
        String uuid, username, password, mobile;
        int type, wrong;
        JSONObject action;
    }

    private static final class Session {
        Account account;
        String id, key, token;
        int sequence;
    }

    private interface Handler {
        Response handle(Request request, Session session) throws Exception;
    }

    private static final Random RANDOM = new SecureRandom();
    private static final List<Account> ACCOUNTS = new ArrayList<Account>();
    private static final Map<String, Session> SESSIONS = new HashMap<String, Session>();
    /** Pending SMS code per "mobile/type", or per session_id for a type-3 code. */
    private static final Map<String, String> SMS = new HashMap<String, String>();
    private static final Map<String, String> LAST_SMS = new HashMap<String, String>();
    /** Account whose bound phone got a type-3 code, per session_id of checkAccount. */
    private static final Map<String, Account> SMS_SESSIONS = new HashMap<String, Account>();
    /** mobile_code_key -> {mobile, type, session_id} it was given for. */
    private static final Map<String, String[]> CODE_KEYS = new HashMap<String, String[]>();
    private static final Map<String, String> CAPTCHAS = new HashMap<String, String>();
    private static final Map<String, String> CONFIG = new HashMap<String, String>();

    private AccountServer() {
    }

    static void install() {
        endpoint("config", false, AccountServer::config);
        endpoint("login", false, AccountServer::login);
        endpoint("tLogin", false, AccountServer::guestLogin);
        endpoint("register", false, AccountServer::register);
        endpoint("verify", true, (r, s) -> {
            s.token = newId();
            return answer(0, "登录成功", session(s));
        });
        endpoint("verifyBySms", false, AccountServer::smsLogin);
        endpoint("sendCode", false, AccountServer::sendCode);
        endpoint("checkCode", false, AccountServer::checkCode);
        endpoint("checkAccount", false, AccountServer::checkAccount);
        endpoint("getUserTypeByMobile", false, (r, s) -> answer(0, "", status(find(r.param("mobile")), r.param("mobile"))));
        endpoint("setNewPassword", false, AccountServer::setNewPassword);
        endpoint("changeAccount", true, AccountServer::changeAccount);
        endpoint("bindMobile", true, AccountServer::bindMobile);
        for (String name : new String[] {"showCaptcha", "refreshCaptcha"}) {
            for (String host : HOSTS) {
                StubServer.route(host, "/V4s/" + name, AccountServer::captcha);
            }
        }
    }

    /** True when the token is the current one of a session of the account with this uuid. */
    public static synchronized boolean isIssuedToken(String token, String uuid) {
        for (Session session : SESSIONS.values()) {
            if (session.token.equals(token) && session.account.uuid.equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    /** The last SMS code sent to the mobile, as the player reads it off the phone. */
    public static synchronized String lastSmsCode(String mobile) {
        return LAST_SMS.get(mobile);
    }

    /** The code the captcha image for the key shows now. */
    public static synchronized String captchaCode(String key) {
        return CAPTCHAS.get(key);
    }

    /** Sets the game's config value for the key; null gives the key its usual value back. */
    public static synchronized void setConfig(String key, String value) {
        CONFIG.put(key, value);
    }

    /**
     * The next session issued for the account with this user name carries the action
     * (showBulletin, showBind, showUpgrade) once.
     */
    public static synchronized void setAction(String username, String action, String title, String content)
            throws JSONException {
        find(username).action = obj("action", action, "actionTitle", title, "actionContent", content);
    }

    /** Routes the endpoint on every host; checks app id, sign and, for a session, the sequence. */
    private static void endpoint(String name, boolean bySession, Handler handler) {
        StubServer.Endpoint endpoint = r -> {
            synchronized (AccountServer.class) {
                Session session = bySession ? SESSIONS.get(r.param("sessionId")) : null;
                if (bySession && session == null) {
                    return answer(18, "登录已过期，请重新登录", null);
                }
                if (!APP_KEYS.containsKey(r.param("app_id"))) {
                    return answer(2, "参数错误", null);
                }
                String key = bySession ? session.key : APP_KEYS.get(r.param("app_id"));
                List<String[]> params = new ArrayList<String[]>(r.form);
                params.addAll(r.query);
                if (!sign(params, key).equals(r.param("sign"))) {
                    return answer(1, "签名错误", null);
                }
                if (bySession) {
                    int sequence = number(r.param("sequence"));
                    if (sequence <= session.sequence) {
                        return answer(18, "登录已过期，请重新登录", null);
                    }
                    session.sequence = sequence;
                }
                return handler.handle(r, session);
            }
        };
        for (String host : HOSTS) {
            StubServer.route(host, "/V4s/" + name, endpoint);
        }
    }

    private static Response config(Request r, Session s) throws JSONException {
        JSONArray items = new JSONArray();
        String[][] config = {{"fastlogin", "1", "快速登录"}, {"registerBindMobile", "1", "注册绑定手机"},
                {"perferLoginType", "0", "偏好登录方式"}, {"kf_tel", "4001234567", "客服电话"},
                {"contractUrl", "https://pay.sdk.example/contract", "用户协议"},
                {"gameChargeUrl", "https://pay.sdk.example/charge", "充值"}};
        for (String[] item : config) {
            items.put(obj("key", item[0], "value", CONFIG.get(item[0]) != null ? CONFIG.get(item[0]) : item[1], "name", item[2], "category", "config", "sort", 0));
        }
        String[][] menu = {{"loginStatus", "1", "账号"}, {"protectStatus", "1", "账号保护"},
                {"notes", "{\"site_id\":\"1\",\"url\":\"https://files.game.example/notice/logo.png\",\"name\":\"系统消息\"}", "系统消息"},
                {"supportUrl", "https://pay.sdk.example/service", "客服中心"},
                {"forumStatus", "https://pay.sdk.example/forum", "论坛"}};
        for (int i = 0; i < menu.length; i++) {
            items.put(obj("key", menu[i][0], "value", menu[i][1], "name", menu[i][2], "category", "menu",
                    "sort", i + 1, "icon", "https://files.game.example/toolbar/" + menu[i][0] + ".png"));
        }
        return answer(0, "", items);
    }

    private static Response login(Request r, Session s) throws JSONException {
        Account account = find(r.param("username"));
        if (account == null) {
            return answer(7, "账号或密码错误", null);
        }
        if (account.wrong >= CAPTCHA_AFTER && !captchaMatches(r)) {
            return answer(15, "请输入正确的验证码", null);
        }
        if (account.password == null || !account.password.equals(r.param("password"))) {
            account.wrong++;
            return account.wrong >= CAPTCHA_AFTER ? answer(15, "密码错误次数过多，请输入验证码", null)
                    : answer(7, "账号或密码错误", null);
        }
        account.wrong = 0;
        return newSession(account);
    }

    private static Response guestLogin(Request r, Session s) throws JSONException {
        Account account = find(r.param("username"));
        if (account == null) {
            return answer(201, "账号不存在", null);
        }
        if (account.password == null || !account.password.equals(md5(r.param("password")))) {
            return answer(7, "账号或密码错误", null);
        }
        return newSession(account);
    }

    private static Response smsLogin(Request r, Session s) throws JSONException {
        String mobile = r.param("mobile");
        Account account = find(mobile);
        if (account == null) {
            return answer(201, "账号不存在", null);
        }
        if (useKey(r.param("mobile_code_key"), mobile, "4", null) == null) {
            return answer(6, "验证码已失效，请重新获取", null);
        }
        return newSession(account);
    }

    private static Response register(Request r, Session s) throws JSONException {
        String type = r.param("type");
        String name = r.param("username");
        if ("6".equals(type)) {
            String guest = "guest" + (100001 + ACCOUNTS.size());
            String password = newId().substring(0, 8);
            add(guest, md5(password), null, GUEST);
            return answer(0, "注册成功", obj("username", guest, "password", password));
        }
        if (empty(name) || !"2".equals(type) && !"10".equals(type)) {
            return answer(2, "参数错误", null);
        }
        if (!empty(r.param("captcha_key")) && !captchaMatches(r)) {
            return answer(17, "验证码错误", null);
        }
        if (find(name) != null) {
            return answer(101, "账号已存在", null);
        }
        if ("2".equals(type)) {
            if (empty(r.param("password"))) {
                return answer(2, "参数错误", null);
            }
            add(name, r.param("password"), null, NAMED);
            return answer(0, "注册成功", obj("username", name));
        }
        if (useKey(r.param("mobile_code_key"), name, "1", null) == null) {
            return answer(6, "验证码已失效，请重新获取", null);
        }
        String password = newId().substring(0, 8);
        add(name, md5(password), name, MOBILE);
        return answer(0, "注册成功", obj("username", name, "password", password));
    }

    private static Response sendCode(Request r, Session s) throws JSONException {
        String mobile = r.param("mobile");
        String type = r.param("type");
        if (!isPhone(mobile) || !"1".equals(type) && !"2".equals(type) && !"4".equals(type)) {
            return answer(2, "参数错误", null);
        }
        if ("4".equals(type) && find(mobile) == null) {
            return answer(201, "该手机号尚未注册", null);
        }
        if (!"4".equals(type) && find(mobile) != null) {
            return answer(101, "该手机号已被注册", null);
        }
        sms(mobile, mobile + "/" + type);
        return answer(0, "发送成功", null);
    }

    private static Response checkCode(Request r, Session s) throws JSONException {
        String mobile = r.param("mobile");
        String type = r.param("type");
        String sessionId = r.param("session_id");
        String slot = mobile + "/" + type;
        if ("3".equals(type)) {
            Account account = SMS_SESSIONS.get(sessionId);
            if (account == null || find(mobile) != account) {
                return answer(2, "参数错误，请重新获取验证码", null);
            }
            slot = sessionId;
        }
        String code = SMS.get(slot);
        if (code == null || !code.equals(r.param("code"))) {
            return answer(13, "验证码错误", null);
        }
        SMS.remove(slot);
        String key = newId();
        CODE_KEYS.put(key, new String[] {mobile, type, "3".equals(type) ? sessionId : null});
        return answer(0, "", obj("mobile_code_key", key));
    }

    private static Response checkAccount(Request r, Session s) throws JSONException {
        Account account = find(r.param("username"));
        JSONObject status = status(account, r.param("username"));
        if ("1".equals(r.param("send_sms"))) {
            if (account == null) {
                return answer(201, "账号不存在", null);
            }
            if (account.mobile == null) {
                return answer(2, "该账号未绑定手机", null);
            }
            String sessionId = newId();
            SMS_SESSIONS.put(sessionId, account);
            sms(account.mobile, sessionId);
            status.put("session_id", sessionId);
        }
        return answer(0, "", status);
    }

    private static Response setNewPassword(Request r, Session s) throws JSONException {
        if (empty(r.param("new_password"))) {
            return answer(2, "参数错误", null);
        }
        String sessionId = r.param("session_id");
        if (useKey(r.param("mobile_code_key"), r.param("mobile"), "3", sessionId) == null) {
            return answer(6, "验证码已失效，请重新获取", null);
        }
        Account account = SMS_SESSIONS.remove(sessionId);
        account.password = r.param("new_password");
        account.wrong = 0;
        // a new password ends the account's sessions: their verify then answers 18
        SESSIONS.values().removeIf(session -> session.account == account);
        return answer(0, "密码修改成功", null);
    }

    private static Response changeAccount(Request r, Session s) throws JSONException {
        Account account = s.account;
        String name = r.param("username");
        String type = r.param("type");
        if (!account.uuid.equals(r.param("uuid")) || empty(name) || !"2".equals(type) && !"10".equals(type)) {
            return answer(2, "参数错误", null);
        }
        if (account.type != GUEST) {
            return answer(2, "只有游客账号可以升级", null);
        }
        if (find(name) != null) {
            return answer(101, "账号已存在", null);
        }
        if ("10".equals(type)) {
            if (useKey(r.param("mobile_code_key"), name, "1", null) == null) {
                return answer(6, "验证码已失效，请重新获取", null);
            }
            // a phone account has no password yet: it signs in by SMS or sets one by "forgot"
            account.password = null;
            account.mobile = name;
            account.type = MOBILE;
        } else {
            account.password = r.param("password");
            account.type = NAMED;
        }
        account.username = name;
        return answer(0, "升级成功", null);
    }

    private static Response bindMobile(Request r, Session s) throws JSONException {
        Account account = s.account;
        String mobile = r.param("mobile");
        if (!account.uuid.equals(r.param("uuid")) || !isPhone(mobile)) {
            return answer(2, "参数错误", null);
        }
        Account owner = find(mobile);
        if (owner != null && owner != account) {
            return answer(101, "该手机号已被注册", null);
        }
        if (useKey(r.param("mobile_code_key"), mobile, "2", null) == null) {
            return answer(6, "验证码已失效，请重新获取", null);
        }
        account.mobile = mobile;
        account.type = MOBILE;
        return answer(0, "绑定成功", null);
    }

    /** showCaptcha/refreshCaptcha: a new 4-digit code for captcha_key, drawn as a PNG. */
    private static Response captcha(Request r) throws IOException {
        String key = String.valueOf(r.param("captcha_key"));
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (AccountServer.class) {
            CAPTCHAS.put(key, code);
        }
        System.out.println("captcha " + key + ": " + code);
        int scale = 4;
        int width = (code.length() * 4 + 1) * scale;
        int height = 7 * scale;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < height; y++) {
            deflater.write(0);
            for (int x = 0; x < width; x++) {
                int column = x / scale - 1;
                int row = y / scale - 1;
                boolean ink = column >= 0 && column % 4 < 3 && column / 4 < code.length() && row >= 0 && row < 5
                        && (DIGITS[code.charAt(column / 4) - '0'] >> (14 - row * 3 - column % 4) & 1) != 0;
                deflater.write(ink ? 0x30 : 0xF0);
            }
        }
        deflater.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Response(200, "image/png", png.toByteArray());
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    private static boolean captchaMatches(Request r) {
        String code = CAPTCHAS.remove(String.valueOf(r.param("captcha_key")));
        return code != null && code.equals(r.param("captcha"));
    }

    /** Takes the mobile_code_key if checkCode gave it for this mobile, type and session. */
    private static String[] useKey(String key, String mobile, String type, String sessionId) {
        String[] target = key == null ? null : CODE_KEYS.get(key);
        if (target == null || !target[0].equals(mobile) || !target[1].equals(type)
                || !Objects.equals(target[2], sessionId)) {
            return null;
        }
        return CODE_KEYS.remove(key);
    }

    private static void sms(String mobile, String slot) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(slot, code);
        LAST_SMS.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
    }

    private static void add(String username, String password, String mobile, int type) {
        Account account = new Account();
        account.uuid = String.valueOf(10000001 + ACCOUNTS.size());
        account.username = username;
        account.password = password;
        account.mobile = mobile;
        account.type = type;
        ACCOUNTS.add(account);
    }

    /** The account with this user name or bound phone. */
    private static Account find(String name) {
        for (Account account : ACCOUNTS) {
            if (!empty(name) && (name.equals(account.username) || name.equals(account.mobile))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject status(Account account, String name) throws JSONException {
        return obj("exist", account == null ? 0 : 1, "mobile", account == null || account.mobile == null ? ""
                : account.mobile, "isBind", account != null && account.mobile != null ? 1 : 0,
                "isMobile", isPhone(name) ? 1 : 0, "type", account == null ? 0 : account.type);
    }

    private static Response newSession(Account account) throws JSONException {
        Session session = new Session();
        session.account = account;
        session.id = newId();
        session.key = newId().substring(0, 16);
        session.token = newId();
        session.sequence = 1;
        SESSIONS.put(session.id, session);
        return answer(0, "登录成功", session(session));
    }

    private static JSONObject session(Session s) throws JSONException {
        JSONObject action = s.account.action;
        s.account.action = null;
        return obj("token", s.token, "uuid", s.account.uuid, "type", s.account.type, "sessionId", s.id,
                "sessionKey", s.key, "sequence", s.sequence, "action", action);
    }

    /** md5 of the parameters but sign, sorted by name, as "a=1&b=2", with the key appended. */
    private static String sign(List<String[]> params, String key) {
        List<String[]> sorted = new ArrayList<String[]>();
        for (String[] param : params) {
            if (!"sign".equals(param[0])) {
                sorted.add(param);
            }
        }
        sorted.sort(Comparator.comparing(param -> param[0]));
        StringBuilder text = new StringBuilder();
        for (String[] param : sorted) {
            text.append(text.length() == 0 ? "" : "&").append(param[0]).append('=').append(param[1]);
        }
        return md5(text + key);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Response answer(int status, String desc, Object data) throws JSONException {
        return Response.json(obj("status", status, "desc", desc, "data", data));
    }

    static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
