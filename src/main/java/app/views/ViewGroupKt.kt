package app.views

import android.view.View
import android.view.ViewGroup

/**
 * Provides a sequence to iterate over the children of [this].
 * Its iterator throws [IndexOutOfBoundsException] if [Iterator.next] finds no child
 * at the current index.
 */
fun ViewGroup.children(): Sequence<View> {
    // Each iterator() call starts at index 0, so the sequence can be iterated more than once.
    return object : Sequence<View> {
        override fun iterator(): Iterator<View> {
            return childIterator(this@children)
        }
    }
}

/**
 * Provides a sequence to iterate all descendants of [this], depth first.
 */
fun ViewGroup.descendants(): Sequence<View> {
    return object : Sequence<View> {
        override fun iterator(): Iterator<View> {
            // The root's children form the top level. The root itself is not returned.
            return ViewTreeIterator(this@descendants.children().iterator(), ChildIteratorFunction)
        }
    }
}

/**
 * Returns an iterator over the immediate child views of [viewGroup].
 * Calling [Iterator.next], [Iterator.hasNext] or [MutableIterator.remove] after [viewGroup]
 * has been modified can result in an exception.
 */
private fun childIterator(viewGroup: ViewGroup): Iterator<View> {
    return object : MutableIterator<View> {
        var index = 0
        override fun hasNext(): Boolean {
            return index < viewGroup.childCount
        }
        override fun next(): View {
            // getChildAt returns null for an out-of-range index, and that is turned into an
            // exception here.
            return viewGroup.getChildAt(index++) ?: run { throw IndexOutOfBoundsException() }
        }
        override fun remove() {
            // Decrementing first removes the view last returned, so the next call gets the child
            // that moved into its place.
            viewGroup.removeViewAt(--index)
        }
    }
}
