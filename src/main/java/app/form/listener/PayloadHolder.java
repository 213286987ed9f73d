/*
 * Gets and sets the NamedRef payload reference an entry carries.
 */
package app.form.listener;

import app.protocol.model.NamedRef;

public interface PayloadHolder {
    NamedRef getPayload();

    void setPayload(NamedRef payloadRef);
}
