// Part of the WeChat API stand-in: the mini program's template library and template messages, and its updatable messages.
package weixinstub;

import static weixinstub.WeixinApiStub.MAPPER;
import static weixinstub.WeixinApiStub.fail;
import static weixinstub.WeixinApiStub.json;
import static weixinstub.WeixinApiStub.newId;
import static weixinstub.WeixinApiStub.ok;
import static weixinstub.WeixinApiStub.requireApp;
import static weixinstub.WeixinApiStub.route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class MiniProgramStub {

    private static final String TEMPLATE = "/cgi-bin/wxopen/template/";
    private static final List<String> PARAMETERS = Arrays.asList("member_count", "room_limit", "path", "version_type");

    // WeChat's template library: title id -> {id, title, keyword_list}
    private static final Map<String, ObjectNode> library = new LinkedHashMap<>();
    // appid -> template_id -> {template_id, title, content, example, keywords}
    private static final Map<String, Map<String, ObjectNode>> templates = new HashMap<>();
    // appid -> template messages sent; form ids already used
    private static final Map<String, List<JsonNode>> templateMessages = new HashMap<>();
    private static final Set<String> usedFormIds = new HashSet<>();
    // activity_id -> {appid, expiration_time, last update}
    private static final Map<String, ObjectNode> activities = new HashMap<>();

    /** Adds a title to WeChat's template library; keywords are name, example pairs, numbered 1, 2... */
    public static void registerLibraryTemplate(String id, String title, String... keywords) {
        synchronized (WeixinApiStub.class) {
            ObjectNode node = MAPPER.createObjectNode();
            node.put("id", id);
            node.put("title", title);
            ArrayNode list = node.putArray("keyword_list");
            for (int i = 0; i + 1 < keywords.length; i += 2) {
                ObjectNode keyword = list.addObject();
                keyword.put("keyword_id", i / 2 + 1);
                keyword.put("name", keywords[i]);
                keyword.put("example", keywords[i + 1]);
            }
            library.put(id, node);
        }
    }

    /** Template messages sent by an appid, oldest first. */
    public static List<JsonNode> sentTemplateMessages(String appid) {
        synchronized (WeixinApiStub.class) {
            return new ArrayList<>(templateMessages.getOrDefault(appid, new ArrayList<>()));
        }
    }

    /** The last accepted update of an updatable message ({target_state, template_info}), or null. */
    public static JsonNode updatableMessage(String activityId) {
        synchronized (WeixinApiStub.class) {
            ObjectNode activity = activities.get(activityId);
            return activity == null ? null : activity.get("update");
        }
    }

    /** Registers this file's routes with the stand-in. */
    public static void register() {
        // Lists only the titles a test registered, whereas WeChat lists its own catalogue of
        // library titles.
        route(TEMPLATE + "library/list", (q, b, t) -> {
            requireApp(q);
            ObjectNode out = page(new ArrayList<>(library.values()), json(b), 20);
            for (JsonNode title : out.path("list")) {
                ((ObjectNode) title).remove("keyword_list");
            }
            out.put("total_count", library.size());
            return out;
        });
        route(TEMPLATE + "library/get", (q, b, t) -> {
            requireApp(q);
            ObjectNode out = ok();
            out.putAll(libraryTitle(json(b).path("id").getTextValue()));
            return out;
        });
        route(TEMPLATE + "add", (q, b, t) -> {
            String appid = requireApp(q);
            JsonNode in = json(b);
            ObjectNode title = libraryTitle(in.path("id").getTextValue());
            JsonNode ids = in.path("keyword_id_list");
            if (ids.size() == 0 || ids.size() > 10) {
                throw fail(40097, "invalid args: keyword_id_list");
            }
            StringBuilder content = new StringBuilder();
            StringBuilder example = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                int id = ids.get(i).getIntValue();
                JsonNode keyword = title.path("keyword_list").path(id - 1);
                if (!ids.get(i).isInt() || keyword.isMissingNode()) {
                    throw fail(40097, "invalid args: keyword_id " + ids.get(i));
                }
                content.append(keyword.path("name").getTextValue()).append("{{keyword").append(i + 1).append(".DATA}}\n");
                example.append(keyword.path("name").getTextValue()).append("：").append(keyword.path("example").getTextValue()).append("\n");
            }
            ObjectNode template = MAPPER.createObjectNode();
            template.put("template_id", newId("TEMPLATE_"));
            template.put("title", title.path("title").getTextValue());
            template.put("content", content.toString());
            template.put("example", example.toString());
            templates.computeIfAbsent(appid, k -> new LinkedHashMap<>()).put(template.path("template_id").getTextValue(), template);
            ObjectNode out = ok();
            out.put("template_id", template.path("template_id").getTextValue());
            return out;
        });
        route(TEMPLATE + "list", (q, b, t) -> {
            String appid = requireApp(q);
            return page(new ArrayList<>(templates.getOrDefault(appid, new HashMap<>()).values()), json(b), 20);
        });
        route(TEMPLATE + "del", (q, b, t) -> {
            String appid = requireApp(q);
            templates.get(appid).remove(template(appid, json(b)).path("template_id").getTextValue());
            return ok();
        });
        route("/cgi-bin/message/wxopen/template/send", (q, b, t) -> {
            String appid = requireApp(q);
            JsonNode in = json(b);
            ObjectNode template = template(appid, in);
            String touser = in.path("touser").getTextValue();
            String formId = in.path("form_id").getTextValue();
            if (touser == null || touser.isEmpty()) {
                throw fail(40003, "invalid openid");
            }
            if (formId == null || formId.isEmpty()) {
                throw fail(41028, "invalid form id");
            }
            // A used form id is refused as WeChat refuses it, but here a form id never expires,
            // whereas WeChat accepts one only within seven days of the form being submitted.
            if (!usedFormIds.add(appid + "|" + formId)) {
                throw fail(41029, "form id used count reach limit");
            }
            int keywords = template.path("content").getTextValue().split("\n").length;
            JsonNode data = in.path("data");
            for (Iterator<String> names = data.getFieldNames(); names.hasNext(); ) {
                String name = names.next();
                if (!name.matches("keyword[1-9][0-9]*") || Integer.parseInt(name.substring(7)) > keywords
                        || data.path(name).path("value").getTextValue() == null) {
                    throw fail(47001, "data format error: " + name);
                }
            }
            // The message is only stored for sentTemplateMessages; unlike WeChat, nothing is
            // delivered to the user.
            templateMessages.computeIfAbsent(appid, k -> new ArrayList<>()).add(in);
            return ok();
        });
        route("/cgi-bin/message/wxopen/activityid/create", (q, b, t) -> {
            ObjectNode activity = MAPPER.createObjectNode();
            activity.put("appid", requireApp(q));
            activity.put("expiration_time", System.currentTimeMillis() / 1000 + 86400);
            String activityId = newId("ACTIVITY_");
            activities.put(activityId, activity);
            ObjectNode out = ok();
            out.put("activity_id", activityId);
            out.put("expiration_time", activity.path("expiration_time").getLongValue());
            return out;
        });
        route("/cgi-bin/message/wxopen/updatablemsg/send", (q, b, t) -> {
            String appid = requireApp(q);
            JsonNode in = json(b);
            ObjectNode activity = activities.get(in.path("activity_id").getTextValue());
            if (activity == null || !appid.equals(activity.path("appid").getTextValue())) {
                throw fail(47501, "invalid activity_id");
            }
            if (activity.path("expiration_time").getLongValue() < System.currentTimeMillis() / 1000) {
                throw fail(47504, "activity_id expired");
            }
            int state = in.path("target_state").getIntValue();
            if (!in.path("target_state").isInt() || state < 0 || state > 1) {
                throw fail(47502, "invalid target_state");
            }
            Set<String> names = new HashSet<>();
            for (JsonNode parameter : in.path("template_info").path("parameter_list")) {
                String name = parameter.path("name").getTextValue();
                if (!PARAMETERS.contains(name) || parameter.path("value").getTextValue() == null) {
                    throw fail(47001, "data format error: " + name);
                }
                if (name.equals("version_type") && !parameter.path("value").getTextValue().matches("develop|trial|release")) {
                    throw fail(47503, "invalid version_type");
                }
                names.add(name);
            }
            // 0 未开始：需要 member_count、room_limit；1 已开始：需要 path、version_type
            if (!names.containsAll(state == 0 ? PARAMETERS.subList(0, 2) : PARAMETERS.subList(2, 4))) {
                throw fail(47001, "data format error: parameter_list");
            }
            activity.put("update", in);
            return ok();
        });
    }

    /** A title of the library, with its keywords; 40037 when there is none with this id. */
    private static ObjectNode libraryTitle(String id) {
        ObjectNode title = id == null ? null : library.get(id);
        if (title == null) {
            throw fail(40037, "invalid template id");
        }
        ObjectNode copy = MAPPER.createObjectNode();
        copy.putAll(title);
        return copy;
    }

    /** The app's template named by the body's template_id; 40037 when it does not hold it. */
    private static ObjectNode template(String appid, JsonNode in) {
        ObjectNode template = templates.getOrDefault(appid, new HashMap<>()).get(in.path("template_id").getTextValue());
        if (template == null) {
            throw fail(40037, "invalid template_id");
        }
        return template;
    }

    /** {errcode, errmsg, list} with count items from offset; count must be 1..max. */
    private static ObjectNode page(List<ObjectNode> items, JsonNode in, int max) {
        int offset = in.path("offset").getIntValue();
        int count = in.path("count").getIntValue();
        if (offset < 0 || count < 1 || count > max) {
            throw fail(40097, "invalid args: offset or count");
        }
        ObjectNode out = ok();
        ArrayNode list = out.putArray("list");
        for (int i = offset; i < Math.min(items.size(), offset + count); i++) {
            ObjectNode copy = MAPPER.createObjectNode();
            copy.putAll(items.get(i));
            list.add(copy);
        }
        return out;
    }
}
