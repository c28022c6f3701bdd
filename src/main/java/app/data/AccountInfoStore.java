/*
 * Keeps account details as strings in one private SharedPreferences file, reached through a single
 * shared instance whose state lives in static fields. init must run first: it opens the file,
 * records the package name and creates the one editor that every setter writes through. Each
 * setter puts its value and applies it asynchronously, and before init setters do nothing and
 * getters return their defaults. Getters read with a default of "" for most keys, "No" for the
 * trial flag and a fixed panel name for the end part; apart from getMaxConnection, they return
 * that default instead of null.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountInfoStore {
    /**
     * The only instance. The constructor is private and all state is static, so every caller
     * shares one file and one editor.
     */
    public static final AccountInfoStore INSTANCE;
    static{INSTANCE = new  AccountInfoStore();}

    private static SharedPreferences prefs;
    /**
     * Created once by init and reused by every setter. Changes made through an editor are not
     * written until apply or commit is called, so each setter calls apply right after its put.
     */
    private static SharedPreferences.Editor editor;
    /** The app's own package name, taken from the context init is given. */
    private static String appPackageName = "";

    private AccountInfoStore() {}

    /**
     * Removes every key in the preferences file, not only the ones this class writes, and applies
     * asynchronously. appPackageName is kept. Before init this does nothing.
     */
    public final void clear() {
        if (editor != null) {
            editor.clear();
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Calling this again replaces prefs and editor with new ones for the given context and
     * overwrites the stored package name.
     */
    public final void init(@NotNull Context context) {
        prefs = context.getSharedPreferences("zenvizoPreference", Context.MODE_PRIVATE);
        appPackageName = context.getPackageName();
        editor = prefs != null ? prefs.edit() : null;
    }

    public final void setExpDate(@Nullable String expDate) {
        if (editor != null) {
            // Passing null to putString acts as a remove of the key, so setExpDate(null) followed
            // by getExpDate() gives "".
            editor.putString("expdate", expDate);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @Nullable
    public final String getExpDate() {
        if (prefs != null) {
            String s = prefs.getString("expdate", "");
            // Guards the result so that callers get "" rather than null.
            return s != null ? s : "";
        }
        return "";
    }

    public final void setStatus(@Nullable String status) {
        if (editor != null) {
            editor.putString("status", status);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @Nullable
    public final String getStatus() {
        if (prefs != null) {
            String s = prefs.getString("status", "");
            return s != null ? s : "";
        }
        return "";
    }

    public final void setActiveConnection(@Nullable String activeConnection) {
        if (editor != null) {
            editor.putString("activeconnection", activeConnection);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @Nullable
    public final String getActiveConnection() {
        if (prefs != null) {
            String s = prefs.getString("activeconnection", "");
            return s != null ? s : "";
        }
        return "";
    }

    public final void setTrail(@Nullable String trail) {
        if (editor != null) {
            // Stored under "istrail", which is the key getTrail reads.
            editor.putString("istrail", trail);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getCreatedAt() {
        if (prefs != null) {
            String s = prefs.getString("createdAt", "");
            return s != null ? s : "";
        }
        return "";
    }

    public final void setMaxConnection(@Nullable String maxConnection) {
        if (editor != null) {
            editor.putString("MaxConnection", maxConnection);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @Nullable
    public final String getTrail() {
        if (prefs != null) {
            // With no stored value, including after setTrail(null) removes the key, this gives
            // "No".
            String t= prefs.getString("istrail", "No");
            return t != null ?t:"No";
        }
        return  "No";
    }

    public final void setName(@NotNull String name) {
        if (editor != null) {
            editor.putString("name", name);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @Nullable
    public final String getMaxConnection() {
        // Unlike the other getters, this returns null before init. After init, an unset value
        // gives "".
        return prefs != null ? prefs.getString("MaxConnection", "") : null;
    }

    public final void setPassword(@NotNull String password) {
        if (editor != null) {
            editor.putString("password", password);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getName() {
        if (prefs != null) {
            String n= prefs.getString("name", "");
            return n != null ?n:"";
        }
        return "";
    }

    public final void setUrl(@NotNull String url) {
        if (editor != null) {
            editor.putString("url", url);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getPassword() {
        if (prefs != null) {
            String p = prefs.getString("password", "");
        return p != null ? p:"";
        }
        return "";
    }

    public final void setUsername(@NotNull String username) {
        if (editor != null) {
            editor.putString("username", username);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @NotNull
    public final String getUrl() {
        if (prefs != null) {
            String s = prefs.getString("url","");
        return  s != null ? s : "";
        }
        return "";
    }

    public final void setCreatedAt(@Nullable String createdAt) {
        if (editor != null) {
            editor.putString("createdAt", createdAt);
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /** The package name of the running app (empty before init). */
    @NotNull
    public final String getAppPackageName() {
        return appPackageName != null ? appPackageName : "";
    }

    @NotNull
    public final String getEndPart() {
        if (prefs != null) {
            // This class has no setter for "endpart", so the value comes from whatever else writes
            // that key; otherwise the fixed default is used.
            String e = prefs.getString("endpart", "examplepanel");
         return  e !=null ?e:"examplepanel";
        }
        return "examplepanel";
    }

    @NotNull
    public final String getUsername() {
        if (prefs != null) {
            String u = prefs.getString("username", "");
        return  u !=null ?u:"";
        }
        return "";
    }
}
