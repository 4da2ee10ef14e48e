/*
 * Defines the abstract settings contract the app reads through a process-wide singleton:
 * subclasses supply colors, server and account details, contact data and feature flags, while the
 * base class adds three date helpers. Constructing any subclass registers it as the shared
 * instance, so a concrete configuration has to be created before code such as the activities calls
 * getInstance.
 */
package com.lannetra;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/********************************************************************
 *	
 *	Die Configuration - Klasse ist eine abstrakte Klasse und muss
 *	implementiert werden.
 *	
 *	Um die Konfiguration aufzurufen, benutzen Sie die Methode
 *	getInstance()
 *	
 *	Beispiel Configuration.getInstance().getDomain () ;
 *	
 ********************************************************************/
public abstract class Configuration
{

	/**
	 * Instanz von config
	 */
	private static Configuration _config;

	public Configuration()
	{
		// Each construction overwrites the static reference, so the most recently created subclass
		// wins.
		_config = this;
	}

	public static Configuration getInstance()
	{
		// Returns null until some subclass has been constructed.
		return _config;
	}

	/**
	 * Hintergrundfarbe des Inhalts
	 */
	public abstract int getBackgroundChannelContent();

	/**
	 * Farbe der Links im Text
	 */
	public abstract int getLinkColor();

	public abstract String getUpdates();

	public abstract String getUpdateDate();

	public abstract String getStatistics();

	public abstract String getAppIdent();

	public abstract String getDomain();

	/**
	 * Protokoll
	 */
	public abstract String getProtocol();

	public abstract String getPushUser();

	public abstract String getPushPassword();

	public abstract String getAuthUser();

	public abstract String getAuthPw();

	public abstract boolean isSupport_call();

	public abstract boolean isSupport_problem_melden();

	public abstract CharSequence getAtmSearchPlaceholder();

	public abstract CharSequence getAgenSearchPlaceholder();

	public abstract String getGoogleAnalyticIdent();

	/**
	 * Platzhaltertext der Kontaktsuche
	 */
	public abstract CharSequence getContactSearchPlaceholder();

	public abstract Integer getBankCode();

	/**
	 * Mailadresse der Bank
	 */
	public abstract String getBankKontaktMail();

	/**
	 * Name der Bank
	 */
	public abstract String getBankName();

	public abstract String getBankId();

	public abstract String getBankingPhone();

	/**
	 * Telefonnummer
	 */
	public abstract String getSupportPhone();

	/**
	 * Mailadresse für den technischen Support
	 */
	public abstract String getTechKontaktMail();

	public abstract String getTechPhone();

	public abstract boolean isButtonNewsEmpfehlenSichtbar();

	public abstract boolean isStartAufNewsSeite();

	public abstract String getMobileBank();

	public abstract String getFacebook();

	public abstract int getFacebookActive();

	public abstract String getTwitter();

	public abstract int getTwitterActive();

	public abstract String getProblemMail();

	public abstract String getContactNotes();

	public String currentdate()
	{
		Timestamp timestamp = new Timestamp(new Date().getTime());
		// Timestamp.toString yields yyyy-mm-dd hh:mm:ss.fffffffff in the default time zone, and
		// the first ten characters keep only the yyyy-mm-dd date part.
		return timestamp.toString().substring(0, 10);
	}

	public String dateMinusMonth(int minusMonth)
	{
		Calendar c = Calendar.getInstance();
		// Calendar.add shifts by whole months and clamps the day when the target month is shorter,
		// so a 31st moved into a 30-day month becomes the 30th; a negative argument moves forward
		// instead.
		c.add(Calendar.MONTH, -minusMonth);
		Timestamp time = new Timestamp(c.getTimeInMillis());
		return time.toString().substring(0, 10);
	}

	public String datePlusMonth(int plusMonth)
	{
		Calendar c = Calendar.getInstance();
		// Mirrors dateMinusMonth with a forward shift and returns the same ten-character date
		// form.
		c.add(Calendar.MONTH, plusMonth);
		Timestamp time = new Timestamp(c.getTimeInMillis());
		return time.toString().substring(0, 10);
	}

} // end of Configuration
