/*
 * Checks push handling. After start() there is a non-empty GCM registration id. A RECEIVE
 * broadcast carrying a "message" extra then makes the app post a notification whose text is that
 * message and whose content intent opens the app's VrBank activity.
 */
package com.lannetra;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.lannetra.host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

	@Test
	public void startRegistersAndAMessageBecomesANotificationThatOpensTheApp() throws Exception {
		start();
		Context app = RuntimeEnvironment.getApplication();
		assertFalse(GCMRegistrar.getRegistrationId(app).equals(""));

		// as Google's service sends a message
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(Host.PACKAGE)
				.putExtra("message", "Neue Zinsen ab Montag"));
		// The settle lets the receiver and whatever it starts post the notification before it is
		// read.
		Host.settle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Neue Zinsen ab Montag", shadowOf(notification).getContentText());
		// The shadow of the pending intent gives back the intent it wraps, whose component is
		// checked.
		assertEquals(Host.PACKAGE + ".VrBank", shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
