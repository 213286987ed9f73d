/*
 * Mutable OptionsMap that records values per option and priority, and refuses a differing value
 * when the new priority and the strongest stored one are both ALWAYS_OVERRIDE or both REQUIRED.
 */
package app.options;

import android.util.ArrayMap;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public final class OptionsBuilder extends OptionsMap implements WritableOptions {
    public static final OptionPriority DEFAULT_PRIORITY = OptionPriority.OPTIONAL;

    public OptionsBuilder(TreeMap<Option<?>, Map<OptionPriority, Object>> options) {
        super(options);
    }

    public static OptionsBuilder create() {
        // Built with KEY_COMPARATOR, so options are matched by id alone.
        return new OptionsBuilder(new TreeMap<>(KEY_COMPARATOR));
    }

    @Override
    public <ValueT> void set( Option<ValueT> option, ValueT value) {
        // set always writes at OPTIONAL priority, which never triggers the conflict check below.
        putWithPriority(option, DEFAULT_PRIORITY, value);
    }

    public <ValueT> void putWithPriority(
             Option<ValueT> option,
             OptionPriority priority,
             ValueT value) {
        Map<OptionPriority, Object> existingPriorities = options.get(option);
        if (existingPriorities == null) {
            existingPriorities = new ArrayMap<>();
            options.put(option, existingPriorities);
            existingPriorities.put(priority, value);
        } else {
            // Collections.min gives the strongest priority already stored, because the enum runs
            // from ALWAYS_OVERRIDE to OPTIONAL.
            OptionPriority existingPriority = Collections.min(existingPriorities.keySet());
            // Conflicts are checked only against that strongest entry. Example: with REQUIRED=5
            // stored, REQUIRED=6 throws while REQUIRED=5 or OPTIONAL=6 is accepted; with
            // ALWAYS_OVERRIDE=1 and REQUIRED=5 stored, REQUIRED=6 passes and replaces 5, since the
            // strongest is ALWAYS_OVERRIDE.
            if (!Objects.equals(existingPriorities.get(existingPriority), value)
                    && Options.isSamePriorityPair(existingPriority, priority)) {
                throw new IllegalArgumentException(
                        "Option values conflicts: "
                                + option.getId()
                                + ", existing value ("
                                + existingPriority
                                + ")="
                                + existingPriorities.get(existingPriority)
                                + ", conflicting ("
                                + priority
                                + ")="
                                + value);
            }
            // Replaces any value already held at this priority; values at other priorities stay.
            existingPriorities.put(priority, value);
        }
    }
}
