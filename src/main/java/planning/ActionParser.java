package planning;

import app.contact.ContactType;
import app.dispatch.message.SetHyperlinkMessage;
import app.ui.StringLookup;
import app.planning.CodedDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Provides logic of creating {@link CodedDescription} from {@link String}.
 *
 */
public final class ActionParser {
    /**
     * Parse action.
     * Action could be split into two, with no type at all, or three, where type is present.
     *
     * @param shipmentParts string representation separated by ';' of hyperlink
     * @return fully-fledged action
     */
    public static CodedDescription parseAction(String[] shipmentParts) {
        // Needs at least two parts; fewer throws ArrayIndexOutOfBoundsException.
        final String id = shipmentParts[0];
        final String description = shipmentParts[1];
        String type = "0";

        // Actions with only two parts, or with an empty third part, use type "0".
        if (shipmentParts.length == 2 ||
                (shipmentParts[2] == null) ||
                (shipmentParts[2].isEmpty())) {
            type = "0";
        } else {
            type = shipmentParts[2];
        }

        switch (type) {
            case "0": {
                return new CodedDescription(id, description, ContactType.WEBSITE);
            }

            case "1": {
                return new CodedDescription(id, description, ContactType.DOWNLOAD);
            }

            case "2": {
                return new CodedDescription(id, description, ContactType.PHONE_NUMBER);
            }

            // Unknown types are treated as website.
            default: {
                return new CodedDescription(id, description, ContactType.WEBSITE);
            }
        }
    }

    /**
     * Parse all actions. Parsing stops at the first action with fewer than two parts.
     *
     * @param actionParts string representation separated by delimiter
     * @return string representation of all actions, parsed into {@link CodedDescription}
     */
    public static List<CodedDescription> parseActions(String[] actionParts) {
        final List<CodedDescription> actions = new ArrayList<>();
        for(String singleActionString : actionParts) {
            // Example: "12;Site" gives two parts and type "0"; "12;Call;2" gives a phone number.
            final String[] shipmentParts = singleActionString.split(";");

            if (null == shipmentParts ||
                    shipmentParts.length < 2){
                // Stops the whole loop, so later valid actions after a short one are dropped.
                break;
            }

            final CodedDescription action = parseAction(shipmentParts);
            actions.add(action);
        }

        return actions;
    }

    /**
     * Takes whole unsorted amount of actions and just leaves one or all.
     *
     * @param single defines, whether we want only one action
     * @param actions String represented in Shipment format action
     * @param service lookup used to resolve the selected link id to its code
     * @return all actions possible, the single matching one, or null when none matches
     */
    public static List<CodedDescription> filterActions(SetHyperlinkMessage single, String[] actions, StringLookup service) {
        final List<CodedDescription> allActions = ActionParser.parseActions(actions);

        // We determined that only one action should be used
        if (single.isSingleItem() && ( single.getLinkId() != -1 )) {
            // The looked-up string is compared to each action's code; a null result throws on
            // equals.
            final String allParams = service.getString(single.getLinkId()) ;

            // Return null when no action matches the selected code
            CodedDescription chosenOne = null;
            Iterator<CodedDescription> iterator = allActions.iterator();
            while (iterator.hasNext()) {
               CodedDescription action = iterator.next();
               if (allParams.equals(action.getCode())) {
                   chosenOne = action;
                   break;
               }
            }

            if (null == chosenOne) {
                // Null, not an empty list, signals that the selected link matched nothing.
                return null;
            } else {
                return Collections.singletonList(chosenOne);
            }
        }

        return allActions;
    }
}
