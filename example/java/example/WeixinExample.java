/*
 * Starts a Jetty server that takes WeChat callbacks for an official account, a third-party
 * platform component and a mini program, and answers each text message with an echo. main
 * registers the three apps with WeixinApiStub, builds one library client per app with the shared
 * token and key, and maps each client to its own servlet path. Every listener is a dynamic proxy
 * made by replying. Every handler is wrapped by servlet, which turns any exception into status
 * 400. Tokens and tickets live in the small in-memory cache classes below, which share them across
 * request threads through volatile fields and a concurrent map.
 */
package example;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.component.ComponentConfigTemplate;
import mp.weixin.component.ComponentMessageListener;
import mp.weixin.component.WeixinComponent;
import mp.weixin.component.WXpublic.AccessTokenCache;
import mp.weixin.component.WXpublic.JSAPITicketCache;
import mp.weixin.component.WXpublic.SendMessageWrap;
import mp.weixin.component.WXpublic.WXMessageListener;
import mp.weixin.component.WXpublic.WeiXinPublic;
import mp.weixin.component.WXpublic.send.STextEntity;
import mp.weixin.component.common.authorizer.AuthorizerAccessToken;
import mp.weixin.component.common.authorizer.AuthorizerWrap;
import mp.weixin.component.miniapp.MiniMessageListener;
import mp.weixin.component.miniapp.WeiXinMiniappPublic;
import mp.weixin.component.pushauthevent.Authorized;
import mp.weixin.component.pushauthevent.ComponentVerifyTicket;
import mp.weixin.component.pushauthevent.ThirdFasteRegister;
import mp.weixin.component.pushauthevent.Unauthorized;
import mp.weixin.component.pushauthevent.Updateauthorized;
import mp.weixin.component.receive.RTextEntity;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import weixinstub.WeixinApiStub;

/**
 * How a server wires the library: the three callbacks in a servlet container, in-memory caches and a component config,
 * listeners that answer a text message with a text. Runs against the WeChat API stand-in from stubs/.
 */
public class WeixinExample {

    /**
     * The token and key go unchanged to all three clients, so one pair of values serves every
     * endpoint; main prints both at startup.
     */
    static final String TOKEN = "exampletoken";
    static final String AES_KEY = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG";

    /**
     * Registers the apps before building the clients that use their ids and secrets. It asks for
     * tokens before the server starts, so no callback can arrive while that first request is still
     * running.
     */
    public static void main(String[] args) throws Exception {
        WeixinApiStub.start();
        WeixinApiStub.registerApp("wxexamplepublic", "publicsecret");
        WeixinApiStub.registerApp("wxexamplemini", "minisecret");
        WeixinApiStub.registerComponent("wxexamplecomponent", "componentsecret");

        WeiXinPublic pub = new WeiXinPublic(TOKEN, AES_KEY, "wxexamplepublic", "publicsecret", replying(WXMessageListener.class),
                new PublicCache(), new TicketCache());
        WeixinComponent component = new WeixinComponent(TOKEN, AES_KEY, "wxexamplecomponent", "componentsecret",
                replying(ComponentMessageListener.class), new MemoryConfig());
        // Called once here, synchronously, before any servlet exists.
        component.updateComponentAccessToken();
        WeiXinMiniappPublic mini = new WeiXinMiniappPublic(TOKEN, AES_KEY, "wxexamplemini", "minisecret", replying(MiniMessageListener.class),
                new MiniCache());
        mini.updateAccessToken();

        ServletContextHandler context = new ServletContextHandler();
        // Every HTTP method reaches this handler because servlet overrides service; the account
        // client gets the raw request and response and reads the query and body itself.
        context.addServlet(new ServletHolder(servlet((req, resp) -> pub.messageReceive(req, resp))), "/public");
        // Passes all five query parameters, encrypt_type included, plus the body text to
        // componentVerifyTicket.
        context.addServlet(new ServletHolder(servlet((req, resp) -> {
            // WeChat wants the body "success" for the ticket and authorization pushes
            String checked = component.componentVerifyTicket(req.getParameter("signature"), req.getParameter("timestamp"),
                    req.getParameter("encrypt_type"), req.getParameter("msg_signature"), req.getParameter("nonce"), body(req));
            // Worked case: a checked value of "true" writes "success", while any other value, such
            // as "false", is written back unchanged.
            resp.getWriter().write("true".equals(checked) ? "success" : checked);
        })), "/component/auth");
        // Unlike the auth path, this one passes no encrypt_type and hands messageResive the
        // response output stream instead of the response object.
        context.addServlet(new ServletHolder(servlet((req, resp) -> component.messageResive(resp.getOutputStream(), req.getParameter("signature"),
                req.getParameter("timestamp"), req.getParameter("msg_signature"), req.getParameter("nonce"), body(req)))), "/component/message");
        context.addServlet(new ServletHolder(servlet((req, resp) -> mini.messageReceive(req, resp))), "/miniapp");
        // Binds to the name localhost only, so the endpoints listen on that interface and not on
        // the machine's other addresses.
        Server server = new Server(new java.net.InetSocketAddress("localhost", 8080));
        server.setHandler(context);
        server.start();
        System.out.println("token=" + TOKEN + " EncodingAESKey=" + AES_KEY);
        System.out.println("official account wxexamplepublic: http://localhost:8080/public");
        System.out.println("component wxexamplecomponent: http://localhost:8080/component/auth and /component/message");
        System.out.println("mini program wxexamplemini: http://localhost:8080/miniapp");
        // Blocks the main thread until the server stops.
        server.join();
    }

