package app.control;

/**
 * Marker type for the {@link LanguageRegistry} constructor used by its instance holder.
 */
public final class ConstructorMarker {
}
