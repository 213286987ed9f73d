package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import login.LoginEventListener;

import javax.inject.Provider;

/**
 * Fills the loginController field of an XmlParserLogin for Dagger. injectMembers takes a
 * LoginEventListener from the wrapped Provider on each call and passes it to the static
 * injectLoginController, which writes the field directly. create is only a static way to build the
 * injector.
 */
public final class XmlParserLogin_MembersInjector implements MembersInjector<XmlParserLogin> {
  private final Provider<LoginEventListener> loginControllerProvider;

  public XmlParserLogin_MembersInjector(Provider<LoginEventListener> loginControllerProvider) {
    this.loginControllerProvider = loginControllerProvider;
  }

  public static MembersInjector<XmlParserLogin> create(
      Provider<LoginEventListener> loginControllerProvider) {
    return new XmlParserLogin_MembersInjector(loginControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserLogin instance) {
    injectLoginController(instance, loginControllerProvider.get());
  }

  public static void injectLoginController(XmlParserLogin instance,
      LoginEventListener loginController) {
    instance.loginController = loginController;
  }
}
