/*
 * Assigns an RddModel, taken from the stored provider, to the rddController field of an
 * XmlParserRDD; injectRddController does the same for a caller that already holds the model.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.RddModel;

import javax.inject.Provider;

public final class XmlParserRDD_MembersInjector implements MembersInjector<XmlParserRDD> {
  private final Provider<RddModel> rddControllerProvider;

  public XmlParserRDD_MembersInjector(Provider<RddModel> rddControllerProvider) {
    this.rddControllerProvider = rddControllerProvider;
  }

  public static MembersInjector<XmlParserRDD> create(Provider<RddModel> rddControllerProvider) {
    return new XmlParserRDD_MembersInjector(rddControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserRDD instance) {
    // The provider is asked again on every call.
    injectRddController(instance, rddControllerProvider.get());
  }

  public static void injectRddController(XmlParserRDD instance, RddModel rddController) {
    instance.rddController = rddController;
  }
}
