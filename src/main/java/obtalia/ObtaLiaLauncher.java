package obtalia;

/**
 * Opens the ObtaLia app (digital consignment note) from a question path. The question path
 * screen and the answer handler are given one; no member of it is called in this tree yet.
 */
public interface ObtaLiaLauncher {
}
