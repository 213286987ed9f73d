/*
 * Builds EventReporterImpl instances for dependency injection. Each get call takes a fresh
 * AnalyticsService from the provider and wraps it, so every call returns a new reporter;
 * newReporter does the same for a service the caller already holds.
 */
package inspection;

import app.control.AnalyticsService;

public final class EventReporterFactory implements dagger.internal.Factory {
  public final javax.inject.Provider<AnalyticsService> eventServiceProvider;

  public EventReporterFactory(javax.inject.Provider<AnalyticsService> eventServiceProvider) {
    this.eventServiceProvider = eventServiceProvider;
  }

  @Override
  public EventReporterImpl get() {
    return newReporter(eventServiceProvider.get());
  }

  public static EventReporterFactory create(javax.inject.Provider<AnalyticsService> eventServiceProvider) {
    return new EventReporterFactory(eventServiceProvider);
  }

  public static EventReporterImpl newReporter(AnalyticsService eventService) {
    return new EventReporterImpl(eventService);
  }
}
