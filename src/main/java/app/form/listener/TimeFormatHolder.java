package app.form.listener;

import app.protocol.model.BufferInfo;

/**
 * Gives access to the buffer that holds a time format for the entry.
 */
public interface TimeFormatHolder {
    BufferInfo getBuffer();

    void setBuffer(BufferInfo p_buffer);
}
