/*
 * Static helpers for Android views that turn a theme color resource ID into matching backgrounds,
 * icons, styles and scrollbar thumbs, and apply them to buttons, text, progress bars and scrolling
 * views. Most color arguments are R.color resource IDs resolved through ContextCompat;
 * applyLayeredBackground alone takes an already resolved color value. The touch-target helpers
 * post work to the parent view and then widen the child's hit rectangle with a TouchDelegate, and
 * the screen-size helpers feed computeColumnWidth. getBackgroundRes, getStyleRes,
 * getScrollbarThumbRes and getDrawableResForAction fall back to their color0 entry for any ID they
 * do not list.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.animation.WeightAnimation;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.ui.CustomSpinner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.ui.ResourceContext;
import app.ui.ThemeColorProvider;

public final class ViewUtils {
    /**
     * backgroundColor is a resolved color value, not a resource ID, because ColorDrawable uses it
     * directly. The color fills layer 0 and the drawable is drawn over it as layer 1.
     */
    public static void applyLayeredBackground(Context context, View view, int foregroundDrawableRes, int backgroundColor) {
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(backgroundColor);
        layers[1] = androidx.core.content.ContextCompat.getDrawable(context, foregroundDrawableRes);
        view.setBackground(new LayerDrawable(layers));
        view.invalidate();
    }

    public static void setLeftOf(TextView view, int anchor) {
        // The cast requires RelativeLayout params, or it throws ClassCastException; setting the
        // params again makes the added rule take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(0, anchor);
        view.setLayoutParams(params);
    }

    public static void moveCursorToEnd(EditText editText) {
        if (editText == null) {
            return;
        }
        // Puts the cursor after the last character, so for "abc" the selection becomes index 3.
        editText.setSelection(editText.getText().length());
    }

    public static void slideView(View view, float currentWeight, float newWeight, boolean expand, long duration) {
        Animation mAnimation;
        // When expand is false, the two weights are passed in swapped order, newWeight first.
        // setFillAfter keeps the view at the animation's end state after the animation stops.
        if (expand) {
            mAnimation = new WeightAnimation(view, currentWeight, newWeight);
        } else {
            mAnimation = new WeightAnimation(view, newWeight, currentWeight);
        }
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(duration);
        view.startAnimation(mAnimation);
    }

    public static void refreshSpinner(final Spinner spinner) {
        // post queues the refresh on the spinner's message queue, so it runs on the UI thread
        // after the current code returns instead of immediately.
        spinner.post(new Runnable() {
            @Override
            public void run() {
                refreshSpinnerWidth(spinner);
            }
        });
    }

    public static void setButtonBackground(Button button, int color) {
        if (button != null) {
            button.setBackground(getBackgroundDrawable(button.getContext(), color));
        }
    }

    public static void setImageButtonBackground(ImageButton button, int color) {
        if (button != null) {
            button.setBackground(getBackgroundDrawable(button.getContext(), color));
        }
    }

    public static void setButtonState(Button button, int buttonColor, boolean isEnabled) {
        if (button == null) {
            return;
        }
        // The tag records the chosen state for other code to read; only the tag and background
        // change, and the view's enabled flag is left as it is. A disabled button uses
        // R.color.button_disabled, which getBackgroundRes maps to its own disabled drawable.
        button.setTag(Boolean.valueOf(isEnabled));
        if (isEnabled) {
            setButtonBackground(button, buttonColor);
        } else {
            setButtonBackground(button, R.color.button_disabled);
        }
    }

    public static void setButtonStateFromColor(Button button, ThemeColorProvider source, boolean isEnabled) {
        // source.getColor() is passed on as a color resource ID, the form that setButtonState
        // expects.
        setButtonState(button, source.getColor(), isEnabled);
    }

    public static void setImageButtonState(ImageButton button, int actionColor, boolean isEnabled) {
        if (button == null) {
            return;
        }
        button.setTag(Boolean.valueOf(isEnabled));
        if (isEnabled) {
            setImageButtonBackground(button, actionColor);
        } else {
            setImageButtonBackground(button, R.color.button_disabled);
        }
    }

    public static void setImageButtonStateFromColor(ImageButton button, ThemeColorProvider source, boolean isEnabled) {
        setImageButtonState(button, source.getColor(), isEnabled);
    }

    // Picks the action icon matching the theme color resource
    public static void setActionIcon(ImageView imageView, int actionColor) {
        // Unlike the get...Res mappers, an ID missing from this list leaves the current image
        // untouched instead of falling back to color0.
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        if (actionColor == R.color.theme_color0) {
            imageView.setImageIcon(Icon.createWithResource(context, R.drawable.action_icon_color0));
        } else if (actionColor == R.color.theme_color4) {
            imageView.setImageIcon(Icon.createWithResource(context, R.drawable.action_icon_color4));
        } else if (actionColor == R.color.theme_color2) {
            imageView.setImageIcon(Icon.createWithResource(context, R.drawable.action_icon_color2));
        } else if (actionColor == R.color.theme_color1) {
            imageView.setImageIcon(Icon.createWithResource(context, R.drawable.action_icon_color1));
        } else if (actionColor == R.color.theme_color3) {
            imageView.setImageIcon(Icon.createWithResource(context, R.drawable.action_icon_color3));
        }
    }

    /**
     * Resolves the color resource and wraps it in a single-color ColorStateList, so the progress
     * tint is the same in every state; a null bar is ignored.
     */
    @SuppressLint("ResourceAsColor")
    public static void tintProgressBar(ProgressBar progressBar, int color) {
        if (progressBar != null) {
            progressBar.setProgressTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(progressBar.getContext(), color)));
        }
    }

    public static void tintText(TextView text, int color) {
        if (text != null) {
            // color is a resource ID, resolved against the view's own context before use.
            text.setTextColor(androidx.core.content.ContextCompat.getColor(text.getContext(), color));
        }
    }

    public static void setThemedBackground(View v, int color) {
        if (v == null) {
            return;
        }
        // The drawable comes from getDrawableResForAction, so an unlisted color ID gets the color0
        // top bar background.
        v.setBackground(androidx.core.content.ContextCompat.getDrawable(v.getContext(), getDrawableResForAction(color)));
        v.invalidate();
    }

    public static void setToggleBackground(ImageView imageView, boolean state) {
        if (state) {
            imageView.setBackgroundResource(R.drawable.toggle_on);
        } else {
            imageView.setBackgroundResource(R.drawable.toggle_off);
        }
    }

    /**
     * Loads the template resource, which must be a StateListDrawable or the cast throws, and
     * replaces the button's background with the rebuilt state drawable.
     */
    public static void setStateBackground(Button button, int icon, int actionColor, int width) {
        Context context = button.getContext();
        StateListDrawable initialDrawable = (StateListDrawable) androidx.core.content.ContextCompat.getDrawable(context, R.drawable.state_button_template);
        button.setBackground(buildStateDrawable(context, initialDrawable, icon, actionColor, width));
    }

    public static void setImageStateBackground(ImageButton button, int icon, int actionColor, int width) {
        Context context = button.getContext();
        StateListDrawable initialDrawable = (StateListDrawable) androidx.core.content.ContextCompat.getDrawable(context, R.drawable.state_image_button_template);
        button.setBackground(buildStateDrawable(context, initialDrawable, icon, actionColor, width));
    }

    public static Drawable buildStateDrawable(Context context, StateListDrawable initialDrawable, int icon, int actionColor, int width) {
        int color = androidx.core.content.ContextCompat.getColor(context, actionColor);
        Drawable iconDrawable = androidx.core.content.ContextCompat.getDrawable(context, icon);
        // The template is mutated first, so setColor changes only this drawable and not others
        // that come from the same resource.
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) initialDrawable.mutate().getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        Drawable[] pressedDrawables = new Drawable[4];
        Drawable[] defaultDrawables = new Drawable[4];
        // Each child of the template must be a LayerDrawable with at least four layers and a
        // GradientDrawable at layer 1. That shape is recolored, the icon takes the place of layer
        // 2, and layers 0 and 3 are kept. Children are sorted by whether they contain the
        // default_button or the pressed_button layer ID.
        for (int i = 0; i < drawableContainerState.getChildCount(); i++) {
            LayerDrawable layer = (LayerDrawable) children[i];
            GradientDrawable shape = (GradientDrawable) layer.getDrawable(1);
            shape.setColor(color);
            if (layer.findDrawableByLayerId(R.id.default_button) != null) {
                defaultDrawables[0] = layer.getDrawable(0);
                defaultDrawables[1] = shape;
                defaultDrawables[2] = iconDrawable;
                defaultDrawables[3] = layer.getDrawable(3);
            } else if (layer.findDrawableByLayerId(R.id.pressed_button) != null) {
                pressedDrawables[0] = layer.getDrawable(0);
                pressedDrawables[1] = shape;
                pressedDrawables[2] = iconDrawable;
                pressedDrawables[3] = layer.getDrawable(3);
            }
        }
        // Centers the icon horizontally: with width 100 and a 48-pixel icon, difference is 26, so
        // the icon layer keeps 48 pixels, and the shape, inset one pixel more on each side, keeps
        // 46. A width smaller than the icon gives a negative inset.
        int difference = (width - iconDrawable.getIntrinsicWidth()) / 2;
        LayerDrawable pressedDrawable = new LayerDrawable(pressedDrawables);
        pressedDrawable.setLayerInset(1, difference + 1, 0, difference + 1, 0);
        pressedDrawable.setLayerInset(2, difference, 0, difference, 0);
        LayerDrawable defaultDrawable = new LayerDrawable(defaultDrawables);
        defaultDrawable.setLayerInset(1, difference + 1, 0, difference + 1, 0);
        defaultDrawable.setLayerInset(2, difference, 0, difference, 0);
        StateListDrawable finalDrawable = new StateListDrawable();
        // The state set holding 16842919 is added before StateSet.WILD_CARD because a
        // StateListDrawable uses the first entry that matches, and the wildcard matches every
        // state; in the other order pressedDrawable would never show.
        finalDrawable.addState(new int[]{16842919}, pressedDrawable);
        finalDrawable.addState(StateSet.WILD_CARD, defaultDrawable);
        return finalDrawable;
    }

    // Button background drawable for a theme color resource
    public static int getBackgroundRes(int color) {
        // Colors are compared against R.color IDs, so both the color0 resource and any unlisted ID
        // reach the final return.
        if (color == R.color.theme_color4) {
            return R.drawable.button_background_color4;
        }
        if (color == R.color.theme_color2) {
            return R.drawable.button_background_color2;
        }
        if (color == R.color.theme_color1) {
            return R.drawable.button_background_color1;
        }
        if (color == R.color.theme_color3) {
            return R.drawable.button_background_color3;
        }
        if (color == R.color.button_disabled) {
            return R.drawable.button_background_disabled;
        }
        return R.drawable.button_background_color0;
    }

    public static Drawable getBackgroundDrawable(Context context, int color) {
        return androidx.core.content.ContextCompat.getDrawable(context, getBackgroundRes(color));
    }

    public static void expandTouchArea(ImageButton imageButton, int top, int bottom, int left, int right) {
        // The arguments are in dp, the same as for expandTouchAreaDp.
        expandTouchAreaDp(imageButton, top, bottom, left, right);
    }

    public static void expandTouchAreaDp(final View view, int top, int bottom, int left, int right) {
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        // The arguments are in dp and are turned into pixels for the current display.
        final int intTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, metrics);
        // At density 2.0, 10 dp becomes 20 px; the int cast truncates fractions, so 1.5 px becomes
        // 1.
        final int intBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, metrics);
        final int intLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, metrics);
        final int intRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, metrics);
        // The parent must be a View, or the cast throws. Posting to it defers reading the hit
        // rectangle to a later turn of the UI thread's queue instead of reading it inside the
        // caller's code.
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                // applyTouchDelegate takes top, left, bottom, right, so the values are reordered
                // here from this method's top, bottom, left, right order.
                applyTouchDelegate(view, intTop, intLeft, intBottom, intRight, parent);
            }
        });
    }

    public static void expandImageTouchArea(ImageView image, int top) {
        // Unlike expandTouchAreaDp, top is used as a raw pixel margin on all four sides, with no
        // dp conversion.
        final View parent = (View) image.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                applyImageTouchDelegate(image, top, parent);
            }
        });
    }

    public static int computeColumnWidth(Activity activity, int padding, int spacing, int columnsPerRow) {
        int screenWidth = getScreenWidth(activity);
        // Adds spacing back after removing both paddings, then passes availableSpace /
        // (columnsPerRow + spacing) to computeCellSize as its column count. When that quotient is
        // 0, the division there throws ArithmeticException.
        int availableSpace = (screenWidth - (padding * 2)) + spacing;
        return computeCellSize(screenWidth, padding, spacing, availableSpace / (columnsPerRow + spacing));
    }

    public static int computeCellSize(int screenWidth, int padding, int spacing, int columnsPerRow) {
        // Removes both side paddings and one spacing per column, then splits the rest evenly with
        // integer division: width 1080, padding 16, spacing 8 and 4 columns give (1048 - 32) / 4 =
        // 254.
        return ((screenWidth - (padding * 2)) - (spacing * columnsPerRow)) / columnsPerRow;
    }

    public static void setScrollbarColorGrid(GridView view, int color, Context context) {
        setScrollbarColor(view, color, context);
    }

    public static void setScrollbarColorList(ListView view, int color, Context context) {
        setScrollbarColor(view, color, context);
    }

    public static void setScrollbarColorScroll(ScrollView view, int color, Context context) {
        setScrollbarColor(view, color, context);
    }

    public static void setScrollbarColorRecycler(RecyclerView view, int color, Context context) {
        setScrollbarColor(view, color, context);
    }

    // Before API 29 the thumb drawable can only be replaced through reflection
    public static void setScrollbarColor(View view, int color, Context context) {
        // On either path, failures such as a missing field on the running platform version or a
        // null mScrollCache are caught and logged, and the view keeps its old thumb. Only the
        // vertical thumb is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                int scrollbarRes = getScrollbarThumbRes(color);
                Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
                mScrollCacheField.setAccessible(true);
                Object mScrollCache = mScrollCacheField.get(view);
                Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
                scrollBarField.setAccessible(true);
                Object scrollBar = scrollBarField.get(mScrollCache);
                Method setVerticalThumbDrawable = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
                setVerticalThumbDrawable.setAccessible(true);
                setVerticalThumbDrawable.invoke(scrollBar, androidx.core.content.ContextCompat.getDrawable(context, scrollbarRes));
            } catch (Exception ex) {
                Log.e("UIUtils", "Exception during changeScrollbarColor", ex);
            }
        } else {
            try {
                view.setVerticalScrollbarThumbDrawable(androidx.core.content.ContextCompat.getDrawable(context, getScrollbarThumbRes(color)));
            } catch (Exception ex2) {
                Log.e("UIUtils", "Exception during changeScrollbarColor", ex2);
            }
        }
    }

    // Theme style for a theme color resource
    public static int getStyleRes(int color) {
        // Unlisted IDs, the color0 resource among them, get AppTheme0.
        if (color == R.color.theme_color4) {
            return R.style.AppTheme4;
        } else if (color == R.color.theme_color2) {
            return R.style.AppTheme2;
        } else if (color == R.color.theme_color1) {
            return R.style.AppTheme1;
        } else if (color == R.color.theme_color3) {
            return R.style.AppTheme3;
        } else {
            return R.style.AppTheme0;
        }
    }

    // Scrollbar thumb drawable for a theme color resource
    public static int getScrollbarThumbRes(int color) {
        if (color == R.color.theme_color4) {
            return R.drawable.scrollbar_thumb_color4;
        }
        if (color == R.color.theme_color2) {
            return R.drawable.scrollbar_thumb_color2;
        }
        if (color == R.color.theme_color1) {
            return R.drawable.scrollbar_thumb_color1;
        }
        if (color == R.color.theme_color3) {
            return R.drawable.scrollbar_thumb_color3;
        }
        return R.drawable.scrollbar_thumb_color0;
    }

    // Themed background drawable for a theme color resource
    public static int getDrawableResForAction(int color) {
        if (color == R.color.theme_color4) {
            return R.drawable.top_bar_background_color4;
        }
        if (color == R.color.theme_color2) {
            return R.drawable.top_bar_background_color2;
        }
        if (color == R.color.theme_color1) {
            return R.drawable.top_bar_background_color1;
        }
        if (color == R.color.theme_color3) {
            return R.drawable.top_bar_background_color3;
        }
        return R.drawable.top_bar_background_color0;
    }

    public static String getViewResourceName(View view) {
        if (view == null) {
            return "null";
        }
        // Returns the marker strings "null" and "NO_ID" instead of throwing for a missing view or
        // an unset ID. An ID with no resource entry, such as one generated at runtime, makes
        // getResourceName throw Resources.NotFoundException.
        if (view.getId() == View.NO_ID) {
            return "NO_ID";
        }
        String mFullName = view.getResources().getResourceName(view.getId());
        // Keeps the entry name after the last slash, so "pkg:id/save_button" gives "save_button".
        return mFullName.substring(mFullName.lastIndexOf("/") + 1);
    }

    public static void applyTouchDelegate(View view, int top, int left, int bottom, int right, View parent) {
        Rect bounds = new Rect();
        // getHitRect gives bounds in the parent's coordinates, which is why the delegate is
        // installed on the parent. A parent holds only one TouchDelegate, so a later call for
        // another child of the same parent replaces this one. The margins are pixels: a hit rect
        // top of 10 with top 20 becomes -10.
        view.getHitRect(bounds);
        bounds.top -= top;
        bounds.left -= left;
        bounds.bottom += bottom;
        bounds.right += right;
        parent.setTouchDelegate(new TouchDelegate(bounds, view));
    }

    public static void applyImageTouchDelegate(ImageView image, int top, View parent) {
        Rect rect = new Rect();
        image.getHitRect(rect);
        // The one margin widens every side equally, so a margin of 8 turns a 40 by 40 rect into 56
        // by 56.
        rect.top -= top;
        rect.bottom += top;
        rect.left -= top;
        rect.right += top;
        parent.setTouchDelegate(new TouchDelegate(rect, image));
    }

    public static int getScreenHeight(Activity activity) {
        int screenHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics currentWindowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            // On API 30 and later, the navigation bar and display cutout insets are subtracted
            // even while hidden, because getInsetsIgnoringVisibility ignores visibility; the Size
            // is built only to read one side. Earlier versions use the default display's size from
            // Display.getSize.
            Insets navBarInsets = currentWindowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            int verticalInsets = navBarInsets.top + navBarInsets.bottom;
            Rect bounds = currentWindowMetrics.getBounds();
            screenHeight = new Size(bounds.width() - (navBarInsets.right + navBarInsets.left), bounds.height() - verticalInsets).getHeight();
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Activity activity) {
        int screenWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics currentWindowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets navBarInsets = currentWindowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            int horizontalInsets = navBarInsets.right + navBarInsets.left;
            int verticalInsets = navBarInsets.top + navBarInsets.bottom;
            Rect bounds = currentWindowMetrics.getBounds();
            // Same measurement as getScreenHeight, reading the width instead; computeColumnWidth
            // relies on this value.
            screenWidth = new Size(bounds.width() - horizontalInsets, bounds.height() - verticalInsets).getWidth();
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }

    public static void refreshSpinnerWidth(Spinner spinner) {
        // Writes the current drop-down width back unchanged and, for a CustomSpinner, also calls
        // setDropdownMaxHeight; refreshSpinner runs this through post.
        spinner.setDropDownWidth(spinner.getDropDownWidth());
        if (spinner instanceof CustomSpinner) {
            ((CustomSpinner) spinner).setDropdownMaxHeight();
        }
    }

    public static <T extends ResourceContext & ThemeColorProvider> void applyLayeredBackgroundFromColor(View view, int foregroundDrawableRes, T source) {
        Context context = source.getCurrentContext();
        // T must implement both ResourceContext and ThemeColorProvider. getColor returns a
        // resource ID, which is resolved here because applyLayeredBackground needs a color value.
        // A null context is logged and the view keeps its background.
        if (context != null) {
            applyLayeredBackground(context, view, foregroundDrawableRes, androidx.core.content.ContextCompat.getColor(context, source.getColor()));
        } else {
            Log.e("UIUtils", "layerView: context is null");
        }
    }
}
