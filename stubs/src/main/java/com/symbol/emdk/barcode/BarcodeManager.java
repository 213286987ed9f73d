// Stand-in for the Zebra EMDK for Android (com.symbol.emdk), the SDK of the barcode scanners built
// into Zebra devices; no registry reachable here serves it and no such scanner is present where the
// app is built and tested. Hands out the device's scanners.
package com.symbol.emdk.barcode;

public class BarcodeManager {

    public enum DeviceIdentifier {
        DEFAULT
    }

    public Scanner getDevice(DeviceIdentifier deviceIdentifier) {
        return new Scanner();
    }
}
