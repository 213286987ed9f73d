package analytics;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * One analytics event: its type and the values given with it.
 */
public final class AnalyticsEvent {

    public final AnalyticsEventType type;
    public final Map<AnalyticsParam, Object> params;

    public AnalyticsEvent(AnalyticsEventType type, Map<AnalyticsParam, Object> params) {
        this.type = type;
        this.params = Collections.unmodifiableMap(params);
    }

    public AnalyticsEventType getType() {
        return type;
    }

    public Map<AnalyticsParam, Object> getParams() {
        return params;
    }

    public static final class Builder {
        private final AnalyticsEventType type;
        private final Map<AnalyticsParam, Object> params = new EnumMap<>(AnalyticsParam.class);

        public Builder(AnalyticsEventType type) {
            this.type = type;
        }

        public Builder put(AnalyticsParam param, Object value) {
            params.put(param, value);
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(type, params);
        }
    }
}
