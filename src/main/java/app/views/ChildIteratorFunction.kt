package app.views

import android.view.View
import android.view.ViewGroup

/**
 * Function that determines how the children of an object are iterated over.
 */
object ChildIteratorFunction : (View) -> Iterator<View>? {
    override fun invoke(view: View): Iterator<View>? {
        // Views that are not a ViewGroup yield null, which makes them leaves.
        return (view as? ViewGroup)?.children()?.iterator()
    }
}
