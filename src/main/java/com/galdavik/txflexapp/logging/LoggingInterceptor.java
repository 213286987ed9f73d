/*
 * An OkHttp interceptor that writes each HTTP exchange to LogUtility as two SERVER entries at
 * normal level under the tag "REST". intercept builds the request text from the request line,
 * headers and body, logs it, then passes the request down the chain. On success it logs the status
 * line with elapsed milliseconds, the response headers and the response body. On failure it logs
 * the exception and rethrows it. Credential header values are masked in both directions, and a
 * body's text is shown only when it is not content-encoded and its first bytes look like text;
 * otherwise only its size is noted.
 */
package com.galdavik.txflexapp.logging;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public class LoggingInterceptor implements Interceptor {
    private static final String BYTE_BODY = "-byte body)";
    private static final String END = "--> END ";
    /**
     * Tag passed with every entry this interceptor logs.
     */
    private static final String TAG = "REST";

    public LoggingInterceptor() {
    }

    /**
     * True for any Content-Encoding except "identity", compared case-insensitively; for example,
     * "gzip" gives true and a missing header gives false.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private static final Charset UTF8 = StandardCharsets.UTF_8;

    /**
     * Names are matched case-insensitively, so "cookie" or "AUTHORIZATION" are masked too.
     */
    private static boolean isCredentialHeader(String name) {
        return "Authorization".equalsIgnoreCase(name)
                || "Proxy-Authorization".equalsIgnoreCase(name)
                || "Cookie".equalsIgnoreCase(name)
                || "Set-Cookie".equalsIgnoreCase(name);
    }

    private static String headerValueForLog(Headers headers, int index) {
        // Keeps the header name but replaces a credential value with a fixed mask.
        return isCredentialHeader(headers.name(index)) ? "██" : headers.value(index);
    }

    // Inspects up to the first 16 code points of the buffer for control characters
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies at most 64 bytes into a separate buffer, so the caller's buffer is left
            // unread; 16 code points of at most 4 bytes each fit in 64 bytes.
            long byteCount = buffer.size() < 64L ? buffer.size() : 64L;
            buffer.copyTo(prefix, 0L, byteCount);

            for(int i = 0; i < 16 && !prefix.exhausted(); ++i) {
                int codePoint = prefix.readUtf8CodePoint();
                // Tab, newline and carriage return pass because they are whitespace; any other
                // control character marks the data as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }

            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Produces one of four endings: no body, encoded body omitted, text followed by its length, or
     * binary with its length.
     */
    private String logBody(RequestBody requestBody, String method, Headers headers) throws IOException {
        StringBuilder builder = new StringBuilder();

        if (requestBody == null) {
            builder.append("--> END ");
            builder.append(method);
        } else if (this.bodyEncoded(headers)) {
            builder.append("--> END ");
            builder.append(method);
            builder.append(" (encoded body omitted)");
        } else {
            Buffer buffer = new Buffer();
            // Serializes the body into a local buffer, so reading it below consumes only this copy
            // and not the request itself.
            requestBody.writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // Uses the charset parameter of the content type when there is one, and falls back
                // to UTF-8.
                charset = contentType.charset(charset);
            }

            if (isPlaintext(buffer) && charset != null) {
                builder.append("--> ");
                builder.append(buffer.readString(charset));
                builder.append("\n");
                builder.append("--> END ");
                builder.append(method);
                builder.append(" (");
                // contentLength may be -1 when the length is unknown, which prints as "-1-byte
                // body".
                builder.append(requestBody.contentLength());
                builder.append("-byte body)");
            } else {
                builder.append("--> END ");
                builder.append(method);
                builder.append(" (binary ");
                builder.append(requestBody.contentLength());
                builder.append("-byte body omitted)");
            }
        }

        return builder.toString();
    }

    /**
     * Content-Type and Content-Length are taken from the body, so the headers with those names are
     * skipped below to avoid printing them twice.
     */
    private String logHeaders(RequestBody requestBody, Headers headers) throws IOException {
        StringBuilder builder = new StringBuilder();

        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                builder.append("--> Content-Type: ");
                builder.append(requestBody.contentType());
                builder.append("\n");
            }

            long contentLength = requestBody.contentLength();
            // -1 means the length is unknown, and the line is left out.
            if (contentLength != -1L) {
                builder.append("--> Content-Length: ");
                builder.append(requestBody.contentLength());
                builder.append("\n");
            }
        }

        if (headers != null) {
            for(int i = 0; i < headers.size(); ++i) {
                String name = headers.name(i);
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    builder.append("--> ");
                    builder.append(name);
                    builder.append(": ");
                    builder.append(headerValueForLog(headers, i));
                    builder.append("\n");
                }
            }
        }

        return builder.toString();
    }

    private String logRequest(Interceptor.Chain chain, Request request, RequestBody body) throws IOException {
        Connection connection = chain.connection();
        // The protocol is appended only when the chain has a connection; for example, "\n--> GET
        // <url> http/1.1 (12-byte body)".
        String requestMessage = "\n--> " + request.method() + ' ' + request.url() + (connection != null ? " " + connection.protocol() : "");
        if (body != null) {
            requestMessage = requestMessage + " (" + body.contentLength() + "-byte body)";
        }

        requestMessage = requestMessage + "\n";

        return requestMessage;
    }

    private String logResponse(Response response, long startNs) {
        StringBuilder builder = new StringBuilder();
        // Elapsed time is measured from before the request was logged, so it includes that work;
        // for example, 1,500,000 ns truncates to 1 ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        builder.append("\n<-- ").append(response.code())
                .append(response.message().isEmpty() ? "" : " " + response.message())
                .append(' ').append(response.request().url())
                .append(" (").append(tookMs).append("ms)\n");
        return builder.toString();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Every entry from this interceptor uses the normal level.
        LogLevel LOG_LEVEL = LogLevel.LOGLEVEL_NORMAL;
        long startNanos = System.nanoTime();

        Request httpRequest = chain.request();
        RequestBody requestBody = httpRequest.body();

        String line1 = logRequest(chain, httpRequest, requestBody) +
                logHeaders(requestBody, httpRequest.headers()) +
                logBody(requestBody, httpRequest.method(), httpRequest.headers());
        LogUtility.log(TAG, LOG_LEVEL, LogType.SERVER, line1);

        Response httpResponse;
        try {
            httpResponse = chain.proceed(httpRequest);
        } catch (Exception e) {
            // Logs the failure and rethrows the same exception, so callers see it unchanged.
            LogUtility.log(TAG, LOG_LEVEL, LogType.SERVER, "\n<-- HTTP FAILED: " + e);
            throw e;
        }

        StringBuilder message = new StringBuilder();
        message.append(logResponse(httpResponse, startNanos));
        message.append(logHeaders(httpResponse));
        message.append(logBody(httpResponse));

        LogUtility.log(TAG, LOG_LEVEL, LogType.SERVER, message.toString());

        return httpResponse;
    }


    /**
     * Unlike the request side, no header is skipped here.
     */
    private String logHeaders(Response response) {
        StringBuilder builder = new StringBuilder();
        Headers headers = response.headers();

        int headersCount = headers.size();

        for (int i = 0; i < headersCount; i++) {
            builder.append("<-- ");
            builder.append(headers.name(i));
            builder.append(": ");
            builder.append(headerValueForLog(headers, i));
            builder.append("\n");
        }

        return builder.toString();
    }

    private String logBody(Response response) throws IOException {
        // Equal to Long.MAX_VALUE, so request() below buffers the whole body.
        final long MAX_LONG_VALUE = 9223372036854775807L;
        final String END = "<-- END HTTP";

        StringBuilder builder = new StringBuilder();
        ResponseBody responseBody = response.body();
        // False for responses that carry no body, such as HEAD or 204; only the end marker is
        // written.
        if (!HttpHeaders.hasBody(response)) {
            builder.append(END);
        } else if (this.bodyEncoded(response.headers())) {
            builder.append("<-- END HTTP (encoded body omitted)");
        } else if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Buffer the whole body so it can be read without consuming it
            source.request(MAX_LONG_VALUE);
            // This is the source's own buffer, so it is cloned before reading to leave the bytes
            // for the app.
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }

            if (!isPlaintext(buffer)) {
                // The size comes from the buffered bytes, not from the Content-Length header.
                builder.append(END).append(" (binary ").append(buffer.size()).append("-byte body omitted)");
                return builder.toString();
            }

            // A declared length of 0 skips the text; an unknown length (-1) still prints it.
            if (responseBody.contentLength() != 0L && charset != null) {
                builder.append("<-- ");
                builder.append(buffer.clone().readString(charset));
                builder.append("\n");
            }

            builder.append(END).append(" (").append(buffer.size()).append("-byte body)");
        }

        return builder.toString();
    }
}
