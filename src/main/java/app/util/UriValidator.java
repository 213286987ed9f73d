package app.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

/**
 * URI validator utilities
 */
public class UriValidator
{
	/**
	 * validates content URI 
	 * 
	 * @param contentUri content URI to be validated
	 * @return 0 if content URI is valid, can be used by ContentResolver
	 * -1 if scheme from content URI is null or empty, there can't be determined if URI is a content URI (can't be used for querying ContentResolver)
	 * -2 if content URI is null
	 * -3 if content URI scheme in not of "content" type (can't be used for content resolver)
	 */
	public static int checkContentUri (final Uri contentUri) {
		// Null is checked first, so a null URI gives -2 rather than -1.
		if (contentUri == null) {
			return -2;
		}

		final String contentUriScheme = contentUri.getScheme ();

		if (TextUtils.isEmpty (contentUriScheme)) {
			return -1;
		}

		// The scheme is lower-cased before comparison, so "CONTENT" is accepted; startsWith also
		// accepts any scheme that merely begins with "content".
		if (!contentUriScheme.toLowerCase ().startsWith (ContentResolver.SCHEME_CONTENT)) {
			return -3;
		}

		return 0;
	}
}
