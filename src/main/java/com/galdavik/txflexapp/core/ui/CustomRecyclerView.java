/*
 * RecyclerView holding a scroll bar color that defaults to R.color.c_30 and can be replaced
 * through setScrollBarColor.
 */
package com.galdavik.txflexapp.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavik.txflexapp.R;

public final class CustomRecyclerView extends RecyclerView {
    public int scrollBarColor;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            // In the layout editor the resource lookup is skipped, which leaves scrollBarColor at
            // 0.
            return;
        }

        scrollBarColor = ContextCompat.getColor(context, R.color.c_30);
    }

    public void setScrollBarColor(int color) {
        this.scrollBarColor = color;
    }

}
