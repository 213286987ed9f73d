/*
 * Reacts to connection callbacks by queuing trailer coupling requests on the shared REST queue.
 * Each handler first checks the network; when it is down, it shows a toast and returns without
 * queuing anything. A connect event queues an uncouple request. A message queues the same uncouple
 * request, marked as a reconnect and carrying the trailer value. An error queues a couple request
 * for that trailer. Every request body carries the current vehicle id and session token from the
 * login interactor.
 */
package activity;

import app.callback.RequestCallback;
import app.comm.CommunicationAdapterBase;
import app.comm.FlexSoloListener;
import app.connection.CloudRequestFactory;
import app.context.FlexApplication;
import app.request.RestControl;
import app.request.Request;
import app.util.NetworkUtility;
import app.util.ToastUtility;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.trailertracking.serviceaccess.cloudconnectorservice.datacontracts.Trailer;

import org.json.JSONException;
import org.json.JSONObject;

public class TrailerConnectPresenter extends CommunicationAdapterBase implements FlexSoloListener {

    public final RestControl restControl;
    public final CloudRequestFactory apiClient;
    public final ILoginInteractor loginInteractor;

    public TrailerConnectPresenter(RestControl restControl, CloudRequestFactory apiClient, ILoginInteractor loginInteractor) {
        this.restControl = restControl;
        this.apiClient = apiClient;
        this.loginInteractor = loginInteractor;
    }

    /**
     * Connection state changes queue nothing; only the connect, message and error callbacks send
     * requests.
     */
    @Override
    public void onStateChanged(boolean isConnected) {
    }

    @Override
    public void onConnected() {
        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.no_network_message));
            return;
        }
        // Uncouples without naming a trailer, since the body's trailer name is left null.
        restControl.addRequest(createDisconnectRequestBuilder().build());

    }

    @Override
    public void onMessage(String value, String trailerValue) {
        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.no_network_message));
            return;
        }
        // Extra JSON attached to the uncouple request marks it as a reconnect and carries the
        // trailer value.
        JSONObject commonRequestHeader = new JSONObject();

        try {
            commonRequestHeader.put("IS_RECONNECT_REQ",true);
            commonRequestHeader.put("TRAILER_VALUE",trailerValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request.Builder requestBuilder = createDisconnectRequestBuilder();
        requestBuilder.withExtra(commonRequestHeader.toString());
        restControl.addRequest(requestBuilder.build());
    }

    @Override
    public void onError(String trailerValue) {
        if (!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())) {
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.no_network_message));
            return;
        }

        // Needs a logged-in vehicle and session. The trailer value is both the trailer name in the
        // body and the request extra.
        Trailer trailer = createTrailer(loginInteractor.getVehicle().getVehicleId(), trailerValue, loginInteractor.getLoginSession().getToken());
        Request.Builder requestBuilder = apiClient.createRequest(trailer)
                .withMethod(Request.HttpMethod.POST)
                .withType("TRAILER_CONNECT")
                .withExtra(trailerValue)
                .withEndpoint("api/v1/trucktrailercoupling/coupletrailer");
        restControl.addRequest(requestBuilder.build());
    }

    /**
     * Builds the request body only; nothing is sent from here.
     */
    public final Trailer createTrailer(int truckId, String trailerNumber, String token){
        Trailer trailer = new Trailer();
        trailer.setTruckId(truckId);
        trailer.setTrailerName(trailerNumber);
        trailer.setToken(token);
        return trailer;
    }

    /**
     * Returns a builder so callers can add an extra before building. It is queued only by the
     * callers, never here.
     */
    public final Request.Builder createDisconnectRequestBuilder() {
        Trailer trailer = createTrailer(loginInteractor.getVehicle().getVehicleId(), null, loginInteractor.getLoginSession().getToken());
        return apiClient.createRequest(trailer)
                .withMethod(Request.HttpMethod.POST)
                .withType("TRAILER_DISCONNECT")
                .withEndpoint("api/v1/trucktrailercoupling/uncoupletrailer");
    }

    public static RequestCallback createRequest(String value, String trailerValue) {
        return null;
    }
}
