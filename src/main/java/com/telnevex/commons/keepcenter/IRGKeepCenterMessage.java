package com.telnevex.commons.keepcenter;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One frame to or from the keep center: a command, headers and a body. The frame's headers are
 * those set by name plus the message's own fields (host, path, request-id, content-type,
 * require-ack, act-type, reason), as OkKeepCenter reads them back from a received frame.
 */
public class IRGKeepCenterMessage {
    private final String command;
    private final String host;
    private final String path;
    private final String requestID;
    private final String contentType;
    private final String body;
    private final HashMap<String, String> headers;
    private final boolean requireAck;
    private final boolean needResponse;
    private final String actType;
    private final String reason;
    private JSONObject jsonBody;
    private Date timestamp;

    public IRGKeepCenterMessage(String command, String host, String path, String requestID, String contentType,
                                String body, HashMap<String, String> headers, boolean requireAck, boolean needResponse,
                                String actType, String reason) {
        this.command = command;
        this.host = host;
        this.path = path;
        this.requestID = requestID;
        this.contentType = contentType;
        this.body = body;
        this.headers = headers != null ? headers : new HashMap<String, String>();
        this.requireAck = requireAck;
        this.needResponse = needResponse;
        this.actType = actType;
        this.reason = reason;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        Map<String, String> frameHeaders = new HashMap<String, String>(headers);
        putIfSet(frameHeaders, "host", host);
        putIfSet(frameHeaders, "path", path);
        putIfSet(frameHeaders, "request-id", requestID);
        putIfSet(frameHeaders, "content-type", contentType);
        putIfSet(frameHeaders, "require-ack", requireAck ? "yes" : null);
        putIfSet(frameHeaders, "act-type", actType);
        putIfSet(frameHeaders, "reason", reason);
        return frameHeaders;
    }

    private static void putIfSet(Map<String, String> frameHeaders, String name, String value) {
        if (value != null) {
            frameHeaders.put(name, value);
        }
    }

    public String getCommand() {
        return command;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRequestID() {
        return requestID;
    }

    public boolean isAckRequired() {
        return requireAck;
    }

    public boolean needResponse() {
        return needResponse;
    }

    /**
     * Nothing cancels a message once it is handed to the keep center.
     */
    public boolean isCancelled() {
        return false;
    }

    /**
     * The body parsed, set by OkKeepCenter on a received frame of content type application/json.
     */
    public JSONObject getJsonbody() {
        return jsonBody;
    }

    public void setJsonbody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
