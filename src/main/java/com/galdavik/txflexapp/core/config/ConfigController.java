/*
 * Bundles the five configuration controllers behind IConfigController, so callers reach each part
 * of the pushed configuration through one object. The constructor takes the instances and the
 * getters hand back those same instances. No logic, caching or null checks happen here, so a null
 * passed in is returned as is.
 */
package com.galdavik.txflexapp.core.config;

/**
 * Holds no state besides the references, so any change of behaviour belongs in the individual
 * controllers.
 */
public class ConfigController implements IConfigController {

    /**
     * Final and set once, so each getter always returns the same controller for the life of this
     * object.
     */
    private final IFeatureConfigController featureConfigController;
    private final IFunctionalConfigController functionalConfigController;
    private final IGpsConfigController gpsConfigController;
    private final ILogConfigController logConfigController;
    private final ITechnicalConfigController technicalConfigController;

    public ConfigController(IFeatureConfigController featureConfigController,
                            IFunctionalConfigController functionalConfigController,
                            IGpsConfigController gpsConfigController,
                            ILogConfigController logConfigController,
                            ITechnicalConfigController technicalConfigController) {
        this.featureConfigController = featureConfigController;
        this.functionalConfigController = functionalConfigController;
        this.gpsConfigController = gpsConfigController;
        this.logConfigController = logConfigController;
        this.technicalConfigController = technicalConfigController;
    }

    @Override
    public IFeatureConfigController getFeatureConfigController() {
        return featureConfigController;
    }

    @Override
    public IFunctionalConfigController getFunctionalConfigController() {
        return functionalConfigController;
    }

    @Override
    public IGpsConfigController getGpsConfigController() {
        return gpsConfigController;
    }

    @Override
    public ILogConfigController getLogConfigController() {
        return logConfigController;
    }

    @Override
    public ITechnicalConfigController getTechnicalConfigController() {
        return technicalConfigController;
    }
}
