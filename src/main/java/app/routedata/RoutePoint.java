package app.routedata;

public class RoutePoint {
}
