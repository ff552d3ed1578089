package com.zenbevex.charades.webservice.model;

import android.content.Context;

import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * A user of the web service. A new User already has a random uuid, so a deck copied before any
 * user is stored still gets a creator; the server's uuid replaces it when a User is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {
    @JsonProperty("uuid")
    private String uuid = UUID.randomUUID().toString();
    @JsonProperty("username")
    private String username;
    @JsonProperty("password")
    private String password;
    @JsonProperty("email")
    private String email;
    @JsonProperty("display_name")
    private String displayName;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * True once a user uuid is stored, by the random user of the first start, login or sign-up.
     */
    public static boolean isCreatedUser(Context context) {
        String uuid = SharedPreferencesHelper.getInstance().getString(context, SharedPreferencesHelper.KEY_USER_UUID, "");
        return uuid != null && !"".equals(uuid);
    }
}
