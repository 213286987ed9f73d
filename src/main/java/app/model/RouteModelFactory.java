/*
 * Creates a fresh RouteModel on every call and keeps no state between calls.
 */
package app.model;

import app.route.RouteModel;

public class RouteModelFactory
{
    public RouteModel create()
    {
        return new RouteModel();
    }
}
