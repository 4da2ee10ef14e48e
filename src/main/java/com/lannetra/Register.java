/*
 * Shows one of three screens, picked by the "login" intent extra and a stored flag: a login form,
 * a pre-registration screen that leads to a registration form, or an account view for a user who
 * is already logged in. The registration and login handlers read the form fields and check them
 * locally. They then send form-encoded parameters to server scripts through ResourceManagement and
 * read the first dash-separated token of the reply. The stored values "logged" and "customerID"
 * link onCreate, the login handler that sets them and the logout handler that clears the flag. The
 * birthday field opens a date picker whose listener writes the chosen date back as day.month.year.
 */
package com.lannetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.valnotia.statistics.Statistics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register extends Activity {
	
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    
    private EditText firstnameText;
    private EditText lastnameText;
    private EditText emailText;
    private EditText birthdayText;
    private EditText password1Text;
    private EditText password2Text;
    
    /**
     * mYear, mMonth and mDay hold the picker's current date; the month is zero-based as in
     * Calendar, so updateDisplay adds one when showing it.
     */
    private int mYear;
    
    private int mMonth;
    private int mDay;
    
    /**
     * Name of the private preferences file that holds the "logged" flag and "customerID".
     */
    public static final String PREFS_NAME = "logged";
    private SharedPreferences saved;
   
    /**
     * Value of the "login" intent extra; "1" selects the login layout and makes the date picker
     * use this activity as its context.
     */
    private String login = "0";
    /**
     * 1 once a login has been stored; any other value means no one is logged in.
     */
    private Integer logged = 0;
    private String customerID = "0";
    
    private Configuration config;
    /**
     * Set to 1 by any connection, digest or read failure in the current attempt, and decides
     * whether the failure dialog is shown.
     */
    private int error = 0;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		config = Configuration.getInstance();
		
		saved = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Stored values replace the defaults only when present; otherwise the field initializers 0
		// and "0" stay.
		logged = saved.getInt("logged", logged);
		customerID = saved.getString("customerID", customerID);
		
		login = this.getIntent().getExtras().getString("login");
		
		// The two conditions are complementary, so exactly one of these layouts is chosen, and a
		// stored login then replaces it below.
		if(login.equals("1")) {
			setContentView(R.layout.login);
			
			ScrollView layout1 = (ScrollView)findViewById(R.id.registerScrollView);
			layout1.setBackgroundColor(config.getBackgroundChannelContent());
			
			setTitle(getString(R.string.login));
		} 
		if(!login.equals("1")) {
			setContentView(R.layout.beforregister);
			ScrollView layout1 = (ScrollView)findViewById(R.id.registerScrollView);
			layout1.setBackgroundColor(config.getBackgroundChannelContent());
			
			setTitle(getString(R.string.beforregister));
		}
		// If already logged in, display account management view
		if(logged == 1) {
			// Replaces the layout chosen above, while the title set for that layout stays in
			// place.
			setContentView(R.layout.logged);
			ScrollView layout1 = (ScrollView)findViewById(R.id.registerScrollView);
			layout1.setBackgroundColor(config.getBackgroundChannelContent());
		}
    }
	
	@Override
	public void onContentChanged(){
		// Runs on every setContentView, so each screen switch records a page view. In onCreate,
		// setTitle comes after setContentView, so the title recorded there is the one in effect
		// before it.
		super.onContentChanged();
		Statistics.instance(this).page((String)getTitle());
	}
	
	@Override
	public void onResume() {
	   super.onResume();
	}

	
	public void onClickGoRegister(View v) {
		
		// Switches to the registration form and binds the field references that onClickRegister
		// and updateDisplay read, so it must run before either of them.
		setContentView(R.layout.register);
		ScrollView layout1 = (ScrollView)findViewById(R.id.registerScrollView);
		layout1.setBackgroundColor(config.getBackgroundChannelContent());

	    
	    firstnameText = (EditText)findViewById(R.id.editTextFirstname);
	    lastnameText = (EditText)findViewById(R.id.editTextLastname);
	    emailText = (EditText)findViewById(R.id.editTextEMail);
	    birthdayText = (EditText)findViewById(R.id.editTextBirthday);
	    password1Text = (EditText)findViewById(R.id.password1Text);
	    password2Text = (EditText)findViewById(R.id.password2Text);
	    
	    // Touching the birthday field opens the date picker; returning false lets the touch also
	    // reach the field's normal handling.
	    birthdayText.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent arg1) {
		    	showDialog(DATE_DIALOG_ID);
		    	return false;
		   }
	    });
	    
	    // Seeds the picker with today's date, so it opens on today until a date is chosen.
	    final Calendar c = Calendar.getInstance();
	    mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);
	    mDay = c.get(Calendar.DAY_OF_MONTH);
	}
	
	public void onClickRegister(View v) {
		
		InputStream output = null;
		// Each attempt starts without the error of the one before.
		error = 0;
		
		String firstname = firstnameText.getText().toString();
		String lastname = lastnameText.getText().toString();
		String email = emailText.getText().toString();
		String birthday = birthdayText.getText().toString();
		String password1 = password1Text.getText().toString();
		String password2 = password2Text.getText().toString();
		
		ToggleButton memberButton = (ToggleButton)findViewById(R.id.toggleButtonMember);
		Integer member;
		
		// The toggle state is sent as member "1" or "0".
		if(memberButton.isChecked()) {
			member = 1;
		} else {
			member = 0;
		}
		
		Pattern pattern;
		Matcher matcher;
		
		pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
		matcher = pattern.matcher(email);
		boolean checkMail;
		checkMail = matcher.matches();
		
		boolean checkFirstName = false;
		boolean checkLastName = false;
		boolean checkPassword = false;
		
		// Names only have to be non-empty; a name made only of spaces passes.
		if(!firstname.equals("")) {
			checkFirstName = true;
		}
		
		if(!lastname.equals("")) {
			checkLastName = true;
		}
		
		boolean checkBirthday;
		
		if(!birthday.equals("")) {
			// The cutoff is the current moment minus 18 years, and any birth at or before it
			// passes. The parsed birthday is at midnight, so someone who turns 18 today passes and
			// someone who turns 18 tomorrow fails.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.YEAR, -18);
			long beforeeighten = c.getTimeInMillis();
			Date d = null;
			try {
				// The pattern also reads the unpadded day and month that updateDisplay writes.
				// Text that cannot be parsed leaves d null, which fails the check.
				d = new SimpleDateFormat("dd.MM.yyyy").parse(birthday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(d != null) {
				c.setTime(d);
			    long birth = c.getTimeInMillis();
					
				if(birth <= beforeeighten) {
					checkBirthday = true;
				} else {
					checkBirthday = false;
				}
			} else {
				checkBirthday = false;
			}
		} else {
			checkBirthday = false;
		}
		
		// The passwords only need to match. Two empty fields count as matching, and then no
		// password parameter is sent.
		if(password1.equals(password2)) {
			checkPassword = true;
		}
		
		// All five checks must pass; otherwise the else branch lists every field that failed.
		if(checkFirstName == true && checkLastName == true && checkMail == true && checkBirthday == true && checkPassword == true) {
		
			ResourceManagement resource = ResourceManagement.getInstance(this);
			
			String url = config.getProtocol() + config.getDomain() + config.getUpdates() + "register.php";
			String identifier = "";
			
			try {
				// The identifier is the package name with underscores turned into hyphens, so
				// "com.x_y" becomes "com.x-y". A non-empty configured app ident replaces it.
				identifier = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
				
				if(getPackageManager().getPackageInfo(getPackageName(), 0).packageName.contains("_")) {
					identifier = getPackageManager().getPackageInfo(getPackageName(), 0).packageName.replaceAll("_", "-");
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if(!(config.getAppIdent().equals(""))) {
				identifier = config.getAppIdent();
			}
			
			// Each pair is encoded by encodeParameter and the pairs are joined with '&' into one
			// form body.
			String data = resource.encodeParameter("unique", Utils.uniqueIdentifier(this));
			data += "&";
			data += resource.encodeParameter("firstname", firstname);
			data += "&";
			data += resource.encodeParameter("lastname", lastname);
			data += "&";
			data += resource.encodeParameter("mail", email);
			data += "&";
			data += resource.encodeParameter("birthday", birthday);
			data += "&";
			data += resource.encodeParameter("member", member.toString());
			data += "&";
			data += resource.encodeParameter("appid", identifier);
			
			if(!password1.equals("")) {
				data += "&";
				data += resource.encodeParameter("password", password1);
			}
			
			try {
				// Any exception here sets error, which skips reading the reply and shows the
				// failure dialog.
				output = resource.UrlConnection(url, data);
			} catch (KeyManagementException e) {
				error = 1;
				e.printStackTrace();
			} catch (MalformedURLException e) {
				error = 1;
				e.printStackTrace();
			} catch (IOException e) {
				error = 1;
				e.printStackTrace();
			}
			
			if(error == 0) {
				try {
					byte[] b = readBytes(output);
					output.close();
					
					String outputString = new String(b, "UTF-8");
					// Newlines become "-n" so that splitting on '-' cuts off the leading id token.
					// The reply "1\nok" becomes "1-nok", and its id is "1". Id "0" means the
					// address is already registered, "1" means success, and any other id shows no
					// dialog.
					outputString = outputString.replace("\n", "-n");
					
					String id;
					id = outputString.split("-")[0];
					
					if(id.equals("0")) {
						// The registration dialogs are built on the shared MoreActivityGroup
						// context rather than on this activity.
						Context contextError = MoreActivityGroup.MoreActivityGroupContext;
						AlertDialog.Builder builder = new AlertDialog.Builder(contextError);
						builder.setMessage("Ihre E-Mail Adresse ist bereits registriert.")
				 	        .setTitle("Registrierung")
							.setCancelable(false)
							.setNegativeButton("Okay",
								 new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int id) {
										 dialog.cancel();
									 }
							 });

						AlertDialog alert = builder.create();
						alert.show();
					}
					
					if(id.equals("1")) {
						
						Context contextError = MoreActivityGroup.MoreActivityGroupContext;
						AlertDialog.Builder builder = new AlertDialog.Builder(contextError);
						builder.setMessage("Ihre Registrierung war erfolgreich.")
				 	        .setTitle("Registrierung")
							.setCancelable(false)
							.setNegativeButton("Okay",
								 new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int id) {
										 dialog.cancel();
									 }
							 });

						AlertDialog alert = builder.create();
						alert.show();
					}
						
				} catch (IOException e) {
					error = 1;
					e.printStackTrace();
				}
			}
			
			// Reached when the connection or the reading of the reply failed.
			if(error == 1) {
				Context contextError = MoreActivityGroup.MoreActivityGroupContext;
				AlertDialog.Builder builder = new AlertDialog.Builder(contextError);
				builder.setMessage("Bei Ihrer Registrierung ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut.")
		 	        .setTitle("Login")
					.setCancelable(false)
					 .setNegativeButton("Okay",
						 new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int id) {
								 dialog.cancel();
							 }
					 });

				AlertDialog alert = builder.create();
				alert.show();
			}
					
		} else {
			
			Context context = MoreActivityGroup.MoreActivityGroupContext;
			// Failing fields are appended in order. A missing last name and a bad birthday give
			// the prefix followed by "Nachname, Geburtstag, ".
			String errorMessage = "Bitte überprüfen Sie die folgenden Felder, die Eingaben sind entweder zu kurz oder haben ein falsches Format: ";
			
			if(checkFirstName == false) {
				errorMessage += "Vorname, ";
			}
			
			if(checkLastName == false) {
				errorMessage += "Nachname, ";
			}
			
			if(checkMail == false) {
				errorMessage += "E-Mail, ";
			}
			
			if(checkBirthday == false) {
				errorMessage += "Geburtstag, ";
			}
			
			if(checkPassword == false) {
				errorMessage += "Passwort.";
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(errorMessage)
	 	        .setTitle("Fehler bei der Dateneingabe")
				.setCancelable(false)
				 .setNegativeButton("Okay",
					 new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int id) {
							 dialog.cancel();
						 }
				 });

			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	public void onClickLogin(View v) {
		
		InputStream output = null;
		// Each attempt starts without the error of the one before.
		error = 0;
		
		EditText emailText;
		EditText passwordText;
		
		// The login layout has its own field ids; these locals hide the registration fields of the
		// same name.
		emailText = (EditText)findViewById(R.id.loginEditTextEMail);
		passwordText = (EditText)findViewById(R.id.loginEditTextPassword);
		
		String email = emailText.getText().toString();
		String password = passwordText.getText().toString();
		
		Pattern pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
		Matcher matcher = pattern.matcher(email);
		boolean matchFound = matcher.matches();
		
		// Without a well-formed address and a non-empty password, the wrong-credentials dialog is
		// shown and the server is not contacted.
		if(matchFound == true && (!password.equals(""))) {
			
			MessageDigest md5 = null;
			
			try {
				// The password is sent as its MD5 digest in hex, never as plain text.
				md5 = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e1) {
				error = 1;
				e1.printStackTrace();
			}
			
			md5.reset();
			md5.update(password.getBytes());
			byte[] result = md5.digest();
			
			StringBuffer sb = new StringBuffer();   
		    for (int i=0; i<result.length; ++i) {   
		      // OR-ing with 0x100 forces three hex digits, and substring(1,3) keeps the last two.
		      // Byte 0x0A becomes "0a" rather than "a", so the result is always 32 lowercase hex
		      // characters.
		      sb.append(Integer.toHexString((result[i] & 0xFF) | 0x100).substring(1,3));   
		    }  
		    
		   String md5Password = sb.toString();
			
			
			String url = config.getProtocol() + config.getDomain() + config.getUpdates() + "login.php";
			
			ResourceManagement resource = ResourceManagement.getInstance(this);
			
			String identifier = "";
			
			try {
				identifier = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
				
				if(getPackageManager().getPackageInfo(getPackageName(), 0).packageName.contains("_")) {
					identifier = getPackageManager().getPackageInfo(getPackageName(), 0).packageName.replaceAll("_", "-");
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if(!(config.getAppIdent().equals(""))) {
				identifier = config.getAppIdent();
			}
			
			String data = resource.encodeParameter("unique", Utils.uniqueIdentifier(this));
			data += "&";
			data += resource.encodeParameter("password", md5Password);
			data += "&";
			data += resource.encodeParameter("mail", email);
			data += "&";
			data += resource.encodeParameter("appid", identifier);
			
			try {
				output = resource.UrlConnection(url, data);
			} catch (KeyManagementException e) {
				error = 1;
				e.printStackTrace();
			} catch (MalformedURLException e) {
				error = 1;
				e.printStackTrace();
			} catch (IOException e) {
				error = 1;
				e.printStackTrace();
			}
			
			if(error == 0) {
				try {
					byte[] b = readBytes(output);
					output.close();
					
					String outputString = new String(b, "UTF-8");
					// The same newline trick is used as in registration: the first token is the
					// customer id and the second is kept in validate. Any non-empty id is stored
					// as a login.
					outputString = outputString.replace("\n", "-n");
					
					String[] parts;
					String id, validate;
					parts = outputString.split("-");
					id = parts[0];
					validate = parts[1];
					if(!(id.equals(""))) {
						customerID = id;
						
						// commit writes at once, so the next onCreate shows the account view.
						SharedPreferences.Editor editor = saved.edit();
					    editor.putInt("logged", 1);
					    editor.putString("customerID", customerID);
					    editor.commit();
					}
				} catch (IOException e) {
					error = 1;
					e.printStackTrace();
				}
			}
			
			if(error == 1) {
				// Login dialogs use this activity as their context, unlike the registration
				// dialogs.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Beim Login ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut.")
		 	        .setTitle("Login")
					.setCancelable(false)
					 .setNegativeButton("Okay",
						 new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int id) {
								 dialog.cancel();
							 }
					 });

				AlertDialog alert = builder.create();
				alert.show();
			}
			
		} else {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Benutzername oder Passwort falsch.")
	 	        .setTitle("Login")
				.setCancelable(false)
				 .setNegativeButton("Okay",
					 new DialogInterface.OnClickListener() {
						 public void onClick(DialogInterface dialog, int id) {
							 dialog.cancel();
						 }
				 });

			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * Logout clears only the flag and leaves customerID stored. It then opens Tab with id "4" and
	 * extra "0".
	 */
	public void onClickLogged(View v) {
		
		SharedPreferences.Editor editor = saved.edit();
		editor.putInt("logged", 0);
		editor.commit();
		
		Intent register = new Intent(this, Tab.class);
		register.putExtra("id", "4");
		register.putExtra("extra", "0");
		startActivity(register);
	}
	
    /**
     * Reads in 1024-byte chunks until read returns -1 and returns all the bytes collected; the
     * caller closes the stream.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
 
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }
 
	
    /**
     * Saves the chosen date so the picker reopens on it, then writes it into the birthday field.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };
 
    private void updateDisplay() {
		// Writes day.month.year without zero padding and adds one to the zero-based month, so day
		// 2 and month 0 give "2.1." followed by the year. The dd.MM.yyyy parser in onClickRegister
		// reads this back.
		this.birthdayText.setText(new StringBuilder().append(mDay).append(".").append(mMonth + 1).append(".").append(mYear));
	}
    
    /**
     * Activity creates a managed dialog once per id on its first showDialog and reuses it
     * afterwards. An unknown id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case DATE_DIALOG_ID:
        	// In login mode the picker uses this activity; otherwise it uses the MoreActivityGroup
        	// context.
        	if(login.equals("1")) {
        		dialog = new DatePickerDialog(this, 
        				mDateSetListener, 
                            mYear, mMonth, mDay);
        	} else {
        		dialog = new DatePickerDialog(MoreActivityGroup.MoreActivityGroupContext, 
        				mDateSetListener, 
                            mYear, mMonth, mDay);
        	}
            break;
        }
        return dialog;
    }
	
}
