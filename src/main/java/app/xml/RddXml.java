/*
 * Builds one StartRDD element whose Type follows the flag: true gives <Type>Codriver</Type>, false
 * gives <Type>Driver</Type>.
 */
package app.xml;

/**
 * Builds the request to start a remote download of a tachograph card; the Type names the card
 * with the words the on-board computer's RDD messages use ("Driver", "Codriver").
 */
public final class RddXml {

    private RddXml() {
    }

    public static String buildStart(boolean isCodriver) {
        StringBuilder xml = new StringBuilder("<StartRDD>");
        XmlElements.append(xml, "Type", isCodriver ? "Codriver" : "Driver");
        xml.append("</StartRDD>");
        return xml.toString();
    }
}
