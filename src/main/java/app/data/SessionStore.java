package app.data;

import org.jetbrains.annotations.NotNull;

/**
 * The session's account user, as the series requests send it.
 */
public final class SessionStore {
    private SessionStore() {
    }

    /** The user name of the logged-in account (from AccountInfoStore). */
    @NotNull
    public static String getSessionData() {
        // Read on every call with no copy kept here, so it follows account changes.
        return AccountInfoStore.INSTANCE.getUsername();
    }
}
