package app.views

/**
 * Iterator over a tree of [T] starting at [rootIterator].
 *
 * [getChildIterator] is called for every item returned by [next]; it returns an iterator over
 * the children of the item, or null if the item has no children.
 *
 * Removing items is not supported.
 * The iteration happens in depth first fashion left to right, i.e. after an item is returned,
 * its descendants are returned before its following siblings.
 */
class ViewTreeIterator<T : Any>(rootIterator: Iterator<T>, private val getChildIterator: (T) -> Iterator<T>?) : Iterator<T> {
    /**
     * Holds the iterators of ancestor levels that are paused while a child level is walked.
     */
    private val stack: MutableList<Iterator<T>> = ArrayList()
    private var current: Iterator<T> = rootIterator

    private fun advance(item: T) {
        val iterator = getChildIterator(item)
        // A level is entered only if it has a next item, so current is empty only when the walk is
        // done.
        if (iterator != null && iterator.hasNext()) {
            stack.add(current)
            current = iterator
        } else {
            // After a leaf, exhausted levels are popped. For example, the last child of a last
            // child unwinds two levels.
            while (!current.hasNext() && stack.isNotEmpty()) {
                current = stack.last()
                stack.removeLast()
            }
        }
    }

    override fun hasNext(): Boolean {
        // This is valid because advance never leaves an exhausted level on top while ancestors
        // remain.
        return current.hasNext()
    }

    override fun next(): T {
        val item = current.next()
        advance(item)
        return item
    }
}
