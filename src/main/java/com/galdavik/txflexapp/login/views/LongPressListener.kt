/*
 * Starts a timer when the view is pressed down and runs onLongPress on the main thread if the
 * press lasts longPressDuration seconds. Releasing or cancelling the press disposes the timer, so
 * the callback does not run.
 */
package com.galdavik.txflexapp.login.views

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import android.view.MotionEvent
import android.view.View
import java.util.concurrent.TimeUnit

class LongPressListener(
    private val longPressDuration: Long,
    private val onLongPress: () -> Unit
) : View.OnTouchListener{
    private var disposable: Disposable? = null

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        view.performClick()

        when (event.action) {
            // The duration is read as seconds, so a value of 2 needs a two-second hold.
            MotionEvent.ACTION_DOWN -> disposable =
                Completable.timer(longPressDuration, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        onLongPress()
                    }
            // Move events are ignored, so dragging does not cancel the timer.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> disposable?.dispose()
        }

        // Consumes every touch event.
        return true
    }
}
