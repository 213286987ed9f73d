/*
 * Static setters that place the DrivingEventToggle and MailService into a
 * TextMessagesOverviewFragment's fields; both must run before its onCreateView.
 */
package app.textmessages;

import app.util.DrivingEventToggle;

import app.mail.MailService;

public final class TextMessagesOverviewFragmentInjector {
    public static void injectPermissionChecker(TextMessagesOverviewFragment instance, DrivingEventToggle permissionChecker) {
        instance.permissionChecker = permissionChecker;
    }

    public static void injectRepository(TextMessagesOverviewFragment instance, MailService repository) {
        instance.messageRepository = repository;
    }
}
