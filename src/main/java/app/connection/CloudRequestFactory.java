/*
 * Starts a request builder for the cloud connector. The base URL comes from the current login
 * session and the retry limit from Utility. The body is wrapped in a MessageWrapper together with
 * the messenger's header when that header has a location; otherwise it is sent as is.
 */
package app.connection;

import app.request.Request;

import app.util.Utility;

import com.galdavik.txflexapp.core.pojo.MessageWrapper;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.triptracking.communication.domain.MessageHeader;

import java.io.Serializable;

import tracking.CloudMessenger;

public class CloudRequestFactory{

    public dagger.Lazy<ILoginInteractor> loginInteractorProvider;

    public dagger.Lazy<CloudMessenger> cloudMessengerProvider;


    public CloudRequestFactory(dagger.Lazy<ILoginInteractor> loginInteractorProvider, dagger.Lazy<CloudMessenger> cloudMessengerProvider) {
        this.loginInteractorProvider = loginInteractorProvider;
        this.cloudMessengerProvider = cloudMessengerProvider;
    }


    public Request.Builder createRequest(Serializable body) {

        Request.Builder builder = new Request.Builder();

        builder.withBaseUrl(loginInteractorProvider.get().getLoginSession().getCloudConnectorUrl());
        builder.withMaxRetries(Utility.getGeneralIntValue());


        // blockingGet holds the calling thread until the header source emits, so createRequest
        // must not be called where blocking is not allowed.
        MessageHeader header = cloudMessengerProvider.get().getHeaders().blockingGet();

        if (header != null && header.hasLocation()) {
            builder.withBody(new MessageWrapper(body, header));
        } else {
            builder.withBody(body);
        }

        return builder;
    }
}
