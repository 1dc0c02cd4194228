/*
 * Calls the WeChat HTTP API and handles encrypted push messages. Requests go through connect,
 * which opens the connection and writes any POST body, then readBack, which reads the reply and
 * turns a nonzero errcode into WeixinMessageException; I/O failures become that exception with
 * code -1. decryptMsg and encryptMsg share cipher and Signature.sha1 and one plaintext layout: 16
 * random bytes, a 4-byte big-endian length, the message, the appId, then padding to a multiple of
 * 32.
 */
package utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import mp.weixin.component.WXpublic.WeixinMessageException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;

import utils.aes.AesException;

/**
 * 微信接口请求与消息加解密工具
 */
public class WeiXinUtil {

    static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * GET 请求微信接口
     *
     * @param url 接口地址
     * @return 微信返回的内容
     * @throws WeixinMessageException 微信返回非0错误码时
     */
    public static String getHttpBackDomStr(String url) throws WeixinMessageException {
        return httpBackDomStr(url, null);
    }

    /**
     * 请求微信接口，body 为 null 时 GET，否则 POST body
     *
     * @param url 接口地址
     * @param body 提交的json
     * @return 微信返回的内容
     * @throws WeixinMessageException 微信返回非0错误码时
     */
    public static String httpBackDomStr(String url, String body) throws WeixinMessageException {
        try {
            // A nonzero errcode from readBack passes through; only IOException is wrapped.
            return readBack(connect(url, body));
        } catch (IOException ex) {
            throw new WeixinMessageException(-1, ex.toString());
        }
    }

    /**
     * 下载素材，body 为 null 时 GET，否则 POST body
     *
     * @return 已打开的连接，由调用方读取文件内容
     * @throws WeixinMessageException 微信返回json而不是文件时
     */
    public static HttpURLConnection openMaterial(String url, String body) throws WeixinMessageException {
        try {
            HttpURLConnection conn = connect(url, body);
            String contentType = conn.getContentType();
            // JSON or text/plain means WeChat sent a message, not file bytes; readBack throws on a
            // nonzero errcode, otherwise the exception carries whatever errcode the body holds.
            if (contentType != null && (contentType.contains("json") || contentType.startsWith("text/plain"))) {
                String backStr = readBack(conn);
                throw new WeixinMessageException(readValue(backStr, JsonNode.class).path("errcode").getIntValue(), backStr);
            }
            // Left open and unread; the caller owns the stream.
            return conn;
        } catch (IOException ex) {
            throw new WeixinMessageException(-1, ex.toString());
        }
    }

    /**
     * 把微信返回的json转为对象，解析失败时抛出 WeixinMessageException(-1)
     */
    public static <T> T readValue(String backStr, Class<T> type) throws WeixinMessageException {
        try {
            // In this Jackson version parse and mapping errors are IOExceptions, so they surface
            // as code -1.
            return objectMapper.readValue(backStr, type);
        } catch (IOException ex) {
            throw new WeixinMessageException(-1, ex.toString());
        }
    }

