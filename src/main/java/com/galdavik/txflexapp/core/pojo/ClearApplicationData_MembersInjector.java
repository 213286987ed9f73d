/*
 * Dagger members injector for ClearApplicationData that stores two providers and writes them into
 * an instance's fields. On injection each provider is wrapped by DoubleCheck.lazy, so the instance
 * receives a Lazy that calls the provider only on the first get() and then returns the cached
 * value.
 */
package com.galdavik.txflexapp.core.pojo;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import app.control.DriverController;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

import javax.inject.Provider;

public final class ClearApplicationData_MembersInjector implements MembersInjector<ClearApplicationData>
{
  private final Provider<ILoginInteractor> loginInteractorProvider;

  private final Provider<DriverController> driverControllerProvider;

  public ClearApplicationData_MembersInjector(
      Provider<ILoginInteractor> loginInteractorProvider,
      Provider<DriverController> driverControllerProvider) {
    this.loginInteractorProvider = loginInteractorProvider;
    this.driverControllerProvider = driverControllerProvider;
  }

  /**
   * Factory matching the constructor; both providers are kept as given and are not called here.
   */
  public static MembersInjector<ClearApplicationData> create(
      Provider<ILoginInteractor> loginInteractorProvider,
      Provider<DriverController> driverControllerProvider) {
    return new ClearApplicationData_MembersInjector(loginInteractorProvider, driverControllerProvider);
  }

  @Override
  public void injectMembers(ClearApplicationData instance) {
    // Each injectMembers call creates new Lazy wrappers, so separate instances do not share the
    // cached value.
    injectLoginInteractor(instance, DoubleCheck.lazy(loginInteractorProvider));
    injectDriverController(instance, DoubleCheck.lazy(driverControllerProvider));
  }

  /**
   * Assigns the field directly, which requires that the field is not private in
   * ClearApplicationData.
   */
  public static void injectLoginInteractor(
      ClearApplicationData instance, Lazy<ILoginInteractor> loginInteractor) {
    instance.loginInteractor = loginInteractor;
  }

  public static void injectDriverController(
      ClearApplicationData instance, Lazy<DriverController> driverController) {
    instance.driverController = driverController;
  }
}
