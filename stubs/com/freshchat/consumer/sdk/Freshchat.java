// Stand-in for the Freshchat SDK (a hosted chat service no registry serves); only what the app
// calls. It keeps the config, the user and the push token for the process; there is no chat
// service to open conversations with.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.widget.Toast;

import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;

import java.util.UUID;

public class Freshchat {
    private static Freshchat instance;

    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();
    private String pushRegistrationToken;

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null)
            instance = new Freshchat();
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) throws MethodNotAllowedException {
        checkInit();
        this.user = user;
    }

    /**
     * Ties the user to the app's id for it. Without a restore id a new one is made, as the
     * service hands one out for a user it has not seen.
     */
    public void identifyUser(String externalId, String restoreId) throws MethodNotAllowedException {
        checkInit();
        user.identify(externalId, restoreId != null ? restoreId : UUID.randomUUID().toString());
    }

    public void setPushRegistrationToken(String token) {
        pushRegistrationToken = token;
    }

    public FreshchatConfig getConfig() {
        return config;
    }

    public String getPushRegistrationToken() {
        return pushRegistrationToken;
    }

    /**
     * There is no chat service behind the stand-in: the user is told so.
     */
    public static void showConversations(Context context) {
        Toast.makeText(context, "Chat is not available", Toast.LENGTH_SHORT).show();
    }

    private void checkInit() throws MethodNotAllowedException {
        if (config == null)
            throw new MethodNotAllowedException("Freshchat.init must be called first");
    }
}
