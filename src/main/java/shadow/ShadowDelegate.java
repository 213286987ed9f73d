/*
 * Contract for the object that keeps a card's radius, colour, elevation and max elevation and
 * applies them to a CardViewHost. initialize sets up a card's state before the per-card getters
 * and setters read or change it.
 */
package shadow;

import android.content.Context;
import android.content.res.ColorStateList;

public interface ShadowDelegate {

    float getRadius(CardViewHost cardView);

    float getMinWidth(CardViewHost cardHost);

    float getMaxElevation(CardViewHost cardView);

    float getMinHeight(CardViewHost cardView);

    void refreshDimensions(CardViewHost cardView);

    void setElevation(CardViewHost cardView, float elevation);

    void initializeDimensions(CardViewHost cardView);

    void setBackgroundColor(CardViewHost cardView, ColorStateList backgroundColor);

    void setMaxElevation(CardViewHost cardView, float maxElevation);

    float getElevation(CardViewHost cardView);

    void initializeStatic();

    ColorStateList getBackgroundColor(CardViewHost cardView);

    void initialize(CardViewHost cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void setRadius(CardViewHost cardView, float radius);
}
