/*
 * Supplies one app's settings as a Configuration. Public fields hold server address parts, bank
 * data, social-media switches, update and statistics paths, login and push credentials, colors,
 * contact data, search hints and start-page switches, and every overridden getter returns its
 * field unchanged. The fields are public and non-final, so a value assigned after construction is
 * what the matching getter returns. bankId and updateDate have no initializer, so their getters
 * return null until they are assigned.
 */
package com.lannetra.hessenland;

import android.graphics.Color;

import com.lannetra.Configuration;

public class Hessenland extends Configuration {
	
	// Pfade
	public String protocol = "https://";
	public String domain = "app.vendor.example/";
	
	// App
	public String appIdent = "com.lannetra.hessenland";
	/**
	 * No initializer, so getBankId returns null until this is set.
	 */
	public String bankId;
	
	// Bank
	public String bankName = "Beispielkasse";
	/**
	 * Kept boxed to match the Integer returned by getBankCode; unboxing it after setting it to
	 * null would throw NullPointerException.
	 */
	public Integer bankCode = 53093200;
	
	// Social Media
	public String twitter = "beispielkasse";
	public String facebook = "Beispielkasse";
	/**
	 * Only 0 and 1 are described; getFacebookActive returns the raw int without checking.
	 */
	public int facebookActive = 0; // 0 = nicht anzeigen | 1 = anzeigen
	/**
	 * Same two-value switch, returned unchecked by getTwitterActive.
	 */
	public int twitterActive = 0; // 0 = nicht anzeigen | 1 = anzeigen
	
	// App Updates
	public String updates = "u/";
	
	// Statistiken
	public String statistics = "stats.php";
	
	// Autorisierung
	public String authUser = "update";
	public String authPw = "YOUR_AUTH_PASSWORD";
	
	// Google Analytic
	public String googleAnalyticIdent =  "YOUR_ANALYTICS_ID";
	
	// Layouts
	public String updateDate; // Hier Überschreiben für die initiale Einrichtung

	/**
	 * Color.rgb packs an opaque ARGB int: 210, 220 and 235 give 0xFFD2DCEB. The row adapter paints
	 * rows with whatever getBackgroundChannelContent returns.
	 */
	public int backgroundChannelContent = Color.rgb(210, 220, 235); // grau/Blau
	/**
	 * Likewise 0, 102 and 179 give 0xFF0066B3; the row adapter passes getLinkColor to
	 * setLinkTextColor.
	 */
	public int linkColor = Color.rgb(0, 102, 179); // Blau
	
	// Mails und Telefonnummern
	public String bankKontaktMail = "kontakt@bank.example";
	public String techKontaktMail = "app@vendor.example";
	public String bankingPhone = "01234 5678900";
	public String techPhone = "0100 0000000";
	
	// Support und Problem 
	public String supportPhone = "";
	public String problemMail = "";
	public boolean support_problem_melden = false;
	public boolean support_call = false;
	
	// Öffnungszeiten
	public String contactNotes = "Montag 8:30 bis 16:00\nDienstag 8:30 bis 18:00\nMittwoch 8:30 bis 12:30\nDonnerstag 8:30 bis 18:00\nFreitag 8:30 bis 16:00";	
	
	// Placeholder
	public CharSequence agenSearchPlaceholder = "Bsp.: Alsfeld, Schwalmstadt, Stadtallendorf";
	/**
	 * Held as CharSequence, matching the getter return types.
	 */
	public CharSequence atmSearchPlaceholder = "Bsp.: Berlin, Hamburg, München";		
	public CharSequence contactSearchPlaceholder = "Bsp.: Müller, Vorstand, Wiesbaden";

	// Mobile Banking System
	public String mobileBank = "fiducia";
	
	// Push
	public String pushUser = "push@mail.example";
	public String pushPassword = "YOUR_PUSH_PASSWORD";
	
	// Startseite der App
	// false => Start auf der Selfpage
	// true => Start auf der News-Seite
	public boolean startAufNewsSeite = false;
	
	// Ändern um den Button auf der News Seite "News empfehlen" anzuzeigen
	// false => Button nicht sichtbar
	// true => Button wird sichtbar
	public boolean buttonNewsEmpfehlenSichtbar = false;
		
	@Override
	public Integer getBankCode() {
		// Returns the boxed field as it is.
		return bankCode;
	}

	@Override
	public String getAppIdent() {
		return appIdent;
	}
	
	@Override
	public String getBankId() {
		return bankId;
	}
	
	@Override
	public String getBankName() {
		return bankName;
	}

	@Override
	public String getProtocol() {
		return protocol;
	}
	
	@Override
	public String getDomain() {
		return domain;
	}
	
	@Override
	public String getTwitter() {
		return twitter;
	}
	
	@Override
	public String getFacebook() {
		return facebook;
	}
	
	@Override
	public int getFacebookActive() {
		return facebookActive;
	}
	
	@Override
	public int getTwitterActive() {
		return twitterActive;
	}
	
	@Override
	public String getUpdates() {
		return updates;
	}
	
	@Override
	public String getStatistics() {
		return statistics;
	}
	
	@Override
	public String getUpdateDate() {
		return updateDate;
	}
	
	@Override
	public String getAuthUser() {
		return authUser;
	}
	
	@Override
	public String getAuthPw() {
		return authPw;
	}
	
	@Override
	public String getGoogleAnalyticIdent() {
		return googleAnalyticIdent;
	}
	
	@Override
	public int getBackgroundChannelContent() {
		return backgroundChannelContent;
	}

	@Override
	public int getLinkColor() {
		return linkColor;
	}
	
	@Override
	public String getBankKontaktMail() {
		return bankKontaktMail;
	}
	
	@Override
	public String getTechKontaktMail() {
		return techKontaktMail;
	}
	
	@Override
	public String getBankingPhone() {
		return bankingPhone;
	}
	
	@Override
	public String getTechPhone() {
		return techPhone;
	}

	@Override
	public String getContactNotes() {
		return contactNotes;
	}
	
	@Override
	public CharSequence getAgenSearchPlaceholder() {
		return agenSearchPlaceholder;
	}
	
	@Override
	public CharSequence getAtmSearchPlaceholder() {
		return atmSearchPlaceholder;
	}
	
	@Override
	public CharSequence getContactSearchPlaceholder() {
		return contactSearchPlaceholder;
	}
	
	@Override
	public String getMobileBank() {
		return mobileBank;
	}
	
	@Override
	public String getSupportPhone() {
		return supportPhone;
	}
	
	@Override
	public String getProblemMail() {
		return problemMail;
	}
	
	@Override
	public boolean isSupport_problem_melden() {
		// Switch getters report their field only; they do not check whether supportPhone or
		// problemMail is filled.
		return support_problem_melden;
	}
	
	@Override
	public boolean isSupport_call() {
		return support_call;
	}

	@Override
	public String getPushUser() {
		return pushUser;
	}

	@Override
	public String getPushPassword() {
		return pushPassword;
	}

	@Override
	public boolean isStartAufNewsSeite() {
		return startAufNewsSeite;
	}

	@Override
	public boolean isButtonNewsEmpfehlenSichtbar() {
		// Returns the switch as set; no getter here validates or copies its field.
		return buttonNewsEmpfehlenSichtbar;
	}

}
