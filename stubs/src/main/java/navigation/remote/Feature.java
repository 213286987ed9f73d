// Stand-in for a feature type of the Brilabex navigation app's remote SDK (not served by any
// registry); NavigationServiceClient only names it as a return type.
package navigation.remote;

public interface Feature {
}
