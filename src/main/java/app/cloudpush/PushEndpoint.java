/*
 * Pairs a display label with the CommunicationType that owns the endpoint; both are set once in
 * the constructor and exposed through getters and public fields.
 */
package app.cloudpush;

import app.communication.CommunicationType;

public class PushEndpoint {

    public String                           label;
    public CommunicationType owner;


    public PushEndpoint (String label, CommunicationType owner) {

        this.label = label;
        this.owner = owner;
    }

    public CommunicationType getOwner () {

        return owner;
    }

    public String getLabel () {

        return label;
    }
}
