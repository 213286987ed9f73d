/*
 * Contract a card view implements so a shadow delegate can read its two padding flags, set its
 * padding and set or read its background drawable.
 */
package shadow;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface CardViewHost {
    boolean getUseCompatPadding();
    boolean getPreventCornerOverlap();
    void setPadding(int before, int after, int startPadding, int endPadding);
    void setCardBackground(Drawable drawable);
    View getCardView();
    Drawable getCardBackground();
}
