/*
 * Provides static setters that write the three counter dependencies into a HomeScreenAdapter's
 * public fields. Each setter overwrites its field, so the last call wins.
 */
package app.homescreen;

import app.control.RepositoryContract;
import app.mail.MailService;
import app.picture.PictureController;

@SuppressWarnings("all")
public final class HomeScreenAdapterInjector {

  public static void injectValvoNoCounter(HomeScreenAdapter instance,
      RepositoryContract valvoNoCounter) {
    instance.valvoNoCounter = valvoNoCounter;
  }

  public static void injectPictureCounter(HomeScreenAdapter instance,
      PictureController pictureCounter) {
    instance.pictureCounter = pictureCounter;
  }

  public static void injectMessageCounter(HomeScreenAdapter instance,
      MailService messageCounter) {
    instance.messageCounter = messageCounter;
  }
}
