/*
 * Supplies an Intent for a Context, or null when none can be built.
 */
package app.refill;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RefillIntentFactory {

	@Nullable
	Intent createIntent(@NonNull Context context);

}
