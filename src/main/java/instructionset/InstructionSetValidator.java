package instructionset;

import io.reactivex.Observable;

import app.instructionset.InstructionSetApi;
import events.InstructionSetResolvedEvent;
import app.flexconfig.AtWorkConfig;
import app.report.parse.InstructionSetXmlParser;
import app.update.UpdateStatus;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.wrappers.MainThreadBus;

import java.util.concurrent.Callable;

/**
 * Validates the stored instruction set file.
 */
public final class InstructionSetValidator extends AbstractInstructionSetFileController
{

    public dagger.Lazy<PlanningCommunicationPort> communicationSenders;

    /**
     * Assign the planning communication port, which is required for the implementation of the current class.
     *
     * @param com lazily provided planning communication port
     */
    public InstructionSetValidator(final dagger.Lazy<PlanningCommunicationPort> com)
    {
        communicationSenders = com ;
    }


    public static boolean runValidation(final InstructionSetValidator validator, final InstructionSetApi value)
    {
        return validator.validateInstructionSet(value);
    }



    /**
     * Validates the newly created IS and takes the necessary action depending on the result
     *
     * @param app {@link InstructionSetApi} that receives the result status
     * @return always {@code true}
     */
    public final boolean validateInstructionSet(final InstructionSetApi app)
    {

        final String strXmlIS = getStoredInstructionSetPath();
        if(strXmlIS.isEmpty())
        {
            app.setOperatorName(UpdateStatus.FILEREADERROR.name());
            return true;
        }

        if (InstructionSetValidator.this.doesInstructionSetNeedToBeValidated(strXmlIS))
        {
            final InstructionSetXmlParser xmlParser = new InstructionSetXmlParser(strXmlIS);
            if(!xmlParser.parseInstructionSet())
            {
                app.setOperatorName(UpdateStatus.PARSINGERROR.name());
                return true;
            }

            // IS process performed successfully
            app.setOperatorName(UpdateStatus.UPDATEDONE.name());

            // Resolving new IS
            if(AtWorkConfig.getInstance().hasFlags2And7())
            {
                communicationSenders.get().requestPlanningSync();
                MainThreadBus.getInstance().post(new InstructionSetResolvedEvent());
            }

            return true;
        }
        // no need for validation, return success
        return true;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Observable<Boolean> validateAsync(final InstructionSetApi value)
    {
        return Observable.fromCallable(

                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                return runValidation(InstructionSetValidator.this, value);
                            }


                        }
        );
    }

    /**
     * Checks if an instruction set has been uploaded in order to perform to call the
     * validateInstructionSet in the case where no IS has been successfully resolved yet
     *
     * @param isPath path of the stored instruction set file
     * @return return true if {@link InstructionSetValidator#validateInstructionSet} can execute
     */
    private boolean doesInstructionSetNeedToBeValidated(final String isPath)
    {
        if (!isPath.isEmpty())
        {
            // should try and resolve the uploaded IS
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "doesInstructionSetNeedToBeValidated - IS will be validated because it wasn't resolved yet");
            return true;
        }
        return false;
    }

}
