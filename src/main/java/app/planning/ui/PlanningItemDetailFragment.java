/*
 * Shows the details of one planning item, which is a trip, place, job or product chosen by ids in
 * the fragment arguments. onCreate reads the arguments, and loadPlanningItem resolves the ids to
 * an entity through either the home or the main repository, marks it read, loads hyperlink types
 * and refreshes the cached route. onCreateView binds views, and refreshContent fills them and sets
 * thirdPartyConfig. It then rebuilds the link rows, which store their action in view tags. onClick
 * reads those tags back to open links, downloads, dialers, navigation or share intents.
 * loadPlanningItem must therefore run before refreshContent.
 */
package app.planning.ui;

import app.planning.AtHomePlanningApi;
import app.planning.PlanningRepository;

import app.planning.PlanningConfig;

import app.planning.CodedDescription;
import app.planning.Job;
import app.planning.PlanItem;
import app.planning.Place;
import app.planning.ProductPlanningItem;
import app.planning.Trip;

import app.connection.ServerCommunicationControl;
import app.context.FlexApplication;
import app.enums.LocationLevel;
import app.helpers.FileDownloadHelper;
import app.helpers.IntentLauncher;
import app.helpers.ThirdPartyIntentHelper;
import app.helpers.WebBrowserHelper;
import app.instructionset.InstructionSetApi;
import app.model.enums.ActionKind;
import app.request.DownloadTask;
import app.request.RequestError;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;
import app.util.ToastUtility;
import app.util.Utility;
import app.util.ViewClickUtility;

import planning.ActionParser;

import app.routedata.StoredRoute;

import route.navigation.RouteNavigation;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.views.activities.LoggedBaseActivity;
import com.galdavik.txflexapp.core.views.fragments.BaseFragment;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.NavigationParser;
import com.galdavik.txflexapp.route.controllers.RouteController;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the back button, the home logo and every link row, and as download
 * listener for files opened through FileDownloadHelper.openOrDownload.
 */
public final class PlanningItemDetailFragment extends BaseFragment implements View.OnClickListener, DownloadTask.DownloadListener {

    /**
     * Each loadPlanningItem call assigns exactly one of these four entity fields, and the
     * repository may return null; refreshContent tests each one for null independently.
     */
    public Place place;

    public Trip trip;

    public ProductPlanningItem product;

    public Job job;

    public View topBar;

    public TextView titleView;

    public TextView subtitleView;

    public TextView detailView;

    public TextView infoView;

    public TextView timeView;

    /**
     * isHomeScreen selects which of the two repositories is queried. These collaborators must be
     * non-null before onCreate runs, because loadPlanningItem and getActionLabel dereference them.
     */
    public AtHomePlanningApi homeRepository;

    public PlanningRepository repository;

    public InstructionSetApi stringResources;

    public RouteController routeController;

    /**
     * Filled by refreshContent from the entity it shows and read by addThirdPartyLinks; when it is
     * null or empty, no share rows are added.
     */
    public JSONArray thirdPartyConfig;

    public SharedPreferencesWrapper preferences;

    /**
     * Stays null unless the device check in onCreate passes; while it is null, navigation clicks
     * fall back to an external intent built from the place coordinates.
     */
    public RouteNavigation navigator = null;

    public boolean isHomeScreen;

    public Button actionButton;

    private static final String TAG = "PlanningItemDetailFragment";

    /**
     * Configuration entries fetched for the planning item; populateNavigationLinks parses them
     * into CodedDescription hyperlinks.
     */
    public String[] linkTypes;

    /**
     * Only called when place is non-null. The home screen uses the action name stored on the
     * place; otherwise the name is looked up from the place's planned action id.
     */
    private String getActionLabel() {
        return isHomeScreen
                ? place.getPlannedActionName()
                : stringResources.getActivityName(ActionKind.ACTION, place.getPlannedActionId(), false);
    }

    @Override
    public void onProgress(String identifier, int progressInPercentage) {
        // do nothing
    }

