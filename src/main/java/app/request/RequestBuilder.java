/*
 * Builds an OkHttp request from request data: the body, if any, is encoded as UTF-8 JSON, and the
 * URL, headers and method are copied across.
 */
package app.request;

import com.google.gson.Gson;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds HTTP requests from request data
 */
public final class RequestBuilder {

    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.get("application/json; charset=utf-8");

    /**
     * A String body is sent as it is, so it must already be JSON text; any other object is
     * serialized with the given Gson.
     */
    public static Request buildRequest(Gson gson, app.request.Request requestData) {
        RequestBody requestBody = null;
        if (requestData.getBody() != null) {
            Object body = requestData.getBody();
            if (body instanceof String){
                requestBody = RequestBody.create(body.toString(), JSON_MEDIA_TYPE);
            } else {
                String json = gson.toJson(body);
                requestBody = RequestBody.create(json, JSON_MEDIA_TYPE);
            }
        } else if ("post".equalsIgnoreCase(requestData.getMethod())){
            // OkHttp rejects a POST with a null body, so a POST without a body gets an empty byte
            // body with no media type; other methods keep a null body.
            requestBody = RequestBody.create(new byte[0], null);
        }

        return new Request.Builder()
                .url(requestData.getFullUrl())
                .headers(Headers.of(requestData.getHeaderMap()))
                .method(requestData.getMethod(), requestBody).build();

    }
}
