package app.access;

import access.AccessController;

import app.connection.CloudRequestFactory;
import app.request.RestControl;
import app.request.Request;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.triptracking.communication.domain.MessageHeader;
import com.galdavik.txflexapp.triptracking.communication.domain.Position;

import dagger.Lazy;

/**
 * Queues a position request of the logged-in vehicle for each header; the request goes out
 * through RestControl like the other cloud connector messages.
 */
public class AccessControllerImpl implements AccessController {

    /**
     * Endpoint path for positions, following the other "createfromvehicle" endpoints of the cloud
     * connector.
     */
    public static final String POSITION_PATH = "api/v1/positions/createfromvehicle";

    public final Lazy<RestControl> restControl;
    public final Lazy<ILoginInteractor> loginInteractor;
    public final Gson gson;
    public final Lazy<CloudRequestFactory> cloudRequestFactory;

    public AccessControllerImpl(Lazy<RestControl> restControl, Lazy<ILoginInteractor> loginInteractor, Gson gson,
                                Lazy<CloudRequestFactory> cloudRequestFactory) {
        this.restControl = restControl;
        this.loginInteractor = loginInteractor;
        this.gson = gson;
        this.cloudRequestFactory = cloudRequestFactory;
    }

    @Override
    public void send(MessageHeader header) {
        ILoginInteractor interactor = loginInteractor.get();
        // Without a logged-in vehicle there is no session to send the position to.
        if (header == null || interactor.getLoginSession() == null || interactor.getVehicle() == null) {
            return;
        }

        Position position = new Position(interactor.getVehicle().getVehicleId(), header);

        Request.Builder builder = cloudRequestFactory.get().createRequest(position)
                .withMethod(Request.HttpMethod.POST)
                .withType("POSITION")
                .withEndpoint(POSITION_PATH);
        restControl.get().addRequest(builder.build());
    }
}