    private static HttpURLConnection connect(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Any non-null body, even an empty string, selects POST.
        conn.setRequestMethod(body == null ? "GET" : "POST");
        conn.setConnectTimeout(10000);//连接超时 单位毫秒
        conn.setReadTimeout(10000);//读取超时 单位毫秒
        if (body != null) {
            // setDoOutput must come before getOutputStream; the body stream is closed before the
            // reply is read.
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes("utf-8"));
            }
        }
        return conn;
    }

    /**
     * 以 multipart/form-data 上传文件到微信接口
     *
     * @param url 接口地址
     * @param inputStream 文件流
     * @param fileName 文件名
     * @param description 视频素材的描述json，其他类型传 null
     * @return 微信返回的内容
     * @throws WeixinMessageException 微信返回非0错误码时
     */
    public static String uploadBackDomStr(String url, InputStream inputStream, String fileName, String description) throws WeixinMessageException {
        String boundary = "----------" + System.currentTimeMillis();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream os = conn.getOutputStream()) {
                StringBuilder head = new StringBuilder();
                head.append("--").append(boundary).append("\r\n");
                head.append("Content-Disposition: form-data;name=\"media\";filename=\"").append(fileName).append("\"\r\n");
                head.append("Content-Type:application/octet-stream\r\n\r\n");
                os.write(head.toString().getBytes("utf-8"));
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks so large media is never held in memory whole.
                while ((read = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                // Closed only on success; if copying throws, the stream stays open for the caller.
                inputStream.close();
                // Only video permanent material passes a description, sent as a second part.
                if (description != null) {
                    os.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data;name=\"description\"\r\n\r\n" + description).getBytes("utf-8"));
                }
                os.write(("\r\n--" + boundary + "--\r\n").getBytes("utf-8"));
            }
            return readBack(conn);
        } catch (IOException ex) {
            throw new WeixinMessageException(-1, ex.toString());
        }
    }

    private static String readBack(HttpURLConnection conn) throws IOException, WeixinMessageException {
        StringBuilder sb = new StringBuilder();
        // readLine drops line breaks, so a multi-line reply comes back as one line.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        }
        conn.disconnect();
        String backStr = sb.toString();
        // Only bodies starting with '{' are checked. Example: errcode 40001 throws with that code,
        // while errcode 0 or no errcode returns the body.
        if (backStr.startsWith("{")) {
            JsonNode ifjson = objectMapper.readTree(backStr);
            if (ifjson.has("errcode") && ifjson.get("errcode").getIntValue() != 0) {
                throw new WeixinMessageException(ifjson.get("errcode").getIntValue(), backStr);
            }
        }
        return backStr;
    }

    /**
     * 校验并解密微信推送的加密消息
     *
     * @param postData 推送的xml，其中含 Encrypt
     * @return 解密后的消息明文
     * @throws AesException 签名不符、解密失败或 appId 不符时
     */
    public static String decryptMsg(String token, String encodingAesKey, String appId, String msgSignature, String timestamp, String nonce, String postData) throws AesException {
        String encrypt;
        try {
            SAXBuilder builder = new SAXBuilder();
            // Refusing any DOCTYPE blocks entity expansion and external entities in the pushed
            // XML.
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = builder.build(new StringReader(postData));
            encrypt = doc.getRootElement().getChildText("Encrypt");
        } catch (Exception ex) {
            throw new AesException("xml解析失败", ex);
        }
        // A missing Encrypt element also lands here; the signature covers token, timestamp, nonce
        // and ciphertext and is checked before decrypting.
        if (encrypt == null || !Signature.sha1(token, timestamp, nonce, encrypt).equals(msgSignature)) {
            throw new AesException("签名验证错误", null);
        }
        byte[] plain;
        try {
            // NoPadding leaves the padding in place; it is stripped by hand below.
            plain = cipher(Cipher.DECRYPT_MODE, encodingAesKey).doFinal(Base64.getDecoder().decode(encrypt));
        } catch (Exception ex) {
            throw new AesException("aes解密失败", ex);
        }
        try {
            // The last byte is the padding count, 1 to 32 as encryptMsg writes it.
            int pad = plain[plain.length - 1];
            //去掉 PKCS#7 补位和16位随机串，读取4字节网络字节序的消息长度
            int length = ByteBuffer.wrap(plain, 16, 4).getInt();
            // Example: length 10 puts the message at bytes 20..29 and the appId from byte 30.
            String msg = new String(plain, 20, length, StandardCharsets.UTF_8);
            // The appId fills the gap before the padding: a 64-byte plaintext with length 10 and
            // pad 16 gives 64-16-30 = 18 bytes.
            String fromAppId = new String(plain, 20 + length, plain.length - pad - 20 - length, StandardCharsets.UTF_8);
            if (!fromAppId.equals(appId)) {
                throw new AesException("appid校验错误", null);
            }
            return msg;
        } catch (RuntimeException ex) {
            throw new AesException("解密后得到的buffer非法", ex);
        }
    }

    /**
     * 加密回复给微信的消息，并生成签名
     *
     * @param replyMsg 回复的消息明文
     * @return 含 Encrypt、MsgSignature、TimeStamp、Nonce 的xml
     * @throws AesException 加密失败时
     */
    public static String encryptMsg(String token, String encodingAesKey, String appId, String timestamp, String nonce, String replyMsg) throws AesException {
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        byte[] msg = replyMsg.getBytes(StandardCharsets.UTF_8);
        byte[] app = appId.getBytes(StandardCharsets.UTF_8);
        int length = 20 + msg.length + app.length;
        // Padding always adds 1 to 32 bytes of the pad value. Example: 10 message bytes and an
        // 18-byte appId give length 48, pad 16, total 64; length 64 gets a full 32.
        int pad = 32 - length % 32;
        ByteBuffer buffer = ByteBuffer.allocate(length + pad);
        // putInt is big-endian, matching getInt in decryptMsg.
        buffer.put(random).putInt(msg.length).put(msg).put(app);
        while (buffer.hasRemaining()) {
            buffer.put((byte) pad);
        }
        String encrypt;
        try {
            encrypt = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, encodingAesKey).doFinal(buffer.array()));
        } catch (Exception ex) {
            throw new AesException("aes加密失败", ex);
        }
        // Signed over the Base64 ciphertext exactly as decryptMsg verifies it.
        return "<xml><Encrypt><![CDATA[" + encrypt + "]]></Encrypt><MsgSignature><![CDATA["
                + Signature.sha1(token, timestamp, nonce, encrypt) + "]]></MsgSignature><TimeStamp>" + timestamp
                + "</TimeStamp><Nonce><![CDATA[" + nonce + "]]></Nonce></xml>";
    }

    private static Cipher cipher(int mode, String encodingAesKey) throws Exception {
        // The key is Base64 missing its final '='; appending it makes it decodable.
        byte[] aesKey = Base64.getDecoder().decode(encodingAesKey + "=");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // The IV is the key's first 16 bytes, so both directions derive identical parameters from
        // the key alone.
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(Arrays.copyOfRange(aesKey, 0, 16)));
        return cipher;
    }

}
