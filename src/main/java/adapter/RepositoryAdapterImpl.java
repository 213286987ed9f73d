package adapter;

import app.timing.Clock;
import tracking.DocumentResultCallbacks;

/**
 * RepositoryAdapter over the analytics tracker and the clock it is built with.
 */
public class RepositoryAdapterImpl implements RepositoryAdapter {

    public final DocumentResultCallbacks tracker;
    public final Clock clock;

    public RepositoryAdapterImpl(DocumentResultCallbacks tracker, Clock clock) {
        this.tracker = tracker;
        this.clock = clock;
    }
}
