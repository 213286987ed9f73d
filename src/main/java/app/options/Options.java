/*
 * Read side of a keyed option store in which each option can hold one value per OptionPriority.
 * Option keys carry an id, an expected value class and an optional token, and are built through
 * Option.create or createWithToken.
 */
package app.options;

import java.util.Set;

public interface Options {

    /**
     * Used for priority of option value. The items are in order from most prioritized to least
     * prioritized.
     */
    enum OptionPriority {
        /**
         * Declaration order sets the enum's natural ordering, so Collections.min over a set of
         * priorities picks ALWAYS_OVERRIDE first and OPTIONAL last.
         */
        ALWAYS_OVERRIDE, REQUIRED, OPTIONAL;

        public static OptionPriority[] allPriorities(){
            // Returns a new array on every call, so a caller may change it without affecting other
            // callers.
            return new OptionPriority[]{
                    ALWAYS_OVERRIDE,
                    REQUIRED,
                    OPTIONAL
            };
        }
    }

    /**
     * Option identifier with recipient type of the option value.
     */
    abstract class Option<T> {

        public static <T> Option<T> create(String id, Class<?> valueType) {
            return createWithToken(id, valueType, null);
        }

        public static <T> Option<T> createWithToken(
                String id, Class<?> valueType, Object token) {
            // The cast is unchecked: nothing verifies that valueType matches the T inferred at the
            // call site.
            return new OptionValue<>(id, (Class<T>) valueType, token);
        }

        public abstract String getId();

        public abstract Object getToken();

        public abstract Class<T> getValueClass();
    }

    static boolean isSamePriorityPair(
            OptionPriority priority1, OptionPriority priority2) {
        // True only when both are ALWAYS_OVERRIDE or both are REQUIRED; two OPTIONAL priorities,
        // or any mixed pair, give false.
        return (priority1 == OptionPriority.ALWAYS_OVERRIDE && priority2 == OptionPriority.ALWAYS_OVERRIDE)
                || (priority1 == OptionPriority.REQUIRED && priority2 == OptionPriority.REQUIRED);
    }

    Set<Option<?>> getKeys();

    <ValueT> ValueT getValue(Option<ValueT> option, OptionPriority priority);

    Set<OptionPriority> getPriorities(Option<?> option);

    <ValueT> ValueT getValueOrDefault(Option<ValueT> option, ValueT defaultValue);
}
