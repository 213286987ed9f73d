package app.util;

import app.core.DefaultEnvironment;
import app.core.ServiceEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a list of server environments written as
 * "url,description,backupNumber[,port[,transportType]]" entries joined by ';'.
 */
public class UrlListParser {
    public static List<ServiceEnvironment> parseUrlList(String urlListString){
        List<ServiceEnvironment> newList = new ArrayList<>();
        // A string with no ';' becomes a single entry, so one environment needs no separator.
        String[] urlEntries = urlListString.split(";");
        for(String urlEntry : urlEntries){
            String[] elements = urlEntry.split(",");
            // At least three elements, and url should start with 'http'
            if(elements.length >= 3 && elements[0].toLowerCase().startsWith("http") ) {
                String companyUrl = elements[0];
                String description = elements[1];
                String backupNumber = elements[2];
                int port = -1;
                if (elements.length >= 4) {
                    // Optional parameter, give default value -1 if omitted
                    String portString = elements[3];
                    // Both a missing and an unparsable port end up as -1, so callers cannot tell
                    // the two apart.
                    port = TextUtility.decodeIntOrDefault(portString, -1);
                }
                int overrideTransportType = -1;
                if (elements.length >= 5) {
                    // Optional parameter, give default value -1 if omitted
                    String transportTypeString = elements[4];
                    overrideTransportType = TextUtility.decodeIntOrDefault(transportTypeString, -1);
                }

                // The constructor takes description first, although the url comes first in the
                // text.
                newList.add(new DefaultEnvironment(description, backupNumber, companyUrl, port, overrideTransportType));
            }else{
                // Not in correct format, return empty list
                return new ArrayList<>();
            }
        }
        return newList;
    }
}
