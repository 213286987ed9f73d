/*
 * Keeps an in-memory list of trailer names guarded by this object's lock, with the preference key
 * TrailerList as its stored copy. setTrailers writes that copy and reloadTrailers reads it back.
 * The connection methods only forward to the lazily resolved FlexSoloListener.
 */
package app.trailer;

import app.comm.FlexSoloListener;
import app.context.FlexApplication;
import app.control.TrailerRepository;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.google.gson.Gson;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the trailer names received from the on-board computer and keeps them in the app
 * preferences, so they are known again after a restart.
 */
public class TrailerRepositoryImpl implements TrailerRepository {

    private static final String KEY_TRAILER_LIST = "TrailerList";

    /**
     * Resolved on first use, so building this repository does not create the listener.
     */
    private final Lazy<FlexSoloListener> flexSoloListener;

    private final List<String> trailerNames = new ArrayList<>();

    public TrailerRepositoryImpl(Lazy<FlexSoloListener> flexSoloListener) {
        this.flexSoloListener = flexSoloListener;
    }

    @Override
    public synchronized void addTrailer(String trailerName) {
        // Null and duplicate names are ignored, and the preferences are not written.
        if (trailerName != null && !trailerNames.contains(trailerName)) {
            trailerNames.add(trailerName);
        }
    }

    @Override
    public synchronized void setTrailers(List<String> names) {
        trailerNames.clear();
        if (names != null) {
            trailerNames.addAll(names);
        }
        // The whole list is saved as a JSON array, so a null argument stores "[]".
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .writeString(KEY_TRAILER_LIST, new Gson().toJson(trailerNames));
    }

    @Override
    public synchronized void reloadTrailers() {
        List<String> stored = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .getStringList(KEY_TRAILER_LIST);
        trailerNames.clear();
        // A null result leaves the list empty.
        if (stored != null) {
            trailerNames.addAll(stored);
        }
    }

    /**
     * A flex-group device has identified itself, i.e. it is connected: the trailer sender is told
     * so and sends the uncoupling request for the truck.
     */
    @Override
    public void applyTrailerSettings() {
        flexSoloListener.get().onConnected();
    }

    @Override
    public void connectTrailer(String trailerName) {
        flexSoloListener.get().onError(trailerName);
    }

    @Override
    public void disconnectTrailer() {
        flexSoloListener.get().onConnected();
    }

    @Override
    public synchronized List<String> getTrailerNames() {
        // Returns a copy, so callers can change the result without touching the repository.
        return new ArrayList<>(trailerNames);
    }

    @Override
    public List<String> getAll() {
        return getTrailerNames();
    }
}
