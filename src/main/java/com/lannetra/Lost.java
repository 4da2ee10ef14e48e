package com.lannetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.valnotia.statistics.Statistics;

import java.io.IOException;
import java.security.KeyManagementException;
import java.util.regex.Pattern;

/**
 * Passwort vergessen: schickt die E-Mail Adresse an lost.php des Update-Servers.
 */
public class Lost extends Activity {

	private Configuration config;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		config = Configuration.getInstance();

		setContentView(R.layout.lost);
		ScrollView layout1 = (ScrollView)findViewById(R.id.registerScrollView);
		layout1.setBackgroundColor(config.getBackgroundChannelContent());
	}

	@Override
	public void onContentChanged(){
		super.onContentChanged();
		Statistics.instance(this).page((String)getTitle());
	}

	/**
	 * The server answers "1" when it sent a new password and "0" when it does not know the
	 * address; the answer is shown on the More group's context, as Register shows its answers.
	 */
	public void onClickLost(View v) {

		String email = ((EditText)findViewById(R.id.lostEditTextEMail)).getText().toString();
		String message;

		Pattern pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

		if(pattern.matcher(email).matches()) {

			ResourceManagement resource = ResourceManagement.getInstance(this);

			String url = config.getProtocol() + config.getDomain() + config.getUpdates() + "lost.php";

			String identifier = getPackageName().replaceAll("_", "-");
			if(!(config.getAppIdent().equals(""))) {
				identifier = config.getAppIdent();
			}

			String data = resource.encodeParameter("unique", Utils.uniqueIdentifier(this));
			data += "&";
			data += resource.encodeParameter("mail", email);
			data += "&";
			data += resource.encodeParameter("appid", identifier);

			try {
				String id = Utils.convertStreamToString(resource.UrlConnection(url, data)).replace("\n", "-n").split("-")[0];
				if(id.equals("1")) {
					message = "Ein neues Passwort wurde an Ihre E-Mail Adresse gesendet.";
				} else {
					message = "Ihre E-Mail Adresse ist nicht registriert.";
				}
			} catch (KeyManagementException e) {
				e.printStackTrace();
				message = "Bei Ihrer Anfrage ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut.";
			} catch (IOException e) {
				e.printStackTrace();
				message = "Bei Ihrer Anfrage ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut.";
			}
		} else {
			message = "Bitte überprüfen Sie Ihre E-Mail Adresse, die Eingabe hat ein falsches Format.";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivityGroup.MoreActivityGroupContext);
		builder.setMessage(message)
			.setTitle("Passwort vergessen")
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
