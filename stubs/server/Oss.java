/*
 * 服务器替身（stubs/server）的对象存储：代替阿里云 OSS 和本应用服务器发放的 STS 临时凭证（都无法取得）。
 * 按路径风格 /bucket/key 接受 OSS SDK 的 PUT、GET、HEAD、DELETE，并用 oss/token 发出的临时凭证
 * 按 OSS V1 签名（请求头 Authorization 或预签名链接）验证每个请求；公开桶 da-pub 可以直接读取。
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Oss {
    static final String PUBLIC_BUCKET = "da-pub";
    /** bucket/key -> 内容 */
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** AccessKeyId -> {AccessKeySecret, SecurityToken, 到期毫秒} */
    private final Map<String, String[]> keys = new ConcurrentHashMap<>();

    /** oss/token：一小时有效的临时凭证，格式是 OSS SDK 的 OSSAuthCredentialsProvider 读的那种 */
    JsonObject token() {
        Instant expiry = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS);
        String id = "STS." + Server.hex(8), secret = Server.hex(16), token = Server.hex(32);
        keys.put(id, new String[]{secret, token, String.valueOf(expiry.toEpochMilli())});
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", id);
        o.addProperty("AccessKeySecret", secret);
        o.addProperty("SecurityToken", token);
        o.addProperty("Expiration", DateTimeFormatter.ISO_INSTANT.format(expiry));
        return o;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        // Only path-style addressing (/bucket/key) is parsed. OSS also accepts
        // virtual-hosted-style requests, where the bucket is in the Host name, but this code does
        // not recognise them.
        int slash = path.indexOf('/', 1);
        if (slash < 0) {
            error(ex, 400, "InvalidObjectName");
            return;
        }
        String bucket = path.substring(1, slash), key = path.substring(slash + 1), name = bucket + "/" + key;
        String method = ex.getRequestMethod();
        boolean read = "GET".equals(method) || "HEAD".equals(method);
        String denied = read && PUBLIC_BUCKET.equals(bucket) ? null : authorize(ex, method, bucket, key);
        if (denied != null) {
            error(ex, 403, denied);
            return;
        }
        Headers h = ex.getResponseHeaders();
        h.set("x-oss-request-id", Server.hex(12));
        if ("PUT".equals(method)) {
            byte[] data = ex.getRequestBody().readAllBytes();
            objects.put(name, data);
            h.set("ETag", etag(data));
            Server.send(ex, 200, null, new byte[0]);
        } else if (read) {
            byte[] data = objects.get(name);
            if (data == null) {
                error(ex, 404, "NoSuchKey");
                return;
            }
            h.set("ETag", etag(data));
            h.set("Content-Length", String.valueOf(data.length));
            // Any Range header is ignored and the whole object is returned. OSS itself honours
            // byte ranges on GET.
            Server.send(ex, 200, "application/octet-stream", data);
        } else if ("DELETE".equals(method)) {
            objects.remove(name);
            Server.send(ex, 204, null, null);
        } else {
            // Only PUT, GET, HEAD and DELETE are served. OSS calls that use POST, such as
            // multipart upload, get 405 here.
            error(ex, 405, "MethodNotAllowed");
        }
    }

    /** 验证 V1 签名，通过时返回 null，否则返回 OSS 的错误码 */
    private String authorize(HttpExchange ex, String method, String bucket, String key) {
        Headers h = ex.getRequestHeaders();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String id, signature, token, date, auth = h.getFirst("Authorization");
        if (auth != null && auth.startsWith("OSS ") && auth.lastIndexOf(':') > 4) {
            id = auth.substring(4, auth.lastIndexOf(':'));
            signature = auth.substring(auth.lastIndexOf(':') + 1);
            token = h.getFirst("x-oss-security-token");
            // The age of the Date header is never checked here. OSS rejects requests whose Date is
            // too far from its own clock.
            date = h.getFirst("Date");
        } else if (query.containsKey("OSSAccessKeyId")) { // 预签名链接
            id = query.remove("OSSAccessKeyId");
            signature = query.remove("Signature");
            token = query.get("security-token");
            date = query.remove("Expires");
            if (date == null || Long.parseLong(date) * 1000 < System.currentTimeMillis()) {
                return "AccessDenied";
            }
        } else {
            return "AccessDenied";
        }
        String[] k = keys.get(id);
        if (k == null) {
            return "InvalidAccessKeyId";
        }
        if (Long.parseLong(k[2]) < System.currentTimeMillis() || !k[1].equals(token)) {
            return "SecurityTokenExpired";
        }
        StringBuilder s = new StringBuilder(method).append('\n')
                .append(nz(h.getFirst("Content-MD5"))).append('\n')
                .append(nz(h.getFirst("Content-Type"))).append('\n')
                .append(date).append('\n');
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : h.entrySet()) {
            String n = e.getKey().toLowerCase();
            if (n.startsWith("x-oss-")) {
                ossHeaders.put(n, e.getValue().get(0).trim());
            }
        }
        ossHeaders.forEach((n, v) -> s.append(n).append(':').append(v).append('\n'));
        s.append('/').append(bucket).append('/').append(key);
        char sep = '?';
        // Every query parameter left after the presign fields are removed goes into the signed
        // resource. OSS signs only a fixed list of sub-resources, so a parameter that OSS would
        // leave out changes the expected signature here.
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            s.append(sep).append(e.getKey()).append(e.getValue().isEmpty() ? "" : "=" + e.getValue());
            sep = '&';
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(k[0].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(
                    mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
            return expected.equals(signature) ? null : "SignatureDoesNotMatch";
        } catch (Exception e) {
            return "SignatureDoesNotMatch";
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(HttpExchange ex, int code, String err) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + err + "</Code><Message>" + err
                + "</Message><RequestId>" + Server.hex(12) + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        Server.send(ex, code, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
