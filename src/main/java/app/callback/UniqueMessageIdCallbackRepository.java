/*
 * Keeps one process-wide table that maps increasing BigInteger message ids to RequestCallback
 * objects, so a response can be matched back to the code that sent the request. Callers get an id
 * from registerCallback, and the response path later calls notifySuccess or notifyFailure, or one
 * of the instance dispatch methods, which look the callback up, invoke it and usually remove it.
 * The counter, the map and the lock are static and shared by every instance. The injected services
 * are used only when an id has no registered callback: createRestoredCallback then rebuilds one
 * from a numeric function code and a stored argument array. Id zero is treated everywhere as
 * meaning there is no callback.
 */
package app.callback;

import app.planning.AtHomePlanningApi;
import app.planning.PlanningEntryController;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;

import activity.TrailerConnectPresenter;

import app.request.RequestError;

import app.planning.overview.ResourceReader;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.logging.LoggingController;
import com.galdavik.txflexapp.logging.LoggingInfo;
import com.galdavik.txflexapp.questionpath.activities.PlanningStartedCallback;

import app.control.AnalyticsService;
import app.control.DataService;
import app.control.DocumentControllerImpl;

import app.instructionset.InstructionSetApi;
import login.LoginSession;
import app.communication.CommunicationType;
import app.data.DocumentIdentification;
import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.contact.EntrySource;
import config.flags.FeatureFlags;
import app.picture.DocumentPictureController;
import app.mail.MailServiceImpl;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repository for callbacks registered under unique message ids.
 * <p>
 * This class is responsible for building unique message IDs, which are used as a tag under which the request response is
 * consolidated with the caller.
 * <p>
 * This approach allows to dispatch callbacks just after a response is received by the calling class. Callers should
 * implement the <code>RequestCallback</code> interface to consolidate request and response.
 */

public final class UniqueMessageIdCallbackRepository implements CallbackDispatcher {
    /**
     * Shared by every instance and changed only inside incrementMessageId, which holds the class
     * monitor rather than lock. Because the add happens before the return, the first id issued is
     * 1, so zero is never produced and can serve as the "no callback" marker. BigInteger cannot
     * overflow.
     */
    public static BigInteger messageIdCounter = BigInteger.ZERO;
    /**
     * A plain HashMap that is not synchronized by itself, so addCallback, getCallback and
     * removeCallback read and change it while holding lock. At most one callback is kept per id.
     */
    public static final Map<BigInteger, RequestCallback> callbacks = new HashMap<>();
    /**
     * Monitor that guards the callbacks map. It is a different monitor from the one on the class
     * used for the counter, so taking one does not block the other.
     */
    public static final Object lock = new Object();
    /**
     * The instance fields are the services that createRestoredCallback needs to rebuild callbacks.
     * None of the static notify or register methods use them.
     */
    public PlanningTaskExecutor taskExecutor;
    public DataService dataService;
    public AtHomePlanningApi planningApi;
    public ResourceReader resourceReader;
    public PlanningRepository planningRepository;
    public AnalyticsService analyticsService;
    public InstructionSetApi instructionSetApi;
    public LoginSession loginSession;

    /**
     * Only stores the collaborators. No callback state is created here, because the callback table
     * is static and shared by all instances.
     */
    public UniqueMessageIdCallbackRepository(PlanningTaskExecutor taskExecutor, DataService dataService, AtHomePlanningApi planningApi, ResourceReader resourceReader,
                                             PlanningRepository planningRepository, AnalyticsService analyticsService,
                                             InstructionSetApi instructionSetApi, LoginSession loginSession) {
        this.taskExecutor = taskExecutor;
        this.dataService = dataService;
        this.planningApi = planningApi;
        this.resourceReader = resourceReader;
        this.planningRepository = planningRepository;
        this.analyticsService = analyticsService;
        this.instructionSetApi = instructionSetApi;
        this.loginSession = loginSession;
    }

