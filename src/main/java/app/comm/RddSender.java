package app.comm;

/**
 * Describes communication actions for controlling RDD operations.
 */
public interface RddSender {

    /**
     * Sends a command to start RDD operations.
     *
     * @param forceStart Flag passed to the start command.
     */
    void sendStartRdd(boolean forceStart);
}
