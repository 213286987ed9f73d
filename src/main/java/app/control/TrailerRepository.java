package app.control;

import java.util.List;

public interface TrailerRepository {

    /**
     * Keys are plain strings; adding and removing both work by key.
     */
    void add(String key);

    void addAll(List<String> keys);

    List<String> getAll();

    void clear();

    void open();
    void close();
    void remove(String key);
}
