/*
 * Turns a configured bit mask into the set of barcode formats a decoder may look for. Each
 * supported format maps to one bit flag. getEnabledFormats reads the mask, keeps each format whose
 * flag is not set in it, and logs the outcome for every supported format.
 */
package app.helpers;

import app.util.Utility;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

public final class DecodeFormatManager {
    /**
     * EnumSet iterates in the enum's declaration order, not in the order listed here.
     */
    public static final Collection<BarcodeFormat> SUPPORTED_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417, BarcodeFormat.CODABAR);

    public static int getFormatFlag(BarcodeFormat format) {
        switch (format) {
            case UPC_E:
                return 0x1;
            case UPC_A:
                return 0x2;
            case EAN_8:
                return 0x40;
            case EAN_13:
                return 0x80;
            case RSS_14:
                return 0x4;
            case CODE_39:
                return 0x400;
            case CODE_93:
                return 0x200;
            case CODE_128:
                return 0x800;
            case ITF:
                return 0x20;
            case QR_CODE:
                return 0x8;
            case PDF_417:
                return 0x10;
            case DATA_MATRIX:
                return 0x100;
            case AZTEC:
                return 0x2000;
            case CODABAR:
                return 0x1000;
        }
        // Formats outside the switch get 0, which isFormatEnabled treats as disabled.
        return 0x0;
    }

    public static Collection<BarcodeFormat> getEnabledFormats() {
        Collection<BarcodeFormat> enabledFormats = new ArrayList<>();
        int configInt = Utility.getConfigInt("general", 9);
        for (BarcodeFormat format : SUPPORTED_FORMATS) {
            boolean enabled = isFormatEnabled(configInt, format);
            if (enabled) {
                enabledFormats.add(format);
            }
            LogUtility.log("DecodeFormatManager", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX,
                    String.format("Barcode format %s is %sabled.", format.toString(), (enabled ? "en" : "dis")));
        }
        // The list is empty when every supported flag is set in the mask.
        return enabledFormats;
    }

    // A set bit in the mask disables the corresponding format
    public static boolean isFormatEnabled(int mask, BarcodeFormat format) {
        int barcode = DecodeFormatManager.getFormatFlag(format);
        // For a mask of 0x9, UPC_E (0x1) and QR_CODE (0x8) are disabled while EAN_13 (0x80) stays
        // enabled. A flag of 0 is never enabled, whatever the mask.
        return (barcode != 0x0 && (mask & barcode) == 0x0);
    }
}
