/*
 * Stores tracking values in a private SharedPreferences file: the last written location time, kept
 * in a volatile cache, and a location MessageHeader saved as Gson JSON. Header reads and writes
 * run on the io scheduler, and time writes run on the computation scheduler without waiting. If
 * initPrefs fails, prefs stays null.
 */
package tracking;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.galdavik.txflexapp.FlexStandaloneApp;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.triptracking.communication.domain.MessageHeader;

public class TripTrackingSharedPrefs {

	public SharedPreferences prefs;
	public Gson gson;
	public volatile long cachedLocationTime;

	public TripTrackingSharedPrefs(Gson gson) {
		this.gson = gson;
		initPrefs();
	}

	public void clearPrefs() {
		prefs.edit().clear().apply();
	}

	// region public interface
	public long getLastWrittenLocationTime() {
		//Handle this value in a special way, keep it 'alive' for the whole app lifetime, avoid requesting SharedPrefs too often
		if (cachedLocationTime != 0)
			return cachedLocationTime;

		// Zero counts as not cached, so a stored 0 is read again from the preferences on each
		// call.
		cachedLocationTime = prefs.getLong("last_written_location_time", 0);

		return cachedLocationTime;
	}

	public Maybe<MessageHeader> deferLocationHeader() {
		// If readLocationHeader returns null, the Maybe completes empty rather than emitting.
		return Maybe.fromCallable(this::readLocationHeader)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io());   //Subscribe on a background thread
	}

	public void setLastWrittenLocationTime(long value) {
		// The cache is set first, so readers see the new value before the background write lands.
		this.cachedLocationTime = value;
		Observable.fromCallable(() -> writeLastWrittenLocationTime(value))
				.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
				.subscribe();
	}

	public Observable<Boolean> saveLocationHeader(MessageHeader header) {
		return Observable.fromCallable(() -> writeLocationHeader(header))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io());            //Subscribe on a background thread
	}
	// endregion public interface

	// region internal
	public final void initPrefs() {
		try {
			prefs = FlexStandaloneApp.getAppContext2().getSharedPreferences("com.flex.standalone.sharedPrefs", Context.MODE_PRIVATE);
		} catch (Exception ignored) {
		}
	}

	public final MessageHeader readLocationHeader() throws Exception {
		String defaultHeader = gson.toJson(MessageHeader.createDefault());

		// A missing key yields the default header, through its JSON form.
		String storedHeader = prefs.getString("location_header", defaultHeader);
		MessageHeader header = null;

		if (null != storedHeader) {
			header = gson.fromJson(storedHeader, MessageHeader.class);
		}
		return header;
	}

	public final Boolean writeLastWrittenLocationTime(long value) throws Exception {
		try {
			prefs.edit()
					.putLong("last_written_location_time", value).apply();
		} catch (Exception exc) {
			LogUtility.logException("TripTrackingSharedPrefs", LogType.TRIP_TRACKING, "failed to write lastWrittenLocationTime", exc);
		}
		// Returns true even when the write failed, because fromCallable needs a non-null value;
		// callers cannot detect the failure.
		return true;
	}

	public final Boolean writeLocationHeader(MessageHeader header) throws Exception {
		try {
			String locationHeader = gson.toJson(header);
			prefs.edit()
					.putString("location_header", locationHeader).apply();
		} catch (Exception exc) {
			LogUtility.logException("TripTrackingSharedPrefs", LogType.TRIP_TRACKING, "failed to write LocationHeader", exc);
		}
		return true;
	}
	// endregion internal
}
