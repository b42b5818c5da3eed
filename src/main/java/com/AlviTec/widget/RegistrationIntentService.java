package com.AlviTec.widget;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets the push registration id and hands it to MainActivity through the "GCM_REGISTRADO"
 * broadcast, which then sends it to the server.
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String token = InstanceID.getInstance(this).getToken(MainActivity.PROJECT_ID,
					GoogleCloudMessaging.INSTANCE_ID_SCOPE);
			Intent registrado = new Intent("GCM_REGISTRADO");
			registrado.putExtra("idRegistrado", token);
			sendBroadcast(registrado);
		} catch (IOException e) {
			// Without an id nothing is sent; the next opening of MainActivity tries again.
		}
	}
}
