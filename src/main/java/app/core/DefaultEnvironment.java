/*
 * A plain ServiceEnvironment that keeps its five values in public mutable fields, which the
 * getters return as they are, so a later change to a field shows up in later getter calls.
 */
package app.core;

public class DefaultEnvironment implements ServiceEnvironment {
    public String name;
    public String prefix;
    public String url;
    public int code;
    public int priority;

    /**
     * Any value is accepted here, including null strings.
     */
    public DefaultEnvironment(String name, String prefix, String url, int code, int priority){
        this.name = name;
        this.prefix = prefix;
        this.url = url;
        this.code = code;
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }
}