    /**
     * Opens the downloaded file only when there is no error and the file exists on disk; failed
     * downloads are dropped without any message.
     */
    @Override
    public void onFinished(String identifier, File file, Object tag, RequestError error) {
        if (error == null && file != null && file.exists()) {
            FileDownloadHelper.openFile(getActivity(), file);
        }
    }

    /**
     * Appends one clickable row to detail_lines_holder. The plain tag holds the link payload, the
     * detail_hyperlink_text tag holds the type string that onClick dispatches on, and the
     * hyperlink_jsonobject tag holds share JSON. A null argument leaves its tag unset.
     */
    public final void addLinkRow(View root,
                            String resourceText,
                            int iconResourceId,
                            Object tagTextView,
                            Object tagTextView2,
                            Object tagTextView3,
                            Object iconTag) {
        LayoutInflater inflater = LayoutInflater.from(root.getContext());

        LinearLayout detail_lines_holder = (LinearLayout) root.findViewById(R.id.detail_lines_holder);
        // Inflates without attaching, so the row gets the holder's layout params; addView at the
        // end attaches it once.
        View child = inflater.inflate(R.layout.part_detail_hyperlink_line, detail_lines_holder, false);

        TextView tv = (TextView) child.findViewById(R.id.detail_hyperlink_text2);
        setTextColor(tv);

        // Every row routes its clicks to the detail_hyperlink_text2 case in onClick.
        tv.setOnClickListener(this);
        tv.setText(resourceText);
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.setAutoLinkMask(Linkify.ALL);

        if (tagTextView != null)
            tv.setTag(tagTextView);

        if (tagTextView2 != null)
            tv.setTag(R.id.detail_hyperlink_text, tagTextView2);

        if (tagTextView3 != null)
            tv.setTag(R.id.hyperlink_jsonobject, tagTextView3);

        ImageView iv = (ImageView) child.findViewById(R.id.detail_hyperlink_icon2);
        layerView(iv, iconResourceId);

        if (iconTag != null)
            iv.setTag(iconTag);

        detail_lines_holder.addView(child);
    }

    /**
     * A missing id defaults to 0, which means absent. A non-zero trip id wins; otherwise
     * setPlanningTarget picks job, then product, then place. For example, tripId 0, JobId 5 and
     * prodId 7 load job 5. The key spellings must match exactly what callers put in the bundle.
     */
    public final void loadPlanningItem(Bundle args, boolean isOnCreate) {
        long prodId = args.getLong("prodId", 0);
        long placeId = args.getLong("placeId", 0);
        long jobId = args.getLong("JobId", 0);
        long tripId = args.getLong("TripId", 0);

        PlanItem planItem = new PlanItem();

        if (tripId == 0) { // not a trip
            setPlanningTarget(prodId, placeId, jobId, planItem);
        } else { // trip
            planItem.setType(LocationLevel.TRIP);
            planItem.setId(tripId);
            trip = isHomeScreen
                    ? homeRepository.getTripById(tripId)
                    : repository.getTripById(tripId);
        }

        // Both values are stored as strings and parsed here. A missing key becomes 0, while a
        // non-numeric value throws NumberFormatException out of this method.
        planItem.getAttributes().setActionId(Integer.parseInt(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("ActionId", "0")));
        planItem.getAttributes().setSelectionTime(Long.parseLong(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readString("SelectionTime", "0")));

        // The lookup uses the PlanItem's type, id and the attributes just set, so those must be
        // filled before this call.
        linkTypes = PlanningConfig.getInstance().getPlanningConfiguration("202", planItem);

        fetchPlanningData(planItem);

        // Route refresh runs only on first creation, for a place with a positive route id. 900
        // seconds is 15 minutes: with lastUpdate 1000 and now 1901, 1900 < 1901 and a forced
        // refetch is made; with now 1900 the cache is kept.
        if (isOnCreate && place != null && place.getRouteId() > 0) {
            // current time in seconds
            long currentTime = TimeUtility.getSecondsSince2000();
            // look up the cached route
            StoredRoute route = routeController.getCachedRoute(place.getRouteId());
            if (route == null) {
                // not cached yet, request it
                routeController.fetchRoute(place.getRouteId(), false);
            } else if (route.getLastUpdateTime() + 900L < currentTime) {
                // cached route is older than 15 minutes, request it again
                routeController.fetchRoute(place.getRouteId(), true);
            }
        }
    }

