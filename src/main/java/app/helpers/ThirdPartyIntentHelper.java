/*
 * Turns a JSON description of an Android intent (action, uri, package, class, flags and several
 * kinds of extras) into an Intent and launches another app with it. parseExtras fills an
 * IntentSpec and the extra lists through parseBasicFields, and NavigationParser builds the Intent
 * from them; createIntent and launchWithData both follow that path. startIntentForResult chooses
 * between a result launch with code 1010 and launchWithData. launchWithData starts an app by
 * package alone or with code 1013, optionally sharing ClipData URIs with read permission.
 * getResultDescription maps a returned code to a message and shows a toast for codes 1001 to 1999.
 */
package app.helpers;

import app.context.FlexApplication;
import app.util.ToastUtility;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.NavigationParser;
import com.galdavik.txflexapp.parsers.navigation.Extra;
import com.galdavik.txflexapp.parsers.navigation.ExtraArray;
import com.galdavik.txflexapp.parsers.navigation.ExtraParcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyIntentHelper {
    private static final String TAG = "ThirdPartyIntentHelper";
    /**
     * Holds the parsed fields; any field left null was absent from the JSON, and flags holds raw
     * integer flag values in JSON order.
     */
    public static class IntentSpec {
        public String uri = null;
        public String packageName = null;
        public String action = null;
        public String className = null;
        public ArrayList<Integer> flags = new ArrayList<>();
    }
        /**
         * Returns true only for a null object, which tells parseExtras to stop. action, uri and
         * class are trimmed, but package is stored as given. Each extras entry must have type,
         * name and value, or a JSONException is thrown with spec and extras filled up to that
         * point.
         */
        public static boolean parseBasicFields(JSONObject jsonObject, IntentSpec spec, ArrayList<Extra> extras) throws JSONException {
        if (jsonObject == null) {
            return true;
        }
        if (jsonObject.has("action")) {
            spec.action = jsonObject.getString("action").trim();
            Log.d(TAG, "intent action: " + jsonObject.getString("action"));
        }
        if (jsonObject.has("uri")) {
            spec.uri = jsonObject.getString("uri").trim();
            Log.d(TAG, "intent uri: " + jsonObject.getString("uri"));
        }
        if (jsonObject.has("package")) {
            spec.packageName = jsonObject.getString("package");
            Log.d(TAG, "intent package: " + jsonObject.getString("package"));
        }
        if (jsonObject.has("class")) {
            spec.className = jsonObject.getString("class").trim();
            Log.d(TAG, "intent class: " + jsonObject.getString("class"));
        }
        if (jsonObject.has("flags")) {
            JSONArray flags = jsonObject.getJSONArray("flags");
            for (int i = 0; i < flags.length(); i++) {
                int flag = flags.getInt(i);
                spec.flags.add(flag);
            }
        }
        if (jsonObject.has("extras")) {
            JSONArray extrasArray = jsonObject.getJSONArray("extras");
            for (int i = 0; i < extrasArray.length(); i++) {
                String type = extrasArray.getJSONObject(i).getString("type");
                String name = extrasArray.getJSONObject(i).getString("name");
                String value = extrasArray.getJSONObject(i).getString("value");
                extras.add(new Extra(type, name, value));
            }
        }
        return false;
    }

    /**
     * A parse failure is only logged, so the Intent is built from whatever fields were read before
     * it.
     */
    public static Intent createIntent(JSONObject jsonObject) {
        IntentSpec spec = new IntentSpec();
        ArrayList<Extra> extras = new ArrayList<>();
        ArrayList<ExtraArray> extrasArray = new ArrayList<>();
        ArrayList<ExtraArray> extraArrayList = new ArrayList<>();
        ArrayList<ExtraParcelable> extraParcelables = new ArrayList<>();
        try {
            ThirdPartyIntentHelper.parseExtras(jsonObject, spec, extras, extrasArray, extraArrayList, extraParcelables);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException during thirdPartyIntentCall", e);
        }

        return NavigationParser.createIntent(spec.uri, spec.className, spec.packageName, spec.action, spec.flags, extras,
                extrasArray, extraArrayList, extraParcelables, null, null, false);
    }

    /**
     * A null object shows a short App not found toast, and nothing is launched.
     */
    public static void startIntentForResult(Activity activity, JSONObject jsonObject) {
        if (jsonObject == null){
            Toast.makeText(activity, "App not found", Toast.LENGTH_SHORT).show();
                return;
        }

        try{
            // Only the string true, after trimming, selects a result launch; any other value, or a
            // missing key, uses launchWithData.
            if (jsonObject.has("withResult") && "true".equals(jsonObject.getString("withResult").trim())){
                Intent intent = createIntent(jsonObject);
                if(intent != null){
                    activity.startActivityForResult(intent,1010);
                } else {
                    Toast.makeText(activity, "Intent to start the app is not correct.", Toast.LENGTH_SHORT).show();
                }
            } else{
                launchWithData(activity, jsonObject, null);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException in PlanningItemDetailFragment.onClick()", e);
            launchWithData(activity, jsonObject, null);
        }
    }

    public static String getResultDescription(int decodeValue){
        // An empty message returns an empty string with no logging and no toast.
        String description = ErrorMessages.getMessage(decodeValue);
        if(description.isEmpty()){
            return "";
        }
        // The message is split on a literal '|' (escaped because split takes a regex); the first
        // part is logged as the short description and the second as the full one.
        String[] descriptionOfCoda  = description.split("\\|");
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,"Received result code:- " + decodeValue + ", Short description :- " + descriptionOfCoda[0]+ ", Description :- "+ descriptionOfCoda[1]);
        // Example: 1500 and 1999 show a long toast with both parts, while 1000 and 2000 do not;
        // the unsplit message is returned either way.
        if(decodeValue > 1000 && decodeValue <= 1999){
            ToastUtility.showToastTextWithDuration(FlexApplication.getAppContext(), "TransFollow Response:- "+descriptionOfCoda[0]+ ", " + descriptionOfCoda[1], Toast.LENGTH_LONG);
        }
        return description;
    }
    public static void launch(Activity activity, JSONObject jsonObject){
        launchWithData(activity, jsonObject, null);
    }
    public static void launchWithData(Activity activity, JSONObject jsonObject, ClipData clipdata) {
        IntentSpec spec = new IntentSpec();
        ArrayList<Extra> extras = new ArrayList<>();
        ArrayList<ExtraArray> extrasArray = new ArrayList<>();
        ArrayList<ExtraArray> extraArrayList = new ArrayList<>();
        ArrayList<ExtraParcelable> extraParcelables = new ArrayList<>();
        try {
            ThirdPartyIntentHelper.parseExtras(jsonObject, spec, extras, extrasArray, extraArrayList, extraParcelables);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException during thirdPartyIntentCall", e);
        }
        // A package with no uri, class or action is started through the package manager's launch
        // intent from the application context; flags and extras are not used on this path.
        if(spec.packageName != null && !spec.packageName.isEmpty() && spec.uri == null && spec.className == null && spec.action == null) {
            Intent appIntent = FlexApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(spec.packageName);
            if (appIntent != null) {
                FlexApplication.getAppContext().startActivity(appIntent);
            } else {
                Log.d(TAG, "No launch intent from getLaunchIntentForPackage " + spec.packageName);
                ToastUtility.showToastText(activity, activity.getString(R.string.app_not_found));
            }
        } else {
            Intent intent = NavigationParser.createIntent(spec.uri, spec.className, spec.packageName, spec.action, spec.flags, extras,
                    extrasArray, extraArrayList, extraParcelables, null, null, false);

            if(clipdata != null){
                intent.setDataAndType(intent.getData(), "*/*");
                intent.setClipData(clipdata);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Context context = FlexApplication.getAppContext();
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                /* Grant Permission to all applications matching the acction intent */
                for (ResolveInfo resolveInfo : resolveInfos) {
                    // Each package that could handle the intent gets explicit read access to every
                    // clip item URI, not only the one that is finally started.
                    String packageName = resolveInfo.activityInfo.packageName;
                    for(int i=0;i < clipdata.getItemCount();i++)
                        context.grantUriPermission(packageName, clipdata.getItemAt(i).getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            if (jsonObject != null) {
                try {
                    // The full JSON is logged with an indent of 4; a failure to format it is
                    // ignored and does not block the launch.
                    LogUtility.logExtended(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Third party Intent called:" + intent.getAction() + " - data: " + jsonObject.toString(4));
                } catch (JSONException e) {
                    // Ignore
                }
            }

            // With flags, a non-empty activity query is enough; otherwise resolveActivity must
            // find a default handler. Both paths use request code 1013, and with no handler a
            // toast shows app_not_found.
            if(!spec.flags.isEmpty() && !FlexApplication.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                activity.startActivityForResult(intent, 1013);
            } else if (FlexApplication.getAppContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null){
                activity.startActivityForResult(intent, 1013);
            } else {
                Log.d(TAG, "No application available to handle this request.");
                ToastUtility.showToastText(activity, activity.getString(R.string.app_not_found));
            }
        }
    }

    public static void parseExtras(JSONObject jsonObject, IntentSpec spec, ArrayList<Extra> extras,
                                    ArrayList<ExtraArray> extrasArray, ArrayList<ExtraArray> extraArrayList,
                                    ArrayList<ExtraParcelable> extraParcelablesList) throws JSONException {
        // A null object ends parsing after parseBasicFields; otherwise the basic fields and extras
        // are read first, then the array-style groups.
        if(ThirdPartyIntentHelper.parseBasicFields(jsonObject, spec, extras))
            return;

        // extrasArray and extrasArrayList are parsed the same way into separate lists, and every
        // value is read as a string.
        if (jsonObject.has("extrasArray")) {
            JSONArray extrasJSONArray = jsonObject.getJSONArray("extrasArray");
            for (int i = 0; i < extrasJSONArray.length(); i++) {
                String type = extrasJSONArray.getJSONObject(i).getString("type");
                String name = extrasJSONArray.getJSONObject(i).getString("name");
                JSONArray valuesArray = extrasJSONArray.getJSONObject(i).getJSONArray("values");
                ArrayList<String> valuesStrings = new ArrayList<>();
                for (int n = 0; n < valuesArray.length(); n++) {
                    valuesStrings.add(valuesArray.getString(n));
                }
                extrasArray.add(new ExtraArray(type, name, valuesStrings));
            }
        }
        if (jsonObject.has("extrasArrayList")) {
            JSONArray extrasJSONArray = jsonObject.getJSONArray("extrasArrayList");
            for (int i = 0; i < extrasJSONArray.length(); i++) {
                String type = extrasJSONArray.getJSONObject(i).getString("type");
                String name = extrasJSONArray.getJSONObject(i).getString("name");
                JSONArray valuesArray = extrasJSONArray.getJSONObject(i).getJSONArray("values");
                ArrayList<String> valuesStrings = new ArrayList<>();
                for (int n = 0; n < valuesArray.length(); n++) {
                    valuesStrings.add(valuesArray.getString(n));
                }
                extraArrayList.add(new ExtraArray(type, name, valuesStrings));
            }
        }
        if (jsonObject.has("extraParcelable")) {
            JSONArray extrasJSONArray = jsonObject.getJSONArray("extraParcelable");
            for (int i = 0; i < extrasJSONArray.length(); i++) {
                String type = extrasJSONArray.getJSONObject(i).getString("type");
                String name = extrasJSONArray.getJSONObject(i).getString("name");
                JSONArray valuesArray = extrasJSONArray.getJSONObject(i).getJSONArray("values");
                ArrayList<String> valuesStrings = new ArrayList<>();
                ArrayList<JSONObject> jsonObjects = new ArrayList<>();
                for (int n = 0; n < valuesArray.length(); n++) {
                    // Null entries are skipped. Every other entry is stored both as its string
                    // form and as a JSONObject, and an entry that is not an object throws, leaving
                    // the earlier entries in the lists.
                    if(!valuesArray.isNull(n)) {
                        valuesStrings.add(valuesArray.getString(n));
                        jsonObjects.add(valuesArray.getJSONObject(n));
                    }
                }
                extraParcelablesList.add(new ExtraParcelable(type, name, valuesStrings, jsonObjects));
            }
        }
    }
}
