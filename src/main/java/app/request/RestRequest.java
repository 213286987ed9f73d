/*
 * Holds the data for one outgoing request, identified by a final string id, with a target URL,
 * optional queue id, retry limit, timestamp, label, tag and an optional ServerSendData payload.
 * url, timestamp and sendData can be replaced through setters. sendData starts null, and
 * RestRequestMapper.toOkHttpRequest reads its headers, name, message and type, so it must be set
 * before a request is mapped.
 */
package app.request;

import com.galdavik.txflexapp.core.communication.rest.ServerSendData;

import java.util.UUID;

public class RestRequest {

    public final String id;
    public String url;
    public long timestamp;
    public Long queueId;
    public int maxTries;
    public ServerSendData sendData = null;
    public String label;
    public String tag;

    public RestRequest(Long queueId,
                       String url,
                       int maxTries,
                       long timestamp,
                       String label,
                       String tag) {
        // Generates a random UUID string as the id; the other constructor keeps a caller-supplied
        // id.
        this(UUID.randomUUID().toString(), queueId, url, maxTries, timestamp, label, tag);
    }

    public RestRequest(String id,
                       Long queueId,
                       String url,
                       int maxTries,
                       long timestamp,
                       String label,
                       String tag) {
        this.id = id;
        this.queueId = queueId;
        this.url = url;
        this.maxTries = maxTries;
        this.timestamp = timestamp;
        this.label = label;
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return this.label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Long getQueueId() {
        return queueId;
    }

    public int getMaxTries() {
        return maxTries;
    }

    public ServerSendData getSendData() {
        return sendData;
    }

    public String getTag() {
        return tag;
    }

    public String getId() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSendData(ServerSendData sendData) {
        this.sendData = sendData;
    }

}
