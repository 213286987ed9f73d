package app.routedata;

public class ViapointList {
}
