package instructionset;

import io.reactivex.Observable;

import app.instructionset.InstructionSetApi;

/**
 * Specific interface implemented for handling when resolving the instruction set through an uploaded instruction set.
 */

public interface InstructionSetFileController
{
    /**
     * Interface method for validating the uploaded instruction set
     *
     * @param apiIS value object from the uploaded instruction set
     */
    Observable<Boolean> validateAsync(InstructionSetApi apiIS);

    /**
     * Interface method for starting the asynchronous processing of the instruction set
     *
     * @param strInstructionSetXml string parameter
     */
    boolean uploadInstructionSet(String strInstructionSetXml);

    /**
     * Interface method for storing the uploaded instruction set in the private files of application
     * @param strXmlIS string parameter
     */
    String storeInstructionSetInFile(String strXmlIS);
}
