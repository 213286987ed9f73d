package app.routedata;

public class Viapoint {
}
