/*
 * Base visitor for the completion operations. Each operation's accept calls the one method that
 * matches its own type. A subclass therefore overrides only the kinds it handles, and operations
 * of every other kind pass through with no effect.
 */
package listeners;

import operations.CopyBufferToPlanning;
import operations.DelayedTextMessage;
import operations.EcmrEntry;
import operations.Feature;
import operations.FinishPlanning;
import operations.NextQp;
import operations.SendSignature;
import operations.SetNextView;

/**
 * Visits the question path completion operations; every method does nothing unless overridden.
 */
public class AnswerListenerAdapter {

    public void onFinishPlanning(FinishPlanning answer) {
    }

    public void onSetNextView(SetNextView answer) {
    }

    public void onSendSignature(SendSignature answer) {
    }

    public void onEcmrEntry(EcmrEntry answer) {
    }

    public void onCopyBufferToPlanning(CopyBufferToPlanning answer) {
    }

    public void onDelayedTextMessage(DelayedTextMessage answer) {
    }

    public void onNextQp(NextQp answer) {
    }

    public void onFeature(Feature answer) {
    }
}
