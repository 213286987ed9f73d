/*
 * Declares code-to-text resolution for an Activity; the processor's type is fully qualified
 * because it shares this interface's simple name.
 */
package app.control;

import android.app.Activity;

public interface TextResolver {

    String resolveText(Activity activity, String code, app.text.TextResolver processor, int index);
}
