package app.control;

import java.util.List;

public interface TrailerRepository {

    /**
     * Adds one trailer name to the list, unless it is already there.
     */
    void addTrailer(String trailerName);

    /**
     * Replaces the whole trailer list and keeps it for later reloads.
     */
    void setTrailers(List<String> trailerNames);

    /**
     * Reads the kept trailer list back into memory.
     */
    void reloadTrailers();

    /**
     * Applies the trailer settings after a flex-group device identified itself.
     */
    void applyTrailerSettings();

    /**
     * Asks the server to couple the named trailer to the truck (TRAILER_CONNECT).
     */
    void connectTrailer(String trailerName);

    /**
     * Asks the server to uncouple the truck's trailer (TRAILER_DISCONNECT).
     */
    void disconnectTrailer();

    /**
     * Returns a new list on each call, so callers may add to it.
     */
    List<String> getTrailerNames();

    List<String> getAll();
}
