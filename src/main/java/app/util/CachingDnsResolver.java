/*
 * Resolves host names for OkHttp with InetAddress.getByName and stores each result in the static
 * addressCache, which then serves as the fallback whenever resolution throws UnknownHostException.
 * In hard-coded mode, a cached entry answers the lookup before any resolution happens. For host
 * names in the given domain, a resolved address matching the given prefix is replaced by the
 * cached one when there is one. Building an instance installs a chained resolver as dnsjava's
 * default and seeds the cache with the fixed entries; the static instance does this at class load.
 */
package app.util;

import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

public class CachingDnsResolver implements Dns {
  private static final String TAG = "ServerCommunicationControl";
  /**
   * Static, so calling enableLogging or disableLogging on any instance switches verbose logging
   * for every instance.
   */
  public static boolean verboseLogging;
  public static boolean hardCodedMode;
  /**
   * Shared by every instance and never cleared. A synchronized HashMap, so concurrent lookups
   * can read and write it safely.
   */
  public static Map<String, InetAddress> addressCache = Collections.synchronizedMap(new HashMap<>());
  /**
   * Created eagerly, so the first use of the class runs setupResolvers and seeds the cache.
   */
  public static CachingDnsResolver instance = new CachingDnsResolver();

  /**
   * Turning the mode on reseeds the fixed entries, overwriting addresses learned from earlier
   * lookups for those three hosts; turning it off leaves the cache unchanged.
   */
  public static void toggleHardCodedMode() {
    hardCodedMode = !hardCodedMode;
    if (hardCodedMode) {
      loadHardCodedLinks();
    }
  }

  /**
   * The entries are put in order, so if one address fails to parse, the earlier entries stay, the
   * later ones are skipped and the failure is logged once.
   */
  public static void loadHardCodedLinks() {
    try {
      addressCache.put("node-b.fleet.example", InetAddress.getByName("203.0.113.37"));
      addressCache.put("node-a.fleet.example", InetAddress.getByName("203.0.113.152"));
      addressCache.put("node-f.fleet.example", InetAddress.getByName("203.0.113.197"));
    } catch (Exception ex) {
      LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Failed to create hard coded links.");
    }
  }

  @Override
  public List<InetAddress> lookup(String hostName) throws UnknownHostException {
    try {
      if (hardCodedMode) {
        if (verboseLogging) {LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "Hard coded modus is " + "active. Inet address found in cache: " + addressCache.containsKey(hostName));}
        // A host that is not cached falls through to normal resolution, even in hard-coded mode.
        if (addressCache.containsKey(hostName)) {
          return Collections.singletonList(addressCache.get(hostName));
        }
      }
      // On failure this throws UnknownHostException, which the catch below turns into a cache
      // fallback.
      final InetAddress address = InetAddress.getByName(hostName);
      if (verboseLogging) {LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.SERVER, "HostName: " + hostName + " - Address resolved: " + (address == null ?" - no address resolved: " : address.getHostAddress()));}
      // a resolved address in this range is not trusted; prefer the cached one if there is one
      if (hostName.contains("fleet.example")) {
        if (address != null) {
          if (address.getHostAddress().contains("203.0.113.")) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Gave strange lookup for hostname: " + hostName + " resolved address: " + address.getHostAddress());
            // With no cached entry, control falls through and the flagged address itself is cached
            // and returned.
            if (addressCache.containsKey(hostName)) {
              return Collections.singletonList(addressCache.get(hostName));
            }
          }
        }
      }
      // Records the latest good address, so a later failed lookup of this host can still return
      // it.
      addressCache.put(hostName, address);
      return Collections.singletonList(address);
    } catch (UnknownHostException ex) {
      LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Unknown host for DNS resolver", ex);
      // Returns the last known address; otherwise the exception is rethrown so OkHttp sees the
      // failure.
      if (addressCache.containsKey(hostName)) {
        return Collections.singletonList(addressCache.get(hostName));
      }
      throw  ex;
    }
  }


  public CachingDnsResolver() {
    setupResolvers();
  }

  public void enableLogging() {
    verboseLogging = true;
  }

  public void disableLogging() {
    verboseLogging = false;
  }

  /**
   * Final because the constructor calls it. The current default resolver is captured first so the
   * chain still includes it. If any resolver cannot be created, loadHardCodedLinks is skipped here
   * as well.
   */
  public final void setupResolvers() {
    try {
      // chain resolvers
      final Resolver resolver1 = Lookup.getDefaultResolver();
      final SimpleResolver resolver2 = new SimpleResolver("8.8.8.8");
      final SimpleResolver resolver3 = new SimpleResolver("8.8.4.4");
      final SimpleResolver resolver4 = new SimpleResolver("205.251.198.30");
      final ExtendedResolver multiResolver = new ExtendedResolver(new Resolver[]{resolver1, resolver2, resolver3, resolver4});
      Lookup.setDefaultResolver(multiResolver);
      loadHardCodedLinks();
    } catch (UnknownHostException ex) {
      LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Failed to create customized resolvers.");
    }
  }
}
