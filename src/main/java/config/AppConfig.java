package config;

/**
 * Build-time configuration handed to BaseAppModule and given out by ConfigProvider; the
 * standalone app passes none (null), so it carries no settings of its own.
 */
public class AppConfig {
}
