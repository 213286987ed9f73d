package app.util;

/** Resolve service names for Huawei */
public final class ServiceNameResolver {
  /**
   * On Huawei devices the requested name is always replaced with a fixed one. On other devices it
   * passes through unchanged.
   */
  public static String serviceNameFor(String serviceName) {
    if (DeviceChecks.isHuawei()) {
      return "LocationManagerService";
    }
    return serviceName;
  }
}
