/*
 * Sets the trailer repository field of XmlParserTrailerList from a provider. injectMembers fetches
 * one value per call, and the static helper assigns a value already in hand.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.TrailerRepository;

import javax.inject.Provider;

public final class XmlParserTrailerList_MembersInjector implements MembersInjector<XmlParserTrailerList> {
  private final Provider<TrailerRepository> trailerControllerProvider;

  public XmlParserTrailerList_MembersInjector(
      Provider<TrailerRepository> trailerControllerProvider) {
    this.trailerControllerProvider = trailerControllerProvider;
  }

  public static MembersInjector<XmlParserTrailerList> create(
      Provider<TrailerRepository> trailerControllerProvider) {
    return new XmlParserTrailerList_MembersInjector(trailerControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserTrailerList instance) {
    // The provider is asked on every call, so its scope decides whether instances share a
    // repository.
    injectTrailerController(instance, trailerControllerProvider.get());
  }

  public static void injectTrailerController(XmlParserTrailerList instance,
      TrailerRepository trailerController) {
    instance.trailerController = trailerController;
  }
}
