/*
 * Immutable Option implementation identified by an id, a value class and an optional token. The
 * constructor rejects a null id or value class with NullPointerException, while the token may be
 * null. equals accepts any Options.Option, so an OptionValue equals another implementation
 * carrying the same three values.
 */
package app.options;

public final class OptionValue<T> extends Options.Option<T> {
    public final String optionId;
    public final Class<T> valueClass;
    public final Object token;

    public OptionValue(String id, Class<T> valueClass, Object token) {
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.optionId = id;
        if (valueClass == null) {
            throw new NullPointerException("Null valueClass");
        }
        this.valueClass = valueClass;
        this.token = token;
    }

    @Override public String getId() {
        return optionId;
    }

    @Override public Object getToken() {
        return token;
    }

    @Override public Class<T> getValueClass() {
        return valueClass;
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Options.Option<?>) {
            Options.Option<?> that = (Options.Option<?>) o;
            // Tokens are compared with null handling: two null tokens match, while a null and a
            // non-null token do not.
            return this.optionId.equals(that.getId())
                    && this.valueClass.equals(that.getValueClass())
                    && (this.token == null ? that.getToken() == null : this.token.equals(that.getToken()));
        }
        return false;
    }

    @Override public int hashCode() {
        // Each field is folded in by multiplying the running hash by 1000003 and XOR-ing the
        // field's hash, with a null token adding 0, so equal options get equal hash codes.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= optionId.hashCode();
        h$ *= 1000003;
        h$ ^= valueClass.hashCode();
        h$ *= 1000003;
        h$ ^= (token == null) ? 0 : token.hashCode();
        return h$;
    }

    @Override public String toString() {
        return "Option{"
                + "id=" + optionId + ", "
                + "valueClass=" + valueClass + ", "
                + "token=" + token
                + "}";
    }
}
