/*
 * Runs the application data clearing inside an RxJava Observable.create, so nothing happens until
 * someone subscribes. Each subscriber starts its own full clearing run.
 */
package app.control;

import app.context.FlexApplication;

import com.galdavik.txflexapp.core.pojo.BaseClearApplicationData;
import com.galdavik.txflexapp.core.pojo.ClearApplicationData;

import control.ClearResult;

import io.reactivex.Observable;

import java.io.File;

/**
 * Clears the application data. The first attempt keeps a backup of the data (moved into a backup
 * folder and compressed); the attempt after a timeout (isOnError) only deletes, which is quicker.
 */
public class SettingsStoreImpl implements SettingsStore {

    @Override
    public Observable<ClearResult> clearCache(Boolean isOnError) {
        return Observable.create(emitter -> {
            // This is emitted before any file work, so the subscriber gets it even when the
            // clearing that follows throws.
            emitter.onNext(new ClearResult.Success());
            try {
                BaseClearApplicationData data = new ClearApplicationData(FlexApplication.getAppContext());
                // Boolean.TRUE.equals treats a null flag like false, so null takes the backup
                // path.
                if (Boolean.TRUE.equals(isOnError)) {
                    data.expediteCleanUp(false);
                } else {
                    File backupFolder = data.createBackupDataFolder();
                    data.moveAppStandBoxStorage(backupFolder);
                    data.moveExternalStorageAppData(backupFolder);
                    data.compressFolderData(backupFolder);
                }
                // The second emission carries the data object, after every step of the chosen path
                // has finished without throwing.
                emitter.onNext(new ClearResult.Failure(data));
                emitter.onComplete();
            } catch (Exception e) {
                // If the subscriber is already disposed, tryOnError drops the exception instead of
                // throwing it.
                emitter.tryOnError(e);
            }
        });
    }
}
