package app.views

import android.view.View
import android.view.ViewGroup

/**
 * Provides a sequence to iterate the view itself and all its descendants.
 */
fun View.allViews(): Sequence<View> {
    return sequence {
        // The view itself always comes first, before any of its descendants.
        yield(this@allViews)
        if (this@allViews is ViewGroup) {
            yieldAll(this@allViews.descendants())
        }
    }
}
