package com.galdavik.txflexapp.questionpath.logic;

import app.form.entry.DataValue;
import app.protocol.model.TimedEntry;

/**
 * Resolves a {@link TimedEntry} to a {@link DataValue}.
 */
 public interface QuestionPathResolver {

   /**
    * Maps an entry of the path to the answer value it holds.
    */
   DataValue resolveQuestion(TimedEntry entity);
 }
