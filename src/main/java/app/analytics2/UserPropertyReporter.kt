package app.analytics2

/**
 * Implementations gather their own inputs, since report takes no arguments.
 */
interface UserPropertyReporter {
    fun report()
}
