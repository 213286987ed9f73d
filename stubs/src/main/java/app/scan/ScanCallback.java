// Stand-in for the result callback of the document-scanner app SDK (CamScanner-style open API;
// no registry serves it). It receives the outcome of one scan: the scanned image, a cancel, or
// one of the SDK's return codes (4xxx, 5xxx, 7xxx) as an error.
package app.scan;

import android.net.Uri;

public interface ScanCallback {

    void onSuccess(Uri imageUri, Uri contentUri, Uri orientedImageUri);

    void onError(int errorCode);

    void onCancel();
}
