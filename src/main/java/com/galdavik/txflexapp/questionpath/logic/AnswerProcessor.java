/*
 * Declares what a question-path answer handler must do. It records, redoes, replaces and deletes
 * answers keyed by an int feedback id. It ends or drops an answer given outside the question
 * screen. It also runs completion operations on planning, text messages, documents, pictures and
 * the eCMR entry. Callers depend only on this interface, so all behaviour and any order between
 * calls is defined by the implementation.
 */
package com.galdavik.txflexapp.questionpath.logic;

import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.form.entry.DataValue;
import app.planning.PlanItem;
import app.protocol.model.TimedEntry;

import events.AnswerFinishedEvent;

/**
 * Carries out what the answers of a question path mean: buffer values, planning updates and the
 * operations queued for when the path completes. The traverser hands every answer to it and runs
 * the completion operations through it.
 */
public interface AnswerProcessor {

    /** Processes the answer given to the entry under the given feedback id. */
    void recordAnswer(TimedEntry entry, DataValue answer, int feedbackId);

    /** Notes that the ObtaLia app was opened for the eCMR entry. */
    void launchObtaLiaApp();

    /** Processes the answer of the feedback again, so its operations are made again. */
    void updateOperation(int feedbackId);

    /** Ends the answer that was given outside the question screen. */
    void finishAnswer(AnswerFinishedEvent event);

    /** Drops an answer that was being given outside the question screen. */
    void reset();

    /** The feedback's value was replaced by the given one. */
    void updateAnswerValue(int feedbackId, DataValue value);

    /** Processes a new answer for the feedback. */
    void applyAnswerUpdate(int feedbackId, DataValue value);

    /** Forgets the answer of the feedback. */
    void deleteAnswer(int feedbackId);

    // Completion operations

    void finishPlanning(PlanItem planItem, StopStatus stopStatus);

    /**
     * The planning is named by a numeric id plus a location level, unlike finishPlanning, which
     * takes a whole PlanItem.
     */
    void copyBufferToPlanning(long planningId, LocationLevel level);

    /**
     * Only the message text is passed; there is no addressee parameter.
     */
    void sendTextMessage(String message);

    /**
     * One document is given by both its id and a file path.
     */
    void sendDocument(long documentId, String filePath);

    /**
     * A picture is given by its file path alone, with no id.
     */
    void sendPicture(String filePath);

    /**
     * Takes no arguments, so the caller never says which eCMR entry is ended.
     */
    void endEcmrEntry();
}
