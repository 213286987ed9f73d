package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Registry for a context that is initially null and is set by calling [setContext].
 * Listeners can be added with [addListener], which will immediately receive
 * the current context through [OnContextAvailableListener.onContextAvailable], if the context is not null.
 * Listeners can be unregistered through [removeListener].
 */
class ContextRegistry {
    /**
     * Volatile so that a context set on one thread is seen by readers on other threads.
     */
    @Volatile
    private var context: Context? = null

    /**
     * The copy-on-write set lets listeners be added or removed during notification without a
     * ConcurrentModificationException. Duplicates are ignored.
     */
    private val listeners: MutableSet<OnContextAvailableListener> = CopyOnWriteArraySet<OnContextAvailableListener>()

    /**
     * Adds [listener] to the set of listeners, and passes it the current context, if
     * a context exists.
     */
    fun addListener(listener: OnContextAvailableListener) {
        // The listener gets the current context before it joins the set.
        context?.let { listener.onContextAvailable(it) }
        listeners.add(listener)
    }

    /**
     * Listeners are not notified and keep the context they last received.
     */
    fun clear() {
        context = null
    }

    /**
     * Sets the current context to [context] and notifies all listeners.
     */
    fun setContext(context: Context) {
        this.context = context
        // Listeners are called on the caller's thread.
        listeners.forEach { it.onContextAvailable(context) }
    }

    /**
     * Returns the current context, or null if none is set.
     */
    fun peekAvailableContext() = context

    /**
     * Removes [listener] from the listeners that are notified when the context is updated.
     */
    fun removeListener(listener: OnContextAvailableListener) {
        this.listeners.remove(listener)
    }
}
