/*
 * Injects ScanEntryFragment's own two @Inject fields, preferences and planningStore, from
 * providers fetched once per injectMembers call. The fields inherited from PlanningFragmentBase
 * are not set here.
 */
package app.ui.entry;

import app.control.SessionStore;
import app.planning.ActivityDialogHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanEntryFragmentMembersInjector implements MembersInjector<ScanEntryFragment> {
  private final Provider<ActivityDialogHandler> preferencesProvider;

  private final Provider<SessionStore> planningStoreProvider;

  public ScanEntryFragmentMembersInjector(Provider<ActivityDialogHandler> preferencesProvider,
      Provider<SessionStore> planningStoreProvider) {
    this.preferencesProvider = preferencesProvider;
    this.planningStoreProvider = planningStoreProvider;
  }

  @Override
  public void injectMembers(ScanEntryFragment instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectPlanningStore(instance, planningStoreProvider.get());
  }

  /**
   * Only stores the providers; values are fetched when injectMembers runs.
   */
  public static MembersInjector<ScanEntryFragment> create(
      Provider<ActivityDialogHandler> preferencesProvider,
      Provider<SessionStore> planningStoreProvider) {
    return new ScanEntryFragmentMembersInjector(preferencesProvider, planningStoreProvider);}

  public static void injectPreferences(ScanEntryFragment instance,
      ActivityDialogHandler preferences) {
    instance.preferences = preferences;
  }

  /**
   * Plain field assignment, so it relies on planningStore being visible within the same package.
   */
  public static void injectPlanningStore(ScanEntryFragment instance,
      SessionStore planningStore) {
    instance.planningStore = planningStore;
  }
}
