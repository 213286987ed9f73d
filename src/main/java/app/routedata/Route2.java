package app.routedata;

public class Route2 {
}
