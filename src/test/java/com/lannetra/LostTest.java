/*
 * Tests the lost-password form opened from the More tab; ask() fills in the address and presses
 * the request button. The server answers differently for unknown and registered addresses. Between
 * the two requests, the test registers the address directly through ResourceManagement's
 * UrlConnection to the test server.
 */
package com.lannetra;

import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LostTest extends AppTest {

	private Lost lost() throws Exception {
		start();
		return (Lost) entry(more(), "Passwort vergessen");
	}

	private static void ask(Lost lost, String mail) {
		((EditText) lost.findViewById(R.id.lostEditTextEMail)).setText(mail);
		click(lost, "Passwort anfordern");
	}

	@Test
	public void lostPasswordIsSentForARegisteredAddressOnly() throws Exception {
		Lost lost = lost();
		ask(lost, "anna@mail.example");
		assertEquals("Ihre E-Mail Adresse ist nicht registriert.", dialogMessage());

		ResourceManagement resource = ResourceManagement.getInstance(lost);
		// The mail parameter is form-encoded, with @ sent as %40, and the response stream is read
		// to its end so the request completes before the second attempt.
		Utils.convertStreamToString(resource.UrlConnection("https://app.vendor.example/u/register.php", "mail=anna%40mail.example"));
		ask(lost, "anna@mail.example");

		assertEquals("Ein neues Passwort wurde an Ihre E-Mail Adresse gesendet.", dialogMessage());
	}

	@Test
	public void addressInAWrongFormatIsNotSent() throws Exception {
		Lost lost = lost();

		// An address with nothing after the @ gets the format message instead of a server answer
		// about registration.
		ask(lost, "anna@");

		assertEquals("Bitte überprüfen Sie Ihre E-Mail Adresse, die Eingabe hat ein falsches Format.", dialogMessage());
	}
}
