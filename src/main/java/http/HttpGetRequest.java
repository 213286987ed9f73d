/*
 * Builds a GET URL from a base address and query parameters, sends it over HTTPS with any added
 * headers, and returns the status code together with the body read as UTF-8 text. execute joins
 * baseUrl and queryParams through buildUrl and buildQueryString, opens the connection, copies the
 * headers onto it and reads the body through readStream. Headers are read only inside execute, so
 * headers added after a call affect only later calls.
 */
package http;

import com.galdavik.txflexapp.logging.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {

    public final String baseUrl;
    /**
     * Must be non-null, since buildQueryString iterates it directly; its iteration order sets the
     * order of the parameters in the URL.
     */
    public final Map<String, String> queryParams;
    public final Map<String, String> headers;

    public HttpGetRequest(String baseUrl, Map<String, String> queryParams) {
        this.baseUrl = baseUrl;
        this.queryParams = queryParams;
        this.headers = new HashMap<String, String>();
    }

    /**
     * Only values are URL-encoded as UTF-8, keys are appended as given, and a null value leaves
     * nothing after '='. With an ordered map {a: "x y", b: null} the result is a=x+y&b=, and an
     * empty map gives "".
     */
    public final String buildQueryString(Map<String, String> parameters) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();

        Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        Map.Entry<String, String> entry = iterator.next();
        builder.append(entry.getKey());
        builder.append("=");
        builder.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");

        while (iterator.hasNext()) {
            entry = iterator.next();
            builder.append("&");
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
        }

        return builder.toString();
    }

    public final String buildUrl(String baseUrl, Map<String, String> parameters) throws UnsupportedEncodingException {
        final String queryString = buildQueryString(parameters);

        if (queryString.isEmpty()) {
            return baseUrl;
        } else if (baseUrl.contains("?")) {
            return baseUrl + ( !baseUrl.endsWith("&") ? ("&" + queryString) : queryString );
        } else {
            return baseUrl + "?" + queryString;
        }
    }

    public HttpResponse execute() throws IOException {
        InputStream is = null;
        int response = -1;
        String result = null;
        HttpsURLConnection conn = null;

        try {
            final String url = buildUrl(baseUrl, queryParams);

            Log.i("HttpGetRequest", "GET Request URL: " + url);

            // The cast requires an https URL; any other scheme fails here with ClassCastException.
            // Both timeouts are ten seconds.
            conn = (HttpsURLConnection) (new URL(url).openConnection());
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(10000 /* milliseconds */);
            conn.setRequestMethod("GET");

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }

            // The status code is read before the body. For an error status, getInputStream throws
            // IOException, which propagates out of execute.
            conn.connect();
            response = conn.getResponseCode();
            is = conn.getInputStream();
            if (is != null) {
                result = readStream(is);
            }
            return (new HttpResponse(response, result));
        } finally {
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns this so calls can be chained. Because headers is a HashMap, a repeated key replaces
     * the earlier value and is sent once.
     */
    public HttpGetRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Decodes UTF-8 text in chunks of 8192 chars until the end of the stream. The caller owns
     * inputStream and closes it.
     */
    public final String readStream(InputStream inputStream) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] rawBuffer = new char[8192];
        int readBytes;
        StringBuilder bytesReadBuilder = new StringBuilder();
        while ((readBytes = reader.read(rawBuffer)) != -1) {
            bytesReadBuilder.append(rawBuffer, 0, readBytes);
        }

        return bytesReadBuilder.toString();
    }
}
