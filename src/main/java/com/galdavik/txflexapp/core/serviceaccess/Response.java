package com.galdavik.txflexapp.core.serviceaccess;

/**
 * Generic class wrapping an API response.
 *
 * @param <T> Type of the API response.
 */
public class Response<T> {
    /**
     * Stays null when the instance was built from a throwable, which is what makes getSuccess
     * return false.
     */
    private T response = null;

    /**
     * Stays null when the instance was built from a response message.
     */
    private Throwable throwable = null;

    /**
     * Creates an instance of the {@link Response}{@code <}{@link T}{@code >} class
     * containing a received response message.
     *
     * @param response Response.
     */
    public Response(T response) {
        this.response = response;
    }

    /**
     * Creates an instance of the {@link Response}{@code <}{@link T}{@code >} class
     * containing an exception.
     *
     * @param throwable Throwable.
     */
    public Response(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * Gets the response message.
     *
     * @return Response message.
     */
    public T getResponse() {
        return response;
    }

    /**
     * Gets a value indicating whether the call was successful.
     *
     * @return {@code true} when a response message is present; {@code false} otherwise.
     */
    public boolean getSuccess() {
        // A call whose message deserialized to null counts as a failure even when no throwable is
        // held.
        return response != null;
    }

    /**
     * Gets the exception.
     *
     * @return Throwable
     */
    public Throwable getThrowable() {
        return throwable;
    }
}
