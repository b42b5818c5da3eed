/*
 * Handles each incoming push message. It looks up the string resource named by the "mensaje" key,
 * may build and post a notification, merges the internal payload with the stored match data, and
 * saves the result with the receipt time in the "widgetnuevo" preferences. It then broadcasts the
 * text and payload as "GCM_RECEIVED_ACTION" and asks every MiWidget instance to update. The
 * "suena" and "tiponotificacion" flags in "servicioRO" decide whether a notification is posted and
 * whether its id advances. The saved "ultimanotif" time is what MiraSiRecibeGCM later compares
 * against.
 */
package com.AlviTec.widget;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class MiGCMListenerService extends GcmListenerService {

	private String regId = "";

	@Override
	public void onMessageReceived(String from, Bundle data) {

		NotificationManager notificationManager = null;
		Notification notification = null;

		String mensaje = data.getString("mensaje");
		String sonido = data.getString("sonido");
		String mensajeInterno = data.getString("mensajeinterno");

		Context cntxt = getApplicationContext();

		GregorianCalendar hoy = new GregorianCalendar();

		SimpleDateFormat MiFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		String hoyString = MiFormat.format(hoy.getTime());

		// The payload carries a resource name, not display text; getIdentifier resolves it among
		// this package's string resources, and the next line replaces mensaje with the localized
		// string.
		int idMensaje = getApplication().getResources().getIdentifier(mensaje, "string",
				getApplication().getPackageName());
		mensaje = String.valueOf(getApplication().getResources().getString(idMensaje));

		// MODE_MULTI_PROCESS makes this service re-read values written by other processes. "suena"
		// defaults to true, so a missing setting still produces a notification.
		SharedPreferences preferencesWidget = getSharedPreferences("servicioRO", Activity.MODE_MULTI_PROCESS);
		boolean suena = preferencesWidget.getBoolean("suena", true);

		if (suena) {

			Uri queSonido = null;

			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			PendingIntent pendingIntent = PendingIntent.getActivity(cntxt, 0, new Intent(cntxt, MainActivity.class), 0);

			int porDefecto;

			// "nada" uses the system default sound, vibration and lights. Any other value uses
			// vibration and lights only, with a bundled raw sound for the two known names; for any
			// other name queSonido stays null.
			if (sonido.equals("nada")) {
				porDefecto = Notification.DEFAULT_ALL;
			} else {
				if (sonido.equals("funiculic")) {
					queSonido = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.funiculic);
				} else if (sonido.equals("mierda")) {
					queSonido = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.mierda);
				}
				porDefecto = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
			}

			// Auto-cancel removes the notification once tapped, and the tap opens MainActivity
			// through pendingIntent.
			notification = builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher)
					.setTicker(mensaje).setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setContentTitle("Real Oviedo").setContentText(mensaje)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(mensaje)).setDefaults(porDefecto)
					.setSound(queSonido).build();

		}

		SharedPreferences preferences = getSharedPreferences("widgetnuevo", Activity.MODE_MULTI_PROCESS);
		String datosPartidoAntes = preferences.getString("datospartido", "");

		// se conserva el tercer campo de los datos antes recibidos

		if (!datosPartidoAntes.equals("") && (datosPartidoAntes.substring(0, 1).equals("%"))
				&& (!(mensajeInterno.substring(0, 1).equals("%")))) {

			// Example: a stored "%A%B%C" splits into ["", "A", "B", "C"], so index 2 is "B" and a
			// new payload "X" becomes "%X%B".
			String[] datosMatriz = datosPartidoAntes.split("%");

			// At least two fields must follow the leading %; otherwise the payload is stored
			// unchanged.
			if (datosMatriz.length > 2) {
				mensajeInterno = "%" + mensajeInterno + "%" + datosMatriz[2];
			}

		}

		// numnotif holds the id of the last posted notification. When tiponotificacion is true it
		// is incremented, so each message gets a new id and stays separate. When it is false the
		// same id is reused, and each new notification replaces the previous one.
		int numNofit = preferences.getInt("numnotif", 1);

		// compruebo el tipo de notificación que se muestra

		boolean tipoNotif = preferencesWidget.getBoolean("tiponotificacion", true);

		if (tipoNotif) {
			numNofit += 1;
		}

		SharedPreferences.Editor editor = preferences.edit();

		// The counter is saved only when a notification is actually posted.
		if (suena) {
			editor.putInt("numnotif", numNofit);
		}

		editor.putString("datosrecibidos", mensajeInterno);
		// A widget message with a code other than 0 or 5 keeps the saved match.
		if (DameString.cambiaElPartido(mensajeInterno))
			editor.putString("datospartido", mensajeInterno);
		// ultimanotif uses the same dd/MM/yyyy HH:mm:ss pattern that MiraSiRecibeGCM parses back,
		// so the two formats must stay identical.
		editor.putString("ultimanotif", hoyString);
		// commit writes synchronously, so the widget update broadcast below already sees the new
		// values.
		editor.commit();

		if (suena) {
			notificationManager.notify(numNofit, notification);
		}

		// Receivers listening for GCM_RECEIVED_ACTION get both the localized text and the merged
		// payload.
		Intent miIntent = new Intent();
		miIntent.setAction("GCM_RECEIVED_ACTION");
		miIntent.putExtra("gcm", mensaje);
		miIntent.putExtra("mensajeinterno", mensajeInterno);
		cntxt.sendBroadcast(miIntent);

		// actualizo el widget

		Intent intentWidget = new Intent(this, MiWidget.class);
		// Sending ACTION_APPWIDGET_UPDATE with all current ids makes MiWidget run onUpdate, which
		// redraws every instance and starts a new data load.
		intentWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(getApplication())
				.getAppWidgetIds(new ComponentName(getApplication(), MiWidget.class));
		intentWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intentWidget);

		super.onMessageReceived(from, data);
	}

}
