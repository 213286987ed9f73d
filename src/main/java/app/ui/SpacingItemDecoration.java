/*
 * Gives every RecyclerView item the same pixel spacing on all four sides, so adjacent items end up
 * separated by twice that value.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public SpacingItemDecoration(Context context, int spacingResId) {
        // The dimension resource is converted to whole pixels before delegating.
        this(context.getResources().getDimensionPixelSize(spacingResId));
    }

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.set(spacing, spacing, spacing, spacing);
    }

    public int spacing;
}
