package events;

/**
 * Asks the running question path to open the ObtaLia app for the digital consignment note (eCMR).
 */
public final class DigiCmrLaunchEvent {
}
