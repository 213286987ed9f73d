package app.homescreen;

import app.control.RepositoryContract;
import app.mail.MailService;
import app.picture.PictureController;

import La.b_2;

@SuppressWarnings("all")
public final class HomeScreenAdapterInjector implements b_2<HomeScreenAdapter> {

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
