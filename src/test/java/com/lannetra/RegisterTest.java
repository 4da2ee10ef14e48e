/*
 * Drives the Register screen as a user does, typing into its EditTexts and clicking buttons by
 * label, and reads each outcome from the dialog message or the "logged" shared preferences. form
 * opens the registration form from More after start, registered fills and sends it for one person,
 * and login opens the login form straight through Host; tests chain these helpers, so later steps
 * meet an address the server already holds.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.lannetra.host.Host;
import com.lannetra.host.UpdateServer;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTest {

	/** The registration form, opened from More as a user opens it. */
	private Register form() throws Exception {
		start();
		Register register = (Register) entry(more(), "Registrieren");
		click(register, "Jetzt registrieren");
		return register;
	}

	/** Registers Anna with the password geheim1. */
	private Register registered() throws Exception {
		Register register = form();
		fill(register, "Anna", "anna@mail.example", "01.02.1980", "geheim1");
		click(register, "Registrieren");
		return register;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Last name and first password are fixed and only password2, the repeated password, varies, so
	 * any value other than "geheim1" makes the two differ.
	 */
	private static void fill(Register register, String first, String mail, String birthday, String password2) {
		type(register, R.id.editTextFirstname, first);
		type(register, R.id.editTextLastname, "Berger");
		type(register, R.id.editTextEMail, mail);
		type(register, R.id.editTextBirthday, birthday);
		type(register, R.id.password1Text, "geheim1");
		type(register, R.id.password2Text, password2);
	}

	/** Opens the login form as an event's sign-up does, and logs in. */
	private Register login(String mail, String password) throws Exception {
		Register login = (Register) Host.open(new Intent(main, Register.class).putExtra("login", "1"));
		type(login, R.id.loginEditTextEMail, mail);
		type(login, R.id.loginEditTextPassword, password);
		click(login, "Anmelden");
		return login;
	}

	private static SharedPreferences logged(Activity activity) {
		return activity.getSharedPreferences("logged", 0);
	}

	@Test
	public void registerThenLogInAndOut() throws Exception {
		registered();
		assertEquals("Ihre Registrierung war erfolgreich.", dialogMessage());

		Register login = login("anna@mail.example", "geheim1");
		// Each default is the opposite of the expected value (0 here, 1 after logout), so a pass
		// proves the key was written and not merely absent.
		assertEquals(1, logged(login).getInt("logged", 0));
		assertEquals("1", logged(login).getString("customerID", "0"));

		// The extra login "0" opens the view with the Abmelden button instead of the login form.
		Register account = (Register) Host.open(new Intent(main, Register.class).putExtra("login", "0"));
		click(account, "Abmelden");
		assertEquals(0, logged(account).getInt("logged", 1));
		Intent tab = nextIntent();
		assertEquals("4", tab.getStringExtra("id"));
		assertTrue(Host.open(tab) instanceof Tab);
	}

	@Test
	public void wrongFieldsAreListed() throws Exception {
		Register register = form();
		String lastYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1);

		// Empty first name, the address "anna@mail", a birthday within the last year and a
		// mismatched repeat each fail; the message lists them in form order and leaves out the
		// valid last name.
		fill(register, "", "anna@mail", "01.02." + lastYear, "anders");
		click(register, "Registrieren");

		assertEquals("Bitte überprüfen Sie die folgenden Felder, die Eingaben sind entweder zu kurz oder haben ein falsches Format: "
				+ "Vorname, E-Mail, Geburtstag, Passwort.", dialogMessage());
	}

	@Test
	public void secondRegistrationOfAnAddressIsRefused() throws Exception {
		Register register = registered();

		click(register, "Registrieren");

		assertEquals("Ihre E-Mail Adresse ist bereits registriert.", dialogMessage());
	}

	@Test
	public void registrationWorksAgainAfterAFailedAttempt() throws Exception {
		Register register = form();
		// Altered server data makes the request fail; restarting on stubs/data and clicking again
		// with the form untouched must then succeed, so a failure leaves nothing behind that
		// blocks a retry.
		UpdateServer.start(data("server", "YOUR_AUTH_PASSWORD", "anders"));
		fill(register, "Anna", "anna@mail.example", "01.02.1980", "geheim1");
		click(register, "Registrieren");
		assertEquals("Bei Ihrer Registrierung ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut.", dialogMessage());

		UpdateServer.start(new File("stubs/data"));
		click(register, "Registrieren");

		assertEquals("Ihre Registrierung war erfolgreich.", dialogMessage());
	}

	@Test
	public void wrongPasswordKeepsTheUserLoggedOut() throws Exception {
		registered();

		Register login = login("anna@mail.example", "falsch");

		// The default is 0 as well, so this passes both when the failed login writes 0 and when it
		// writes nothing.
		assertEquals(0, logged(login).getInt("logged", 0));
	}
}
