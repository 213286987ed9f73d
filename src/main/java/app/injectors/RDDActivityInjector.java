package app.injectors;

import app.control.RddModel;

import com.galdavik.txflexapp.activities.RDDActivity;

import La.b_2;

public final class RDDActivityInjector implements b_2<RDDActivity> {
  /**
   * The RddModel is stored in rddData as given.
   */
  public static void injectRddStore(RDDActivity instance, RddModel rddStore) {
    instance.rddData = rddStore;
  }
}
