/*
 * Factory methods that build the messaging chain. They create a sync sender from REST control,
 * authenticator, login interactor and request factory, a mail service on top of that sender, and a
 * text message receiver that reaches the mail service through a Lazy. Nothing is cached, so
 * callers that need shared instances must keep the ones returned.
 */
package login;

import app.comm.SyncSender;
import app.connection.CloudRequestFactory;
import app.mail.MailService;
import app.mail.MailServiceImpl;
import app.request.RestControl;

import auth.Authenticator;
import auth.AuthenticatorImpl;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.receivers.SkyccTextMessageReceiver;

import dagger.Lazy;

import cloudconnector.CloudConnectorReceiver;

import app.textmessages.SkyCcTextMessageCommunicationSender;

/**
 * Wires session, authentication and messaging objects; each method returns a new instance per
 * call.
 */
public class SessionModule {

    /**
     * Returns the text message communication sender typed as SyncSender, with restConfig as its
     * REST control.
     */
    public SyncSender createSession(
            RestControl restConfig,
            Authenticator authenticator,
            ILoginInteractor loginInteractor,
            CloudRequestFactory requestFactory) {
        return new SkyCcTextMessageCommunicationSender(
                restConfig,
                authenticator,
                loginInteractor,
                requestFactory
        );
    }

    /**
     * Builds the authenticator that createSession takes as its second argument.
     */
    public Authenticator createAuthenticator(ILoginInteractor loginInteractor) {
        return new AuthenticatorImpl(loginInteractor);
    }

    /**
     * The mail service is passed lazily, so the session chain behind it is built only when the
     * receiver first uses it.
     */
    public CloudConnectorReceiver createTextMessageReceiver(Gson gson, Lazy<MailService> messageHandler) {
        return new SkyccTextMessageReceiver(gson, messageHandler);
    }

    /**
     * Takes the SyncSender made by createSession, so a sender must exist before the mail service
     * is built.
     */
    public MailService createMessageHandler(SyncSender session) {
        return new MailServiceImpl(session);
    }

}
