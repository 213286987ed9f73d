package app.comm;

/**
 * Contract for sending and cancelling route requests.
 */
public interface RouteSender {

    /**
     * Sends a route request to the server or OBC.
     *
     * @param routeNumber Identifier of the route to request.
     */
    void sendRouteRequest(long routeNumber);

    /**
     * Sends a cancellation for a previously requested route.
     *
     * @param routeNumber Identifier of the route to cancel.
     */
    void cancelRouteRequest(long routeNumber);
}
