/*
 * Writes the given RddModel into the RDDActivity's rddData field.
 */
package app.injectors;

import app.control.RddModel;

import com.galdavik.txflexapp.activities.RDDActivity;

public final class RDDActivityInjector {
  public static void injectRddStore(RDDActivity instance, RddModel rddStore) {
    instance.rddData = rddStore;
  }
}
