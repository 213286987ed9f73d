/*
 * Logback rolling policy for one logger's text log and its gzip archives in a single folder.
 * start() derives the folder from the file name pattern, clamps the index window and builds the
 * compressor; rollover() depends on both, so start() must run first. The active name joins the
 * logger name, "_logs_", a timestamp with ':' replaced by '_', "_", minIndex and ".txt".
 * rollover() scans the folder in descending name order, compresses the active text file into
 * archive index 2, shifts older archives up by one, deletes those past maxIndex, and then composes
 * a new active path.
 */
package com.galdavik.txflexapp.logging;

import app.util.TimeUtility;

import ch.qos.logback.core.rolling.RollingPolicyBase;
import ch.qos.logback.core.rolling.RolloverFailure;
import ch.qos.logback.core.rolling.helper.CompressionMode;
import ch.qos.logback.core.rolling.helper.Compressor;
import ch.qos.logback.core.rolling.helper.RenameUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * Rolling policy that names log files after the logger and a timestamp and keeps
 * a fixed window of gzip-compressed archives.
 */
public class FixedWindowTimestampedRollingPolicy extends RollingPolicyBase {
    public final static String LOG_TAG = "FixedWindowTimestampedRollingPolicy";
    /**
     * Upper bound for maxIndex - minIndex; start() lowers maxIndex when the gap is larger.
     */
    private static final int MAX_WINDOW_SIZE = 9;
    private static final String FNP_NOT_SET = "The \"FileNamePattern\" property must be set before using FixedWindowRollingPolicy. ";
    private static final String PRUDENT_MODE_UNSUPPORTED = "See also http://logback.qos.ch/codes.html#tbr_fnp_prudent_unsupported";

    private int maxIndex;
    private int minIndex;

    private RenameUtil util = new RenameUtil();
    private Compressor compressor;
    private String dirSeparator = "/";
    private String nameSeparator = "_";
    private String casualFileExtension = ".txt";
    private String zipFileExtension    = ".gz";
    /**
     * Set in start() to the pattern's folder including its trailing '/', and joined to bare file
     * names by plain concatenation throughout.
     */
    private String logsFolderPath;
    private String currentFilePath;
    private String loggerName;
    private String logs = "_logs_";
    private long currentLogTimestamp;
    /**
     * Path of the .gz made from the active text file by the latest rollover; null until a rollover
     * finds one.
     */
    private String justRolledToArchiveFilePath;
    public String getJustRolledToArchiveFilePath() {
        return justRolledToArchiveFilePath;
    }

    /**
     * minIndex stays 1 because no setter changes it, so with maxIndex 5 the archives use indices 2
     * to 5.
     */
    public FixedWindowTimestampedRollingPolicy(String loggerName){
        minIndex = 1;
        maxIndex = 5;
        this.loggerName = loggerName;
        currentLogTimestamp = new Date().getTime();
    }

    private String composeNewFilename(){
        String id = TimeUtility.formatIsoUtcFromSeconds(currentLogTimestamp);
        id = id.replace(":", "_"); // ':' is not allowed in file names
        StringBuilder result = new StringBuilder(logsFolderPath);
        // A null logger name is appended as the text "null" and the file goes into a ".temp"
        // folder made on demand. Logger "main", by contrast, gives
        // "<folder>main_logs_<timestamp>_1.txt".
        if (loggerName == null || loggerName.equals("null")) {
            File fileAtDestination = new File(logsFolderPath, ".temp");
            if (!fileAtDestination.exists()) {
                fileAtDestination.mkdirs();
            }
            result.append(".temp/");
        }
        result.append(loggerName);
        result.append(logs);
        result.append(id);
        result.append(nameSeparator);
        result.append(minIndex);
        result.append(casualFileExtension);
        String resultStr = result.toString();
        android.util.Log.d(LOG_TAG, "composeNewFilename(), result = "+resultStr);
        return resultStr;
    }

