/*
 * Describes one request as a service name, a parameter map and a numeric timestamp. It is a plain
 * holder with no logic of its own.
 */
package de.obretix.unidos.model.POJOS;

import java.util.Map;

public class RequestData {

    private String service;

    /**
     * Values are untyped Object, so readers must cast each parameter to the type they expect.
     */
    private Map<String, Object> parameters;

    private long timestamp;

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public String getService() {
        return service;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
