/*
 * Gson data holder for a login reply: the two top-level JSON objects map to nullable nested
 * objects, and every account value, numeric ones included, is kept as the raw string the server
 * sent, so callers parse and null-check each value themselves.
 */
package com.zenvizo.xtreamproiptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * player_api.php answer to a login (username and password, no action):
 * {"user_info": {...}, "server_info": {...}}. A refused login has auth 0 and no server_info.
 */
public final class UserAuthModelClass {
    @Expose
    @SerializedName("user_info")
    @Nullable
    private UserInfo userInfo;

    /**
     * Stays null whenever the JSON has no server_info key, so check getUserInfo and its auth value
     * before relying on this.
     */
    @Expose
    @SerializedName("server_info")
    @Nullable
    private ServerInfo serverInfo;

    @Nullable
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Nullable
    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    /** The account block: status ("Active", "Expired", "Disabled" ...), expiry as epoch seconds. */
    public static final class UserInfo {
        @Expose
        @SerializedName("username")
        @Nullable
        private String username;

        @Expose
        @SerializedName("password")
        @Nullable
        private String password;

        @Expose
        @SerializedName("message")
        @Nullable
        private String message;

        /**
         * Kept as a String even though the server sends a flag such as 0, so compare it as text or
         * parse it, and treat null as missing.
         */
        @Expose
        @SerializedName("auth")
        @Nullable
        private String auth;

        @Expose
        @SerializedName("status")
        @Nullable
        private String status;

        /**
         * Seconds, not milliseconds: parse the string, allow for null, then multiply by 1000
         * before building a java.util.Date.
         */
        @Expose
        @SerializedName("exp_date")
        @Nullable
        private String expDate;

        @Expose
        @SerializedName("is_trial")
        @Nullable
        private String isTrial;

        /**
         * This and max_connections both arrive as strings, so parse each before comparing active
         * connections against the limit.
         */
        @Expose
        @SerializedName("active_cons")
        @Nullable
        private String activeCons;

        @Expose
        @SerializedName("created_at")
        @Nullable
        private String createdAt;

        @Expose
        @SerializedName("max_connections")
        @Nullable
        private String maxConnections;

        @Nullable
        public String getUsername() {
            return username;
        }

        @Nullable
        public String getPassword() {
            return password;
        }

        @Nullable
        public String getMessage() {
            return message;
        }

        @Nullable
        public String getAuth() {
            return auth;
        }

        @Nullable
        public String getStatus() {
            return status;
        }

        @Nullable
        public String getExpDate() {
            return expDate;
        }

        @Nullable
        public String getIsTrial() {
            return isTrial;
        }

        @Nullable
        public String getActiveCons() {
            return activeCons;
        }

        @Nullable
        public String getCreatedAt() {
            return createdAt;
        }

        @Nullable
        public String getMaxConnections() {
            return maxConnections;
        }
    }
}
