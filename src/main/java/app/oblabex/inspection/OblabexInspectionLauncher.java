/*
 * Builds the JSON configuration handed to an external inspection app, and launches that app. The
 * constructor injects driver and vehicle and stores the context. It then builds the configuration
 * from an XML string kept under OblabexIA in the TechnicalConfig preference JSON, from driver data
 * and device preferences, and from truck and trailer template ids. Template parsing also sets
 * trailerTemplateFound, and setTrailer later adds the trailer name to the stored configuration.
 * startInspection sends the configuration as a string extra on an intent. The intent's target
 * package is detected and cached in packageName unless a preference overrides it.
 */
package app.oblabex.inspection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.context.FlexApplication;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.control.DriverController;
import app.model.enums.ReportItemType;
import app.sampling.ItemGroup;
import app.sampling.KeyValue;
import item.store.ItemRepository;
import app.util.Utility;

import java.util.Set;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OblabexInspectionLauncher {

  /**
   * Still null while the constructor builds the configuration; setTrailer sets it afterwards and
   * copies it into the configuration when a trailer template exists.
   */
  public String trailerName;
  /**
   * Set to true by collectTemplateIds or putTemplateId when a template with required parameters 2
   * is seen; nothing here resets it to false.
   */
  public boolean trailerTemplateFound;
  /**
   * Filled by the component in the constructor, or by OblabexInspectionInjector;
   * configureInspectionAppDataObject dereferences both.
   */
  @Inject public DriverController driver;
  @Inject public ItemRepository vehicle;
  /**
   * "none" works as a sentinel: getInspectionIntent runs package detection only while the field
   * holds it.
   */
  public String packageName = "none";
  public Context context;
  /**
   * Built once in the constructor and null if building failed; setTrailer may add trailerName to
   * it later.
   */
  public JSONObject configuration;

  public OblabexInspectionLauncher(Context context, Set<InspectionConfigTemplate> templates) {
    // Order matters here: injection and the context must be in place before the configuration is
    // built, because that step reads driver, vehicle and the preferences obtained through context.
    FlexApplication.getInstance().getComponent().inject(this);
    this.context = context;
    configuration = configureInspectionAppDataObject(templates);
  }

  public static String getOblabexConfiguration() {
    String technicalConfig = SharedPreferencesWrapper.getInstance(FlexApplication.getContext()).getString("TechnicalConfig", "");
    // A missing or empty preference returns null without any JSON parsing.
    if (technicalConfig != null && !technicalConfig.isEmpty()) {
      try {
        JSONObject object = new JSONObject(technicalConfig);
        if (object.has("OblabexIA") && object.getString("OblabexIA") != null) {
          return object.getString("OblabexIA");
        }
        return null;
      } catch (JSONException e) {
        // These two messages come from a missing OblabexIA key and an empty string, and are not
        // logged; any other parse failure is logged, and all failures return null.
        if (e.getMessage() != null && !e.getMessage().equals("No value for OblabexIA")
                && !e.getMessage().equals("End of input at character 0 of ")) {
          LogUtility.log("OBLABEXInspection", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                  "ParseTechnicalConfig crashes on parsing the OblabexIA in json " + Log.getStackTraceString(e));
        }
        return null;
      }
    }
    return null;
  }

  /**
   * Maps an inspection event name to a localized message; both finished events share one message
   * and unknown names give an empty string, while a null event throws NullPointerException from
   * the string switch.
   */
  public static String getFeedbackMessage(Context context, String event) {
    switch (event) {
      case "INSPECTION_CANCELED":
        return context.getString(R.string.inspection_feedback_canceled);
      case "TEMPLATE_CONFIGURATION_INVALID":
        return context.getString(R.string.inspection_feedback_template_invalid);
      case "INSPECTION_FINISHED_LOCALLY":
      case "INSPECTION_FINISHED_AND_UPLOADED":
        return context.getString(R.string.inspection_feedback_finished);
      case "VEHICLE_CONFIGURATION_INVALID":
        return context.getString(R.string.inspection_feedback_vehicle_invalid);
      case "LOGIN_ERROR":
        return context.getString(R.string.inspection_feedback_login_error);
      default:
        return "";
    }
  }

  public static void sendCancelFeedback(Context context) {
    Intent intent = new Intent("com.oblabex-auto.inspection.action.FEEDBACK");
    intent.putExtra("com.oblabex-auto.inspection.extra.EVENT", "INSPECTION_CANCELED");
    // Restricting the broadcast to this app's own package means only receivers inside this app get
    // the cancel event.
    intent.setPackage(context.getPackageName());
    context.sendBroadcast(intent);
  }

  /**
   * Returns null when no OblabexIA configuration is stored or any step throws. A null templates set
   * reads template ids from the stored XML instead; an empty set yields no template ids.
   */
  public final JSONObject configureInspectionAppDataObject(Set<InspectionConfigTemplate> templates) {
    SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(context);
    try {
      String oblabexConfiguration = getOblabexConfiguration();
      // Without an OblabexIA XML string there is nothing to build, so the whole configuration is
      // null.
      if (TextUtils.isEmpty(oblabexConfiguration)) {
        return null;
      }
      // Each value comes from the first matching XML element's text; a missing element leaves it
      // null, or 0 for fleetId.
      String login = getLogin(null, Utility.parseXmlNodes("login", oblabexConfiguration));
      String password = getPassword(null, Utility.parseXmlNodes("pw", oblabexConfiguration));
      String caller = getCaller(null, Utility.parseXmlNodes("caller", oblabexConfiguration));
      String environment = getEnvironment(null, Utility.parseXmlNodes("environment", oblabexConfiguration));
      int fleetId = getFleetId(0, Utility.parseXmlNodes("fleetId", oblabexConfiguration));
      // The driver card text comes from the repository entry fetched with id 726, formatted by
      // formatDriverCard; an absent entry gives "".
      String driverCard = formatDriverCard("", vehicle.getItem(726L));
      JSONObject metaData = new JSONObject().put("Driver card", driverCard);
      String driverName = driver.getDriverName();
      long driverId = driver.getDriverId();
      // A driver id of 0 is sent as an empty string; an id of 4711 is sent as "4711".
      String driverIdText = driverId == 0L ? "" : String.valueOf(driverId);
      JSONObject data = new JSONObject().put("caller", caller).put("fleetId", fleetId).put("environment", environment)
              .put("deviceSerial", preferences.getString("ImeiTxsky", "")).put("driverName", driverName).put("driverId", driverIdText)
              .put("login", login).put("pw", password);
      JSONObject templateIds;
      // Template ids come from exactly one source; when the chosen source returns null, no
      // template keys are added below.
      if (templates == null) {
        templateIds = parseTemplateIds();
      } else {
        templateIds = collectTemplateIds(templates);
      }
      if (templateIds != null) {
        // Key "1" holds the truck template, key "2" the trailer template.
        if (templateIds.has("1")) {
          // The truck name and the truck code are added only when a truck template was found.
          data.put("truckTemplateId", templateIds.getInt("1")).put("truckName", preferences.getString("DeviceName", ""));
          metaData.put("Truck code", preferences.getString("TruckCode", ""));
        }
        if (templateIds.has("2")) {
          data.put("trailerTemplateId", templateIds.getInt("2")).put("trailerName", this.trailerName);
        }
      }
      // metaData is attached last, so it includes any truck code added in the template branch.
      data.put("metaData", metaData);
      return data;
    } catch (Exception e) {
      Log.e("OBLABEXInspection", "WABCOIA - Exception during configureInspectionAppDataObject", e);
      return null;
    }
  }

  /**
   * Returns the text of the first node's first child; a null or empty list, or a first node with
   * no children, returns fallback. getEnvironment, getLogin and getPassword use the same logic.
   */
  public final String getCaller(String fallback, NodeList list) {
    return list != null && list.getLength() > 0 && list.item(0).hasChildNodes()
            ? list.item(0).getFirstChild().getTextContent() : fallback;
  }

  /**
   * Returns the item at index 1 when there are at least two items; formatDriverCard calls this
   * only after checking that the item list is non-null and non-empty.
   */
  public final KeyValue getSecondEntry(ItemGroup data, KeyValue fallback) {
    return data.getItems().size() > 1 ? data.getItems().get(1) : fallback;
  }

  public final String getEnvironment(String fallback, NodeList list) {
    return list != null && list.getLength() > 0 && list.item(0).hasChildNodes()
            ? list.item(0).getFirstChild().getTextContent() : fallback;
  }

  public final int getFleetId(int fallback, NodeList list) {
    if (list != null && list.getLength() > 0 && list.item(0).hasChildNodes()) {
      String textContent = list.item(0).getFirstChild().getTextContent();
      // Empty text gives 0 and "42" gives 42; text that is not a number makes parseInt throw, and
      // configureInspectionAppDataObject catches that and returns null.
      if (TextUtils.isEmpty(textContent) && TextUtils.isDigitsOnly(textContent)) {
        fallback = 0;
      } else {
        fallback = Integer.parseInt(textContent);
      }
    }
    return fallback;
  }

  public Intent getInspectionIntent() {
    // After a failed detection packageName stays "none", so detection runs again on every call,
    // and the intent targets "none" unless the preference override applies.
    if (packageName.equals("none")) {
      isApplicationInstalled(context);
    }
    return createInspectionIntent(packageName);
  }

  public final Intent createInspectionIntent(String targetPackage) {
    Intent intent = new Intent("com.oblabex-auto.inspection.action.START_INSPECTION");
    intent.setPackage(targetPackage);
    intent.addCategory("android.intent.category.DEFAULT");
    // A configured package name overrides the detected one.
    String overridePackage = SharedPreferencesWrapper.getInstance(context).readString("WIA_PACKAGE", "");
    if (!TextUtils.isEmpty(overridePackage)) {
      intent.setPackage(overridePackage);
    }
    return intent;
  }

  /**
   * The id is remembered from an "id" child and used when a later "requiredParameters" child
   * appears, so within a template the id must come first. A template without its own id reuses the
   * previous template's id. For example, children id 17 and requiredParameters 2 give {"2":17},
   * and a later template of the same kind overwrites it. Whitespace text nodes are ignored because
   * their names match neither element.
   */
  public final JSONObject parseTemplates(NodeList nodes) throws JSONException {
    JSONObject object = new JSONObject();
    String id = "";
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node.hasChildNodes()) {
        for (int j = 0; j < node.getChildNodes().getLength(); j++) {
          Node child = node.getChildNodes().item(j);
          if (child.getNodeName().equals("id")) {
            id = child.getFirstChild().getTextContent();
          } else if (child.getNodeName().equals("requiredParameters")) {
            String textContent = child.getFirstChild().getTextContent();
            if (!TextUtils.isEmpty(textContent)) {
              putTemplateId(object, id, textContent);
            }
          }
        }
      }
    }
    return object;
  }

  public final String getLogin(String fallback, NodeList list) {
    return list != null && list.getLength() > 0 && list.item(0).hasChildNodes()
            ? list.item(0).getFirstChild().getTextContent() : fallback;
  }

  public final String getPassword(String fallback, NodeList list) {
    return list != null && list.getLength() > 0 && list.item(0).hasChildNodes()
            ? list.item(0).getFirstChild().getTextContent() : fallback;
  }

  /** Builds "id-other" from the first two entries, with placeholders for missing parts. */
  public final String formatDriverCard(String fallback, ItemGroup data) {
    // Only the first two entries are read; an entry keyed "id" supplies the id and any other key
    // supplies the other part, with the second entry overriding the first when both fill the same
    // part. For example, ("id","123") and ("name","X") give "123-X", a lone ("id","123") gives
    // "123-?", and a null or empty group returns fallback unchanged.
    if (data != null && data.getItems() != null && !data.getItems().isEmpty()) {
      KeyValue first = data.getItems().get(0);
      String id = "00000000000000";
      String other = "?";
      if (first != null) {
        if ("id".equals(first.getKey())) {
          id = first.getValue();
        } else {
          other = first.getValue();
        }
      }
      KeyValue second = getSecondEntry(data, null);
      if (second != null) {
        if ("id".equals(second.getKey())) {
          id = second.getValue();
        } else {
          other = second.getValue();
        }
      }
      fallback = id + "-" + other;
    }
    return fallback;
  }

  public final JSONObject collectTemplateIds(Set<InspectionConfigTemplate> templates) {
    // A null or empty set returns null, so no template ids reach the configuration.
    if (templates != null && !templates.isEmpty()) {
      JSONObject object = new JSONObject();
      try {
        for (InspectionConfigTemplate template : templates) {
          if (template.getRequiredParameters() != 0) {
            // These string comparisons amount to checking for 1 and 2. If several templates share
            // a value, the one iterated last wins, and iteration order depends on the Set
            // implementation.
            if ("1".equals("" + template.getRequiredParameters())) {
              object.put("1", template.getId());
              continue;
            }
            if ("2".equals("" + template.getRequiredParameters())) {
              trailerTemplateFound = true;
              object.put("2", template.getId());
            }
          }
        }
        return object;
      } catch (Exception e) {
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, Log.getStackTraceString(e));
        return null;
      }
    }
    return null;
  }

  /**
   * Parses the XML id text as an int; a non-numeric id throws NumberFormatException, which
   * parseTemplateIds catches before returning null. Required-parameter values other than "1" and
   * "2" are ignored.
   */
  public final void putTemplateId(JSONObject object, String id, String requiredParameters) throws JSONException {
    if ("1".equals(requiredParameters)) {
      object.put("1", Integer.parseInt(id));
    } else if ("2".equals(requiredParameters)) {
      trailerTemplateFound = true;
      object.put("2", Integer.parseInt(id));
    }
  }

  public boolean isApplicationInstalled(Context context) {
    // The result is cached in packageName, which getInspectionIntent and createInspectionIntent
    // rely on.
    packageName = "com.oblabex_auto.inspection";
    boolean installed = isPackageInstalled("com.oblabex_auto.inspection");
    if (!installed) {
      packageName = "none";
    }
    LogUtility.log("OBLABEXInspection", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
            "isApplicationInstalled, setting package name to " + packageName);
    return installed;
  }

  public final boolean isPackageInstalled(String name) {
    boolean installed = false;
    try {
      // The lookup uses the application context rather than the context passed in; a missing
      // package throws NameNotFoundException, which is logged and gives false.
      if (FlexApplication.getContext().getPackageManager().getPackageInfo(name, 0) != null) {
        installed = true;
      }
    } catch (PackageManager.NameNotFoundException e) {
      LogUtility.log("OBLABEXInspection", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
              "Oblabex Inspection app is not installed.");
    }
    return installed;
  }

  public boolean hasTrailerTemplate() {
    // Reflects the template pass made when the configuration was built in the constructor.
    return trailerTemplateFound;
  }

  public final JSONObject parseTemplateIds() {
    try {
      // Only the first "templates" element is used, and its child nodes are handed to
      // parseTemplates; a missing element or any exception gives null.
      NodeList list = Utility.parseXmlNodes("templates", getOblabexConfiguration());
      if (list != null && list.getLength() >= 1) {
        Node node = list.item(0);
        if (node != null && node.hasChildNodes()) {
          return parseTemplates(node.getChildNodes());
        }
      }
      return null;
    } catch (Exception e) {
      Log.e("OBLABEXInspection", "Exception during parseTemplateIds", e);
      return null;
    }
  }

  public void setTrailer(String trailerName) {
    this.trailerName = trailerName;
    JSONObject configuration = this.configuration;
    // The trailer name is always stored, but it enters the configuration only alongside a trailer
    // template id, so trailerName never appears there on its own.
    if (configuration != null && configuration.has("trailerTemplateId")) {
      try {
        this.configuration.put("trailerName", trailerName);
      } catch (JSONException e) {
        Log.e("OBLABEXInspection", "Exception during setTrailer", e);
      }
    }
  }

  public void showInspectionPopup(Activity activity) {
    Intent intent = new Intent(activity, Popup.class);
    intent.putExtra("POPUP_TITLE", activity.getResources().getString(R.string.inspection_popup_title));
    intent.putExtra("POPUP_TEXT", activity.getResources().getString(R.string.inspection_popup_text));
    intent.putExtra("POPUP_TYPE", Popup.PopupType.POPUP_TYPE_COMMENT_ONE.getCode());
    intent.putExtra("FeatureType", ReportItemType.INSPECTION.name());
    // Request code 1258 lets the calling activity recognise this popup's result in
    // onActivityResult.
    activity.startActivityForResult(intent, 1258);
  }

  public void startInspection(Activity activity) {
    Intent intent = getInspectionIntent();
    JSONObject configuration = this.configuration;
    String callingId;
    if (configuration == null) {
      callingId = "";
    } else {
      // The unmasked configuration string, password included, is what the inspection app receives;
      // a null configuration sends an empty string.
      callingId = configuration.toString();
    }
    // The password is masked before the configuration is logged.
    String loggedConfiguration = callingId;
    if (configuration != null && configuration.has("pw")) {
      try {
        // Masking works on a re-parsed copy, so the CALLING_ID extra still carries the real
        // password; if re-parsing fails, nothing of the configuration is logged.
        loggedConfiguration = new JSONObject(callingId).put("pw", "***").toString();
      } catch (JSONException e) {
        loggedConfiguration = "";
      }
    }
    LogUtility.log("OBLABEXInspection", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "inspection configuration: " + loggedConfiguration);
    intent.putExtra("com.oblabex-auto.inspection.extra.CALLING_ID", callingId);
    activity.startActivity(intent);
  }
}
