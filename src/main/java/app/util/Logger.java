/*
 * Writes tagged messages to the Android log at four severities, filtered by one shared, mutable
 * `logLevel` threshold. Each plain method forwards to its `Format` variant with `null` arguments.
 * The variant returns early when `logLevel` is above that severity's rank, otherwise formats and
 * logs. With the default of 5, every call is suppressed.
 */
package app.util;

import android.os.Build;
import android.util.Log;

public class Logger
{
   /**
    * Built once when the class is initialised, from the platform's `Build` fields; the logging
    * methods shown do not use it.
    */
   public final static String deviceInfo = "VERSION.RELEASE:[" + Build.VERSION.RELEASE +
         "] VERSION.CODENAME:[" + Build.VERSION.CODENAME +
         "] VERSION.INCREMENTAL:[" + Build.VERSION.INCREMENTAL +
         "] BOARD:[" + Build.BOARD +
         "] DEVICE:[" + Build.DEVICE +
         "] DISPLAY:[" + Build.DISPLAY +
         "] FINGERPRINT:[" + Build.FINGERPRINT +
         "] HOST:[" + Build.HOST +
         "] MANUFACTURER:[" + Build.MANUFACTURER +
         "] MODEL:[" + Build.MODEL +
         "] PRODUCT:[" + Build.PRODUCT +
         "] TAGS:[" + Build.TAGS +
         "] TYPE:[" + Build.TYPE +
         "] USER:[" + Build.USER + "]";

   // Lowest level that is logged: 1 debug, 2 info, 3 warning, 4 error; above 4 nothing is logged.
   public static int logLevel = 5;

   // INFO
   public static void info(String sTag, String message)
   {
      infoFormat(sTag, message, null);
   }

   public static void infoFormat(String sTag, String message, Object[] args)
   {
      // Info passes only at `logLevel` 2 or lower; for example, 2 logs, while 3 returns here.
      if (logLevel > 2)
         return;
      String formatted_message;
      // With `null` arguments the message is logged verbatim, so a literal `%` is safe. With
      // arguments, `String.format` throws if the specifiers do not match them.
      if (args != null)
         formatted_message = String.format(message, args);
      else
         formatted_message = message;

      Log.i(sTag, formatted_message);
   }

   // ERROR
   public static void error(String sTag, String message)
   {
      errorFormat(sTag, message, null);
   }

   public static void errorFormat(String sTag, String message, Object[] args)
   {
      // Errors are dropped only when `logLevel` exceeds 4, so the default of 5 silences them too.
      if (logLevel > 4)
         return;
      String formatted_message;
      if (args != null)
         formatted_message = String.format(message, args);
      else
         formatted_message = message;

      Log.e(sTag, formatted_message);
   }

   // DEBUG
   public static void debug(String sTag, String message)
   {
      debugFormat(sTag, message, null);
   }

   public static void debugFormat(String sTag, String message, Object[] args)
   {
      // Debug output appears only when `logLevel` is 1 or below.
      if (logLevel > 1)
         return;
      String formatted_message;
      if (args != null)
         formatted_message = String.format(message, args);
      else
         formatted_message = message;

      Log.d(sTag, formatted_message);
   }

   // WARNING
   public static void warning(String sTag, String message)
   {
      warningFormat(sTag, message, null);
   }

   public static void warningFormat(String sTag, String message, Object[] args)
   {
      if (logLevel > 3)
         return;
      String formatted_message;
      if (args != null)
         formatted_message = String.format(message, args);
      else
         formatted_message = message;

      Log.w(sTag, formatted_message);
   }
}
