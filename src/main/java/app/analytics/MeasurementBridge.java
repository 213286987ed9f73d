/*
 * Adapts the wrapped measurement service to the AnalyticsApi interface: every method makes one
 * call on the service, passes its arguments through in the same order and returns the service's
 * result as is, with no checks, caching or state of its own.
 */
package app.analytics;

import app.measurement.AnalyticsApi;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.V0_2;

import java.util.List;
import java.util.Map;

/**
 * Forwards every analytics call unchanged to the wrapped measurement service.
 */
public final class MeasurementBridge implements AnalyticsApi {

    /**
     * Public and set only by the constructor, so callers holding the bridge can also reach the
     * service directly.
     */
    public final V0_2 service;

    /**
     * The service is stored without a null check, so a null argument shows up only when the first
     * forwarded call runs.
     */
    public MeasurementBridge(V0_2 service) {
        this.service = service;
    }

    @Override
    public final int getMaxUserProperties(String packageName) {
        return service.a(packageName);
    }

    @Override
    public final List<Bundle> getConditionalUserProperties(String origin, String filter) {
        return service.g(origin, filter);
    }

    @Override
    public final long generateEventId() {
        return service.b();
    }

    @Override
    public final String getAppInstanceId() {
        return service.J();
    }

    @Override
    public final String getCurrentScreenId() {
        return service.H();
    }

    @Override
    public final String getCurrentScreenClass() {
        return service.I();
    }

    @Override
    public final String getGmpAppId() {
        return service.G();
    }

    @Override
    public final void setConditionalUserProperty(Bundle params) {
        service.l(params);
    }

    @Override
    public final void resetAnalyticsData(String packageName) {
        service.D(packageName);
    }

    @Override
    public final void logEvent(String origin, String eventName, Bundle params) {
        service.s(origin, eventName, params);
    }

    @Override
    public final void setUserId(String userId) {
        service.z(userId);
    }

    @Override
    public final Map<String, Object> getUserProperties(String origin, String name, boolean includeInternalEvents) {
        // The flag and both strings go to the service untouched, and the same map reference it
        // returns is handed back.
        return service.h(origin, name, includeInternalEvents);
    }

    @Override
    public final void recordEvent(String origin, String name, Bundle params) {
        service.B(origin, name, params);
    }
}
