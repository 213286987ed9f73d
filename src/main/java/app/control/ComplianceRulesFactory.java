/*
 * Dagger Factory that returns a new ComplianceRulesController on every get. One shared factory
 * instance is held in a nested holder class.
 */
package app.control;

import dagger.internal.Factory;

public final class ComplianceRulesFactory implements Factory<ComplianceRulesController> {


    public static final class FactoryHolder {
        public static final ComplianceRulesFactory instance = new ComplianceRulesFactory();

        public static ComplianceRulesFactory getInstance() {
            return instance;
        }
    }

    /**
     * The holder class loads on the first call, so the single factory is created lazily.
     */
    public static ComplianceRulesFactory getInstance() {
        return FactoryHolder.getInstance();
    }

    public static ComplianceRulesController createController() {
        return new ComplianceRulesController();
    }

    @Override
    public ComplianceRulesController get() {
        return createController();
    }
}