    /**
     * Clears the holder first, so repeated refreshContent calls do not duplicate rows. Rows are
     * added in this order: route link, third-party share links, then configured hyperlinks.
     */
    public final void populateNavigationLinks(View root, boolean cleanBefore) {
        LinearLayout detail_lines_holder = (LinearLayout) root.findViewById(R.id.detail_lines_holder);
        detail_lines_holder.removeAllViews();

        String navigation = preferences.readString("navigation", "");
        String currentRouteTitle = preferences.readString("navigation_name", "");
        // Route ids 0 and -1 both mean no route. The route row is added only when the route is
        // cached; otherwise a fetch is requested and no route row is added this time.
        if (place != null && place.getRouteId() != 0 && place.getRouteId() != -1) {
            Log.d(TAG, "The place has route " + place.getRouteId() + " link " + place.getRouteLinkParameter());
            StoredRoute route = routeController.getCachedRoute(place.getRouteId());
            if (route != null) {
                // route not downloaded yet, download it in the background
                if (!route.isDownloaded()) {
                    routeController.downloadRoute(route, true);
                }
                addCurrentRouteLink(root, route.getName());
            } else {
                // route not cached, request it
                Log.d(TAG, "No route was found even though the planning indicates a route, requesting route: " + place.getRouteId());
                routeController.fetchRoute(place.getRouteId(), false);
            }
        } else if (place != null && place.getLatitude() != -1 && place.getLongitude() != -1
                && place.getLatitude() != 0 && place.getLongitude() != 0
                && !TextUtils.isEmpty(navigation)) {
            addCurrentRouteLink(root, currentRouteTitle);
        }
        addThirdPartyLinks(root);
        // No hyperlink rows are added when linkTypes is null or empty, or when parsing yields
        // nothing.
        if (linkTypes != null && linkTypes.length != 0) {
            List<CodedDescription> hyperlinks = ActionParser.parseActions(linkTypes);
            if (hyperlinks != null && !hyperlinks.isEmpty()) {
                for (CodedDescription hyperlink : hyperlinks) {
                    addHyperlink(root, hyperlink);
                }
            }
        }
    }

    public final void addCurrentRouteLink(View view, String navigation) {
        // Appends the suffix with no space, so "Depot" becomes "Depot(Current location)"; the type
        // tag makes onClick launch the filtered route with isNavigate true.
        String routeTitle = navigation + "(Current location)";
        addLinkRow(view, routeTitle, R.drawable.ic_map_dark2, null, "navigation_current_route", null, null);
    }

