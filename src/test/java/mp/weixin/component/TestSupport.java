package mp.weixin.component;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/** Shared by the tests: a servlet container, WeChat's push encryption done with plain javax.crypto, listeners that record. */
public class TestSupport {

    public static final String TOKEN = "testtoken";
    public static final String AES_KEY = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG";

    /** What a servlet callback does with a request; its result or exception is kept in {@link #last}. */
    public interface Callback {
        Object handle(HttpServletRequest req, HttpServletResponse resp) throws Exception;
    }

    private static final java.util.concurrent.BlockingQueue<Object> results = new java.util.concurrent.LinkedBlockingQueue<>();
    public static Object last;

    /** Starts Jetty on a free localhost port serving the callback at /cb; returns the URL. */
    public static String serve(Callback callback) throws Exception {
        Server server = new Server();
        org.eclipse.jetty.server.ServerConnector connector = new org.eclipse.jetty.server.ServerConnector(server);
        connector.setHost("localhost");
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) {
                Object result;
                try {
                    result = callback.handle(req, resp);
                } catch (Exception ex) {
                    result = ex;
                }
                results.add(result);
            }
        }), "/cb");
        server.setHandler(context);
        server.start();
        return "http://localhost:" + connector.getLocalPort() + "/cb";
    }

    /** GET when body is null, else POST to a served callback; returns the answer text, the callback's result goes to last. */
    public static String http(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        byte[] answer = read(conn.getInputStream());
        last = results.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        return new String(answer, StandardCharsets.UTF_8);
    }

    /** All bytes of a stream, which is closed. */
    public static byte[] read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = input.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The errcode of the WeixinMessageException that call throws. */
    public static int errcode(java.util.concurrent.Callable<?> call) throws Exception {
        try {
            call.call();
        } catch (mp.weixin.component.WXpublic.WeixinMessageException ex) {
            return ex.getErrcode();
        }
        throw new AssertionError("no WeixinMessageException");
    }

    /** Query string signed with TOKEN the way WeChat signs its callbacks. */
    public static String signedQuery(String timestamp, String nonce) throws Exception {
        return "?signature=" + sha1(TOKEN, timestamp, nonce) + "&timestamp=" + timestamp + "&nonce=" + nonce;
    }

    public static String sha1(String... values) throws Exception {
        String[] sorted = values.clone();
        Arrays.sort(sorted);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", sorted).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = Base64.getDecoder().decode(AES_KEY + "=");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return cipher;
    }

    /** Encrypt field of a push: 16 random bytes, length, message, appId, PKCS#7 to 32 bytes. */
    public static String encrypt(String appId, String msg) throws Exception {
        byte[] m = msg.getBytes(StandardCharsets.UTF_8);
        byte[] a = appId.getBytes(StandardCharsets.UTF_8);
        int pad = 32 - (20 + m.length + a.length) % 32;
        ByteBuffer buf = ByteBuffer.allocate(20 + m.length + a.length + pad);
        buf.put("0123456789abcdef".getBytes(StandardCharsets.UTF_8)).putInt(m.length).put(m).put(a);
        while (buf.hasRemaining()) {
            buf.put((byte) pad);
        }
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(buf.array()));
    }

    /** An encrypted push of xml for appId, signed for timestamp "1500000000" and nonce "nonce": [msg_signature, body]. */
    public static String[] push(String appId, String xml) throws Exception {
        String encrypt = encrypt(appId, xml);
        return new String[]{sha1(TOKEN, "1500000000", "nonce", encrypt), "<xml><AppId><![CDATA[" + appId + "]]></AppId><Encrypt><![CDATA[" + encrypt + "]]></Encrypt></xml>"};
    }

    /** Message and appId of an Encrypt field, joined by a space. */
    public static String decrypt(String encrypt) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypt));
        int length = ByteBuffer.wrap(plain, 16, 4).getInt();
        return new String(plain, 20, length, StandardCharsets.UTF_8) + " "
                + new String(plain, 20 + length, plain.length - plain[plain.length - 1] - 20 - length, StandardCharsets.UTF_8);
    }

    /** A listener or template whose calls are added to calls as [name, args...]; answers gives a call's return value. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<Object[]> calls, java.util.function.Function<Object[], Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object[] call = new Object[args == null ? 1 : args.length + 1];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            Object answer = answers.apply(call);
            return answer == null && method.getReturnType() == boolean.class ? false : answer;
        });
    }

    /** The recorded calls' names, comma separated. */
    public static String names(List<Object[]> calls) {
        StringBuilder sb = new StringBuilder();
        for (Object[] call : calls) {
            sb.append(sb.length() > 0 ? "," : "").append(call[0]);
        }
        return sb.toString();
    }
}
