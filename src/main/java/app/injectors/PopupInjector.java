/*
 * Six static setters wire collaborators into a Popup, each a single field write. The
 * DeviceConnectionController fills connectionController and the RepositoryContract fills
 * documentRepository. The remaining four go into fields named after their types.
 */
package app.injectors;

import app.control.GeofencePlanning;
import app.control.RepositoryContract;
import app.di.DeviceConnectionController;
import app.planning.PlanningRepository;
import inspection.InspectionController;
import item.store.ItemRepository;

import com.galdavik.txflexapp.activities.Popup;

public final class PopupInjector {
  public static void injectPopupSession(Popup instance, DeviceConnectionController popupSession) {
    instance.connectionController = popupSession;
  }

  public static void injectPopupRepository(Popup instance,
      RepositoryContract popupRepository) {
    instance.documentRepository = popupRepository;
  }

  public static void injectPopupService(Popup instance, GeofencePlanning popupService) {
    instance.geofencePlanning = popupService;
  }

  public static void injectPopupCache(Popup instance, InspectionController popupCache) {
    // The InspectionController is stored as inspectionController, not in a cache.
    instance.inspectionController = popupCache;
  }

  public static void injectPopupQueue(Popup instance, PlanningRepository popupQueue) {
    instance.planningRepository = popupQueue;
  }

  /**
   * The ItemRepository arrives as popupImageLoader but is stored as itemRepository. Each call
   * replaces the previous value.
   */
  public static void injectPopupImageLoader(Popup instance, ItemRepository popupImageLoader) {
    instance.itemRepository = popupImageLoader;
  }
}
