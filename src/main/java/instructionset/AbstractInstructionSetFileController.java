/*
 * Writes instruction set XML to a fixed file, IS.xml, under the app's InstructionSet files
 * directory while holding the parser's file lock, and records its absolute path in shared
 * preferences under "Filename_IS". getStoredInstructionSetPath later reads that path back and
 * returns it only if the file still exists. Uploading passes the XML to a validation task, whose
 * observable runs on the io scheduler and delivers on the Android main thread. Subclasses supply
 * validateAsync.
 */
package instructionset;

import app.context.FlexApplication;
import app.files.AppDirectories;
import app.report.parse.InstructionSetXmlParser;
import instructionset.validation.InstructionSetValidationTask;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Abstract class used for handling the upload and storage of the instruction set from the specified file.
 */

public abstract class AbstractInstructionSetFileController implements InstructionSetFileController
{

    /**
     * @inheritDoc
     */
    @Override
    public String storeInstructionSetInFile(final String strXmlIS)
    {
        String strISFilepath = "";

        // guards the instruction set file against concurrent access
        synchronized (InstructionSetXmlParser.FILE_LOCK)
        {
            Writer writerIS = null;

            try
            {
                File dIs = AppDirectories.getAppFilesDir("InstructionSet");
                if (!dIs.exists())
                {
                    // A failed mkdirs is only logged, so opening the FileWriter below then fails
                    // with an IOException that the catch block logs.
                    if (!dIs.mkdirs())
                    {
                        LogUtility.log("InstructionSetFileControllerImpl", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                                "storeISinFile - Directories could not be created: " + dIs);
                    }

                }
                File fisXML = new File(dIs, "IS.xml");
                // The path is set before the writer opens, so a failed open or write still returns
                // this path while the preference is left unchanged.
                strISFilepath = fisXML.getAbsolutePath();
                // FileWriter truncates any existing IS.xml, so each call replaces the previously
                // stored instruction set.
                writerIS = new FileWriter(fisXML);
                writerIS.write(strXmlIS);

                //Put the filename of the last resolved IS in the shared preferences
                final SharedPreferencesWrapper sharedPrefs = SharedPreferencesWrapper
                        .getInstance(FlexApplication.getAppContext());
                // Without a preferences instance the file is still written, but its path is not
                // recorded for getStoredInstructionSetPath.
                if(sharedPrefs != null)
                {
                    sharedPrefs.writeString("Filename_IS", strISFilepath);
                }else{
                    LogUtility.log("InstructionSetFileControllerImpl", LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                            "Could not store IS XML in shared preferences");
                }
            }
            catch (IOException e)
            {
                LogUtility.logException("InstructionSetFileControllerImpl", LogType.FLEX,
                        "storeISinFile error writing the file " + strISFilepath, e);
            }
            finally
            {
                // The writer is closed inside the synchronized block, so the lock is released only
                // after the content has been flushed.
                if (writerIS != null)
                {
                    try
                    {
                        writerIS.close();
                    }
                    catch (final IOException e)
                    {
                        LogUtility.logException("InstructionSetFileControllerImpl", LogType.FLEX,
                                "IOException while closing the file writer", e);
                    }
                }
            }
        }

        return strISFilepath;
    }

    /**
     * Starts the asynchronous processing of the given instruction set
     *
     * @param strInstructionSetXml string parameter
     */
    @Override
    public boolean uploadInstructionSet(final String strInstructionSetXml)
    {
        InstructionSetValidationTask task = new InstructionSetValidationTask(strInstructionSetXml);
        // subscribe() takes no consumer, so the emitted result is discarded, and the returned true
        // does not reflect whether validation succeeded.
        task.validationObservable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();

        return true;
    }



    /**
     * Returns the path of the stored instruction set file, or an empty string if none is stored or the file is missing.
     */
    public String getStoredInstructionSetPath()
    {
        final SharedPreferencesWrapper sharedPrefs = SharedPreferencesWrapper.getInstance(FlexApplication
                .getAppContext());
        // A missing preferences instance and an unset key both yield the empty string.
        final String strISFilepath = (sharedPrefs != null ? sharedPrefs.readString(
                "Filename_IS", "") : "");
        // For example, a recorded path whose file has since been deleted returns "", just as if
        // nothing had been stored.
        if (strISFilepath.isEmpty() || !new File(strISFilepath).exists())
        {
            return "";
        }
        return strISFilepath;
    }

}
