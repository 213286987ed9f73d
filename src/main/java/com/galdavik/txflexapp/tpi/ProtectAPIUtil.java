/*
 * Limits how often each API name may be called per package, counted in a static table that every
 * caller in the process shares. checkTooManyRequest turns a refused access into an
 * ERROR_TOO_MANY_REQUESTS error and returns null when the call is allowed. The limit is three
 * counted calls, plus a sixty-second window measured from the entry's start time, with counting
 * and timing held in each APIDetail.
 */
package com.galdavik.txflexapp.tpi;

import com.galdavik.txflexapp.R;

import android.content.Context;
import android.util.Log;

import com.galdavik.txflexapp.tpi.dto.RemoteError;

import java.util.Hashtable;

import junit.framework.Assert;

public final class ProtectAPIUtil {

    // Timeline in milliseconds
    final static long TIMELINE = 60000;

    // Maximum number of requests allowed within the timeline
    final static int MAX_LIMIT = 3;

    //----------------------------------------------------------------------------------------------
    //PRIVATE VARIABLES
    //----------------------------------------------------------------------------------------------

    /**
     * API details per package; Hashtable operations are synchronized.
     **/
    private static Hashtable<String, Hashtable<String, APIDetail>> accessControlTable = new Hashtable<>();

    /**
     * Assert.fail throws, so this class cannot be instantiated and is used only through its static
     * methods.
     */
    private ProtectAPIUtil() {
        Assert.fail("Invalid object creation");
    }

    /**
     * Returns null when the call is allowed, otherwise an error whose description comes from the
     * tpi_too_many_requests string resource.
     */
    public static RemoteError checkTooManyRequest(Context context, String APIName) {
        RemoteError remoteError = null;

        if (!isValidAccess(context, APIName)) {
            remoteError = new RemoteError();
            remoteError.setCode("ERROR_TOO_MANY_REQUESTS");
            remoteError.setDescription(context.getString(R.string.tpi_too_many_requests));
        }

        return remoteError;
    }


    /**
     * Allows at most MAX_LIMIT calls of an API per package; once the limit is exceeded
     * and the timeline has passed, the count is reset.
     */
    private static boolean isValidAccess(Context context, String APIName) {

        // The table is keyed by the package name of the context passed in, then by API name.
        String packageName = context.getPackageName();
        boolean key = accessControlTable.containsKey(packageName);

        // The first call for a package creates both table levels and is always allowed without
        // counting.
        if (!key) {
            APIDetail apiDetail = new APIDetail(APIName);
            Hashtable<String, APIDetail> detailHashTable = new Hashtable<>();
            detailHashTable.put(APIName, apiDetail);
            accessControlTable.put(packageName, detailHashTable);
            Log.i("API count", "APIDetailList Entry added : " + packageName + " = " + apiDetail.toString());
            return true;
        } else {
            Hashtable<String, APIDetail> apiDetailHashTable = accessControlTable.get(packageName);
            // The first call of a known package to a new API name creates its detail and is
            // likewise allowed.
            if (!apiDetailHashTable.containsKey(APIName)) {
                //new API(First Call)
                APIDetail apiDetail = new APIDetail(APIName);
                apiDetailHashTable.put(APIName, apiDetail);
                Log.i("API count", "APIDetail Entry added : " + packageName + " = " + apiDetail.toString());
                return true;
            } else {
                APIDetail apiDetail = apiDetailHashTable.get(APIName);
                apiDetail.addCount();

                // After the count is increased, a count over MAX_LIMIT older than TIMELINE resets
                // the entry and allows the call; otherwise the call is allowed only while the
                // count is at most MAX_LIMIT. A count of 4 at 61000 ms after the start resets,
                // while the same count at 30000 ms is refused.
                long endTime = System.currentTimeMillis();
                // check whether time exceed max limit then reset parameter
                if ((apiDetail.currentCount() > MAX_LIMIT) && (TIMELINE < (endTime - apiDetail.getStartTime()))) {
                    apiDetail.resetParams();
                    Log.i("API count", "Time exceed so reset : " + packageName + " = " + apiDetail.toString());
                    return true;
                }

                Log.i("API count", "Time Line value : " + ((endTime - apiDetail.getStartTime())));
                Log.i("API count", "Current count : " + packageName + " = " + apiDetail.toString());
                //check max limit.
                return !(apiDetail.currentCount() > MAX_LIMIT);
            }
        }
    }
}
