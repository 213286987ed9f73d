/*
 * Holds no state; its only constructor takes no arguments and does nothing.
 */
package app.route;

/**
 * Route state held by the home screen; made by RouteModelFactory and filled by the app component
 * (AppComponent.inject). Callers use no members of it yet.
 */
public class RouteModel {

    public RouteModel() {
    }
}
