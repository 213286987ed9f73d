/*
 * Declares no fields or methods, so its instances hold no state.
 */
package app.dispatch.model;

public class Marker {
}
