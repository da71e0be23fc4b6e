package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * Stand-in for the notice (announcement) server the platform SDK reads:
 * GET https://sdk.notice.example/api/article/list?cid=sdk_notice&amp;limit=&amp;offset=&amp;site_id=&amp;sign=
 * checks the sign (md5 of the query before "&amp;sign", "?" included) and answers status 200 with the
 * site's items, newest first, limit and offset applied; https://sdk.notice.example/article?id=N is
 * the page an item links to. Site "1" starts with 12 items, two of each of the six tags; the images
 * and the audio they name are files under stubs/server/files/notice/.
 */
public final class NoticeServer {

    private static final String FILES = "https://files.game.example/notice/";
    private static final String ARTICLE = "https://sdk.notice.example/article?id=";
    private static final String[] TITLES = {"版本更新公告", "停服维护通知", "活动海报", "新英雄宣传片", "官方论坛开放", "语音公告"};
    private static final String[] SUMMARIES = {"新版本已上线，新增跨服竞技场与多项优化，点击查看详情。",
            "本周四 06:00-08:00 停服维护，详情见 https://pay.sdk.example/forum", "春节活动海报",
            "观看新英雄宣传片", "点击前往官方论坛参与讨论", "1''"};

    private static final class Item {
        int id, tags;
        String title, summary;
        long time;
    }

    /** Items per site id, newest first. */
    private static final Map<String, List<Item>> SITES = new HashMap<String, List<Item>>();
    private static final Set<String> CLOSED = new HashSet<String>();
    private static int sLastId;

    static {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 12; i++) {
            add("1", (i - 1) % 6 + 1, TITLES[(i - 1) % 6] + " #" + i, SUMMARIES[(i - 1) % 6], now - (12 - i) * 86400000L);
        }
    }

    private NoticeServer() {
    }

    static void install() {
        StubServer.route("sdk.notice.example", "/api/article/list", NoticeServer::list);
        StubServer.route("sdk.notice.example", "/article", r -> {
            Item item = find(AccountServer.number(r.param("id")));
            return item == null ? Response.text(404, "text/plain", "no such article")
                    : PageServer.page(item.title, format(item.time) + "\n\n" + item.summary);
        });
    }

    /**
     * Publishes a new item (tags 1 mix, 2 text, 3 image, 4 video, 5 link, 6 audio) on the site,
     * dated now, with the newest id; returns that id.
     */
    public static synchronized int publish(String siteId, int tags, String title, String summary) {
        return add(siteId, tags, title, summary, System.currentTimeMillis());
    }

    /** A closed site (under maintenance) answers its list with status 503. */
    public static synchronized void setSiteOpen(String siteId, boolean open) {
        if (open) {
            CLOSED.remove(siteId);
        } else {
            CLOSED.add(siteId);
        }
    }

    private static int add(String siteId, int tags, String title, String summary, long time) {
        Item item = new Item();
        item.id = ++sLastId;
        item.tags = tags;
        item.title = title;
        item.summary = summary;
        item.time = time;
        SITES.computeIfAbsent(siteId, site -> new ArrayList<Item>()).add(0, item);
        return item.id;
    }

    private static synchronized Item find(int id) {
        for (List<Item> items : SITES.values()) {
            for (Item item : items) {
                if (item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    private static synchronized Response list(Request r) throws Exception {
        StringBuilder query = new StringBuilder();
        String sign = null;
        for (String[] param : r.query) {
            if ("sign".equals(param[0])) {
                sign = param[1];
                break;
            }
            query.append(query.length() == 0 ? "?" : "&").append(param[0]).append('=').append(param[1]);
        }
        if (!AccountServer.md5(query.toString()).equals(sign)) {
            return AccountServer.answer(1, "签名错误", null);
        }
        int limit = AccountServer.number(r.param("limit"));
        int offset = AccountServer.number(r.param("offset"));
        if (limit < 0 || offset < 0) {
            return AccountServer.answer(2, "参数错误", null);
        }
        if (CLOSED.contains(r.param("site_id"))) {
            return AccountServer.answer(503, "服务维护中", null);
        }
        List<Item> items = "sdk_notice".equals(r.param("cid")) && SITES.containsKey(r.param("site_id"))
                ? SITES.get(r.param("site_id")) : new ArrayList<Item>();
        JSONArray data = new JSONArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
            data.put(json(items.get(i)));
        }
        return AccountServer.answer(200, "成功", data);
    }

    private static JSONObject json(Item item) throws Exception {
        String[] urls = {ARTICLE + item.id, "", "", ARTICLE + item.id, ARTICLE + item.id, FILES + "voice.mp3"};
        String[] thumbs = {"[\"" + FILES + "photo.png\",\"" + FILES + "photo_small.png\"]", "[]",
                "[\"" + FILES + "photo.png\",\"" + FILES + "photo_small.png\"]",
                "[\"" + FILES + "video.png\",\"" + FILES + "video.png\"]", "[]", "[]"};
        int tag = Math.max(1, Math.min(6, item.tags)) - 1;
        String time = format(item.time);
        return AccountServer.obj("id", item.id, "title", item.title, "tags", item.tags, "title_class", "",
                "cid", "sdk_notice", "url", urls[tag], "display_author", "1", "author", "运营团队",
                "comment_setting", "0", "pub_time", time, "thumb", thumbs[tag], "summary", item.summary,
                "view_count", "0", "create_time", time, "list_order", "0");
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
