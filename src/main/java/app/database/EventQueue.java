/*
 * Declares a queue of ServiceTimesData with add, read by position, removal by index and clearing.
 */
package app.database;

import app.model.ServiceTimesData;

public interface EventQueue {
    void enqueue(ServiceTimesData location);
    ServiceTimesData dequeue(int position);

    void clearQueue();

    void removeAt(int index);
}
