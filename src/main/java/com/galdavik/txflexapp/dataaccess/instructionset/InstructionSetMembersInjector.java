/*
 * Static setters write a lazy InstructionSetSender provider and a Gson instance straight into the
 * fields of a given InstructionSetDatabaseHelper, and each call overwrites the previous value.
 */
package com.galdavik.txflexapp.dataaccess.instructionset;

import com.google.gson.Gson;

import dagger.Lazy;

import app.comm.InstructionSetSender;

public final class InstructionSetMembersInjector {
  public static void setProvider(InstructionSetDatabaseHelper instance, Lazy<InstructionSetSender> provider) {
    instance.instructionSetProvider = provider;
  }

  public static void setGson(InstructionSetDatabaseHelper instance, Gson gson) {
    instance.gson = gson;
  }
}
