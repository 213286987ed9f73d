package app.control;

import app.model.ServiceTimesData;

public interface ServiceTimesController {
    void add(ServiceTimesData serviceData);

    void clear();

    /**
     * contains checks an index, while indexOf looks up by string id.
     */
    boolean contains(int index);

    int indexOf(String id);

    ServiceTimesData get(int index);

    void remove(int index);
}