    /**
     * The title is the trimmed "name" value, or the default share title when it is missing or
     * blank. "action" is read only for logging. If it is absent, the JSONException arrives after
     * title is assigned, so the name is kept.
     */
    public final void addThirdPartyLink(View view, JSONObject jsonObject) {
        String title = null;
        try {
            if (jsonObject.has("name")) {
                title = jsonObject.getString("name").trim();
                Log.d("TAG", "intent action: " + jsonObject.getString("action"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Invalid JSON object", e);
        }
        if (title == null || TextUtils.isEmpty(title) || title.isEmpty()) {
            title = getString(R.string.share_intent_default_title);
        }
        addLinkRow(view, title, R.drawable.ic_share_white, null, "share", jsonObject, null);
    }

    /**
     * A malformed entry is logged and skipped, and the remaining entries are still added.
     */
    public final void addThirdPartyLinks(View view) {
        if (thirdPartyConfig != null && thirdPartyConfig.length() > 0) {
            for (int i = 0; i < thirdPartyConfig.length(); ++i) {
                try {
                    addThirdPartyLink(view, thirdPartyConfig.getJSONObject(i));
                } catch (JSONException e) {
                    Log.e(TAG, "Invalid JSON object for third party config", e);
                }
            }
        }
    }

    /**
     * On the home screen the item is always marked read through homeRepository. Otherwise it is
     * marked through repository when the device group check passes (default false here) or server
     * communication is allowed; if neither holds, nothing is marked.
     */
    public final void fetchPlanningData(PlanItem planItem) {
        if (isHomeScreen) {
            homeRepository.markAsRead(planItem.getType(), planItem.getId());
        } else if (SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(false)) {
            repository.markAsRead(planItem.getType(), planItem.getId());
        } else if (ServerCommunicationControl.getInstance().isCommunicationAllowed()) {
            repository.markAsRead(planItem.getType(), planItem.getId());
        }
    }

    /**
     * Turns web URLs in the info text into clickable spans, so it must run after that text is set.
     */
    public final void linkifyInfo() {
        Linkify.addLinks(infoView, Linkify.WEB_URLS);
    }

    /**
     * Binds every view before refreshContent writes to them; the logo listener's subscription is
     * added to compositeDisposable.
     */
    @Override
    public void initView(View view) {
        topBar = view.findViewById(R.id.top_bar);
        compositeDisposable.add(
                ViewClickUtility.setClickListener((ImageView) view.findViewById(R.id.pro_home_logo), this));

        titleView = ((TextView) view.findViewById(R.id.text_title));
        subtitleView = ((TextView) view.findViewById(R.id.text_subtitle));
        detailView = ((TextView) view.findViewById(R.id.detail));
        infoView = ((TextView) view.findViewById(R.id.info));
        timeView = ((TextView) view.findViewById(R.id.time));
        actionButton = (Button) view.findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        refreshContent(view, true);
    }

    /**
     * jobId takes precedence over prodId, and place is the fallback even when placeId is 0, in
     * which case the lookup uses id 0.
     */
    public final void setPlanningTarget(long prodId, long placeId, long jobId, PlanItem planItem) {
        if (jobId == 0) { // not a job
            if (prodId == 0) { // not a product
                planItem.setType(LocationLevel.PLACE);
                planItem.setId(placeId);
                place =
                        isHomeScreen ? homeRepository.getPlanningById(placeId) : repository.findPlanningById(placeId);
            } else { // product
                planItem.setType(LocationLevel.PRODUCT);
                planItem.setId(prodId);
                product =
                        isHomeScreen ? homeRepository.getItemById(prodId) : repository.getItemById(prodId);
            }
        } else { // job
            planItem.setType(LocationLevel.JOB);
            planItem.setId(jobId);
            job = isHomeScreen ? homeRepository.getItemByPlanning(jobId) : repository.getItemByPlanning(jobId);
        }
    }

    /**
     * Picks an icon by metadata; any other type is logged and gets no row. In the row, the code is
     * the visible text, the description becomes the plain tag that onClick uses as the URI, and
     * the metadata value becomes both the type tag and the icon tag.
     */
    public void addHyperlink(View view, CodedDescription linkType) {
        int drawableId = 0;
        switch (linkType.getMetadata()) {
            case PHONE_NUMBER:
                drawableId = R.drawable.ic_phone_white;
                break;
            case WEBSITE:
                drawableId = R.drawable.ic_website_white;
                break;
            case DOWNLOAD:
                drawableId = R.drawable.ic_download_white;
                break;
            default:
                Log.e(TAG, "PlanningHyperLink type we don't handle: " + linkType.getMetadata());
                break;
        }

        if (drawableId == 0) {
            return;
        }

        addLinkRow(view, linkType.getCode(), drawableId, linkType.getDescription(), linkType.getMetadata().getValue(), null, linkType.getMetadata().getValue());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1010 is handled here; its result code is logged and shown in a short
        // toast.
        if (1010 == requestCode) {
            StringBuilder msgText = new StringBuilder();
            msgText.append("Planning shares withResult, resultCode = ");
            msgText.append(resultCode);

            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, msgText.toString());

            msgText = new StringBuilder();
            msgText.append("Starting the activity with a result, result code = ");
            msgText.append(resultCode);

            Toast.makeText(getActivity(), msgText.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; link rows all share detail_hyperlink_text2 and are
        // told apart by their type tag.
        switch (view.getId()) {
            case R.id.action_button:
                this.getActivity().onBackPressed();
                break;
            case R.id.pro_home_logo:
                // Logged at maximum level, then the hosting LoggedBaseActivity is asked to go
                // home, so this fragment must live in that activity type.
                LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.UI, "PlanningItemDetailFragment pro_home_logo pressed");
                ((LoggedBaseActivity) getActivity()).startHomeActivity();
                break;
            case R.id.detail_hyperlink_text2:
                // The type tag is compared case-insensitively: "0", "1" and "2" open a browser,
                // open or download a file, or dial the URI.
                String uri = (String) view.getTag();
                String type = (String) view.getTag(R.id.detail_hyperlink_text);
                if (type.equalsIgnoreCase("0")) {
                    WebBrowserHelper.openLink(getActivity(), uri);
                } else if (type.equalsIgnoreCase("1")) {
                    // Passes this fragment as listener, so a finished download reaches onFinished
                    // and the file is opened there.
                    FileDownloadHelper.openOrDownload(getActivity(), uri, this);
                } else if (type.equalsIgnoreCase("2")) {
                    IntentLauncher.dial(getActivity(), uri);
                } else if (type.equalsIgnoreCase("navigation") || type.equalsIgnoreCase("navigation_full_route") || type.equalsIgnoreCase("navigation_current_route")) {
                    // With no navigator or no place route, an external navigation intent is built
                    // from the place coordinates. It is started only if some activity resolves it;
                    // otherwise a toast is shown. A null place gives the coordinate error toast.
                    if (navigator == null || place == null || place.getRouteId() == 0 || place.getRouteId() == -1) {
                        Intent navigationIntent = null;
                        if (place != null) {
                            String latitude = "" + place.getLatitude();
                            String longitude = "" + place.getLongitude();
                            navigationIntent = NavigationParser.getNavigationIntent(latitude, longitude, false);
                        }
                        if (navigationIntent != null) {
                            if (FlexApplication.getAppContext().getPackageManager().resolveActivity(navigationIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                getActivity().startActivity(navigationIntent);
                            } else {
                                ToastUtility.showToastText(getActivity(), getString(R.string.error_navigation_application_notinstalled));
                            }
                        } else {
                            ToastUtility.showToastText(getActivity(), getString(R.string.error_coord_for_location));
                        }
                        // Leaves the switch early, so the share check below is skipped for this
                        // fallback.
                        break;
                    }

                    Log.d(TAG, "The place bean has route " + place.getRouteId() + " link " + place.getRouteLinkParameter());
                    boolean isNavigate = false;
                    StoredRoute route = null;
                    // "navigation" and current-route rows use the filtered route, full-route rows
                    // use the complete route, and only the current-route case sets isNavigate.
                    if (type.equalsIgnoreCase("navigation")) {
                        route = routeController.getFilteredRoute(place.getRouteId(), true, true);
                    } else if (type.equalsIgnoreCase("navigation_full_route")) {
                        route = routeController.getRoute(place.getRouteId());
                    } else {
                        isNavigate = true;
                        route = routeController.getFilteredRoute(place.getRouteId(), true, true);
                    }

                    if(route!=null) {
                        // Parameter 3 clears the destination and then appends the place
                        // coordinates; 2 appends them without clearing; other values leave the
                        // route as fetched. A zero latitude or longitude logs a critical message
                        // and adds no point.
                        switch (place.getRouteLinkParameter()) {
                            case 3: {
                                    //We need to modify the route
                                    route.clearDestination();
                                    if (place.getLatitude() == 0 || place.getLongitude() == 0) {
                                        LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, "Place " + place.getPlaceId() + " with route " + place.getRouteId() + " has parameter 2 as routelinkparameter though there is latitude and longitude defined");
                                    } else {
                                        route.addPoint(place.getLatitude(), place.getLongitude());
                                    }
                                }
                                break;
                            case 2: {
                                    if (place.getLatitude() == 0 || place.getLongitude() == 0) {
                                        LogUtility.log(LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, "Place " + place.getPlaceId() + " with route " + place.getRouteId() + " has parameter 2 as routelinkparameter though there is latitude and longitude defined");
                                    } else {
                                        route.addPoint(place.getLatitude(), place.getLongitude());
                                    }
                                }
                                break;
                        }
                    }

                    navigator.launchRouteAsync(route, isNavigate);
                }
                // Runs after the type branches for every row; only rows tagged "share" pass their
                // stored JSON to the third-party helper.
                if(type.equalsIgnoreCase("share")){
                    JSONObject jsonObject = (JSONObject) view.getTag(R.id.hyperlink_jsonobject);
                    ThirdPartyIntentHelper.startIntentForResult(getActivity(), jsonObject);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, and isHomeScreen must be read
        // before loadPlanningItem because it selects the repository.
        preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        Bundle args = getArguments();
        isHomeScreen = args.getBoolean("KEY_HOME_SCREEN", false);
        loadPlanningItem(args, true);
        // This check defaults to true when unset, whereas fetchPlanningData passes false.
        boolean skyControllerInFlexGroup = SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(true);

        if(skyControllerInFlexGroup) {
            // Location permission is requested only when both fine and coarse location are denied.
            navigator = RouteNavigation.getInstance();

            // do we have the necessary permission to navigate properly?
            if (ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(FlexApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // request the permission if we don't have it
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_planning_detail, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-resolves the entity from the same arguments without the route cache refresh, and rebuilds
     * content only when the view exists.
     */
    public void reload() {
        loadPlanningItem(getArguments(), false);
        View view = getView();
        if (view != null) {
            refreshContent(view, false);
        }
    }

    /**
     * Later non-null items overwrite the title and thirdPartyConfig; thirdPartyConfig must be set
     * before populateNavigationLinks reads it. reload calls this only while the fragment has a
     * view.
     */
    public final void refreshContent(View view, boolean buildNavigation) {
        // Restyles the bar, button and title on every refresh, since the back button label is set
        // here too.
        setTopBarColor(topBar);
        actionButton.setText(getText(R.string.button_back));
        setButtonColor(actionButton);
        setTextColor(titleView);

        // Each non-null entity block sets title, info and visibility; usually only one field is
        // set, so only one block runs.
        if (trip != null) {
            setMarqueeText(getString(R.string.title_planning_details), subtitleView);
            titleView.setText(trip.getLabel());

            // Only trips and places show a time range; job and product blocks leave timeView as it
            // was.
            timeView.setText(Utility.formatDateTime(trip.getStartDate(), trip.getEndDate()));

            infoView.setText(trip.getComment());

            titleView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            thirdPartyConfig = PlanningConfig.getInstance().getConfigurationArray("thirdParty", trip.getTripId(), LocationLevel.TRIP);
        }

        if (place != null) {
            setMarqueeText(getString(R.string.title_planning_details), subtitleView);
            titleView.setText(place.getLabel());

            timeView.setText(Utility.formatDateTime(place.getStartExDate(), place.getEndExDate()));

            // Place and job comments pass through Utility.extract207Section, while trip and
            // product comments are shown as stored.
            infoView.setText(Utility.extract207Section(place.getComment()));

            String placeDetails = getActionLabel();

            detailView.setText(placeDetails);
            detailView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            thirdPartyConfig = PlanningConfig.getInstance().getConfigurationArray("thirdParty", place.getPlaceId(), LocationLevel.PLACE);
        }

        if (job != null) {
            setMarqueeText(getString(R.string.title_planning_details), subtitleView);
            titleView.setText(job.getLabel());

            infoView.setText(Utility.extract207Section(job.getComment()));

            titleView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            thirdPartyConfig = PlanningConfig.getInstance().getConfigurationArray("thirdParty", job.getJobId(), LocationLevel.JOB);
        }

        if (product != null) {
            setMarqueeText(getString(R.string.title_planning_details), subtitleView);
            titleView.setText(product.getDisplayName());

            infoView.setText(product.getComment());

            titleView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            thirdPartyConfig = PlanningConfig.getInstance().getConfigurationArray("thirdParty", product.getItemId(), LocationLevel.PRODUCT);
        }

        // Must follow the entity blocks so the final info text gets its links.
        linkifyInfo();

        // Runs last because it reads the thirdPartyConfig assigned above.
        populateNavigationLinks(view, buildNavigation);
    }
}
