/*
 * Keeps a running message header that merges the latest location and odometer reading, stores it
 * and passes location updates to the sender. It listens on the default EventBus from construction
 * until unsubscribe, and both events arrive on the main thread. Each event reads the current
 * header, from memory or else from the shared prefs, builds a new one that carries over the other
 * event's value, caches it, saves it and, for locations only, sends it when the event marks the
 * device online. Every pipeline's Disposable is kept so unsubscribe can cancel it, then the cached
 * header and stored prefs are cleared.
 */
package tracking;

import app.tracking.LocationRecord;

import events.LocationAddedEvent;
import events.OdometerEvent;

import io.reactivex.Maybe;
import io.reactivex.ObservableSource;

import access.AccessController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.disposables.Disposable;

import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.triptracking.communication.domain.MessageHeader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.ThreadMode;

public class MessageHeaderProvider implements CloudMessenger {
    /**
     * Copy-on-write, so iterating in unsubscribe can't throw ConcurrentModificationException if a
     * handler adds a disposable at the same moment.
     */
    public List<Disposable> subscriptions = new CopyOnWriteArrayList<>();
    public TripTrackingSharedPrefs repository;
    public AccessController sender;
    /**
     * In-memory copy of the latest header; while it is null, getHeaders reads from the repository
     * instead.
     */
    public MessageHeader header;

    public MessageHeaderProvider(TripTrackingSharedPrefs repository, AccessController sender) {
        this.repository = repository;
        this.sender = sender;
        // Registration starts in the constructor, so a new provider reacts to events right away.
        this.subscribe();
    }

    @Override
    public void subscribe() {
        // EventBus throws when the same subscriber registers twice, so the check makes repeated
        // subscribe calls harmless.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unsubscribe() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Running pipelines are cancelled before the cached header and stored prefs are cleared.
        for (Disposable s : subscriptions) {
            if (!s.isDisposed()) {
                s.dispose();
            }
        }

        header = null;
        subscriptions.clear();
        repository.clearPrefs();
    }

    public final void setHeader(MessageHeader header) throws Exception {
        this.header = header;
    }

    @Override
    public Maybe<MessageHeader> getHeaders() {
        if(this.header != null) {
            // stampTime sets the time on the cached object itself, so the cache carries the new
            // stamp too.
            return Maybe.just(this.header).map(MessageHeaderProvider::stampTime);
        }

        // Falls back to the stored header; when that Maybe completes empty, both event handlers
        // substitute a fresh MessageHeader.
        return repository.deferLocationHeader().map(MessageHeaderProvider::stampTime);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationToSyncEvent(LocationAddedEvent event) {
        LocationRecord location = event.getLocation();
        boolean online = event.isOnline();

        if(location != null) {
            // Current header or an empty one, swapped for a header with this location that keeps
            // the old odometer, cached, saved, then sent only if online; an error at any step goes
            // to logLocationError.
            Disposable locationDisposable = getHeaders()
                    .switchIfEmpty(Maybe.just(new MessageHeader()))
                    .map(headers -> withLocation(location, headers))
                    .doOnSuccess(this::updateHeader)
                    .flatMapObservable(this::saveLocationHeader)
                    .subscribe(headers -> sendLocation(online, headers), MessageHeaderProvider::logLocationError);

            // Kept so unsubscribe can cancel it.
            subscriptions.add(locationDisposable);
        }
    }

    public static void logLocationError(Throwable e) throws Exception {
        LogUtility.logException("MessageHeaderProvider", LogType.TRIP_TRACKING, "Failed updating location data!", e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOdometerEvent(OdometerEvent event) {
        // Same shape as the location chain, but the new header keeps the old location and speed,
        // and nothing is sent after the save.
        Disposable odometerDisposable = getHeaders()
                .switchIfEmpty(Maybe.just(new MessageHeader()))
                .map(headers -> withOdometer(event, headers))
                .doOnSuccess(this::setHeader)
                .flatMapObservable(this::saveOdometerHeader)
                .subscribe(MessageHeaderProvider::onOdometerSaved, MessageHeaderProvider::logOdometerError);

        subscriptions.add(odometerDisposable);
    }

    public static void logOdometerError(Throwable e) throws Exception {
        LogUtility.logException("MessageHeaderProvider", LogType.TRIP_TRACKING, "Failed updating odometer!", e);
    }

    public static void onOdometerSaved(MessageHeader header) throws Exception {
        //NO-OP
    }

    /**
     * Changes and returns the same instance, so the stamp is taken when the header is read in
     * getHeaders.
     */
    public static MessageHeader stampTime(MessageHeader headers) throws Exception {
        headers.setHeaderUnixTime(System.currentTimeMillis());
        return headers;
    }

    public static MessageHeader withLocation(LocationRecord location, MessageHeader headers) throws Exception {
        // Only the odometer is passed on from the old header: an old odometer of 12345 and a new
        // location give a header built from that location and 12345.
        if (headers.getOdoMeter() != null) {
            return new MessageHeader(location, headers.getOdoMeter().intValue());
        }

        return new MessageHeader(location);
    }

    public static MessageHeader withOdometer(OdometerEvent event, MessageHeader header) throws Exception {
        // The old location is passed on either way, even if null; speed only when the old header
        // has one.
        if (header.getSpeedKMH() == null) {
            return new MessageHeader(header.getLocation(), event.getOdometer());
        }

        return new MessageHeader(header.getLocation(), event.getOdometer(), header.getSpeedKMH().intValue());
    }

    public final void updateHeader(MessageHeader headers) throws Exception {
        this.header = headers;
    }

    public final ObservableSource<MessageHeader> saveLocationHeader(MessageHeader headers) throws Exception {
        // The save result is ignored: the header is passed on whether the boolean is true or
        // false, once for each value the repository emits.
        return repository.saveLocationHeader(headers).map(b -> MessageHeaderProvider.keepHeaderAfterSave(headers, b));
    }

    public final void sendLocation(boolean online, MessageHeader headers) throws Exception {
        // Offline locations are still cached and saved; only the send is skipped.
        if(online) {
            sender.send(headers);
        }
    }

    public final ObservableSource<MessageHeader> saveOdometerHeader(MessageHeader headers) throws Exception {
        // Odometer headers are saved through the same repository call as location headers.
        return repository.saveLocationHeader(headers).map(b -> MessageHeaderProvider.keepHeader(headers, b));
    }

    public static MessageHeader keepHeaderAfterSave(MessageHeader header, Boolean saveSuccessful) throws Exception {
        return header;
    }

    public static MessageHeader keepHeader(MessageHeader header, Boolean saveSuccessful) throws Exception {
        return header;
    }
}