    /**
     * Whitelist of function codes, from 2 to 24 without 3 and 22. createRestoredCallback has
     * branches for 3 and 22 as well, so this method only answers for the listed codes and does not
     * decide what can be restored.
     */
    public static boolean isSupportedFunctionCode(int functionCode) {
        switch (functionCode) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 23:
            case 24:
                return true;
        }
        return false;
    }

    /**
     * Gives a readable label for log messages. It looks for a field declared in this class whose
     * type is int and whose static value equals the code, and otherwise falls back to the decimal
     * text, for example 12 becomes "12".
     */
    public static String getFunctionCodeName(int functionCode) {
        // getDeclaredFields returns the fields of this class only, both static and instance
        // fields, but none inherited from other classes.
        for (Field field : UniqueMessageIdCallbackRepository.class .getDeclaredFields()) {
            try {
                // The type-name check runs first so that field.get(null) is only reached for int
                // fields. Reading a static field with a null target returns its value boxed as an
                // Integer.
                if (field.getType().getTypeName().equals("int") && ((Integer) field.get(null)).intValue() == functionCode) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // This fallback is reached whenever no int field matches, so the method always returns a
        // non-null string.
        return String.valueOf(functionCode);
    }

    /**
     * Return true if there is an registered callback for a given messageId
     */
    public static boolean hasCallback(BigInteger messageId) {
        return callbacks.containsKey(messageId);
    }

    /**
     * Accepts a Boolean, or a String parsed with Boolean.parseBoolean, where any text other than
     * "true" in any letter case gives false. Any other type throws ClassCastException, which
     * createRestoredCallback catches.
     */
    public static boolean toBoolean(Object obj) {
        return (obj instanceof Boolean) ? (Boolean)obj : Boolean.parseBoolean((String)obj);
    }

    /**
     * Anything that is not already a Byte, null included, becomes 0, so this conversion never
     * throws.
     */
    public static byte toByte(Object obj) {
        return (obj instanceof Byte) ? (Byte)obj : (byte)0;
    }

    /**
     * Stored arguments may hold an Integer or a Double. A Double is truncated toward zero, for
     * example 3.9 gives 3 and -3.9 gives -3. Other types, and null, throw an exception that
     * createRestoredCallback catches.
     */
    public static int toInt(Object obj) {
        return (obj instanceof Integer) ? (Integer)obj : ((Double)obj).intValue();
    }

    /**
     * Same rule as toInt: a Long is unboxed and a Double is truncated, for example 1.7E3 gives
     * 1700. Anything else throws.
     */
    public static long toLong(Object obj) {
        return (obj instanceof Long) ? (Long)obj : ((Double)obj).longValue();
    }

    /**
     * Removes the callback with the given unique message id
     *
     * @param messageId of the callback, that should be removed
     */
    public static void removeCallback(BigInteger messageId) {
        // The log line is written even when nothing is registered under the id;
        // removeCallbackIfPresent checks first to avoid that.
        synchronized (lock) {

            LogUtility.log("UniqueMessageIdCallbackRepository",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.SKY,
                    "Delete callback: " + messageId);

            callbacks.remove(messageId);
        }
    }

    /**
     * The lookup holds the same lock as additions and removals, so it never sees the map
     * half-updated. A null result means no callback is registered for that id.
     */
    public static RequestCallback getCallback(BigInteger messageId) {
        synchronized (lock) {
            return callbacks.get(messageId);
        }
    }

    /**
     * Creates a unique message id by incrementing a counter.
     *
     * @return the next unique message id.
     */
    public static synchronized BigInteger nextMessageId() {
        // Delegates to incrementMessageId. Both are static synchronized, so the nesting re-enters
        // the same class monitor and consecutive calls return 1, 2, 3 and so on without
        // duplicates.
        return incrementMessageId();
    }

    /**
     * Handles messages in case of any issues w/ query.
     *
     * @param messageId Id that was used to create query. Should be the unique id of the {@link RequestCallback RequestCallback}
     */
    public static boolean notifyFailure(CommunicationType status, BigInteger messageId) {
        LogUtility.log("UniqueMessageIdCallbackRepository",
                       LogLevel.LOGLEVEL_NORMAL,
                       LogType.SKY,
                       "UniqueMessageId onFailure: " + messageId);

        // An id of zero is never issued by nextMessageId, so a request sent with it expects no
        // callback and the failure is acknowledged with true.
        boolean messageIdIsZero = messageId.equals(BigInteger.ZERO);

        if (messageIdIsZero) {
            return true;
        }

        RequestCallback callback = getCallback(messageId);

        // A missing callback also returns true, so the caller gets the same answer whether the
        // callback was never registered or was already removed.
        if (callback == null) {
            return true;
        }

        // The callback's answer decides what happens to its registration: true keeps it in the
        // table for a later response, false removes it below.
        boolean result = callback.onFailure(status, messageId);
        if(!result){
            removeCallback(messageId);
            LogUtility.log("UniqueMessageIdCallbackRepository", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Deleted Callback " + messageId);
        }
        return result;
    }

    /**
     * Removes the callback registered for a specific message, if there is one
     *
     * @param messageId assigned callback with specific message id
     */
    public static void removeCallbackIfPresent(BigInteger messageId) {
        // Looks the callback up first so that removeCallback, and its "Delete callback" log line,
        // run only when something is actually registered.
        RequestCallback callback;
        callback = getCallback(messageId);
        if (callback == null) {
            return;
        }
        removeCallback(messageId);
    }


    /**
     * Calls the onSuccess method of the callback registered for a message id
     * and removes the callback afterwards.
     *
     * @param status which contains parameters of the communication
     * @param messageId Id that was used to create query.
     */
    public static boolean notifySuccess(CommunicationType status, BigInteger messageId) {

        try {
            LogUtility.log("UniqueMessageIdCallbackRepository",
                    LogLevel.LOGLEVEL_INCREASED,
                    LogType.FLEX,
                    "UniqueMessageId onSuccess: " + messageId);

            // Id zero returns true straight away. The finally block still runs removeCallback for
            // zero, which does nothing because addCallback is never handed that id by
            // nextMessageId.
            boolean messageIdIsZero = messageId.equals(BigInteger.ZERO);

            if (messageIdIsZero) {
                return true;
            }
            RequestCallback callback = getCallback(messageId);
            // Returns false when nothing is registered, unlike notifyFailure, which returns true
            // in that case.
            if (callback == null) {
                return false;
            }
            callback.onSuccess(status, messageId);
        } finally {
            // The finally block removes the registration however the method exits, including when
            // onSuccess throws, so each success is delivered to a callback at most once.
            removeCallback(messageId);
        }
        return true;
    }

    /**
     * Registers the callback under a new unique message id.
     * @param callBack original callback
     * @return the message id the callback is registered with
     */
    public static BigInteger registerCallback(RequestCallback callBack) {
        // Allocating the id and storing the callback take two separate locks, but ids are unique,
        // so two concurrent registrations cannot collide.
        BigInteger messageId = nextMessageId();
        return UniqueMessageIdCallbackRepository.addCallback(callBack, messageId);
    }

    /**
     * Stores a callback under an id the caller already holds, as dispatchSuccess does with an id
     * received from a response, and returns that same id in every case.
     */
    public static BigInteger addCallback(RequestCallback callBack, BigInteger messageId) {
        synchronized (lock) {
            // A null callback is not stored, but its id is still returned, so the caller gets an
            // id that has nothing registered under it.
            if (callBack != null) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL,
                        LogType.PROT,
                        "Adding unique message callback - message id: " + messageId  + " - callBack: " + callBack.getClass().getName());
                // The first callback stored under an id wins and a later one is silently ignored.
                // The log line above is still written for the ignored one.
                if (hasCallback(messageId)) {
                    return messageId;
                }
                callbacks.put(messageId, callBack);
            }
            return messageId;
        }
    }

    /**
     * Public as well, so a direct call also consumes an id. Only the class monitor protects the
     * read-modify-write of the counter.
     */
    public static synchronized BigInteger incrementMessageId() {
        messageIdCounter = messageIdCounter.add(BigInteger.ONE);
        return messageIdCounter;
    }

    // No expected arguments: args must be null or empty; otherwise at least expectedLength are needed
    public static boolean hasExpectedArgs(Object[] args, int expectedLength) {
        // Example: expectedLength 0 accepts null or {} only. Expected 2 accepts an array of length
        // 2 or 3 but rejects one of length 1 or null, so extra trailing arguments are tolerated.
        if (expectedLength == 0) {
            return (args == null || args.length == 0);
        } else {
            return (args != null && args.length >= expectedLength);
        }
    }

    /**
     * Failure without extra detail: passing a null RequestError makes dispatchFailureDetailed call
     * the two-argument onFailure.
     */
    @Override
    public boolean dispatchFailure(CommunicationType status, BigInteger messageId, int functionCode, Object[] args) {
        return dispatchFailureDetailed(status, messageId, functionCode, args, null);
    }

    @Override
    public void dispatchSuccess(BigInteger messageId, int functionCode, Object[] callbackParams){
        // Function code 0 marks a request whose callback cannot be rebuilt, so there is nothing to
        // do.
        if (functionCode == 0) {
            return;
        }

        // nothing to restore while the callback is still registered
        if (hasCallback(messageId)) {
            return;
        }

        // Rebuilds the callback from the function code and the stored parameters. It is null when
        // the code or the arguments are unusable, and in that case nothing is registered.
        RequestCallback callback = createRestoredCallback(functionCode, callbackParams);

        if (callback != null) {
            try {
                // Registers the rebuilt callback under the original message id so that a later
                // notifySuccess or notifyFailure for that id finds it. This method does not invoke
                // the callback itself.
                addCallback(callback, messageId);
            } catch (Exception e) {

                // Builds a readable argument list for the log, for example "Argument 0: 42 -
                // Argument 1: SKY", with " - " placed between entries but not before the first
                // one.
                StringBuilder callbackArguments = new StringBuilder();
                int counter = 0;

                if (callbackParams != null) {
                    for (Object callbackParam : callbackParams) {
                        if (counter != 0) {
                            callbackArguments.append( " - ");
                        }
                        callbackArguments.append("Argument ");
                        callbackArguments.append(counter);
                        callbackArguments.append(": ");
                        callbackArguments.append(callbackParam.toString());
                        counter++;
                    }
                }

                LogUtility.log(LogLevel.LOGLEVEL_NORMAL,
                        LogType.BT_MESSAGE,
                        "RestoreCallback - Failed to restore the callback " + " - UniqueMessageId (callback): " + messageId + " - CallbackFunctionId: "
                                + getFunctionCodeName(functionCode) + " - Callback args: " + callbackArguments + " - Exception: " + e.getMessage());
            }
        }


    }

    @Override
    public boolean dispatchFailureDetailed(CommunicationType status, BigInteger messageId, int functionCode, Object[] args, RequestError operation) {
        LogUtility.log("UniqueMessageIdCallbackRepository",
                LogLevel.LOGLEVEL_NORMAL,
                LogType.SKY,
                "UniqueMessageId onFailure: " + messageId);

        boolean messageIdIsZero = messageId.equals(BigInteger.ZERO);

        if (messageIdIsZero) {
            return true;
        }

        // Unlike notifyFailure, this looks for a rebuilt callback when nothing is registered and a
        // non-zero function code is available.
        RequestCallback callback = getCallback(messageId);

        // A restored callback is used for this one call only and is not added to the table, so
        // removeCallback below finds nothing to delete for it.
        if (callback == null && functionCode != 0) {
            callback = createRestoredCallback(functionCode, args);
        }

        if (callback == null) {
            return true;
        }

        boolean result;

        // Chooses the onFailure overload: the three-argument form passes the RequestError detail
        // on to the callback.
        if (operation == null) {
            result = callback.onFailure(status, messageId);
        } else {
            result = callback.onFailure(status, messageId, operation);
        }

        // As in notifyFailure, a false result drops the registration and true keeps it for another
        // attempt.
        if(!result){
            removeCallback(messageId);
            LogUtility.log("UniqueMessageIdCallbackRepository", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Deleted Callback " + messageId);
        }

        return result;


    }

    /**
     * Delivers a success to the callback for the id, rebuilding one from the function code when
     * none is registered, and then always removes the registration in finally.
     */
    @Override
    public boolean dispatchRetry(CommunicationType status, BigInteger messageId, int functionCode, Object[] args){
        try {
            LogUtility.log("UniqueMessageIdCallbackRepository",
                    LogLevel.LOGLEVEL_INCREASED,
                    LogType.FLEX,
                    "UniqueMessageId onSuccess: " + messageId);

            boolean messageIdIsZero = messageId.equals(BigInteger.ZERO);

            if (messageIdIsZero) {
                return true;
            }
            // For a registered callback the restore branch is skipped. For a missing one, a
            // function code of 0 or an unusable one leaves callback null and the method returns
            // false.
            RequestCallback callback = getCallback(messageId);
            if (callback == null) {
                if (callback == null && functionCode != 0) {
                    callback = createRestoredCallback(functionCode, args);
                }

                if (callback == null) {
                    return false;
                }
            }
            callback.onSuccess(status, messageId);
        } finally {
            // The finally block runs even on the early returns, so the id is cleared from the
            // table whether delivery succeeded, failed or was skipped.
            removeCallback(messageId);
        }
        return true;
    }

    /**
     * Rebuilds the callback for a function code from its stored arguments.
     */
    public RequestCallback createRestoredCallback(int functionCode, Object[] callbackParams) {
        // Every branch either returns a callback, or logs and breaks to the shared "failure ..."
        // log and the null result at the end. Any exception, including the one from default and
        // casts or valueOf calls on malformed arguments, is caught below and also turns into null.
        try {
            switch (functionCode) {
                // Expects no arguments at all, so both null and an empty array pass.
                case 2:
                    if (hasExpectedArgs(callbackParams, 0)) {
                        return loginSession.getSession().createLogoffCallback();
                    }
                    LogUtility.log("UniqueMessageIdCallbackRepository",
                            LogLevel.LOGLEVEL_NORMAL,
                            LogType.FLEX,
                            "restoreCommunicationCallback (" + "functionCode: " + 2 + ")" + " with wrong count of arguments - Desired count: " + 0 + " - real arg count: " + callbackParams.length);
                    break;

                // Arguments come in triples of strings, each turned into one
                // DocumentIdentification.
                case 3:
                    if (callbackParams == null && callbackParams.length == 0 || (callbackParams.length % 3) != 0) {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 3 + ")" + " with wrong count of arguments - Desired count: " + 0 + " - real arg count: " + callbackParams.length);
                        break;
                    }
                    // Example: six parameters give two identifications, built from indices 0 to 2
                    // and 3 to 5. A parameter that is not a String throws ClassCastException,
                    // which the outer catch handles.
                    List<DocumentIdentification> documentIds = new ArrayList<>();
                    // Integer division; the modulo check above has already made the length an
                    // exact multiple of 3.
                    int documentCount = callbackParams.length / 3;

                    for (int i = 0; i < documentCount; i++) {
                        documentIds.add(new DocumentIdentification((String) callbackParams[i * 3], (String) callbackParams[i * 3 + 1],
                                (String) callbackParams[i * 3 + 2]));
                    }
                    return DocumentControllerImpl.createRemoveCallback(documentIds);

                // One numeric local id; the upload callback factory is given null as its first
                // argument.
                case 4:
                    if (hasExpectedArgs(callbackParams,1)) {
                        long localId = toLong(callbackParams[0]);
                        return dataService.createUploadCallback(null, localId);
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 4 + ")" + " with wrong count of arguments - Desired count: " + 1 + " - real arg count: " + callbackParams.length);
                    }
                    break;

                // Parameter 0 is a timestamp and parameter 1 a log type.
                case 5:
                    if (hasExpectedArgs(callbackParams, 2)) {
                        LoggingInfo info = new LoggingInfo();
                        info.setTimestamp(toLong(callbackParams[0]));
                        Object callbackArg = callbackParams[1];
                        // The log type may be stored either as an enum constant or by its name. A
                        // name that matches no constant makes LogType.valueOf throw
                        // IllegalArgumentException, which ends in null.
                        info.setLogType((callbackArg instanceof String) ? LogType.valueOf((String) callbackArg) : (LogType)callbackArg);
                        return LoggingController.getInstance().getSyncLogCallBack(info);
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 5 + ")" + " with wrong count of arguments - Desired count: " + 2 + " - real arg count: " + callbackParams.length);
                    }
                    break;

                // Same two-argument layout as code 5, but this branch asks LoggingController for
                // getLogCallBack instead of the sync variant.
                case 6:
                    if (hasExpectedArgs(callbackParams, 2)) {

                        LoggingInfo info = new LoggingInfo();
                        info.setTimestamp(toLong(callbackParams[0]));
                        Object callbackArg = callbackParams[1];
                        info.setLogType((callbackArg instanceof String) ? LogType.valueOf((String) callbackArg) : (LogType)callbackArg);
                        return LoggingController.getInstance().getLogCallBack(info);
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 6 + ")" + " with wrong count of arguments - Desired count: " + 2 + " - real arg count: " + callbackParams.length);
                    }

                    break;
                // Takes no arguments; the planning API builds the callback.
                case 7:
                    if (hasExpectedArgs(callbackParams, 0)) {
                        return planningApi.createCallback();
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 7 + ")" + " with wrong count of arguments - Desired count: " + 0 + " - real arg count: " + callbackParams.length);
                    }

                    break;
                // Codes 8 and 21 share this branch and need at least six arguments: long, int,
                // int, long, byte and boolean, in that order. The log message reports code 8 for
                // both.
                case 8:
                case 21:
                    if (hasExpectedArgs(callbackParams, 6)) {
                        return resourceReader.createStartedActivityCallback(toLong(callbackParams[0]), toInt(callbackParams[1]), toInt(callbackParams[2]),
                                toLong(callbackParams[3]), toByte(callbackParams[4]), toBoolean(callbackParams[5]));
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 8 + ")" + " with wrong count of arguments - Desired count: " + 6 + " - real arg count: " + callbackParams.length);
                    }

                    break;
                // One numeric id that is passed to the planning entry controller.
                case 9:
                    if (hasExpectedArgs(callbackParams, 1)) {
                        return PlanningEntryController.createRestCallback(toLong(callbackParams[0]));
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 9 + ")" + " with wrong count of arguments - Desired count: " + 1 + " - real arg count: " + callbackParams.length);
                    }

                    break;
                // Same one-argument layout as code 9, but it goes to the Bluetooth callback
                // factory.
                case 10:
                    if (hasExpectedArgs(callbackParams, 1)) {
                        return PlanningEntryController.createBluetoothCallback(toLong(callbackParams[0]));
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 10 + ")" + " with wrong count of arguments - Desired count: " + 1 + " - real arg count: " + callbackParams.length);
                    }

                    break;
                // Parameter 0 is a task id and parameter 1 a StopStatus, given either as the enum
                // constant or as its name.
                case 11:

                        if (hasExpectedArgs(callbackParams, 2)) {
                            Object callbackArg = callbackParams[1];
                            StopStatus stopStatus = (callbackArg instanceof String ) ? StopStatus.valueOf((String) callbackArg) : (StopStatus)callbackArg;
                            return taskExecutor.createCallbackForTask(toLong(callbackParams[0]), stopStatus);
                        } else {
                            LogUtility.log("UniqueMessageIdCallbackRepository",
                                    LogLevel.LOGLEVEL_NORMAL,
                                    LogType.FLEX,
                                    "restoreCommunicationCallback (" + "functionCode: " + 11 + ")" + " with wrong count of arguments - Desired count: " + 2 + " - real arg count: " + callbackParams.length);
                        }

                        break;
                // Parameter 0 is an id, parameter 1 a LocationLevel and parameter 2 a StopStatus;
                // each enum may be stored as a constant or as its name.
                case 12:

                        if (hasExpectedArgs(callbackParams, 3)) {
                            Object callbackArg1 = callbackParams[1];
                            LocationLevel locationLevel = (callbackArg1 instanceof String) ? LocationLevel.valueOf((String) callbackArg1) : (LocationLevel)callbackArg1;
                            Object callbackArg2 = callbackParams[2];
                            StopStatus stopStatus = (callbackArg2 instanceof String ) ? StopStatus.valueOf((String) callbackArg2) : (StopStatus)callbackArg2;
                            return taskExecutor.createCallbackForItem(toLong(callbackParams[0]),
                                    locationLevel,  stopStatus);
                        } else {
                            LogUtility.log("UniqueMessageIdCallbackRepository",
                                    LogLevel.LOGLEVEL_NORMAL,
                                    LogType.FLEX,
                                    "restoreCommunicationCallback (" + "functionCode: " + 12 + ")" + " with wrong count of arguments - Desired count: " + 3 + " - real arg count: " + callbackParams.length);
                        }

                        break;
                // Takes no arguments; the task executor builds a refresh callback.
                case 13:

                    if (hasExpectedArgs(callbackParams, 0)) {
                        return taskExecutor.createRefreshCallback();
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 13 + ")" + " with wrong count of arguments - Desired count: " + 0 + " - real arg count: " + callbackParams.length);
                    }

                    break;
                // Needs at least six arguments: indices 0 to 3 are numeric, 4 is an EntrySource
                // and 5 is a LocationLevel.
                case 14:

                    if (hasExpectedArgs(callbackParams, 6)) {
                        Object callbackArg1 = callbackParams[4];
                        EntrySource entrySource = (callbackArg1 instanceof String) ?  EntrySource.valueOf((String)callbackArg1) : (EntrySource)callbackArg1;
                        Object callbackArg2 = callbackParams[5];
                        LocationLevel locationLevel = (callbackArg2 instanceof String) ? LocationLevel.valueOf((String)callbackArg2) : (LocationLevel)callbackArg2;
                        // The fourth argument of createCallbackFor is always null here, and the
                        // stored long at index 3 moves to the fifth position.
                        return taskExecutor.createCallbackFor(toLong(callbackParams[0]), toInt(callbackParams[1]),
                                toInt(callbackParams[2]), null, toLong(callbackParams[3]), entrySource, locationLevel);
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 14 + ")" + " with wrong count of arguments - Desired count: " + 6 + " - real arg count: " + callbackParams.length);
                    }

                    break;
                // Builds the callback directly from the injected planning repository, analytics
                // service and instruction set API, plus a stored long and int.
                case 15:

                        if (hasExpectedArgs(callbackParams, 2)) {
                            return new PlanningStartedCallback(planningRepository, analyticsService, instructionSetApi,
                                    toLong(callbackParams[0]), toInt(callbackParams[1]));
                        } else {
                            LogUtility.log("UniqueMessageIdCallbackRepository",
                                    LogLevel.LOGLEVEL_NORMAL,
                                    LogType.FLEX,
                                    "restoreCommunicationCallback (" + "functionCode: " + 15 + ")" + " with wrong count of arguments - Desired count: " + 2 + " - real arg count: " + callbackParams.length);
                        }

                        break;
                // Both arguments must be Strings; any other type throws ClassCastException and
                // yields null.
                case 16:

                        if (hasExpectedArgs(callbackParams, 2)) {
                            return TrailerConnectPresenter.createRequest((String)callbackParams[0], (String)callbackParams[1]);
                        } else {
                            LogUtility.log("UniqueMessageIdCallbackRepository",
                                    LogLevel.LOGLEVEL_NORMAL,
                                    LogType.FLEX,
                                    "restoreCommunicationCallback (" + "functionCode: " + 16 + ")" + " with wrong count of arguments - Desired count: " + 2 + " - real arg count: " + callbackParams.length);
                        }

                        break;
                // Two longs that are passed on to the feature flag callback factory.
                case 17:

                        if (hasExpectedArgs(callbackParams, 2)) {
                            return FeatureFlags.createFlagCallback(toLong(callbackParams[0]),  toLong(callbackParams[1]));
                        } else {
                            LogUtility.log("UniqueMessageIdCallbackRepository",
                                    LogLevel.LOGLEVEL_NORMAL,
                                    LogType.FLEX,
                                    "restoreCommunicationCallback (" + "functionCode: " + 17 + ")" + " with wrong count of arguments - Desired count: " + 2 + " - real arg count: " + callbackParams.length);
                        }

                        break;
                // Takes no arguments; returns the default flag callback.
                case 18:

                        if (hasExpectedArgs(callbackParams, 0)) {
                            return FeatureFlags.createDefaultFlagCallback();
                        } else {
                            LogUtility.log("UniqueMessageIdCallbackRepository",
                                    LogLevel.LOGLEVEL_NORMAL,
                                    LogType.FLEX,
                                    "restoreCommunicationCallback (" + "functionCode: " + 18 + ")" + " with wrong count of arguments - Desired count: " + 0 + " - real arg count: " + callbackParams.length);
                        }

                        break;
                // One long that is passed to the picture controller to get a session placeholder.
                case 19:

                    if (hasExpectedArgs(callbackParams, 1)) {
                        return DocumentPictureController.getSessionPlaceholder(toLong(callbackParams[0]));
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 19 + ")" + " with wrong count of arguments - Desired count: " + 1 + " - real arg count: " + callbackParams.length);
                    }

                    break;
                // One long that is passed to the mail service's defaultHandle.
                case 20:

                        if (hasExpectedArgs(callbackParams, 1)) {
                            return MailServiceImpl.defaultHandle(toLong(callbackParams[0]));
                        } else {
                            LogUtility.log("UniqueMessageIdCallbackRepository",
                                    LogLevel.LOGLEVEL_NORMAL,
                                    LogType.FLEX,
                                    "restoreCommunicationCallback (" + "functionCode: " + 20 + ")" + " with wrong count of arguments - Desired count: " + 1 + " - real arg count: " + callbackParams.length);
                        }

                        break;

                // Arguments come in pairs of a timestamp and a log type, each pair producing one
                // LoggingInfo. The log message here reports code 3.
                case 22:
                        if (callbackParams == null && callbackParams.length == 0 || (callbackParams.length % 2) != 0) {
                            LogUtility.log("UniqueMessageIdCallbackRepository",
                                    LogLevel.LOGLEVEL_NORMAL,
                                    LogType.FLEX,
                                    "restoreCommunicationCallback (" + "functionCode: " + 3 + ")" + " with wrong count of arguments - Desired count: " + 0 + " - real arg count: " + callbackParams.length);
                            break;
                        }
                        List<LoggingInfo> loggingInfos = new ArrayList<>();
                        // Example: four parameters give two entries, built from indices 0 and 1
                        // and from 2 and 3.
                        int counter = callbackParams.length / 2;

                        for (int i = 0; i < counter; i++) {
                            LoggingInfo info = new LoggingInfo();
                            info.setTimestamp(toLong(callbackParams[i * 2]));
                            Object callbackArg = callbackParams[i * 2 + 1];
                            info.setLogType((callbackArg instanceof String) ? LogType.valueOf((String) callbackArg) : (LogType)callbackArg);
                            loggingInfos.add(info);
                        }
                        return LoggingController.getSendLogFileCommunicationCallback(loggingInfos);

                // Needs exactly two arguments, a long and a String; an extra argument is rejected
                // here, unlike the branches that use hasExpectedArgs.
                case 23:
                        if (callbackParams != null && callbackParams.length == 2) {
                            return LoggingController.getSendLogFileImprovedCommunicationCallback(toLong(callbackParams[0]),  (String)callbackParams[1]);
                        }
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 23 + ")" + " with wrong count of arguments - Desired count: " + 0 + " - real arg count: " + callbackParams.length);

                        break;

                // Needs exactly four arguments: long, int, long and byte. The byte becomes 0 if it
                // is not stored as a Byte.
                case 24:

                    if (callbackParams != null && callbackParams.length == 4) {
                        return planningRepository.createStatusCallback(toLong(callbackParams[0]), toInt(callbackParams[1]),
                                toLong(callbackParams[2]), toByte(callbackParams[3]));
                    } else {
                        LogUtility.log("UniqueMessageIdCallbackRepository",
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.FLEX,
                                "restoreCommunicationCallback (" + "functionCode: " + 24 + ")" + " with wrong count of arguments - Desired count: " + 4 + " - real arg count: " + callbackParams.length);
                    }

                    break;

                // An unknown code throws, and the catch below turns that into a logged null. So an
                // unknown code gives the same result as bad arguments.
                default:
                    throw new RuntimeException("Unique function code is not existing");
            }

        } catch (Exception e){
            // Any exception from a branch, such as ClassCastException, NullPointerException or
            // IllegalArgumentException from valueOf, is logged with its message, and the caller
            // sees only null.
            LogUtility.log("UniqueMessageIdCallbackRepository",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    "restoreCommunicationCallback (" + "functionCode: " + getFunctionCodeName(functionCode) + ") " + "failure " + "- ex: " + e.getMessage());
            return null;
        }

        // Reached only through a break after an argument-count mismatch; that branch has already
        // logged the details, and this adds a general failure line before returning null.
        LogUtility.log("UniqueMessageIdCallbackRepository",
                LogLevel.LOGLEVEL_NORMAL,
                LogType.FLEX,
                "restoreCommunicationCallback (" + "functionCode: " + getFunctionCodeName(functionCode) + ")" + " failure ...");
        return null;
    }
}
