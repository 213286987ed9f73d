/*
 * Runs the parse of an instruction set XML file inside an RxJava Completable, so the work happens
 * only when someone subscribes. A file that fails to parse is logged, and its path is handed to
 * FilesUtility.deleteLogged.
 */
package instructionset.validation;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

import app.files.FilesUtility;

import app.report.parse.InstructionSetXmlParser;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.File;

public final class InstructionSetValidationTask {
    
    public final Completable validationObservable;
    
    public InstructionSetValidationTask(final String instructionSetFilePath) {
        
        // Completable.create is lazy, so nothing is parsed here, and each new subscription parses
        // the file again.
        this.validationObservable = Completable.create(emitter -> this.runValidation(instructionSetFilePath, emitter));
    }
    
    public final void runValidation(final String instructionSetFilePath, final CompletableEmitter emitter) throws Exception {
        
        try {
            // Parse failures are caught inside validateAndStore, so for them the Completable still
            // completes normally; this catch sees only exceptions that escape that method.
            this.validateAndStore(instructionSetFilePath);
        } catch(final Exception e) {
            LogUtility.logException("ValidateInstructionsetTask", LogType.IS, "Exception while validating and store IS.", e);
            emitter.onError(e);
        }
        
        emitter.onComplete();
    }
    
    public final void validateAndStore(final String instructionSetFilePath) {
        
        LogUtility.log("ValidateInstructionsetTask", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "starting to validate and store the received instruction set.");
        
        try {
            new InstructionSetXmlParser(instructionSetFilePath).parseInstructionSet();
        } catch(final Exception e) {
            LogUtility.logException("ValidateInstructionsetTask", LogType.IS, "Exception while parsing instruction set XML.", e);
            FilesUtility.deleteLogged(new File(instructionSetFilePath));
        }
    }
}
