package app.request;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A request stored in the requests table. Use the {@link Builder} class to set all its properties.
 */
public class Request {
    public long id;

    /**
     * Defaults apply to a plain new Request(): POST, base "/", empty endpoint and type, and status
     * CREATED (1). The DAO overwrites all of them when reading a row.
     */
    public String method= Request.HttpMethod.stringOf(HttpMethod.POST);

    public String headers;

    public String baseUrl = "/";

    public String endpoint = "";

    public String params;

    public String type = "";

    public String extra;

    public int queue;

    public int status = RequestStatus.CREATED.getValue();

    public int maxRetries;

    public long created;

    /**
     * body is not stored by the DAO, so it is always null on a Request that was read back from the
     * table.
     */
    public String userId; // user name

    public int vehicleId; //vehicle id
    /**
     * The body, which is sent along with this request. Possibly {@code null}
     */
    public Serializable body;

    public String getType() {
        return type;
    }

    /**
     * Gets the full URL of this request: base URL, endpoint and, if present, the params.
     *
     * @return The full URL
     */
    public String getFullUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl());
        builder.append(getEndpoint());
        if (getParams() != null && !getParams().isEmpty()) {
            builder.append("?").append(getParams());
            return builder.toString();
        } else return builder.toString();
    }

    public String getUserId() {
        return userId;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setBody(Serializable body) {
        this.body = body;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaxRetries(int maxRetries) {
        // Every call is logged, including each row that the DAO maps from a cursor.
        LogUtility.log("RestRequest", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - setMaxRetries to: " + maxRetries);
        this.maxRetries = maxRetries;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setQueue(int queue) {
        this.queue = queue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Gets the timestamp when this object was created. The timestamp is defined as the number of
     * milliseconds since January 1, 1970, 00:00:00 UTC.
     *
     * @return The timestamp
     */
    public long getCreated() {
        return created;
    }

    /**
     * Gets the body of this request.
     *
     * @return The body
     */
    public Serializable getBody() {
        return this.body;
    }

    /**
     * Gets the endpoint of this request, that is the path relative to the base.
     *
     * @return The path to the endpoint
     */
    public String getEndpoint() {
        return this.endpoint;
    }

    /**
     * Gets the attached extra data of this request.
     *
     * @return The extra data, or {@code null}
     * @see Builder#withExtra(String)
     */
    public String getExtra() {
        return this.extra;
    }

    /**
     * Gets the headers of this request as a map. Each line of the headers holds one "key: value" pair.
     *
     * @return The map of headers
     */
    public  Map<String, String> getHeaderMap() {
        HashMap<String, String> map = new HashMap<>();
        if (getHeaders() != null && !getHeaders().isEmpty()) {
            // Lines are split on any run of CR or LF, so blank lines between headers are skipped.
            String[] pairs = getHeaders().split("[\\r\\n]+");
            for (String pair: pairs) {
                // Each entry is split at its first ":" only, so "Host: h:80" keeps "h:80" as its
                // value. A line with no ":" is dropped. A later duplicate key overwrites an
                // earlier one.
                String[] keyValue = pair.split(":", 2);
                if (keyValue.length == 2) {
                    map.put(keyValue[0].trim(), keyValue[1].trim());
                }
            }
            return map;
        } else return map;
    }

    public String getHeaders() {
        return headers;
    }

    /**
     * Gets the unique id that identifies this request among all other requests.<br>
     *
     * @return The id
     */
    public long getId() {
        return id;
    }

    /**
     * Gets the maximum retries when sending this request will fail.
     *
     * @return The maximum retries
     */
    public int getMaxRetries() {
        return maxRetries;
    }

    /**
     * Gets the HTTP method of this request.
     *
     * @return The string of this method
     */
    public String getMethod() {
        return this.method;
    }

    /**
     * Gets the params of this request.
     *
     * @return The params
     * @see Builder#withParam(String, String)
     */
    public String getParams() {
        return this.params;
    }

    /**
     * Gets the queue of this request.
     *
     * @return The queue
     */
    public int getQueue() {
        return queue;
    }

    /**
     * Gets the status of this request. Status can for example be "UNKNOWN", "CREATED" or "STORED"
     *
     * @return The status
     */
    public int getStatus() {
        return status;
    }

    public static  String baseUrlOf(Request it) {
        return it.baseUrl;
    }

    public static  String endpointOf(Request it) {
        return it.endpoint;
    }

    public static  String paramsOf(Request it) {
        return it.params;
    }

    public static  void setBaseUrlOf(Request it, String value) {
        it.baseUrl = value;
    }

    public static  void setCreatedOf(Request it, long value) {
        it.created = value;
    }

    public static  void setBodyOf(Request it, Serializable value) {
        it.body = value;
    }

    public static  void setEndpointOf(Request it, String value) {
        it.endpoint = value;
    }

    public static  void setExtraOf(Request it, String value) {
        it.extra = value;
    }

    public static  void setMaxRetriesOf(Request it, int value) {
        it.maxRetries = value;
    }

    public static  void setMethodOf(Request it, String value) {
        it.method = value;
    }

    public static  void setParamsOf(Request it, String value) {
        it.params = value;
    }

    public static  void setQueueOf(Request it, int value) {
        it.queue = value;
    }

    public static  void setTypeOf(Request it, String value) {
        it.type = value;
    }

    /**
     * A builder to build a request easily.<br>
     * After construction, build the request using {@link #build()}.
     *
     */
    public static class Builder {

        /**
         * The internal subject to modify.
         */
        public final Request request = new Request();

        /**
         * Sets the base URL for the request. The base URL is the relative root of any requests.
         * A trailing {@code /} is appended when missing.
         *
         * @param baseUrl The string of the base URL
         * @return The builder to allow object chaining
         */
        public Builder withBaseUrl(String baseUrl) {
            if (baseUrl != null && !baseUrl.isEmpty() && !(baseUrl.charAt(baseUrl.length() - 1) == '/')) {
                baseUrl += "/";
            }
            setBaseUrlOf(this.request, baseUrl);
            return this;
        }

        /**
         * Adds a body to this request. The body must be of type {@link Serializable}.
         *
         * @param body The body of the request
         * @return The builder to allow object chaining
         */
        public Builder withBody(Serializable body) {
            setBodyOf(this.request, body);
            return this;
        }

        /**
         * Sets the endpoint of the request. The endpoint is relative to the base URL.
         * A leading {@code /} is removed.
         *
         * @param endpoint The endpoint
         * @return The builder to allow object chaining
         */
        public Builder withEndpoint(String endpoint) {
            // Exactly "/" becomes "" and "/a/b" becomes "a/b". Only one leading slash is removed,
            // so "//a" becomes "/a". A null endpoint throws NullPointerException on length().
            if (endpoint.length() == 1 && endpoint.charAt(0) == '/') {
                endpoint = "";
            } else if (endpoint.length() > 1 && endpoint.charAt(0) == '/') {
                endpoint = endpoint.substring(1);
            }
            setEndpointOf(this.request, endpoint);
            return this;
        }

        /**
         * This is useful to store extra information on the request without modifying the main list of headers.
         * Set it null to not use extra information.
         *
         * @param extra The extra string to use
         * @return The builder to allow object chaining
         */
        public Builder withExtra(String extra) {
            setExtraOf(this.request, extra);
            return this;
        }

        /**
         * Sets the maximum number of retries of this request.
         * <p> Default is 2.</p>
         *
         * @param retries The maximum number of retries
         * @return The builder to allow object chaining
         */
        public Builder withMaxRetries(int retries) {
            LogUtility.log("RestRequest", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - addMaxRetries to: " + retries);
            setMaxRetriesOf(this.request, retries);
            return this;
        }

        /**
         * Sets the {@link HttpMethod} of this request. The method defaults to "POST".
         *
         * @param method The HTTP method to use
         * @return The builder to allow object chaining
         */
        public Builder withMethod(Request.HttpMethod method) {
            setMethodOf(this.request, Request.HttpMethod.stringOf(method));
            return this;
        }

        /**
         * Adds a parameter of type string to this request, which is shown like this:<br>
         * <i>?param1=foo&amp;param2=bar</i><br>
         * The separator "&amp;" is automatically added when using {@link #withParam(String, String)} more than once.<br>
         * Arrays are supported as well:<br>
         * <i>?param[]=foo&amp;param[]=bar</i>
         *
         * @param key   The name of the parameter
         * @param value The value of the parameter
         * @return The builder to allow object chaining
         */
        public Builder withParam(String key, String value) {
            // For a second parameter, "&" is appended first. Calling withParam("a","1") then
            // withParam("b","2") gives "a=1&b=2". Keys and values are not URL-encoded.
            if (paramsOf(this.request) != null && !paramsOf(this.request).isEmpty()) {
                setParamsOf(this.request, paramsOf(this.request).concat("&"));
            } else setParamsOf(this.request, "");

            // A null value is appended as the text "null" by concat, and a null key throws
            // NullPointerException.
            setParamsOf(this.request, paramsOf(this.request).concat(key).concat("=").concat(value));
            return this;
        }

        /**
         * Sets the queue of this request.
         *
         * @param queue The queue
         * @return The builder to allow object chaining
         */
        public Builder withQueue(int queue) {
            setQueueOf(this.request, queue);
            return this;
        }

        /**
         * Sets the type of this request. This string term is only for a determination of that request and may
         * be used later to identify specific requests. For example, you might use the string "profile" to mark
         * all requests that update the user's profile, which will be easier when retrieving all requests of a
         * specific type later.
         *
         * @param type The type of the request
         * @return The builder to allow object chaining
         */
        public Builder withType(String type) {
            setTypeOf(this.request, type);
            return this;
        }

        /**
         * Constructs and builds the request.
         *
         * @return The built instance of this request
         * @throws IllegalArgumentException Thrown when properties like the base URL are {@code null}
         */
        public Request build() {
            // Only the base URL and the endpoint are checked. The builder returns its own Request
            // instance, so any later builder calls still change the same object that build()
            // already returned.
            if (baseUrlOf(this.request) == null || endpointOf(this.request) == null) {
                throw new IllegalArgumentException();
            }

            return this.request;
        }

        /**
         * Creates a builder whose request has the current time as creation time and a maximum of 2 retries.
         * After construction, build the request using {@link #build()}.
         */
        public Builder() {
            // The creation time is taken when the builder is constructed, not when build() is
            // called.
            setCreatedOf(this.request, System.currentTimeMillis());
            LogUtility.log("RestRequest", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "SFP() - Builder to: " + 2);
            setMaxRetriesOf(this.request, 2);
        }
    }

    /**
     * Helper enum containing all default HTTP methods that can be used.
     * The HTTP method can be also a custom string, therefore it does not need to be included inside this enum.
     *
     */
    public enum HttpMethod {
        POST("POST"),
        GET("GET"),
        PUT("PUT"),
        HEAD("HEAD"),
        DELETE("DELETE"),
        PATCH("PATCH");

        public final String value;

        /**
         * Gets all HTTP methods.
         *
         * @return The list of all HTTP methods
         */
        public static HttpMethod[] all() {
            // A new array is returned on each call, so callers may change it without affecting
            // later calls.
            return new HttpMethod[]{POST, GET, PUT, HEAD, DELETE, PATCH};
        }

        HttpMethod(String method) {
            this.value = method;
        }

        static public  String stringOf(HttpMethod it) {
            // Throws NullPointerException for a null method.
            return it.value;
        }
    }
}
