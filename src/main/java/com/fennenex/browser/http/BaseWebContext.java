/*
 * Every public method funnels into request. It opens an HttpURLConnection, sets timeouts and
 * headers, writes an optional UTF-8 body, then reads the code, the body or error body, and the
 * headers into a BaseWebResponse. Any IOException yields null, and an opened connection is
 * disconnected in every case.
 */
package com.fennenex.browser.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * Plain HTTP requests; each returns null when the request could not be made.
 */
public class BaseWebContext {

    /**
     * Applied separately to connecting and to each read, so one request can take longer than 15
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 15000;

    public BaseWebResponse httpGet(String url) {
        return request("GET", url, null, null);
    }

    public BaseWebResponse httpHead(String url) {
        return request("HEAD", url, null, null);
    }

    public BaseWebResponse httpPost(String url, JSONObject body, Map<String, String> headers) {
        // body must be non-null; its JSON text is sent as the request body.
        return request("POST", url, body.toString(), headers);
    }

    private BaseWebResponse request(String method, String url, String body, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                // Output must be enabled before getOutputStream. The body is written before
                // getResponseCode, which is what sends the request.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up carry their body in the error stream, which can be null and then
            // leaves the text empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = "";
            // HEAD answers have no body, so nothing is read and the text stays "" rather than
            // null.
            if (in != null && !"HEAD".equals(method)) {
                // Only a Content-Encoding of exactly "gzip" is unpacked.
                if ("gzip".equals(connection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                text = read(in);
            }
            // Header names are matched whatever their case, as HTTP has them; the status line
            // (a null name) is left out.
            Map<String, List<String>> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), header.getValue());
                }
            }
            return new BaseWebResponse(code, responseHeaders, text);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multi-byte UTF-8 characters whole when they straddle
            // two 8192-byte reads.
            return out.toString("UTF-8");
        } finally {
            // Closing a GZIP wrapper also closes the stream under it, even when a read fails.
            in.close();
        }
    }
}
