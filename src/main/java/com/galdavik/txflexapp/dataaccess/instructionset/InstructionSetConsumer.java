/*
 * Declares a callback that receives one TimedEntry of instructions per call.
 */
package com.galdavik.txflexapp.dataaccess.instructionset;

import app.protocol.model.TimedEntry;

public interface InstructionSetConsumer {

  public void accept(TimedEntry instructions);

}
