package analytics2;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.t2_2;

/**
 * Thin wrapper around the measurement client.
 * Provides APIs to enable/disable measurement, log events and update user's
 * properties.
 */
public class MeasurementWrapper {

    /**
     * Every call is forwarded unchanged to this client; the wrapper adds no checks, buffering or
     * threading of its own.
     */
    public final t2_2 measurement;

    public MeasurementWrapper(t2_2 measurement) {
        this.measurement = measurement;
    }

    /**
     * Logs an event
     * @param category The category/channel of the event
     * @param event The event name
     * @param params The event parameters
     */
    public void logEvent(String category, String event, Bundle params) {
        this.measurement.F(category, event, params);
    }

    /**
     * Sets a user property
     * @param category The category/channel of the property
     * @param customDimens The property name
     * @param Id The property value
     */
    public void setUserProperty(String category, String customDimens, Object Id) {
        // The trailing argument is always true here, so callers cannot choose another value for
        // it.
        this.measurement.e(category, customDimens, Id, true);
    }

    /**
     * Enables/Disables measurements (when user's consent varies)
     * @param status Yes/No Consent
     */
    public final void setMeasurementEnabled(boolean status) {
        this.measurement.d(status);
    }
}
