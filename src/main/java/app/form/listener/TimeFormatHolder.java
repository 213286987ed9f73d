package app.form.listener;

import app.protocol.model.BufferInfo;

/**
 * Gives access to the destination (output) buffer the entry writes its result into.
 */
public interface TimeFormatHolder {
    BufferInfo getOutput();

    void setOutput(BufferInfo output);
}
