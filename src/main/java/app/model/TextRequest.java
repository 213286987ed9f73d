package app.model;

import app.enums.ScreenSection;

/**
 * This model represents a text request. It consists of a
 * {@link ScreenSection}, a text and an offset.
 **/
public final class TextRequest {

    /** The section of the screen. */
    public final ScreenSection locationInfo;

    /** The text of the request. */
    public final CharSequence          text;

    /** The row identifier (locationInfo-specific). */
    public final long                  offset;

    /**
     * Instantiates a new text request with an offset of 0.
     *
     * @param location
     *            The screen section
     * @param text
     *            The text
     */
    public TextRequest(final ScreenSection location, final CharSequence text) {
        // String.valueOf turns a null text into the string "null" rather than keeping null, and it
        // also takes a fixed snapshot of a mutable sequence.
        this(location, String.valueOf(text), 0);
    }

    /**
     * Instantiates a new text request.
     *
     * @param location
     *            The screen section
     * @param text
     *            The text
     * @param offset
     *            The row identifier (location-specific)
     */
    public TextRequest(final ScreenSection location, final CharSequence text, final long offset) {
        this.locationInfo = location;
        // This constructor stores the sequence as given, so a mutable CharSequence passed here can
        // still change afterwards.
        this.text = text;
        this.offset = offset;
    }

    /**
     * Get the offset of the text in this request.
     *
     * @return the offset
     */
    public long getOffset() {
        return offset;
    }

    /**
     * Get the text associated with this request.
     *
     * @return the text
     */
    public CharSequence getText() {
        return text;
    }

    /**
     * Get the screen section of this request.
     *
     * @return the screen section
     */
    public ScreenSection getLocationInfo() {
        return locationInfo;
    }

}
