/*
 * Keeps service environments in an in-memory list that starts with three built-in entries, and
 * logs each add, clear and reset under the LOGIN log type. getEnvironments returns that same list,
 * so callers see later changes and can change it themselves.
 */
package app.core;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.List;

public class ServiceEnvironmentRegistry implements EnvironmentRegistry {

    private static final String TAG = "ServiceEnvironments";

    public final List<ServiceEnvironment> environments = new ArrayList<>();

    public ServiceEnvironmentRegistry(){
        // loadDefaults is final, so this call from the constructor always runs the body defined
        // below.
        loadDefaults();
    }

    @Override
    public void add(ServiceEnvironment env) {
        // Duplicates are kept. A null env is stored in the list before getUrl throws.
        environments.add(env);
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "Add environment, url=" + env.getUrl());

    }

    @Override
    public List<ServiceEnvironment> getEnvironments() {
        return environments;
    }

    @Override
    public void resetToDefaults() {
        // Replaces the list rather than appending to it, since loadDefaults clears first, so the
        // log always reports num=3.
        loadDefaults();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "Using default environments, num=" + environments.size());
    }

    @Override
    public void clear(){
        environments.clear();
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "Clear environments");
    }

    @Override
    public void addAll(List<ServiceEnvironment> newEnvironments) {
        for(ServiceEnvironment env : newEnvironments) {
            environments.add(env);
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.LOGIN, "Add environment, url=" + env.getUrl());
        }
    }

    public final void loadDefaults(){
        // The list keeps insertion order, so the entry with the empty prefix comes first.
        environments.clear();
        environments.add(new DefaultEnvironment(
                "Production B",
                "",
                "https://www.service-host.example/flexauthapi/",
                -1,
                -1));
        environments.add(new DefaultEnvironment(
                "Production A",
                "A",
                "https://ww3.service-host.example/flexauthapi/",
                -1,
                -1));
        environments.add(new DefaultEnvironment(
                "Fieldtest",
                "F",
                "https://ft.service-host.example/flexauthapi/",
                -1,
                -1));
    }
}
