/*
 * Options backed by a TreeMap from option to a per-priority value map. getValue reads one exact
 * priority and throws IllegalArgumentException when the option or that priority is absent.
 * getEffectiveValue returns the value at the strongest stored priority, and getValueOrDefault
 * wraps it with a fallback. copyOf rebuilds any Options in this form by reading every key and each
 * of its priorities.
 */
package app.options;

import android.util.ArrayMap;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OptionsMap implements Options {
	/**
	 * Compares ids only, so options differing just in value class or token fall into one TreeMap
	 * entry.
	 */
	public static final Comparator<Option<?>> KEY_COMPARATOR = (k1, k2) -> compareKeys(k1, k2);

    /**
     * Shared instance holding no options, so every lookup on it misses.
     */
    public static final OptionsMap EMPTY = new OptionsMap(new TreeMap<>(KEY_COMPARATOR));

    public final TreeMap<Option<?>, Map<OptionPriority, Object>> options;

    public static OptionsMap copyOf( Options options) {
        // Exact class check: a subclass such as OptionsBuilder is copied, not returned as is.
        if (OptionsMap.class.equals(options.getClass())) {
            return (OptionsMap) options;
        }
        TreeMap<Option<?>, Map<OptionPriority, Object>> assemblyMap = new TreeMap<>(KEY_COMPARATOR);
        for (Option<?> key : options.getKeys()) {
            Set<OptionPriority> priorities = options.getPriorities(key);
            // The per-priority maps are new, but the values put into them are the ones the source
            // returns.
            Map<OptionPriority, Object> values = new ArrayMap<>();
            for (OptionPriority priority : priorities) {
                values.put(priority, options.getValue(key, priority));
            }
            assemblyMap.put(key, values);
        }
        return new OptionsMap(assemblyMap);
    }

    public static int compareKeys(Option<?> key1, Option<?> key2) {
        return key1.getId().compareTo(key2.getId());
    }

    public OptionsMap(TreeMap<Option<?>, Map<OptionPriority, Object>> options) {
        this.options = options;
    }

    @Override
    public Set<Option<?>> getKeys() {
        // A read-only view over the live key set, so later writes to options show through it.
        return Collections.unmodifiableSet(options.keySet());
    }

    @Override
    public <ValueT> ValueT getValue(
            Option<ValueT> option, OptionPriority priority) {
        final Map<OptionPriority, Object> priorities = options.get(option);
        if (priorities == null) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }
        if (!priorities.containsKey(priority)) {
            throw new IllegalArgumentException(
                    "Option does not exist: " + option + " with priority=" + priority);
        }
        // Unchecked cast: the stored value is not checked against the option's value class here.
        return (ValueT) priorities.get(priority);
    }

    @Override
    public Set<OptionPriority> getPriorities( Option<?> option) {
        final Map<OptionPriority, Object> priorities = options.get(option);
        if (priorities == null) {
            // An unknown option yields an empty set instead of an exception, unlike getValue.
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(priorities.keySet());
    }

    @Override
    public <ValueT> ValueT getValueOrDefault(Option<ValueT> option, ValueT defaultValue) {
        ValueT value = null;
        try {
            value = getEffectiveValue(option);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
        return value;
    }

    public <ValueT> ValueT getEffectiveValue(Option<ValueT> option) {
        final Map<OptionPriority, Object> priorities = options.get(option);
        if (priorities == null) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }
        // The smallest enum ordinal wins: with OPTIONAL=1 and REQUIRED=2 stored, the result is 2.
        // An empty priority map makes Collections.min throw NoSuchElementException, which
        // getValueOrDefault does not catch.
        OptionPriority highestPriority = Collections.min(priorities.keySet());
        return (ValueT) priorities.get(highestPriority);
    }
}
