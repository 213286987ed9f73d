/*
 * Lets screen parts hand out the context used to read resources.
 */
package app.ui;

import android.content.Context;

/**
 * A screen part that gives the context to read resources (strings, drawables) from.
 */
public interface ResourceContext {
    Context getCurrentContext();
}
