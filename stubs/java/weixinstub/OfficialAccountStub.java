// Part of the WeChat API stand-in: the official-account endpoints (users, menus, images, materials, templates, QR codes, groups, mass messages, customer service, auto-reply, user statistics).
package weixinstub;

import static weixinstub.WeixinApiStub.MAPPER;
import static weixinstub.WeixinApiStub.fail;
import static weixinstub.WeixinApiStub.json;
import static weixinstub.WeixinApiStub.multipart;
import static weixinstub.WeixinApiStub.newId;
import static weixinstub.WeixinApiStub.ok;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class OfficialAccountStub {

    /** Followers per page of /cgi-bin/user/get (WeChat: 10000); a test may lower it. */
    public static int followerPageSize = 10000;

    // uploaded images, head images and material files, served without a token at FILE_URL + id
    private static final String FILE_URL = "https://api.weixin.qq.com/mmbiz/file?id=";
    private static final ZoneOffset CHINA = ZoneOffset.ofHours(8);
    private static final List<String> MEDIA_TYPES = Arrays.asList("image", "voice", "video", "thumb");
    private static final Map<String, Integer> SOURCES = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, Account> accounts = new HashMap<>();

    /** What one official account holds. */
    private static class Account {
        final Map<String, ObjectNode> users = new LinkedHashMap<>();        // openid -> profile
        final Map<String, LocalDate[]> follows = new HashMap<>();            // openid -> {subscribed, cancelled or null}
        final Map<Integer, String> groups = new LinkedHashMap<>();
        final Map<String, Material> materials = new LinkedHashMap<>();      // media_id -> material
        final Map<String, ObjectNode> templates = new LinkedHashMap<>();    // template_id -> template
        final List<JsonNode> sentTemplates = new ArrayList<>();
        final List<JsonNode> massMessages = new ArrayList<>();
        final Map<String, ObjectNode> kefus = new LinkedHashMap<>();        // kf_account -> kf_list item
        final Map<String, Integer> kefuStatus = new HashMap<>();
        final Map<String, Session> sessions = new LinkedHashMap<>();        // openid -> session
        final List<ObjectNode> records = new ArrayList<>();                 // in the order added
        final String[] autoreply = new String[2];                           // add-friend reply, default reply
        JsonNode menu;
    }

    private static class Material {
        String type, file;
        ObjectNode item, video;     // batchget item; video: title, introduction
    }

    private static class Session {
        String kfAccount;
        boolean accepted;
        long time;
    }

    static {
        SOURCES.put("ADD_SCENE_SEARCH", 1);
        SOURCES.put("ADD_SCENE_PROFILE_CARD", 17);
        SOURCES.put("ADD_SCENE_QR_CODE", 30);
        SOURCES.put("ADD_SCENE_PAID", 51);
    }

    // ---- what WeChat itself holds, set by tests ----

    /** Registers a user who followed on subscribeDate (yyyy-MM-dd) and, unless cancelDate is null, left on it; returns the profile to adjust. */
    public static synchronized ObjectNode registerUser(String appid, String openid, String nickname, String subscribeDate, String cancelDate) {
        LocalDate subscribed = LocalDate.parse(subscribeDate);
        ObjectNode user = obj("subscribe", 1, "openid", openid, "nickname", nickname, "language", "zh_CN",
                "subscribe_time", subscribed.atStartOfDay(CHINA).toEpochSecond(), "groupid", 0, "subscribe_scene", "ADD_SCENE_OTHERS");
        account(appid).users.put(openid, user);
        account(appid).follows.put(openid, new LocalDate[]{subscribed, cancelDate == null ? null : LocalDate.parse(cancelDate)});
        return user;
    }

    /** Registers a user group; its count is the followers whose profile has this groupid. */
    public static synchronized void registerGroup(String appid, int id, String name) {
        account(appid).groups.put(id, name);
    }

    /** Adds a permanent news material with one article per title; returns its media_id. */
    public static synchronized String addNews(String appid, String... titles) {
        Material m = new Material();
        m.type = "news";
        m.item = obj("media_id", newId("NEWS_"), "update_time", System.currentTimeMillis() / 1000);
        ArrayNode articles = m.item.putObject("content").putArray("news_item");
        for (String title : titles) {
            articles.add(obj("title", title, "url", "https://mp.weixin.qq.com/s/" + newId("")));
        }
        account(appid).materials.put(m.item.path("media_id").getTextValue(), m);
        return m.item.path("media_id").getTextValue();
    }

    /** Registers a template such as "{{first.DATA}}"; returns its template_id. */
    public static synchronized String registerTemplate(String appid, String title, String content) {
        ObjectNode template = obj("template_id", newId("TM_"), "title", title, "content", content);
        account(appid).templates.put(template.path("template_id").getTextValue(), template);
        return template.path("template_id").getTextValue();
    }

    /** Template messages sent for an appid, oldest first. */
    public static synchronized List<JsonNode> sentTemplates(String appid) {
        return new ArrayList<>(account(appid).sentTemplates);
    }

    /** Sets the auto-reply texts (null: that reply is off). */
    public static synchronized void setAutoreply(String appid, String addFriendReply, String defaultReply) {
        account(appid).autoreply[0] = addFriendReply;
        account(appid).autoreply[1] = defaultReply;
    }

    /** A customer-service account logs in (status 1 web, 2 mobile) or out (0). */
    public static synchronized void kefuStatus(String appid, String kfAccount, int status) {
        account(appid).kefuStatus.put(kfAccount, status);
    }

    /** A user's session: accepted by kfAccount, or waiting (kfAccount = the one asked for, or null). */
    public static synchronized void openSession(String appid, String openid, String kfAccount, boolean accepted) {
        if (kfAccount != null && !account(appid).kefus.containsKey(kfAccount)) {
            throw new IllegalArgumentException("unknown kf_account " + kfAccount);
        }
        Session s = new Session();
        s.kfAccount = kfAccount;
        s.accepted = accepted;
        s.time = System.currentTimeMillis() / 1000;
        account(appid).sessions.put(openid, s);
    }

    /** A chat record (opercode 2002: the worker sent, 2003: the worker received) at time (seconds). */
    public static synchronized void addRecord(String appid, String worker, String openid, int opercode, String text, long time) {
        account(appid).records.add(obj("openid", openid, "opercode", opercode, "text", text, "time", time, "worker", worker));
    }

    // ---- serving ----

    private static Account account(String appid) {
        return accounts.computeIfAbsent(appid, k -> new Account());
    }

    private static Account account(Map<String, String> query) {
        return account(WeixinApiStub.requireApp(query));
    }

    /** Routes a handler that runs under this class's lock, as the registration calls do. */
    private static void route(String path, WeixinApiStub.Handler handler) {
        WeixinApiStub.route(path, (q, b, t) -> {
            synchronized (OfficialAccountStub.class) {
                return handler.handle(q, b, t);
            }
        });
    }

    private static String fileName(byte[] body) {
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(body, StandardCharsets.ISO_8859_1));
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "";
    }

    /** Keeps an uploaded file part, checked against the allowed extensions; returns its file id. */
    private static String keep(byte[] body, String contentType, String field, String extensions) {
        byte[] data = multipart(body, contentType).get(field);
        if (data == null || data.length == 0) {
            throw fail(41005, "media data missing");
        }
        if (!fileName(body).toLowerCase().matches(".*\\.(" + extensions + ")")) {
            throw fail(40005, "invalid file type");
        }
        String id = newId("");
        files.put(id, data);
        return id;
    }

    private static boolean follower(Account a, String openid) {
        return a.follows.containsKey(openid) && a.follows.get(openid)[1] == null;
    }

    private static Session session(Account a, JsonNode in) {
        Session s = a.sessions.get(in.path("openid").getTextValue());
        if (s == null || !s.accepted) {
            throw fail(65413, "no session for this user");
        }
        if (!s.kfAccount.equals(in.path("kf_account").getTextValue())) {
            throw fail(65414, "user is served by another kf");
        }
        return s;
    }

    private static ObjectNode kefu(Account a, String kfAccount) {
        ObjectNode kf = a.kefus.get(kfAccount);
        if (kf == null) {
            throw fail(65401, "invalid kf_account");
        }
        return kf;
    }

    /** The days from begin_date to end_date: at most 7, all before today. */
    private static List<LocalDate> days(JsonNode in) {
        LocalDate begin, end;
        try {
            begin = LocalDate.parse(in.path("begin_date").asText());
            end = LocalDate.parse(in.path("end_date").asText());
        } catch (DateTimeParseException e) {
            throw fail(61500, "date format error");
        }
        if (end.isBefore(begin) || begin.plusDays(6).isBefore(end) || !end.isBefore(LocalDate.now(CHINA))) {
            throw fail(61501, "date range error");
        }
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = begin; !d.isAfter(end); d = d.plusDays(1)) {
            days.add(d);
        }
        return days;
    }

    /** A JSON object of the keys and values given in turn. */
    private static ObjectNode obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return MAPPER.valueToTree(map);
    }

    /** Registers the official-account routes; called by WeixinApiStub.start(). */
    public static void register() {
        route("/mmbiz/file", (q, b, t) -> {
            byte[] data = files.get(q.get("id"));
            if (data == null) {
                throw fail(40007, "invalid media_id");
            }
            return data;
        });
        // ---- users and groups ----
        route("/cgi-bin/user/info", (q, b, t) -> {
            Account a = account(q);
            ObjectNode user = a.users.get(q.get("openid"));
            if (user == null) {
                throw fail(40003, "invalid openid");
            }
            if (follower(a, q.get("openid"))) {
                return user;
            }
            return obj("subscribe", 0, "openid", q.get("openid"));
        });
        route("/cgi-bin/user/get", (q, b, t) -> {
            Account a = account(q);
            List<String> followers = new ArrayList<>();
            for (String openid : a.users.keySet()) {
                if (follower(a, openid)) {
                    followers.add(openid);
                }
            }
            String next = q.getOrDefault("next_openid", "");
            int from = next.isEmpty() ? 0 : followers.indexOf(next) + 1;
            if (!next.isEmpty() && from == 0) {
                throw fail(40003, "invalid next_openid");
            }
            List<String> page = followers.subList(from, Math.min(followers.size(), from + followerPageSize));
            return obj("total", followers.size(), "count", page.size(), "data", obj("openid", page),
                    "next_openid", page.isEmpty() ? "" : page.get(page.size() - 1));
        });
        route("/cgi-bin/groups/get", (q, b, t) -> {
            Account a = account(q);
            List<ObjectNode> groups = new ArrayList<>();
            for (Map.Entry<Integer, String> g : a.groups.entrySet()) {
                int count = 0;
                for (ObjectNode user : a.users.values()) {
                    count += follower(a, user.path("openid").getTextValue()) && user.path("groupid").getIntValue() == g.getKey() ? 1 : 0;
                }
                groups.add(obj("id", g.getKey(), "name", g.getValue(), "count", count));
            }
            return obj("groups", groups);
        });
        // The message is only stored; unlike WeChat, it is never delivered to any follower.
        route("/cgi-bin/message/mass/sendall", (q, b, t) -> {
            Account a = account(q);
            JsonNode in = json(b);
            JsonNode filter = in.path("filter");
            if (!filter.path("is_to_all").asBoolean() && !a.groups.containsKey(filter.path("group_id").asInt(-1))) {
                throw fail(40050, "invalid group id");
            }
            String type = in.path("msgtype").asText();
            if (!in.has(type) || (!type.equals("text") && in.path(type).path("media_id").asText().isEmpty())) {
                throw fail(40008, "invalid message type");
            }
            a.massMessages.add(in);
            ObjectNode out = ok();
            out.put("errmsg", "send job submission success");
            out.put("msg_id", a.massMessages.size());
            return out;
        });
        // ---- menus and images ----
        route("/cgi-bin/menu/create", (q, b, t) -> {
            Account a = account(q);
            JsonNode menu = json(b);
            int buttons = menu.path("button").size();
            if (buttons < 1 || buttons > 3) {
                throw fail(40016, "invalid button size");
            }
            a.menu = menu;
            return ok();
        });
        route("/cgi-bin/menu/get", (q, b, t) -> {
            Account a = account(q);
            if (a.menu == null) {
                throw fail(46003, "menu no exist");
            }
            return obj("menu", a.menu);
        });
        // No file size is checked here, whereas WeChat refuses images over 1 MB for this call.
        route("/cgi-bin/media/uploadimg", (q, b, t) -> {
            account(q);
            return obj("url", FILE_URL + keep(b, t, "file", "jpg|jpeg|png"));
        });
        // ---- permanent materials ----
        route("/cgi-bin/material/add_material", (q, b, t) -> {
            Account a = account(q);
            Material m = new Material();
            m.type = q.get("type");
            if (!MEDIA_TYPES.contains(m.type)) {
                throw fail(40004, "invalid media type");
            }
            if (m.type.equals("video")) {
                byte[] desc = multipart(b, t).get("description");
                m.video = (ObjectNode) json(desc == null ? new byte[0] : desc);
                if (m.video.path("title").asText().isEmpty() || m.video.path("introduction").asText().isEmpty()) {
                    throw fail(40097, "invalid args: video needs title and introduction");
                }
            }
            m.file = keep(b, t, "media", m.type.equals("voice") ? "mp3|wma|wav|amr" : m.type.equals("video") ? "mp4" : "jpg|jpeg|png|gif|bmp");
            String mediaId = newId("MATERIAL_");
            m.item = obj("media_id", mediaId, "name", fileName(b), "update_time", System.currentTimeMillis() / 1000);
            a.materials.put(mediaId, m);
            if (!m.type.equals("image")) {
                return obj("media_id", mediaId);
            }
            m.item.put("url", FILE_URL + m.file);
            return obj("media_id", mediaId, "url", FILE_URL + m.file);
        });
        route("/cgi-bin/material/get_materialcount", (q, b, t) -> {
            Account a = account(q);
            ObjectNode out = obj();
            for (String type : new String[]{"voice", "video", "image", "news"}) {
                out.put(type + "_count", a.materials.values().stream().filter(m -> m.type.equals(type)).count());
            }
            return out;
        });
        route("/cgi-bin/material/batchget_material", (q, b, t) -> {
            Account a = account(q);
            JsonNode in = json(b);
            String type = in.path("type").asText();
            int offset = in.path("offset").asInt(-1), count = in.path("count").asInt();
            if ((!MEDIA_TYPES.contains(type) && !type.equals("news")) || offset < 0 || count < 1 || count > 20) {
                throw fail(40097, "invalid args");
            }
            List<JsonNode> all = new ArrayList<>();
            a.materials.values().stream().filter(m -> m.type.equals(type)).forEach(m -> all.add(m.item));
            List<JsonNode> page = all.subList(Math.min(offset, all.size()), Math.min(offset + count, all.size()));
            return obj("total_count", all.size(), "item_count", page.size(), "item", page);
        });
        route("/cgi-bin/material/get_material", (q, b, t) -> {
            Material m = account(q).materials.get(json(b).path("media_id").asText());
            if (m == null) {
                throw fail(40007, "invalid media_id");
            }
            if (m.type.equals("news")) {
                return obj("news_item", m.item.path("content").path("news_item"));
            }
            if (m.video == null) {
                return files.get(m.file);
            }
            return obj("title", m.video.path("title"), "description", m.video.path("introduction"), "down_url", FILE_URL + m.file);
        });
        // ---- templates and QR codes ----
        route("/cgi-bin/template/get_all_private_template", (q, b, t) -> {
            return obj("template_list", account(q).templates.values());
        });
        // The message is only stored for sentTemplates; WeChat would deliver it to the follower.
        route("/cgi-bin/message/template/send", (q, b, t) -> {
            Account a = account(q);
            JsonNode in = json(b);
            if (!follower(a, in.path("touser").asText())) {
                throw fail(43004, "require subscribe");
            }
            if (!a.templates.containsKey(in.path("template_id").asText())) {
                throw fail(40037, "invalid template_id");
            }
            if (!in.path("data").isObject()) {
                throw fail(47001, "data format error");
            }
            a.sentTemplates.add(in);
            ObjectNode out = ok();
            out.put("msgid", a.sentTemplates.size());
            return out;
        });
        // The ticket and url are made up here, so WeChat's own servers would not resolve them.
        route("/cgi-bin/qrcode/create", (q, b, t) -> {
            account(q);
            JsonNode in = json(b);
            String action = in.path("action_name").asText();
            JsonNode scene = in.path("action_info").path("scene");
            boolean str = action.endsWith("STR_SCENE"), temporary = !action.startsWith("QR_LIMIT_");
            if (!action.matches("QR_(LIMIT_)?(STR_)?SCENE")
                    || (str ? scene.path("scene_str").asText().length() < 1 || scene.path("scene_str").asText().length() > 64
                    : scene.path("scene_id").asInt() < 1 || (!temporary && scene.path("scene_id").asInt() > 100000))) {
                throw fail(40097, "invalid args");
            }
            String ticket = newId("gQ");
            ObjectNode out = obj("ticket", ticket, "url", "http://weixin.qq.com/q/" + ticket.substring(2, 24));
            if (temporary) {
                out.put("expire_seconds", Math.min(in.path("expire_seconds").asInt(60), 2592000));
            }
            return out;
        });
        // ---- customer service ----
        route("/customservice/kfaccount/add", (q, b, t) -> {
            Account a = account(q);
            JsonNode in = json(b);
            String kfAccount = in.path("kf_account").asText();
            if (!kfAccount.matches("[A-Za-z0-9_]{1,10}@\\S+")) {
                throw fail(65404, "invalid kf_account");
            }
            if (a.kefus.containsKey(kfAccount)) {
                throw fail(65406, "kf_account exists");
            }
            a.kefus.put(kfAccount, obj("kf_account", kfAccount, "kf_nick", in.path("nickname").asText(), "kf_id", String.valueOf(1001 + a.kefus.size())));
            return ok();
        });
        route("/customservice/kfaccount/update", (q, b, t) -> {
            JsonNode in = json(b);
            kefu(account(q), in.path("kf_account").asText()).put("kf_nick", in.path("nickname").asText());
            return ok();
        });
        route("/customservice/kfaccount/del", (q, b, t) -> {
            Account a = account(q);
            kefu(a, q.get("kf_account"));
            a.kefus.remove(q.get("kf_account"));
            a.kefuStatus.remove(q.get("kf_account"));
            return ok();
        });
        route("/customservice/kfaccount/uploadheadimg", (q, b, t) -> {
            ObjectNode kf = kefu(account(q), q.get("kf_account"));
            kf.put("kf_headimgurl", FILE_URL + keep(b, t, "media", "jpg"));
            return ok();
        });
        route("/cgi-bin/customservice/getkflist", (q, b, t) -> {
            return obj("kf_list", account(q).kefus.values());
        });
        route("/cgi-bin/customservice/getonlinekflist", (q, b, t) -> {
            Account a = account(q);
            List<ObjectNode> online = new ArrayList<>();
            for (ObjectNode kf : a.kefus.values()) {
                String kfAccount = kf.path("kf_account").getTextValue();
                if (a.kefuStatus.getOrDefault(kfAccount, 0) > 0) {
                    online.add(obj("kf_account", kfAccount, "status", a.kefuStatus.get(kfAccount), "kf_id", kf.path("kf_id"),
                            "accepted_case", a.sessions.values().stream().filter(s -> s.accepted && s.kfAccount.equals(kfAccount)).count()));
                }
            }
            return obj("kf_online_list", online);
        });
        route("/customservice/kfsession/close", (q, b, t) -> {
            Account a = account(q);
            JsonNode in = json(b);
            session(a, in);
            a.sessions.remove(in.path("openid").getTextValue());
            return ok();
        });
        route("/customservice/kfsession/getsession", (q, b, t) -> {
            Session s = account(q).sessions.get(q.get("openid"));
            ObjectNode out = ok();
            out.put("kf_account", s != null && s.accepted ? s.kfAccount : "");
            out.put("createtime", s != null && s.accepted ? s.time : 0);
            return out;
        });
        route("/customservice/kfsession/getsessionlist", (q, b, t) -> {
            Account a = account(q);
            kefu(a, q.get("kf_account"));
            List<ObjectNode> list = new ArrayList<>();
            a.sessions.forEach((openid, s) -> {
                if (s.accepted && s.kfAccount.equals(q.get("kf_account"))) {
                    list.add(obj("openid", openid, "createtime", s.time));
                }
            });
            return obj("sessionlist", list);
        });
        route("/customservice/kfsession/getwaitcase", (q, b, t) -> {
            List<ObjectNode> list = new ArrayList<>();
            account(q).sessions.forEach((openid, s) -> {
                if (!s.accepted) {
                    list.add(obj("openid", openid, "latest_time", s.time, "kf_account", s.kfAccount == null ? "" : s.kfAccount));
                }
            });
            return obj("count", list.size(), "waitcaselist", list);
        });
        route("/customservice/msgrecord/getmsglist", (q, b, t) -> {
            Account a = account(q);
            JsonNode in = json(b);
            long start = in.path("starttime").asLong(), end = in.path("endtime").asLong();
            long msgid = in.path("msgid").asLong(), number = in.path("number").asLong();
            if (end <= start || end - start > 86400 || msgid < 1 || number < 1 || number > 10000) {
                throw fail(65416, "invalid parameter");
            }
            List<ObjectNode> window = new ArrayList<>();
            for (ObjectNode record : a.records) {
                long time = record.path("time").asLong();
                if (time >= start && time <= end) {
                    window.add(record);
                }
            }
            // msgid counts from 1 among the records of the asked window; the answer's is the one after the page
            ObjectNode out = ok();
            ArrayNode list = out.putArray("recordlist");
            for (int i = (int) msgid - 1; i < window.size() && list.size() < number; i++) {
                list.add(window.get(i));
            }
            out.put("number", list.size());
            out.put("msgid", msgid + list.size());
            return out;
        });
        // ---- auto-reply and statistics; the auto-reply answer carries no errcode key ----
        route("/cgi-bin/get_current_autoreply_info", (q, b, t) -> {
            String[] reply = account(q).autoreply;
            ObjectNode out = obj("is_add_friend_reply_open", reply[0] == null ? 0 : 1, "is_autoreply_open", reply[1] == null ? 0 : 1);
            String[] names = {"add_friend", "message_default"};
            for (int i = 0; i < 2; i++) {
                if (reply[i] != null) {
                    out.put(names[i] + "_autoreply_info", obj("type", "text", "content", reply[i]));
                }
            }
            return out;
        });
        route("/datacube/getusersummary", (q, b, t) -> {
            Account a = account(q);
            List<ObjectNode> rows = new ArrayList<>();
            for (LocalDate day : days(json(b))) {
                Map<Integer, int[]> bySource = new TreeMap<>();
                a.follows.forEach((openid, dates) -> {
                    int source = SOURCES.getOrDefault(a.users.get(openid).path("subscribe_scene").asText(), 0);
                    bySource.computeIfAbsent(source, k -> new int[2])[0] += day.equals(dates[0]) ? 1 : 0;
                    bySource.get(source)[1] += day.equals(dates[1]) ? 1 : 0;
                });
                bySource.forEach((source, figures) -> {
                    if (figures[0] + figures[1] > 0) {
                        rows.add(obj("ref_date", day.toString(), "user_source", source, "new_user", figures[0], "cancel_user", figures[1]));
                    }
                });
            }
            return obj("list", rows);
        });
        route("/datacube/getusercumulate", (q, b, t) -> {
            Account a = account(q);
            List<ObjectNode> rows = new ArrayList<>();
            for (LocalDate day : days(json(b))) {
                long count = a.follows.values().stream().filter(d -> !d[0].isAfter(day) && (d[1] == null || d[1].isAfter(day))).count();
                rows.add(obj("ref_date", day.toString(), "cumulate_user", count));
            }
            return obj("list", rows);
        });
    }
}
