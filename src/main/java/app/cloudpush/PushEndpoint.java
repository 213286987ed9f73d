package app.cloudpush;

import app.communication.CommunicationType2;

/**
 * Named push endpoint tied to the communication type that owns it.
 */
public class PushEndpoint {

    public String                           label;
    public CommunicationType2 owner;


    public PushEndpoint (String label, CommunicationType2 owner) {

        this.label = label;
        this.owner = owner;
    }

    public CommunicationType2 getOwner () {

        return owner;
    }

    public String getLabel () {

        return label;
    }
}
