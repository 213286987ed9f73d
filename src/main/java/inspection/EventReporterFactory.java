package inspection;

import app.control.AnalyticsService;

/**
 * Builds EventReporterImpl from an injected analytics service provider.
 */
public final class EventReporterFactory implements Na.e_2 {
  public final pb.a_2<AnalyticsService> eventServiceProvider;

  public EventReporterFactory(pb.a_2<AnalyticsService> eventServiceProvider) {
    this.eventServiceProvider = eventServiceProvider;
  }

  @Override
  public EventReporterImpl get() {
    return newReporter(eventServiceProvider.get());
  }

  public static EventReporterFactory create(pb.a_2<AnalyticsService> eventServiceProvider) {
    return new EventReporterFactory(eventServiceProvider);
  }

  /**
   * Each call makes a new reporter around the given service.
   */
  public static EventReporterImpl newReporter(AnalyticsService eventService) {
    return new EventReporterImpl(eventService);
  }
}
