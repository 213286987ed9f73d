/*
 * Options view that forwards key, value and priority lookups to getDelegate(); getValueOrDefault
 * has no default here, so every implementor must still supply it.
 */
package app.options;

import java.util.Set;

public interface DelegatingOptions extends Options {

    Options getDelegate();

    @Override
    default Set<Option<?>> getKeys() {
        return getDelegate().getKeys();
    }

    @Override
    default <ValueT> ValueT getValue( Option<ValueT> option, OptionPriority priority) {
        return getDelegate().getValue(option, priority);
    }

    @Override
    default Set<OptionPriority> getPriorities( Option<?> option) {
        return getDelegate().getPriorities(option);
    }
}
