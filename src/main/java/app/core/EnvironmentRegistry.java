/*
 * Contract for a list of service environments that callers can change, read or reset.
 */
package app.core;

import java.util.List;

public interface EnvironmentRegistry {
    void add(ServiceEnvironment env);
    void clear();
    void addAll(List<ServiceEnvironment> environments);
    List<ServiceEnvironment> getEnvironments();
    void resetToDefaults();
}
