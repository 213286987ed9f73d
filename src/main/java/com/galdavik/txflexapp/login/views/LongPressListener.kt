package com.galdavik.txflexapp.login.views

import Oa.b_2
import Ra.a_2
import Sa.c_2
import android.view.MotionEvent
import android.view.View
import java.util.concurrent.TimeUnit

class LongPressListener(
    private val longPressDuration: Long,
    private val onLongPress: () -> Unit
) : View.OnTouchListener{
    /**
     * Holds the pending timer so release or cancel can stop it before it fires.
     */
    private var disposable: c_2? = null

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        view.performClick()

        when (event.action) {
            // The duration is read in seconds, not milliseconds.
            MotionEvent.ACTION_DOWN -> disposable =
                b_2.u(longPressDuration, TimeUnit.SECONDS)
                    .o(a_2.a())
                    .q {
                        onLongPress()
                    }
            // Releasing before the duration ends disposes the timer, so onLongPress is not called.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> disposable?.dispose()
        }

        // Returning true consumes every touch event, so no other handling sees it.
        return true
    }
}
