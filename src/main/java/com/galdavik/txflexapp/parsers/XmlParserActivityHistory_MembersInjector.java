/*
 * Dagger members injector for XmlParserActivityHistory: it keeps a Provider of FeedbackStore, and
 * each injectMembers call takes one instance and assigns the parser's package-private
 * activityController field.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import config.flags.FeedbackStore;

import javax.inject.Provider;

public final class XmlParserActivityHistory_MembersInjector implements MembersInjector<XmlParserActivityHistory> {
  private final Provider<FeedbackStore> activityControllerProvider;

  public XmlParserActivityHistory_MembersInjector(Provider<FeedbackStore> activityControllerProvider) {
    this.activityControllerProvider = activityControllerProvider;
  }

  public static MembersInjector<XmlParserActivityHistory> create(
      Provider<FeedbackStore> activityControllerProvider) {
    return new XmlParserActivityHistory_MembersInjector(activityControllerProvider);
  }

  /**
   * Static so the field can also be set directly, without an injector instance.
   */
  public static void injectActivityController(XmlParserActivityHistory instance,
      FeedbackStore activityController) {
    instance.activityController = activityController;
  }

  @Override
  public void injectMembers(XmlParserActivityHistory instance) {
    injectActivityController(instance, activityControllerProvider.get());
  }
}
