package app.util;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Set of helper functions for converting asynchronous actions to boolean results
 */
public class RxBooleanUtils {
    /**
     * Convert an action into a boolean result
     *
     * @param action completion indicates success, while the error type is ignored
     * @return Single<Boolean> true after success, false on error
     */
    public static Single<Boolean> toBooleanSingle(Completable action){
        // An error gives false, while completion without a value gives
        // true.
        return toBooleanSingleWithDefaults(action, false, true);
    }

    /**
     * Convert an action to Single<Boolean>
     * @param action input action
     * @param errorValue value to use on error
     * @param successValue value to use when the action completes without a value
     * @return Single<Boolean> true if a value was emitted, 'successValue' on completion, and 'errorValue' on error
     */
    public static Single<Boolean> toBooleanSingleWithDefaults(Completable action, Boolean errorValue, Boolean successValue){
        // The order of the steps matters: errors are mapped before toSingle, so an error never
        // reaches the default for an empty result.
        return action
                .toMaybe()
                // If there is a value, we have success - we couldn't care less which one
                .flatMap((object) -> io.reactivex.Maybe.just(true))
                // Capture errors, the default value
                .onErrorReturn((throwable) -> errorValue)
                // Without a value, take the given default value
                .toSingle(successValue);
    }
}
