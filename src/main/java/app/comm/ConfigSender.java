package app.comm;

import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.planning.PlanningItemBase;

import java.util.Map;

/**
 * Interface describing communication actions for configuration related commands.
 */
public interface ConfigSender {

    /**
     * Sends a configuration message containing id and value pairs.
     *
     * @param messageId Message identifier to use when sending the payload.
     * @param pId Configuration record identifier.
     * @param pValues Map containing the configuration values keyed by their code.
     */
    void sendValues(int messageId, long pId, Map<Short, String> pValues);

    /**
     * Sends a generic command toward the communication layer.
     *
     * @param pCommand Command payload to dispatch.
     * @param pId Identifier associated with the command.
     * @param pValue Integer value associated with the command.
     * @param pPlanningItem Planning item related to the command.
     * @param pCallback Callback executed with the response.
     */
    void sendCommand(CommunicationType pCommand, long pId, int pValue, PlanningItemBase pPlanningItem,
            RequestCallback pCallback);
}
