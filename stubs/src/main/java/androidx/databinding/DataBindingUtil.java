// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which no
// registry reachable here serves. Only setContentView, which the app's activities call: it sets the
// layout and hands its root to the app's DataBinderMapperImpl (and the mappers that one depends on)
// to get the generated binding.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {

    /** The mapper the data binding compiler generated for this app (com.galdavik.txflexapp). */
    private static final String APP_MAPPER = "com.galdavik.txflexapp.DataBinderMapperImpl";

    private static List<DataBinderMapper> mappers;

    private DataBindingUtil() {
    }

    /**
     * Sets the activity's content to layoutId and returns the binding of the inflated views, or null
     * when no mapper knows the layout.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int count = content.getChildCount();
        if (count == 1) {
            View root = content.getChildAt(0);
            synchronized (ViewDataBinding.BOUND_ROOTS) {
                ViewDataBinding existing = ViewDataBinding.BOUND_ROOTS.get(root);
                if (existing != null) {
                    return (T) existing;
                }
            }
            for (DataBinderMapper mapper : mappers()) {
                ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
                if (binding != null) {
                    return (T) binding;
                }
            }
            return null;
        }
        View[] roots = new View[count];
        for (int i = 0; i < count; i++) {
            roots[i] = content.getChildAt(i);
        }
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(null, roots, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    /** The app's mapper followed by its dependencies, each class once. */
    private static synchronized List<DataBinderMapper> mappers() {
        if (mappers == null) {
            List<DataBinderMapper> found = new ArrayList<>();
            try {
                // The androidx runtime reaches the app's mapper through the generated
                // androidx.databinding.DataBinderMapperImpl, a merged mapper; this stub instead
                // loads the app's own mapper class by name, walks collectDependencies itself, and
                // throws IllegalStateException when that class cannot be created.
                addWithDependencies(found, (DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No data binding mapper " + APP_MAPPER, e);
            }
            mappers = found;
        }
        return mappers;
    }

    private static void addWithDependencies(List<DataBinderMapper> found, DataBinderMapper mapper) {
        for (DataBinderMapper known : found) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        found.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addWithDependencies(found, dependency);
        }
    }
}
