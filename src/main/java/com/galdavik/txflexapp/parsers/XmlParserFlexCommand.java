/*
 * Reads a batch of FlexCommand elements into CommandData objects. It acts only on commands of type
 * 1 whose ReferenceId is higher than every id accepted earlier in the same call. For each accepted
 * command, isShouldUpdateUI looks up the alarm named by the command data in a fresh
 * AlarmClockController. If that entry passes its date checks, it stores the command data and sets
 * a shared flag. After the loop, getIsAlarmModuleVisible reads that flag and the atWork config
 * value to decide whether to post a UI event and refresh the alarm store, so this happens at most
 * once per call.
 */
package com.galdavik.txflexapp.parsers;

import app.alarm.AlarmStore;
import app.alarm.AlarmClockController;
import app.alarm.AlarmClockInfo;
import alarm.CommandData;

import app.context.FlexApplication;

import app.util.Utility;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParserFlexCommand implements XmlParser {

    /**
     * Acts only when the atWork config value, read with 9 as the fallback, is exactly 1 and at
     * least one command was accepted. In that case it posts event code 11141 to the UI queue and
     * then asks the store to refresh.
     */
    private void getIsAlarmModuleVisible(boolean shouldUpdate, AlarmStore alarmStore) {
        if (Utility.getConfigInt("atWork", 9) == 1
                && shouldUpdate) {
            UiEventQueue.getInstance().postEventCode(11141);
            alarmStore.refreshAlarm();
        }
    }

    /**
     * Returns the incoming flag unchanged when no alarm matches or the entry fails the checks. It
     * can only turn false into true, so a flag set by an earlier command stays set. Each accepted
     * command overwrites "AlarmClockDefinition", so the last accepted command in the batch is the
     * one stored.
     */
    private boolean isShouldUpdateUI(boolean shouldUpdateUI, AlarmStore alarmStore, SharedPreferencesWrapper preferences, CommandData commandData) {
        AlarmClockInfo alarmEntry =  alarmStore.getAlarmByName(commandData.getFlexCommandData());
        if (alarmEntry != null) {
            // Accepted when the entry has no date and its dismiss flag is 0, or when it has a date
            // that has not expired; anything else is only logged.
            if ((alarmEntry.getDateTime() == null && alarmEntry.getActive()==0) ||
                    (alarmEntry.getDateTime() != null && !alarmStore.putSetting(alarmEntry.getDateTime(), true))) {
                preferences.writeString("AlarmClockDefinition", commandData.getFlexCommandData());
                shouldUpdateUI = true;
            }
            else{
              LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "ALARM_CLOCK_LOG: "+"Invalid DateTime  / Expired DateTime (Please make sure timestamp format yyyy-MM-dd'T'HH:mm:ss'Z') with non null date for set Alarm, for dismiss Alarm null date or non expired datetime");
            }
        }
        return  shouldUpdateUI;
    }
    /**
     * Populate command data from node
     * @param node the FlexCommand node
     * @return CommandData
     */
    public CommandData getCommandData(Node node) {
        // Create command data
        CommandData commandData = new CommandData();
        // iterate node to get child node
        NodeList childNodes = node.getChildNodes();
        // The index and the child advance together, and the loop ends when item(index) returns
        // null past the last child. Text and comment nodes are skipped by the node type check.
        int index = 0;
        for (Node child = childNodes.item(index); child != null; index++, child = node.getChildNodes().item(index)) {
            // Get Element node
            final int nodeType = node.getChildNodes().item(index).getNodeType();
            if (Node.ELEMENT_NODE == nodeType) {
                // Names match case-insensitively and unknown names are ignored. If an element is
                // repeated, the later one overwrites the earlier value.
                if(child.getNodeName().equalsIgnoreCase("CommandType")) {
                    // Long.parseLong throws NumberFormatException on text that is not a plain
                    // number, and nothing here catches it, so it leaves parseXml.
                    commandData.setCommandType(Long.parseLong(child.getTextContent()));
                }
                else if(child.getNodeName().equalsIgnoreCase("ReferenceId")) {
                    commandData.setReferenceId(Long.parseLong(child.getTextContent()));
                }
                else if(child.getNodeName().equalsIgnoreCase("FlexCommandData")) {
                    commandData.setFlexCommandData(child.getTextContent());
                }
            }
        }
        return commandData;
    }

    @Override
    public boolean  parseXml(final Node node, int userConfirmed) {
        ArrayList<CommandData> commandDataList = new ArrayList<>();
        AlarmStore alarmStore = new AlarmClockController();
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        boolean shouldUpdateUI = false;
        // iterate node
        long highestRefId = 0;

        NodeList childNodes = node.getChildNodes();
        int index = 0;
        for (Node child = childNodes.item(index); child != null; index++, child = node.getChildNodes().item(index)) {

            // Get Element node
            final int nodeType= node.getChildNodes().item(index).getNodeType();

            if (Node.ELEMENT_NODE == nodeType) {

                if (child.getNodeName().equalsIgnoreCase("FlexCommand")) {
                    // Get FlexCommand data and add to command data list
                    CommandData commandData = getCommandData(child);
                    // Example: with highestRefId at 5, a type 1 command with ReferenceId 5 or 4 is
                    // only logged, while ReferenceId 6 is evaluated and raises highestRefId to 6.
                    // Since highestRefId starts at 0 on each call, ids of 0 or below are never
                    // evaluated. A lower id that follows a higher one in the document is skipped.
                    if(commandData.getCommandType()!= 1 || commandData.getReferenceId() <= highestRefId)
                    {
                        Log.d("XmlParserFlexCommand", "CommandType : " + commandData.getCommandType());
                    }
                    else{
                        shouldUpdateUI = isShouldUpdateUI(shouldUpdateUI, alarmStore,preferences,commandData);
                        highestRefId = commandData.getReferenceId();
                        Log.d("XmlParserFlexCommand", "Last HighestReferenceId" + highestRefId);
                    }
                    // Every FlexCommand element is added here, whether it was accepted or only
                    // logged.
                    commandDataList.add(commandData);
                }
            }
        }
        getIsAlarmModuleVisible(shouldUpdateUI, alarmStore);
        // Returns true in every case that does not throw.
        return true;
    }
}
