/*
 * Keeps one process-wide PublishSubject that processTag feeds and subscribe attaches consumers to.
 * getInstance creates the shared object lazily under a lock.
 */
package app.nfc;

import android.nfc.Tag;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.LinkedHashMap;

/**
 * Hands scanned NFC tags to whoever subscribes. Each processed tag is emitted as a one-entry map
 * from the tag to its id as uppercase hex text.
 */
public final class NfcValueObservable {
    private static NfcValueObservable instance;

    /**
     * A PublishSubject delivers only the tags processed after a consumer has subscribed, so a tag
     * processed while no one is subscribed is dropped.
     */
    private final PublishSubject<LinkedHashMap<Tag, String>> tags = PublishSubject.create();

    public static synchronized NfcValueObservable getInstance() {
        if (instance == null) {
            instance = new NfcValueObservable();
        }
        return instance;
    }

    public Disposable subscribe(Consumer<? super LinkedHashMap<Tag, String>> onNext, Consumer<? super Throwable> onError) {
        return tags.subscribe(onNext, onError);
    }

    public void processTag(Tag tag) {
        LinkedHashMap<Tag, String> value = new LinkedHashMap<>();
        value.put(tag, toHex(tag.getId()));
        tags.onNext(value);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02X pads each byte to two digits and prints a negative byte as its unsigned value,
            // so the id bytes 0x04, 0xA1 become "04A1". An empty id gives an empty string.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
