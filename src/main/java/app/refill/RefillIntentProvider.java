package app.refill;

import tracking.CloudMessenger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.triptracking.communication.domain.MessageHeader;

/**
 * Builds the Intent that opens the refill app with the current login session, vehicle and driver.
 */
public class RefillIntentProvider implements RefillIntentFactory {

	public final ILoginInteractor loginInteractor;

	public final CloudMessenger messageHeaderHolder;

	public final Gson gson;

	public RefillIntentProvider(ILoginInteractor loginInteractor, CloudMessenger messageHeaderHolder, Gson gson) {
		this.loginInteractor = loginInteractor;
		this.messageHeaderHolder = messageHeaderHolder;
		this.gson = gson;
	}

	/**
	 * Creates a view Intent for the refill app and passes token, vehicle, driver and,
	 * when a message header is known, mileage and location as query parameters.
	 * <p>
	 * Returns null if no activity resolves a view Intent.
	 */
	@Nullable
	@Override
	public Intent createIntent(@NonNull Context context) {
		final Intent refillIntent = new Intent();
		refillIntent.setAction(Intent.ACTION_VIEW);
		refillIntent.setData(Uri.parse("txapps://apps/refill"));
		// Resolving first means a device with no handler gets null instead of an Intent that would
		// fail to start.
		final ResolveInfo resolvedActivity = context.getPackageManager().resolveActivity(refillIntent, 0);

		if (resolvedActivity != null) {
			final StringBuilder uri = new StringBuilder("txapps://apps/refill?");
			uri.append("token=");
			// Token and location are URL-encoded so reserved characters in them do not change how
			// the query is parsed.
			uri.append(Uri.encode(loginInteractor.getLoginSession().getToken()));
			uri.append("&");
			uri.append("vehicleId=");
			uri.append(loginInteractor.getVehicle().getVehicleId());
			uri.append("&");
			uri.append("driverId=");
			uri.append(loginInteractor.getUser().getDriverId());

			// Mileage and location are added only when the holder currently has a message header.
			final MessageHeader messageHeader = messageHeaderHolder.getHeaders().blockingGet();
			if (messageHeader != null) {
				if (messageHeader.getOdoMeter() != null) {
					uri.append("&");
					uri.append("mileage=");
					uri.append(messageHeader.getOdoMeter().toString());
				}
				// Location is always sent once a header exists, even if it is null, in which case
				// Gson writes "null".
				uri.append("&");
				uri.append("location=");
				uri.append(Uri.encode(gson.toJson(messageHeader.getLocation())));
			}
			refillIntent.setData(Uri.parse(uri.toString()));
		} else {
			return null;
		}
		return refillIntent;
	}

}
