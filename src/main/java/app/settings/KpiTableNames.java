/*
 * Holds KPI constants: two enums whose label equals the constant's name, a plain ValueKind enum,
 * and the list of KPI table names. getAll on each enum returns a new array in declaration order,
 * so callers may change that array freely. parseOrDefault maps null to NA and otherwise defers to
 * valueOf.
 */
package app.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class KpiTableNames {

    public enum SignalKind {

        WFC("WFC"),
        BTM("BTM"),
        RM("RM"),
        IMG("IMG"),
        CON("CON"),
        CRASH("CRASH"),
        NA("NA");

        public final String label;

        private SignalKind(String label) {
            this.label = label;
        }

        public static SignalKind[] getAll() {
            return new SignalKind[] { WFC, BTM, RM, IMG, CON, CRASH, NA };
        }

        /**
         * Only null falls back to NA; any other string must match a constant name exactly, so
         * "wfc" throws IllegalArgumentException.
         */
        public static SignalKind parseOrDefault(String arg) {
            if (arg == null) {
                return NA;
            }
            return SignalKind.valueOf(arg);
        }

    }

    public enum MetricType {

        Latency("Latency"),
        QueueDepth("QueueDepth"),
        /**
         * RM here is a separate constant from SignalKind.RM; the two share only the label text.
         */
        RM("RM"),
        LostMessage("LostMessage"),
        TakenDelivery("TakenDelivery"),
        Bt("Bt"),
        PubNub("PubNub"),
        Server("Server"),
        NA("NA");

        public final String label;

        private MetricType(String label) {
            this.label = label;
        }

        public static MetricType[] getAll() {
            return new MetricType[] { Latency, QueueDepth, RM, LostMessage, TakenDelivery, Bt, PubNub, Server,
                                         NA };
        }

        /**
         * Same rule as SignalKind.parseOrDefault: null gives NA, and an unknown name throws.
         */
        public static MetricType parseOrDefault(String arg) {
            if (arg == null) {
                return NA;
            }
            return MetricType.valueOf(arg);
        }
    }

    public enum ValueKind {
        VALUE1,
        VALUE2,
        VALUE3, VALUE4, NONE;

        public static ValueKind[] getAll() {
            return new ValueKind[] { VALUE1, VALUE2, VALUE3, VALUE4, NONE };
        }
    }

    public static final List<String> tables = Collections.unmodifiableList(Arrays.asList(
                                                                                        "KPIAggregation",
                                                                                        "KPI"));
}