    /** A listener that answers a text message with a text and does nothing for the rest. */
    @SuppressWarnings("unchecked")
    static <T> T replying(Class<T> type) {
        // Every interface method lands in this one handler, which matches on name and return type,
        // not on the parameter list. Any method named text that returns SendMessageWrap is
        // therefore taken to receive an RTextEntity as its first argument. Example: a received
        // text "hi" produces an STextEntity built from that message with the content "You said:
        // hi".
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("text") && method.getReturnType() == SendMessageWrap.class) {
                RTextEntity text = (RTextEntity) args[0];
                SendMessageWrap wrap = new SendMessageWrap();
                wrap.setBsm(new STextEntity(text, "You said: " + text.getContent()));
                return wrap;
            }
            // Other methods get false when they return boolean and null otherwise; void methods
            // simply ignore the null.
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    /**
     * Lets the handler lambdas throw checked exceptions, which servlet then catches.
     */
    interface Handling {
        void handle(HttpServletRequest req, HttpServletResponse resp) throws Exception;
    }

    /**
     * Overriding service instead of doGet or doPost sends every HTTP method to the same handler.
     * Anything the handler throws is printed and answered with status 400 rather than left to the
     * container.
     */
    static HttpServlet servlet(Handling handling) {
        return new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                try {
                    handling.handle(req, resp);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    resp.sendError(400);
                }
            }
        };
    }

    /**
     * Reads through getReader, so the request's character encoding applies, and joins the lines
     * with no separator: "<xml>" and "<a>1</a>" become "<xml><a>1</a>". A body can be read only
     * once, and each handler here calls this at most once.
     */
    static String body(HttpServletRequest req) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line; (line = req.getReader().readLine()) != null;) {
            sb.append(line);
        }
        return sb.toString();
    }

    static class PublicCache implements AccessTokenCache {
        /**
         * Volatile, so a token stored on one request thread is seen by readers on other threads
         * without locking; it stays null until the first cache call.
         */
        volatile WeiXinPublic.AccessToken token;
        public void cache(WeiXinPublic.AccessToken token) { this.token = token; }
        public WeiXinPublic.AccessToken getCache() { return token; }
        /**
         * Always reports true to the library.
         */
        public boolean runable() { return true; }
    }

    static class TicketCache implements JSAPITicketCache {
        /**
         * Same single-field pattern as PublicCache, holding the latest JSAPI ticket; each cache
         * call replaces the previous one.
         */
        volatile WeiXinPublic.JSAPITicket ticket;
        public void cache(WeiXinPublic.JSAPITicket ticket) { this.ticket = ticket; }
        public WeiXinPublic.JSAPITicket getCache() { return ticket; }
        public boolean runable() { return true; }
    }

    /**
     * Implements the mini program's own AccessTokenCache, a different interface from the
     * account's, with the same single volatile field.
     */
    static class MiniCache implements mp.weixin.component.miniapp.AccessTokenCache {
        volatile AccessToken token;
        public void cache(AccessToken token) { this.token = token; }
        public AccessToken getCache() { return token; }
        public boolean runable() { return true; }
    }

    /** The component's tickets and tokens in memory; authorizer tokens by appid and by original id. */
    static class MemoryConfig implements ComponentConfigTemplate {
        /**
         * Each volatile field holds only the latest value, and each cache call replaces the one
         * before.
         */
        volatile ComponentVerifyTicket ticket;
        volatile WeixinComponent.ComponentAccessToken componentToken;
        /**
         * Stores each authorizer token under two keys, so one authorized app makes two entries.
         * ConcurrentHashMap rejects null keys and values, so a null appid, originalId or token
         * throws NullPointerException.
         */
        final Map<String, AuthorizerAccessToken> tokens = new ConcurrentHashMap<>();
        public void cacheComponentAccessToken(WeixinComponent.ComponentAccessToken token) { componentToken = token; }
        public WeixinComponent.ComponentAccessToken getComponentAccessTokenCache() { return componentToken; }
        public boolean runableComponentAccessTokenCache() { return true; }
        /**
         * Returns false, unlike the component token switch just above.
         */
        public boolean runableJSAPITicket() { return false; }
        public void cacheVerifyTicket(ComponentVerifyTicket ticket) { this.ticket = ticket; }
        public ComponentVerifyTicket getVerifyTicketCache() { return ticket; }
        /**
         * Only prints the nickname; nothing is stored here.
         */
        public void wxAppJoin(AuthorizerWrap wrap) { System.out.println("joined " + wrap.getAuthorizerInfo().getNickName()); }
        public void cacheAuthorizerAccessToken(String appid, String originalId, AuthorizerAccessToken token) {
            tokens.put(appid, token);
            tokens.put(originalId, token);
        }
        /**
         * Both lookups read the same map, so either one accepts an appid or an original id.
         */
        public AuthorizerAccessToken getAuthorizerAccessToken(String authorizerId) { return tokens.get(authorizerId); }
        public AuthorizerAccessToken getAccessToken(String appId) { return tokens.get(appId); }
        public void authorized(Authorized authorized) { System.out.println("authorized " + authorized.getAuthorizerAppid()); }
        public void unauthorized(Unauthorized unauthorized) { tokens.remove(unauthorized.getAuthorizerAppid()); }
        public void updateauthorized(Updateauthorized updateauthorized) { System.out.println("updated " + updateauthorized.getAuthorizerAppid()); }
        public void notifyThirdFasteRegister(ThirdFasteRegister register) { System.out.println("registered " + register.getRegistMiniAppId()); }
    }
}
