/*
 * Adapts a MeasurementService to the MeasurementApi interface by forwarding each call unchanged.
 * Every method passes its arguments straight to the method of the same name on the wrapped service
 * and returns its result as is, with no checks, caching or conversion of its own. The adapter
 * keeps no state besides the service, so behaviour on null ids, missing properties or failures is
 * whatever the service does, and calls can come in any order.
 */
package app.measurement;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.MeasurementService;

import java.util.List;
import java.util.Map;

import measurement.MeasurementApi;

public final class AppMeasurementAdapter implements MeasurementApi {

    /**
     * Set once in the constructor; every call goes to this one instance.
     */
    public final MeasurementService service;

    public AppMeasurementAdapter(final MeasurementService service) {
        this.service = service;
    }

    @Override
    public final int getMaxUserProperties(final String appId) {
        return service.getMaxUserProperties(appId);
    }

    @Override
    public final List getConditionalUserProperties(final String appId, final String prefix) {
        return service.getConditionalUserProperties(appId, prefix);
    }

    @Override
    public final Map getUserProperties(final String appId, final String name, final boolean includeInternal) {
        return service.getUserProperties(appId, name, includeInternal);
    }

    @Override
    public final void setConditionalUserPropertyDefaults(final Bundle conditionalProperty) {
        service.setConditionalUserPropertyDefaults(conditionalProperty);
    }

    @Override
    public final void logEvent(final String appId, final String name, final Bundle params) {
        service.logEvent(appId, name, params);
    }

    @Override
    public final void deleteConditionalUserProperty(final String name) {
        service.deleteConditionalUserProperty(name);
    }

    @Override
    public final void setUserProperty(final String appId, final String name, final Bundle params) {
        service.setUserProperty(appId, name, params);
    }

    @Override
    public final void setUserId(final String value) {
        service.setUserId(value);
    }

    @Override
    public final long generateInstanceId() {
        return service.generateInstanceId();
    }

    @Override
    public final String getGmpAppId() {
        return service.getGmpAppId();
    }

    @Override
    public final String getCurrentScreenName() {
        return service.getCurrentScreenName();
    }

    @Override
    public final String getCurrentScreenClass() {
        return service.getCurrentScreenClass();
    }

    @Override
    public final String getAppId() {
        return service.getAppId();
    }
}
