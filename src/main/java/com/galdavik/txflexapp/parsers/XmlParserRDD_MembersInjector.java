package com.galdavik.txflexapp.parsers;

import La.b_2;

import app.control.RddModel;

import pb.a_2;

/**
 * Gives an XmlParserRDD its RddModel from the provider, with one lookup per injection.
 */
public final class XmlParserRDD_MembersInjector implements b_2<XmlParserRDD> {
  private final a_2<RddModel> rddControllerProvider;

  public XmlParserRDD_MembersInjector(a_2<RddModel> rddControllerProvider) {
    this.rddControllerProvider = rddControllerProvider;
  }

  public static b_2<XmlParserRDD> create(a_2<RddModel> rddControllerProvider) {
    return new XmlParserRDD_MembersInjector(rddControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserRDD instance) {
    injectRddController(instance, rddControllerProvider.get());
  }

  public static void injectRddController(XmlParserRDD instance, RddModel rddController) {
    // Direct field write; calling it again replaces the model.
    instance.rddController = rddController;
  }
}
