/*
 * Adds a set method for writing option values to Options.
 */
package app.options;

public interface WritableOptions extends Options {

    <ValueT> void set( Option<ValueT> option, ValueT value);

}
