/*
 * Extends the EMDK manager listener callbacks with an explicit release step.
 */
package app.scanner;

import com.symbol.emdk.EMDKManager;

public interface ScannerLifecycle extends EMDKManager.EMDKListener {

    void release();

}
