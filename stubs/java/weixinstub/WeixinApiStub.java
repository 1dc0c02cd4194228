// Stand-in for the WeChat API (api.weixin.qq.com) used by the tests and the example: in-memory state, answers computed from it.
package weixinstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class WeixinApiStub {

    /** One endpoint: gets the decoded query, the body and its content type; answers a String, a JsonNode or a byte[]. */
    public interface Handler {
        Object handle(Map<String, String> query, byte[] body, String contentType) throws Exception;
    }

    /** Thrown by a handler to answer {"errcode":..,"errmsg":..}. */
    public static class Failure extends RuntimeException {
        final int errcode;

        Failure(int errcode, String errmsg) {
            super(errmsg);
            this.errcode = errcode;
        }
    }

    public static final ObjectMapper MAPPER = new ObjectMapper();
    public static final int EXPIRES_IN = 7200;
    private static final List<String> OPTIONS = Arrays.asList("location_report", "voice_recognize", "customer_service");
    private static final String COMPONENT = "/cgi-bin/component/";
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;

    // apps (official accounts, mini programs): appid -> secret; access token -> appid; token slot -> current token
    private static final Map<String, String> appSecrets = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> currentTokens = new HashMap<>();
    // components: appid -> secret; verify ticket -> appid; component_access_token -> appid
    private static final Map<String, String> componentSecrets = new HashMap<>();
    private static final Map<String, String> verifyTickets = new HashMap<>();
    private static final Map<String, String> componentTokens = new HashMap<>();
    // authorizer appid -> authorizer_info; "component|authorizer" -> authorization_info; auth code -> "component|authorizer"
    private static final Map<String, ObjectNode> authorizers = new HashMap<>();
    private static final Map<String, ObjectNode> authorizations = new HashMap<>();
    private static final Map<String, String> authCodes = new HashMap<>();
    // "authorizer|option_name" -> value; appid -> custom messages; "appid|media_id" -> bytes
    private static final Map<String, String> options = new HashMap<>();
    private static final Map<String, List<JsonNode>> messages = new HashMap<>();
    private static final Map<String, byte[]> media = new HashMap<>();

    /** Starts the HTTPS server on 127.0.0.1:443 once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            String store = System.getProperty("javax.net.ssl.trustStore", "stubs/api.weixin.qq.com.p12");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", WeixinApiStub::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "weixin-api-stub");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("WeChat API stand-in cannot start", e);
        }
        MiniProgramStub.register();
        OfficialAccountStub.register();
    }

    /** Runs the stand-in until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("WeChat API stand-in on https://api.weixin.qq.com (127.0.0.1:443)");
        Thread.currentThread().join();
    }

    /** Registers the handler of a path such as "/cgi-bin/token". */
    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** The appid an access token (official account, mini program or authorizer) was issued for, or null. */
    public static synchronized String appOf(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    /** The appid of the query's access_token; fails with 40001 when the stand-in did not issue it or it was replaced. */
    public static String requireApp(Map<String, String> query) {
        String appid = appOf(query.get("access_token"));
        if (appid == null) {
            throw fail(40001, "invalid credential");
        }
        return appid;
    }

    /** An error answer. */
    public static String error(int errcode, String errmsg) {
        ObjectNode node = MAPPER.createObjectNode();
        node.put("errcode", errcode);
        node.put("errmsg", errmsg);
        return node.toString();
    }

    /** A failure for a handler to throw; the client gets error(errcode, errmsg). */
    public static Failure fail(int errcode, String errmsg) {
        return new Failure(errcode, errmsg);
    }

    /** {"errcode":0,"errmsg":"ok"}, to add fields to. */
    public static ObjectNode ok() {
        ObjectNode node = MAPPER.createObjectNode();
        node.put("errcode", 0);
        node.put("errmsg", "ok");
        return node;
    }

    /** The JSON request body; fails with 47001 when it is not JSON. */
    public static JsonNode json(byte[] body) {
        try {
            JsonNode node = MAPPER.readTree(new String(body, StandardCharsets.UTF_8));
            if (node != null && node.isObject()) {
                return node;
            }
        } catch (IOException e) {
            // falls through
        }
        throw fail(47001, "data format error");
    }

    /** A fresh random id (token, ticket, media id...) with the prefix. */
    public static String newId(String prefix) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The fields of a multipart/form-data body, name -> bytes. */
    public static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> fields = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            throw fail(41005, "media data missing");
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(part);
            if (headEnd < 0 || !name.find() || name.start() > headEnd) {
                continue;
            }
            int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
            fields.put(name.group(1), part.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    // ---- what WeChat itself holds, set by tests ----

    /** Registers an official account or mini program that gets tokens with /cgi-bin/token. */
    public static synchronized void registerApp(String appid, String secret) {
        appSecrets.put(appid, secret);
    }

    /** Registers a third-party platform (component). */
    public static synchronized void registerComponent(String appid, String secret) {
        componentSecrets.put(appid, secret);
    }

    /** Issues a component_verify_ticket for a registered component; the test pushes it to the library. */
    public static synchronized String issueVerifyTicket(String componentAppid) {
        if (!componentSecrets.containsKey(componentAppid)) {
            throw new IllegalArgumentException("unknown component " + componentAppid);
        }
        String ticket = newId("ticket@");
        verifyTickets.put(ticket, componentAppid);
        return ticket;
    }

    /** Registers an official account's profile (authorizer_info), returned to adjust. */
    public static synchronized ObjectNode registerOfficialAccount(String appid, String nickName, String principalName) {
        ObjectNode info = MAPPER.createObjectNode();
        info.put("nick_name", nickName);
        info.put("head_img", "http://wx.qlogo.cn/mmopen/" + appid + "/0");
        info.putObject("service_type_info").put("id", 2);
        info.putObject("verify_type_info").put("id", 0);
        info.put("user_name", String.format("gh_%012x", appid.hashCode() & 0xffffffffL));
        info.put("principal_name", principalName);
        info.put("alias", "");
        info.put("qrcode_url", "http://mmbiz.qpic.cn/mmbiz/" + appid + "/0");
        ObjectNode business = info.putObject("business_info");
        for (String key : new String[]{"open_store", "open_scan", "open_pay", "open_card", "open_shake"}) {
            business.put(key, 0);
        }
        authorizers.put(appid, info);
        return info;
    }

    /**
     * Registers a mini program's profile. network: RequestDomain, WsRequestDomain, UploadDomain, DownloadDomain,
     * BizDomain lists in that order; categories: {first, second} pairs.
     */
    public static synchronized ObjectNode registerMiniProgram(String appid, String nickName, String principalName,
            String[][] network, String[][] categories) {
        ObjectNode info = registerOfficialAccount(appid, nickName, principalName);
        info.with("service_type_info").put("id", 0);
        ObjectNode mini = info.putObject("MiniProgramInfo");
        ObjectNode net = mini.putObject("network");
        String[] kinds = {"RequestDomain", "WsRequestDomain", "UploadDomain", "DownloadDomain", "BizDomain"};
        for (int i = 0; i < kinds.length; i++) {
            ArrayNode list = net.putArray(kinds[i]);
            for (String domain : i < network.length ? network[i] : new String[0]) {
                list.add(domain);
            }
        }
        ArrayNode cats = mini.putArray("categories");
        for (String[] c : categories) {
            ObjectNode cat = cats.addObject();
            cat.put("first", c[0]);
            cat.put("second", c[1]);
        }
        mini.put("visit_status", 0);
        return info;
    }

    /** A registered account authorizes a component with these funcscope ids; returns the authorization code. */
    public static synchronized String authorize(String componentAppid, String authorizerAppid, int... funcscopeIds) {
        if (!componentSecrets.containsKey(componentAppid) || !authorizers.containsKey(authorizerAppid)) {
            throw new IllegalArgumentException("unknown component or authorizer");
        }
        ObjectNode auth = MAPPER.createObjectNode();
        auth.put("authorizer_appid", authorizerAppid);
        auth.put("authorizer_refresh_token", newId("refreshtoken@"));
        ArrayNode funcs = auth.putArray("func_info");
        for (int id : funcscopeIds) {
            ObjectNode func = funcs.addObject();
            func.putObject("funcscope_category").put("id", id);
            ObjectNode confirm = func.putObject("confirm_info");
            confirm.put("need_confirm", 0);
            confirm.put("already_confirm", 1);
            confirm.put("can_confirm", 0);
        }
        String key = componentAppid + "|" + authorizerAppid;
        authorizations.put(key, auth);
        String code = newId("queryauthcode@");
        authCodes.put(code, key);
        return code;
    }

    /** Custom (customer-service) messages sent for an appid, oldest first. */
    public static synchronized List<JsonNode> sentMessages(String appid) {
        return new ArrayList<>(messages.getOrDefault(appid, new ArrayList<>()));
    }

    // ---- serving ----

    private static void serve(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try (InputStream in = exchange.getRequestBody()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            Handler handler = ROUTES.get(path);
            if (handler == null) {
                System.err.println("WeChat API stand-in: no route for " + path);
                throw fail(40066, "invalid url");
            }
            synchronized (WeixinApiStub.class) {
                answer = handler.handle(query, body.toByteArray(), exchange.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (Failure f) {
            answer = error(f.errcode, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = error(-1, "system error " + e);
        }
        boolean bytes = answer instanceof byte[];
        byte[] out = bytes ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", bytes ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String text(JsonNode node, String field) {
        return node.path(field).getTextValue();
    }

    /** Gives a new token in a slot (one app, or one component's authorizer); the slot's previous token stops working. */
    private static String issueToken(String slot, String appid) {
        String token = newId("ACCESS_TOKEN_");
        String old = currentTokens.put(slot, token);
        if (old != null) {
            tokens.remove(old);
        }
        tokens.put(token, appid);
        return token;
    }

    /** The component of the query's component_access_token, which must be the body's component_appid. */
    private static String component(Map<String, String> query, JsonNode in) {
        String appid = componentTokens.get(query.get("component_access_token"));
        if (appid == null) {
            throw fail(40001, "invalid credential");
        }
        if (!appid.equals(text(in, "component_appid"))) {
            throw fail(40013, "invalid appid");
        }
        return appid;
    }

    /** The authorization_info of the body's authorizer_appid for this component. */
    private static ObjectNode authorization(String component, JsonNode in) {
        ObjectNode auth = authorizations.get(component + "|" + text(in, "authorizer_appid"));
        if (auth == null) {
            throw fail(61003, "component is not authorized by this account");
        }
        return auth;
    }

    private static ObjectNode copy(ObjectNode node) {
        ObjectNode copy = MAPPER.createObjectNode();
        copy.putAll(node);
        return copy;
    }

    // component answers carry no errcode key, but clear_quota and the option calls answer errcode 0 as WeChat does
    static {
        route("/cgi-bin/token", (q, b, t) -> {
            String appid = q.get("appid");
            if (!"client_credential".equals(q.get("grant_type"))) {
                throw fail(40002, "invalid grant_type");
            }
            if (!appSecrets.containsKey(appid)) {
                throw fail(40013, "invalid appid");
            }
            if (!appSecrets.get(appid).equals(q.get("secret"))) {
                throw fail(40125, "invalid appsecret");
            }
            ObjectNode out = MAPPER.createObjectNode();
            out.put("access_token", issueToken("app|" + appid, appid));
            out.put("expires_in", EXPIRES_IN);
            return out;
        });
        route("/cgi-bin/ticket/getticket", (q, b, t) -> {
            requireApp(q);
            if (!"jsapi".equals(q.get("type"))) {
                throw fail(40097, "invalid args");
            }
            ObjectNode out = ok();
            out.put("ticket", newId("jsapi_ticket_"));
            out.put("expires_in", EXPIRES_IN);
            return out;
        });
        route("/cgi-bin/message/custom/send", (q, b, t) -> {
            String appid = requireApp(q);
            JsonNode msg = json(b);
            String type = text(msg, "msgtype");
            if (text(msg, "touser") == null || text(msg, "touser").isEmpty()) {
                throw fail(40003, "invalid openid");
            }
            if (type == null || !msg.has(type)) {
                throw fail(40008, "invalid message type");
            }
            // Any non-empty touser is accepted and stored; WeChat only delivers a customer-service
            // message to a user who has interacted with the account within the last 48 hours and
            // otherwise answers an error.
            messages.computeIfAbsent(appid, k -> new ArrayList<>()).add(msg);
            return ok();
        });
        route("/cgi-bin/media/upload", (q, b, t) -> {
            String appid = requireApp(q);
            String type = q.get("type");
            if (!Arrays.asList("image", "voice", "video", "thumb").contains(type)) {
                throw fail(40004, "invalid media type");
            }
            byte[] data = multipart(b, t).get("media");
            if (data == null || data.length == 0) {
                throw fail(41005, "media data missing");
            }
            String mediaId = newId("MEDIA_");
            // Stored media stays available for the life of the process, whereas WeChat removes
            // temporary media three days after upload.
            media.put(appid + "|" + mediaId, data);
            ObjectNode out = MAPPER.createObjectNode();
            out.put("type", type);
            out.put("media_id", mediaId);
            out.put("created_at", System.currentTimeMillis() / 1000);
            return out;
        });
        route("/cgi-bin/media/get", (q, b, t) -> {
            byte[] data = media.get(requireApp(q) + "|" + q.get("media_id"));
            if (data == null) {
                throw fail(40007, "invalid media_id");
            }
            return data;
        });
        route(COMPONENT + "api_component_token", (q, b, t) -> {
            JsonNode in = json(b);
            String appid = text(in, "component_appid");
            if (!componentSecrets.containsKey(appid)) {
                throw fail(40013, "invalid appid");
            }
            if (!componentSecrets.get(appid).equals(text(in, "component_appsecret"))) {
                throw fail(40125, "invalid appsecret");
            }
            if (!appid.equals(verifyTickets.get(text(in, "component_verify_ticket")))) {
                throw fail(61006, "component ticket is invalid");
            }
            // earlier component tokens stay valid, as WeChat keeps them for a while
            String token = newId("COMPONENT_ACCESS_TOKEN_");
            componentTokens.put(token, appid);
            ObjectNode out = MAPPER.createObjectNode();
            out.put("component_access_token", token);
            out.put("expires_in", EXPIRES_IN);
            return out;
        });
        route(COMPONENT + "api_create_preauthcode", (q, b, t) -> {
            component(q, json(b));
            ObjectNode out = MAPPER.createObjectNode();
            out.put("pre_auth_code", newId("preauthcode@"));
            out.put("expires_in", 600);
            return out;
        });
        route(COMPONENT + "api_query_auth", (q, b, t) -> {
            JsonNode in = json(b);
            String component = component(q, in);
            String code = text(in, "authorization_code");
            String key = code == null ? null : authCodes.get(code);
            if (key == null || !key.startsWith(component + "|")) {
                throw fail(61010, "invalid authorization_code");
            }
            authCodes.remove(code);
            ObjectNode auth = copy(authorizations.get(key));
            auth.put("authorizer_access_token", issueToken("authorizer|" + key, text(auth, "authorizer_appid")));
            auth.put("expires_in", EXPIRES_IN);
            ObjectNode out = MAPPER.createObjectNode();
            out.put("authorization_info", auth);
            return out;
        });
        route(COMPONENT + "api_get_authorizer_info", (q, b, t) -> {
            JsonNode in = json(b);
            ObjectNode auth = authorization(component(q, in), in);
            ObjectNode out = MAPPER.createObjectNode();
            out.put("authorizer_info", authorizers.get(text(in, "authorizer_appid")));
            out.put("authorization_info", auth);
            return out;
        });
        route(COMPONENT + "api_authorizer_token", (q, b, t) -> {
            JsonNode in = json(b);
            String component = component(q, in);
            ObjectNode auth = authorization(component, in);
            String refresh = text(auth, "authorizer_refresh_token");
            if (!refresh.equals(text(in, "authorizer_refresh_token"))) {
                throw fail(61023, "refresh_token is invalid");
            }
            String appid = text(in, "authorizer_appid");
            ObjectNode out = MAPPER.createObjectNode();
            out.put("authorizer_access_token", issueToken("authorizer|" + component + "|" + appid, appid));
            out.put("expires_in", EXPIRES_IN);
            out.put("authorizer_refresh_token", refresh);
            return out;
        });
        Handler option = (q, b, t) -> {
            JsonNode in = json(b);
            authorization(component(q, in), in);
            String appid = text(in, "authorizer_appid");
            String name = text(in, "option_name");
            if (!OPTIONS.contains(name)) {
                throw fail(61011, "invalid option_name");
            }
            if (in.has("option_value")) {
                String value = text(in, "option_value");
                if (value == null || !value.matches(name.equals("location_report") ? "[012]" : "[01]")) {
                    throw fail(61012, "invalid option_value");
                }
                options.put(appid + "|" + name, value);
            }
            ObjectNode out = ok();
            out.put("authorizer_appid", appid);
            out.put("option_name", name);
            out.put("option_value", options.getOrDefault(appid + "|" + name, "0"));
            return out;
        };
        route(COMPONENT + "api_set_authorizer_option", option);
        route(COMPONENT + "api_get_authorizer_option", option);
        route("/cgi-bin/clear_quota", (q, b, t) -> {
            // a component clears its own or an authorizer's quota, an app its own
            String token = q.get("access_token");
            String owner = componentTokens.containsKey(token) ? componentTokens.get(token) : appOf(token);
            if (owner == null) {
                throw fail(40001, "invalid credential");
            }
            String appid = text(json(b), "appid");
            if (!owner.equals(appid) && !authorizations.containsKey(owner + "|" + appid)) {
                throw fail(40013, "invalid appid");
            }
            return ok();
        });
    }
}
