package com.galdavik.txflexapp.dataaccess.instructionset;

import com.google.gson.Gson;

import La.a_2;
import La.b_2;

import app.comm.InstructionSetSender;

/**
 * Writes dependencies straight into fields of an existing helper instance, so they are only set
 * after construction.
 */
public final class InstructionSetMembersInjector implements b_2<InstructionSetDatabaseHelper> {
  /**
   * The provider is stored, not invoked, so the sender is fetched lazily by the helper.
   */
  public static void setProvider(InstructionSetDatabaseHelper instance, a_2<InstructionSetSender> provider) {
    instance.instructionSetProvider = provider;
  }

  public static void setGson(InstructionSetDatabaseHelper instance, Gson gson) {
    instance.gson = gson;
  }
}