    /**
     * {@inheritDoc}
     */
    public String getActiveFileName() {
        // Also recomposes when the path contains "null", so with a null logger name a fresh path
        // is built on every call.
        if (currentFilePath == null || currentFilePath.contains("null")) {
            currentFilePath = composeNewFilename();
        }
        return currentFilePath;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public int getMaxWindowSize() {
        return MAX_WINDOW_SIZE;
    }

    public int getMinIndex() {
        return minIndex;
    }

    /**
     * {@inheritDoc}
     */
    public void rollover() throws RolloverFailure {
        File dir = new File(logsFolderPath);
        String[] files = dir.list();
        // Descending order moves higher archives before lower ones and reaches the active file last.
        Arrays.sort(files, Collections.reverseOrder());
        for (String f : files){
            if (f.contains("null")) {
                continue;
            }
            // Only files starting with this logger's prefix are touched; other files in the folder
            // are left alone.
            if(f.startsWith(loggerName+logs)) {
                if(f.endsWith(casualFileExtension)) {
                    // Strips ".txt" and the two characters before it, "_1" for the active file.
                    // For example, "main_logs_T_1.txt" gives base "main_logs_T" and archive
                    // "main_logs_T_2.gz", since the number is always minIndex + 1.
                    String fileNameBase = f.substring(0, f.length()-casualFileExtension.length()-2);
                    int rolledFileNumber = minIndex+1;
                    String rolledFilePath = new StringBuilder(logsFolderPath).append(fileNameBase).append(nameSeparator).append(rolledFileNumber).append(zipFileExtension).toString();
                    android.util.Log.d(LOG_TAG, "rollover(), .txt file,  fileNameBase= " + fileNameBase + ", rolledFileNumber= " + rolledFileNumber + ", rolledFilePath=" + rolledFilePath);
                    compressor.compress(logsFolderPath+f, rolledFilePath, rolledFilePath + ".tmp");
                    justRolledToArchiveFilePath = rolledFilePath;
                }
                else {
                    // The index is the single character before the extension, e.g. ..._1.gz
                    String fileNameBase = f.substring(0, f.length()-zipFileExtension.length()-2);
                    String indexText = f.substring(f.length() - zipFileExtension.length()-1, f.length()- zipFileExtension.length());
                    // For example, "main_logs_T_3.gz" yields 3 + 1 = 4 and is renamed to "_4.gz";
                    // with maxIndex 5, "_5.gz" yields 6 and is deleted.
                    int rolledFileNumber = Integer.valueOf(indexText)+1;
                    File currentFile = new File(logsFolderPath + f);
                    android.util.Log.d(LOG_TAG, "rollover(), .gz file, currentFile= " + logsFolderPath + f);
                    if (rolledFileNumber > maxIndex) {
                        currentFile.delete();
                    }
                    else {
                        String rolledFilePath = logsFolderPath + fileNameBase+nameSeparator+ rolledFileNumber +zipFileExtension;
                        currentFile.renameTo(new File(rolledFilePath));
                        android.util.Log.d(LOG_TAG, "rollover(), renameTo() rolledFilePath= " + rolledFilePath + " from currentFile= " + logsFolderPath + f);
                    }
                }
            }
        }
        // Timestamp, logger name and minIndex are not changed here, so the new path equals the old
        // one unless setCurrentLogTimestamp or setLoggerName ran in between.
        currentFilePath = composeNewFilename();
    }


    public void setCurrentLogTimestamp(long currentLogTimestamp) {
        this.currentLogTimestamp = currentLogTimestamp;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    /**
     * Only checked against the window limits when start() runs.
     */
    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    /**
     * A path containing "null" is replaced on the next getActiveFileName call.
     */
    public void setNewFilePath(String filePath) {
        this.currentFilePath = filePath;
    }

    /**
     * {@inheritDoc}
     */
    public void start() {
        util.setContext(context);
        if (fileNamePatternStr != null) {
            // For example, "/data/logs/app.log" gives "/data/logs/"; with no '/' the folder is
            // empty and names stay relative.
            int lastSlashIndex = fileNamePatternStr.lastIndexOf(dirSeparator);
            logsFolderPath = fileNamePatternStr.substring(0, lastSlashIndex+1);
            // GZ is set regardless of the pattern's extension; rollover names every archive with
            // ".gz".
            compressionMode = CompressionMode.GZ;
        } else {
            addError(FNP_NOT_SET);
            addError("See also http://logback.qos.ch/codes.html#tbr_fnp_not_set");
            throw new IllegalStateException(FNP_NOT_SET+"See also http://logback.qos.ch/codes.html#tbr_fnp_not_set");
        }

        if (isParentPrudent()) {
            addError("Prudent mode is not supported with FixedWindowRollingPolicy.");
            addError(PRUDENT_MODE_UNSUPPORTED);
            throw new IllegalStateException("Prudent mode is not supported.");
        }

        // The clamps run in this order. For example, minIndex 1 and maxIndex 20 give a gap of 19,
        // which is above 9, so maxIndex becomes 10.
        if (maxIndex < minIndex) {
            addWarn("MaxIndex ("+maxIndex+") cannot be smaller than MinIndex ("+minIndex+").");
            addWarn("Setting maxIndex to equal minIndex.");
            maxIndex = minIndex;
        }
        final int maxWindowSize = getMaxWindowSize();
        if ((maxIndex - minIndex) > maxWindowSize) {
            addWarn("Large window sizes are not allowed.");
            maxIndex = minIndex + maxWindowSize;
            addWarn("MaxIndex reduced to "+maxIndex);
        }

        compressor = new Compressor(compressionMode);
        compressor.setContext(context);

        super.start();
    }

}
