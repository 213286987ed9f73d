/*
 * Wraps one route id in a request; e.g. 17 gives
 * <RouteRequest><RouteId>17</RouteId></RouteRequest>.
 */
package app.xml;

/**
 * Builds the request for one route, by the RouteId its Routes message carries.
 */
public final class RouteXml {

    private RouteXml() {
    }

    public static String build(long routeNumber) {
        StringBuilder xml = new StringBuilder("<RouteRequest>");
        XmlElements.append(xml, "RouteId", routeNumber);
        xml.append("</RouteRequest>");
        return xml.toString();
    }
}
