/*
 * Sends form-encoded or JSON POST requests to the service and returns the reply body as text, with
 * endpoint addresses built from one base URL. serverUrl can redirect each request here to another
 * scheme and host through a system property before a connection opens. postRequest and
 * postRequestJSON write the body, then hand the connection to readResponse, which gives the body
 * on HTTP 200, a small StatusCode JSON object on other codes, or an empty string on an I/O error.
 * The two WithExceptionHandler methods wrap those calls in a bounded retry loop and return the map
 * parsed by BaseTools.jsonParse.
 */
package com.cysavel.zsp.DailyAccounting.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpTool {

    /**
     * Counts total attempts, not extra ones: the retry loops send at most three requests, with no
     * pause between them.
     */
    private static final int MAX_RETYR_COUNT = 3; // 最大重试次数
    /**
     * Each REQUEST_URL constant appends a path to this base, while POINTS_COMMODITY_IMAGE_PATH
     * repeats the prefix literally, so changing the base does not change that one.
     */
    public static final String SERVER_URL_HTTPS = "https://www.service.example/DailyAccountService/";
    public static final String REQUEST_URL_USER_LOGIN = SERVER_URL_HTTPS + "user/emlogin";
    public static final String REQUEST_URL_USER_LOGIN_THIRD_PARTY = SERVER_URL_HTTPS + "user/tplogin";
    public static final String REQUEST_URL_USER_LOGOUT = SERVER_URL_HTTPS + "user/logout";
    public static final String REQUEST_URL_USER_REG = SERVER_URL_HTTPS + "user/reg";
    public static final String REQUEST_URL_USER_UPDATE_INFO = SERVER_URL_HTTPS + "user/updateinfo";
    public static final String REQUEST_URL_USER_PRIVILEGES_ALL = SERVER_URL_HTTPS + "user/get_privilege_all";
    public static final String REQUEST_URL_USER_VALID_COUPONS = SERVER_URL_HTTPS + "user/get_valid_coupons";
    public static final String REQUEST_URL_USER_VERIFY_PWD = SERVER_URL_HTTPS + "user/verifypwd";
    public static final String REQUEST_URL_RECOVERY_PASSWD = SERVER_URL_HTTPS + "user/forgetpwd";
    public static final String REQUEST_URL_USER_SHARE_INFO = SERVER_URL_HTTPS + "user/share_info";
    public static final String REQUEST_URL_USER_CLOSE_ACCOUNT = SERVER_URL_HTTPS + "user/close_account";

    public static final String REQUEST_URL_SYNC_DOWNLOAD_ALL = SERVER_URL_HTTPS + "sync/downloadall";
    public static final String REQUEST_URL_SYNC_UPLOAD_ALL = SERVER_URL_HTTPS + "sync/uploadall";
    public static final String REQUEST_URL_SYNC_DELTA = SERVER_URL_HTTPS + "sync/delta";

    public static final String REQUEST_URL_WELCOME_MSG_GET = SERVER_URL_HTTPS + "welmsg/get";

    public static final String REQUEST_URL_VERSION_DOWNLOAD = SERVER_URL_HTTPS + "version/getapkurl";
    public static final String REQUEST_URL_VERSION_CHECK = SERVER_URL_HTTPS + "version/check";

    public static final String REQUEST_URL_POINTS_ADD = SERVER_URL_HTTPS + "points/add";
    public static final String POINTS_COMMODITY_IMAGE_PATH = "https://www.service.example/DailyAccountService/pcimage/";
    public static final String REQUEST_URL_SUBMIT_ORDER = SERVER_URL_HTTPS + "pay/submit_order";
    public static final String REQUEST_URL_CANCEL_ORDER = SERVER_URL_HTTPS + "pay/cancel_order";

    public static final String REQUEST_URL_AD_INFO = SERVER_URL_HTTPS + "adv/info";
    public static final String REQUEST_URL_AD_STAT_INFO = SERVER_URL_HTTPS + "adv/stat_info";

    public static final String REQUEST_URL_MORE_SERVICES = SERVER_URL_HTTPS + "webpage/more-services.html";

    public static final String REQUEST_URL_INITIAL_INFO = SERVER_URL_HTTPS + "user/init_info";

    public static final String STS_SERVER_URL = SERVER_URL_HTTPS + "oss/token";
    public static final String OSS_BUCKET_NAME = "da-pic";
    public static final String OSS_ENDPOINT = "https://oss-cn-shanghai.aliyuncs.com";


    /**
     * 设置了系统属性 server.url 时，用它替换服务器地址的协议和主机（如 http://127.0.0.1:8080），
     * 否则地址原样返回。
     */
    public static String serverUrl(String address) {
        String server = System.getProperty("server.url");
        // The pattern is anchored at the start and stops at the first slash after the host, so
        // only scheme and host are swapped and the path such as DailyAccountService/user/reg is
        // kept; a trailing slash in the property would give a double slash.
        return server == null ? address : address.replaceFirst("^https?://[^/]+", server);
    }

    private static String postRequest(String address, Map<String, String> parameters)
            throws IOException {

        Log.d("zsp", "HttpTool --> postRequest() in");
        Log.d("zsp", "url: " + address);
        // A null map returns "" without opening a connection, which the retry wrappers then parse
        // as an empty reply.
        if (parameters == null) {
            Log.d("zsp", "HttpTool --> postRequest() out");
            return "";
        }

        URL url = new URL(serverUrl(address));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connecting and reading each time out after 10 seconds, and the resulting IOException
        // goes to the caller.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);

        // Uri.Builder percent-encodes keys and values into key=value pairs joined by &, in the
        // map's key iteration order.
        Uri.Builder builder = new Uri.Builder();
        for (String key : parameters.keySet()) {
            builder.appendQueryParameter(key, parameters.get(key));
        }
        String query = builder.build().getEncodedQuery();

        String response;
        try {
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            // parameters may carry passwords, so only their names are logged
            Log.d("zsp", "param keys: " + parameters.keySet());
            writer.flush();
            writer.close();
            os.close();

            // The body is read only after the output stream is closed; the finally block
            // disconnects even when writing throws, and the exception still reaches the caller.
            response = readResponse(connection);
        } finally {
            connection.disconnect();
        }
        Log.d("zsp", "response content: " + response);
        Log.d("zsp", "HttpTool --> postRequest() out");

        return response;
    }

    public static String postRequestJSON(String address, JSONObject parameters)
            throws IOException{

        Log.d("zsp", "HttpTool --> postRequestJSON() in");
        Log.d("zsp", "url: " + address);
        if (parameters == null) {
            Log.d("zsp", "HttpTool --> postRequestJSON() out");
            return "";
        }

        URL url = new URL(serverUrl(address));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        // The header tells the server the body is UTF-8 JSON rather than form fields.
        connection.setRequestProperty("content-type", "application/json;charset=UTF-8");

        String response;
        try {
            OutputStream os = connection.getOutputStream();
            // The whole JSONObject is serialized with toString and sent as UTF-8 bytes in one
            // write.
            os.write(parameters.toString().getBytes("UTF-8"));
            os.flush();
            os.close();

            response = readResponse(connection);
        } finally {
            connection.disconnect();
        }

        Log.d("zsp", "response content: " + response);
        Log.d("zsp", "HttpTool --> postRequestJSON() out");

        return response;
    }

    /**
     * Posts JSON up to MAX_RETYR_COUNT times and returns the map parsed from the last reply.
     */
    public static Map<String, String> postRequestJsonWithExceptionHandler(String address, JSONObject parameters) {
        String response = null;
        Map<String, String> resultMap = null;
        for (int i = 0; i < MAX_RETYR_COUNT; i++) {
            try {
                // If this throws, response keeps its value from the previous attempt, or null on
                // the first one, and that value is what gets parsed.
                response = postRequestJSON(address, parameters);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 解析输出
            resultMap = BaseTools.jsonParse(response);

            // 如果返回异常，则重新发送请求，否则直接退出
            String result = resultMap.get("result");
            // Another attempt is made when the parsed result is missing or empty or starts with
            // "StatusCode"; any other result ends the loop at once.
            if (TextUtils.isEmpty(result) || result.startsWith("StatusCode")) {
                continue;
            } else {
                break;
            }
        }
        // After three unsuccessful attempts, the map from the third attempt is returned unchanged.
        return resultMap;
    }

    /**
     * Same retry loop as postRequestJsonWithExceptionHandler, but for form-encoded parameters sent
     * through postRequest.
     */
    public static Map<String, String> postRequestWithExceptionHandler(String address,
                                                      HashMap<String, String> params) {
        String response = null;
        Map<String, String> resultMap = null;
        for (int i = 0; i < MAX_RETYR_COUNT; i++) {
            try {
                response = postRequest(address, params);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 解析输出
            resultMap = BaseTools.jsonParse(response);

            // 如果返回异常，则重新发送请求，否则直接退出
            String result = resultMap.get("result");
            if (TextUtils.isEmpty(result) || result.startsWith("StatusCode")) {
                continue;
            } else {
                break;
            }
        }
        return resultMap;
    }

    /**
     * Turns any outcome into a string: the body on HTTP 200, a synthetic StatusCode object on
     * other codes, and "" on an I/O error.
     */
    private static String readResponse(HttpURLConnection connection) {
        if (connection == null)
            return "";

        try {
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The body is read in 1024-byte chunks and decoded only once complete, so a
                // multi-byte UTF-8 character split across chunks still decodes correctly.
                byte buff[] = new byte[1024];
                int len;
                while ((len = inputStream.read(buff)) != -1) {
                    byteArrayOutputStream.write(buff, 0, len);
                }
                byte[] data = byteArrayOutputStream.toByteArray();
                String response = new String(data, "UTF-8");
                inputStream.close();
                byteArrayOutputStream.close();
                return response;
            } else {
                // A 404 reply becomes {"StatusCode":"404"}; the body the server sent with it is
                // not read.
                return "{\"StatusCode\":\"" + responseCode + "\"}";
            }
        } catch (IOException e) {
            // Errors while reading are logged and reported as an empty string instead of being
            // thrown.
            e.printStackTrace();
            return "";
        }
    }
}
