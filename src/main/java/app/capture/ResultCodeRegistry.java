package app.capture;

/**
 * Counts failed picture validations of one document screen. After the maximum number of failed
 * attempts validation is switched off, so the next picture is accepted as it is; a picture that
 * passes starts the count again.
 */
public final class ResultCodeRegistry {

    private static final int MAX_FAILED_ATTEMPTS = 3;

    private int currentCount = 0;

    public boolean isValidationEnabled() {
        return currentCount < MAX_FAILED_ATTEMPTS;
    }

    public void recordResult(PictureValidation result) {
        if (result == PictureValidation.IS_OK) {
            currentCount = 0;
        } else {
            currentCount++;
        }
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public int getMaxCount() {
        return MAX_FAILED_ATTEMPTS;
    }
}
