/*
 * Reads the stored instruction set identifier and writes it together with the caller's flag as one
 * InstructionsetVersion element.
 */
package app.xml;

import app.database.InstructionSetDal;
import app.protocol.model.Identifier;

/**
 * Builds the version of the stored instruction set, in the elements of the InstructionSetInfo the
 * instruction set arrives with (Version, Company, Framework), and whether a detailed check is
 * asked for.
 */
public final class InstructionSetXml {

    private InstructionSetXml() {
    }

    public static String buildVersion(boolean detailedCheck) {
        // getSettings must return an identifier; the calls below use it without a null check.
        Identifier info = InstructionSetDal.getInstance().getSettings();
        StringBuilder xml = new StringBuilder("<InstructionsetVersion>");
        XmlElements.append(xml, "Version", info.getSerial());
        XmlElements.append(xml, "Company", info.getName());
        XmlElements.append(xml, "Framework", info.getCode());
        // A boolean is written as "true" or "false".
        XmlElements.append(xml, "DetailedCheck", detailedCheck);
        xml.append("</InstructionsetVersion>");
        return xml.toString();
    }
}
