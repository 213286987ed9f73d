package app.request;

import app.request2.RequestData;

import com.google.gson.Gson;

import ld.Headers;
import ld.MediaType;
import app.request2.Request;
import ld.RequestBody;

/**
 * Builds HTTP requests from request data
 */
public final class RequestBuilder {

    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.g("application/json; charset=utf-8");

    /**
     * A String body is sent as it is, and any other body is serialised with Gson; both use the
     * JSON media type. A POST with no body gets an empty body without a media type, because OkHttp
     * requires a body for POST.
     */
    public static Request buildRequest(Gson gson, RequestData requestData) {
        RequestBody requestBody = null;
        if (requestData.getBody() != null) {
            Object body = requestData.getBody();
            if (body instanceof String){
                requestBody = RequestBody.c(body.toString(), JSON_MEDIA_TYPE);
            } else {
                String json = gson.toJson(body);
                requestBody = RequestBody.c(json, JSON_MEDIA_TYPE);
            }
        } else if ("post".equalsIgnoreCase(requestData.getMethod())){
            requestBody = RequestBody.f(new byte[0], null);
        }

        return new Request.Builder()
                .m(requestData.getFullUrl())
                .g(Headers.o(requestData.getHeaderMap()))
                .h(requestData.getMethod(), requestBody).b();

    }
}
