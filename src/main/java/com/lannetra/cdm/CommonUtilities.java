package com.lannetra.cdm;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class with constants and utilities for push messages.
 */
public final class CommonUtilities {

    //Sender-ID des GCM-Projekts.
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.lannetra.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM Sample";

    /**
     * Broadcasts a message to be displayed.
     *
     * @param context application's context.
     * @param message Nachricht
     */
    public static void displayMessage(Context context, String message) {
        // Any receiver registered for this action gets the message text under EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
