// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which no
// registry reachable here serves. Only what the app's generated bindings (app/ui/binding) call:
// mapBindings collects the views of an inflated layout into slots, setRootTag marks the root as
// bound, requestRebind schedules executeBindings on the main thread while hasPendingBindings reports
// pending work.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {

    /** Binding of each bound layout root, kept weakly so views can be collected. */
    static final Map<View, ViewDataBinding> BOUND_ROOTS = new WeakHashMap<>();

    private static Handler mainHandler;

    private boolean rebindScheduled;

    /**
     * The generated bindings pass a component of their own and no observable fields
     * (localFieldCount 0), so neither is kept here.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    }

    /** Writes the pending values into the views. */
    protected abstract void executeBindings();

    /** Whether values are waiting to be written into the views. */
    public abstract boolean hasPendingBindings();

    /** Schedules one pass that writes the pending values on the main thread. */
    protected void requestRebind() {
        synchronized (this) {
            if (rebindScheduled) {
                return;
            }
            rebindScheduled = true;
        }
        synchronized (ViewDataBinding.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        // Posted through a Handler, whereas the library uses a Choreographer frame callback on API
        // levels that have one.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ViewDataBinding.this) {
                    rebindScheduled = false;
                }
                if (hasPendingBindings()) {
                    executeBindings();
                }
            }
        });
    }

    /** Records this binding as the one that owns the given layout root. */
    protected void setRootTag(View root) {
        // The library sets this binding as a tag on the root view rather than keeping a map.
        synchronized (BOUND_ROOTS) {
            BOUND_ROOTS.put(root, this);
        }
    }

    /**
     * Walks the inflated layout and returns its views by slot: the root goes to the slot named by
     * its "layout/NAME_N" tag, every other view whose id is in viewsWithIds goes to that id's slot
     * (the first view found wins). The generated bindings pass no included-layout table (null).
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, Object includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapViews(root, true, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapViews(View view, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
        boolean placed = false;
        Object tag = view.getTag();
        // Only the root's layout tag and view ids place views here; the library also places views
        // tagged binding_N and the roots of included layouts.
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            int index = slotOfTag((String) tag);
            if (index >= 0 && index < bindings.length) {
                bindings[index] = view;
                placed = true;
            }
        }
        if (!placed && viewsWithIds != null) {
            int id = view.getId();
            if (id != View.NO_ID) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && index < bindings.length && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapViews(group.getChildAt(i), false, bindings, viewsWithIds);
            }
        }
    }

    /** The number after the last '_' of a tag such as "layout/activity_main_0", or -1. */
    private static int slotOfTag(String tag) {
        int underscore = tag.lastIndexOf('_');
        if (underscore < 0 || underscore == tag.length() - 1) {
            return -1;
        }
        try {
            return Integer.parseInt(tag.substring(underscore + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
