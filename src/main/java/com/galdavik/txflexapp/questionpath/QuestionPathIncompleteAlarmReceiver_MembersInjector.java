/*
 * Dagger members injector for QuestionPathIncompleteAlarmReceiver. It holds a provider of
 * PopupHandler; injectMembers asks that provider for a handler on each call and writes it into the
 * receiver's alarmNotifier field through the static injectAlarmNotifier. The static method can
 * also be called directly with a ready handler.
 */
package com.galdavik.txflexapp.questionpath;

import dagger.MembersInjector;

import javax.inject.Provider;

import popup.PopupHandler;

/**
 * Gives a QuestionPathIncompleteAlarmReceiver the popup handler it shows the alarm with.
 */
public final class QuestionPathIncompleteAlarmReceiver_MembersInjector implements MembersInjector<QuestionPathIncompleteAlarmReceiver> {
  private final Provider<PopupHandler> alarmNotifierProvider;

  public QuestionPathIncompleteAlarmReceiver_MembersInjector(Provider<PopupHandler> alarmNotifierProvider) {
    this.alarmNotifierProvider = alarmNotifierProvider;
  }

  public static MembersInjector<QuestionPathIncompleteAlarmReceiver> create(Provider<PopupHandler> alarmNotifierProvider) {
    return new QuestionPathIncompleteAlarmReceiver_MembersInjector(alarmNotifierProvider);
  }

  @Override
  public void injectMembers(QuestionPathIncompleteAlarmReceiver instance) {
    injectAlarmNotifier(instance, alarmNotifierProvider.get());
  }

  public static void injectAlarmNotifier(QuestionPathIncompleteAlarmReceiver instance, PopupHandler alarmNotifier) {
    // Direct field write, which works because the receiver is in the same package and the field is
    // not private.
    instance.alarmNotifier = alarmNotifier;
  }
}
