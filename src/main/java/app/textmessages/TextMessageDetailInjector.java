/*
 * Sets the fragment's access checker and message repository from outside, which the fragment reads
 * directly in applyPermissions and loadMessage.
 */
package app.textmessages;

import app.util.DrivingEventToggle;
import app.mail.MailService;

public final class TextMessageDetailInjector {
	
	public static void injectAccessChecker(TextMessageDetailFragment aFragment, DrivingEventToggle anAccessChecker) {
		aFragment.accessChecker = anAccessChecker;
	}
	
	public static void injectMessageRepository(TextMessageDetailFragment aFragment, MailService aMessageRepository) {
		aFragment.messageRepository = aMessageRepository;
	}
}
