/*
 * Implements the shadow delegate by keeping radius, colour and max elevation in a ShadowBackground
 * installed as the card's background, while elevation goes straight to the platform view.
 * initialize must run first: every other call except the elevation ones casts the card's current
 * background back to ShadowBackground, so any other background makes them throw
 * ClassCastException. Each change to radius or max elevation is followed by applyPadding, which
 * recomputes the card's padding from those two values and the host's two flags.
 */
package shadow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public class ShadowDelegateImpl implements ShadowDelegate {

    @Override
    public void setMaxElevation(CardViewHost cardView, float maxElevation) {
        // Padding depends on max elevation, so it is recomputed right after the value is stored.
        getShadow(cardView).setMaxElevation(maxElevation);
        applyPadding(cardView);
    }

    @Override
    public void setRadius(CardViewHost cardView, float radius) {
        // The host's flags are passed along with the radius, and the padding is recomputed
        // afterwards from the stored values.
        getShadow(cardView).setRadius(radius, cardView.getUseCompatPadding(), cardView.getPreventCornerOverlap());
        applyPadding(cardView);
    }

    @Override
    public float getElevation(CardViewHost cardView) {
        return cardView.getCardView().getElevation();
    }

    @Override
    public void initialize(CardViewHost cardView, Context context, ColorStateList backgroundColor,
                           float radius, float elevation, float maxElevation) {
        final ShadowBackground background = new ShadowBackground(backgroundColor, radius);
        cardView.setCardBackground(background);
        View view = cardView.getCardView();
        view.setClipToOutline(true);
        view.setElevation(elevation);
        // Runs after the background is installed, because setMaxElevation reads it back; this also
        // applies the first padding.
        setMaxElevation(cardView, maxElevation);
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewHost cardView) {
        return getShadow(cardView).getColor();
    }

    @Override
    public void setElevation(CardViewHost cardView, float elevation) {
        cardView.getCardView().setElevation(elevation);
    }

    @Override
    public void initializeStatic() {

    }

    @Override
    public void initializeDimensions(CardViewHost cardView) {
        // Stores the same max elevation again, which reruns applyPadding with the card's current
        // flags and radius.
        setMaxElevation(cardView, getMaxElevation(cardView));
    }

    @Override
    public float getMinWidth(CardViewHost cardView) {
        // Each minimum side is twice the radius, so radius 8 gives 16.
        return getRadius(cardView) * 2;
    }

    @Override
    public float getMaxElevation(CardViewHost cardView) {
        return getShadow(cardView).getMaxElevation();
    }

    @Override
    public float getMinHeight(CardViewHost cardView) {
        return getRadius(cardView) * 2;
    }

    @Override
    public void refreshDimensions(CardViewHost cardView) {
        setMaxElevation(cardView, getMaxElevation(cardView));
    }

    @Override
    public float getRadius(CardViewHost cardView) {
        return getShadow(cardView).getRadius();
    }

    @Override
    public void setBackgroundColor(CardViewHost cardView, ColorStateList color) {
        getShadow(cardView).setColor(color);
    }

    public final ShadowBackground getShadow(CardViewHost cardView) {
        return (ShadowBackground) cardView.getCardBackground();
    }

    public void applyPadding(CardViewHost cardView) {
        // Without compat padding the card gets zero padding, clearing any earlier values.
        if (!cardView.getUseCompatPadding()) {
            cardView.setPadding(0, 0, 0, 0);
            return;
        }
        final float elevation = getMaxElevation(cardView);
        final float radius = getRadius(cardView);
        // Rounded up to whole pixels, so 6.93 becomes 7 and 8.93 becomes 9; left/right and
        // top/bottom get the same value.
        int hPadding = (int) Math.ceil(RoundedShadowDrawable.horizontalPadding(elevation, radius, cardView.getPreventCornerOverlap()));
        int vPadding = (int) Math.ceil(RoundedShadowDrawable.verticalPadding(elevation, radius, cardView.getPreventCornerOverlap()));
        cardView.setPadding(hPadding, vPadding, hPadding, vPadding);
    }
}
