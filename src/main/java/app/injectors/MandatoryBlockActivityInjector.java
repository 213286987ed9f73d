/*
 * Two static setters put an InspectionController into popupHelper and an ItemRepository into
 * popupTarget on a MandatoryBlockActivity. Each call overwrites any earlier value.
 */
package app.injectors;

import inspection.InspectionController;
import item.store.ItemRepository;

import com.galdavik.txflexapp.activities.MandatoryBlockActivity;

public final class MandatoryBlockActivityInjector {
  public static void injectBlockStore(MandatoryBlockActivity instance,
      InspectionController blockStore) {
    instance.popupHelper = blockStore;
  }

  public static void injectBlockService(MandatoryBlockActivity instance,
      ItemRepository blockService) {
    instance.popupTarget = blockService;
  }
}
