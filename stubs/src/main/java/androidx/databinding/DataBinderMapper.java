// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which no
// registry reachable here serves. Only the members that the app's generated DataBinderMapperImpl
// overrides: a mapper turns an inflated layout root into its generated binding class.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** Binding for a layout with a single root view, or null when this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** Binding for a layout (a merge) with several root views, or null when unknown here. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** Mappers of libraries whose layouts this one does not handle itself. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
