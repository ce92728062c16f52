/*
 * Holds the audit action keys as string constants, plus one shared system user that is built once
 * when the class loads. It also turns an action key into a display name for a given locale by
 * looking it up in a shared message source.
 */
package com.ralnoro.lsaf.svcs.security.user.server;

import com.ralnoro.lsaf.svcs.security.user.client.AccountInfo;
import com.ralnoro.lsaf.svcs.security.user.client.LockedInfo;
import com.ralnoro.lsaf.svcs.security.user.client.User;

import java.util.Locale;

import org.springframework.context.MessageSource;

public final class UserAuditConstants {
    // User account actions
    public static final String ACTION_USER_ACCOUNT_CHANGED = "accountChanged";
    public static final String ACTION_USER_ACCOUNT_ACTIVATED = "accountActivated";
    public static final String ACTION_USER_ACCOUNT_DEACTIVATED = "accountDeactivated";
    public static final String ACTION_USER_ACCOUNT_PASSWORD_UPDATE = "passwordUpdated";
    public static final String ACTION_USER_ACCOUNT_LOCKED = "accountLocked";
    public static final String ACTION_USER_ACCOUNT_UNLOCKED = "accountUnlocked";

    // User session actions
    public static final String ACTION_SESSION_LOGON_FAILED = "logonFailed";
    public static final String ACTION_SESSION_LOGON_SUCCESSFUL = "logonSuccessful";
    public static final String ACTION_SESSION_LOGOFF_SUCCESSFUL = "logoffSuccessful";
    public static final String ACTION_SESSION_TIMEOUT = "timeout";

    // System User
    public static final User SYSTEM_USER = new User();

    /**
     * Created once and shared by every call to getAuditActionDisplayName.
     */
    private static final MessageSource MESSAGES = new UserMessages();

    static {
        // Runs once at class load, so every reader of SYSTEM_USER sees an account with identifier
        // 1 that is active, non-interactive and unlocked.
        SYSTEM_USER.setIdentifier("1");
        SYSTEM_USER.setUserId("<system>");
        SYSTEM_USER.setDisplayName("Internal System Account");
        SYSTEM_USER.setAccountInfo(new AccountInfo());
        SYSTEM_USER.getAccountInfo().setAccountType(AccountInfo.AccountType.NON_INTERACTIVE);
        SYSTEM_USER.getAccountInfo().setActive(true);
        SYSTEM_USER.setLockedInfo(new LockedInfo());
        SYSTEM_USER.getLockedInfo().setLocked(false);
    }

    private UserAuditConstants() {
    }

    public static String getAuditActionDisplayName(final String action, final Locale locale) {
        // For example, the action accountLocked is looked up under the key accountLocked.name.
        // Passing null arguments fills no placeholders, and with no default given, Spring's
        // MessageSource throws NoSuchMessageException when the key is missing.
        return MESSAGES.getMessage(action + ".name", null, locale);
    }
}
