/*
 * Warns when a match apparently started more than five minutes ago but no push has arrived since
 * shortly before its start. It compares the stored time of the last push with the match date kept
 * in the stored match data, and if the check passes it posts a notification that opens
 * ProblemasRecibir. All the work runs in the constructor, which MiWidget calls on enable and on
 * each data refresh. "ultimoaviso" records the match date already warned about, so repeated calls
 * for the same date post nothing more.
 */
package com.AlviTec.widget;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MiraSiRecibeGCM {

	public MiraSiRecibeGCM(Context context) {

		NotificationManager notificationManager = null;
		Notification notification = null;

		SharedPreferences preferencesWidget = context.getSharedPreferences("servicioRO", Activity.MODE_MULTI_PROCESS);
		boolean suena = preferencesWidget.getBoolean("suena", true);

		boolean muestraNotif = false;
		String fecha = "";

		SharedPreferences preferences = context.getSharedPreferences("widgetnuevo", Activity.MODE_MULTI_PROCESS);
		String ultimaNotif = preferences.getString("ultimanotif", "");
		String datosPartidoAntes = preferences.getString("datospartido", "");

		// Nothing is checked until a push with match data has been stored.
		if (!ultimaNotif.equals("") && !datosPartidoAntes.equals("")) {

			SimpleDateFormat MiFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			GregorianCalendar fechaUltimaNotif = new GregorianCalendar();

			try {

				fechaUltimaNotif.setTime(MiFormat.parse(ultimaNotif));

				GregorianCalendar hoy = new GregorianCalendar();

				if (hoy.getTimeInMillis() > fechaUltimaNotif.getTimeInMillis()) {

					// vamos a comprobar cuándo se ha jugado el siguiente
					// partido

					// quitamos % si lo tiene

					if (datosPartidoAntes.substring(0, 1).equals("%")) {
						// Keeps only the first %-separated field; for example, "%A,B%C" becomes
						// "A,B".
						datosPartidoAntes = datosPartidoAntes.split("%")[1];
					}

					String[] items = datosPartidoAntes.split(",");
					String serverOffsetS;

					if (items.length > 6) {

						// The seventh comma field holds one leading character, the server's UTC
						// offset in minutes up to the next #, and the match date after it. For
						// example, "x60#" followed by the date gives an offset of 60.
						serverOffsetS = items[6].substring(1, items[6].indexOf("#", 1));
						fecha = items[6].substring(items[6].indexOf("#", 1) + 1);

						int serverOffset = Integer.parseInt(serverOffsetS);

						// cálculo diferencia hora local servidor

						TimeZone timeZone = TimeZone.getDefault();
						int miOffset = timeZone.getOffset(new Date().getTime()) / 1000 / 60;
						// Example: a device at +120 minutes and a server at +60 give difHorario
						// 60, so the match time moves one hour later into local time.
						int difHorario = miOffset - serverOffset;

						GregorianCalendar fechaOffset = new GregorianCalendar();

						// A 10-character date is dd/MM/yyyy with no time part, so only dates that
						// include a time are checked.
						if (fecha.length() != 10) {
							SimpleDateFormat MiFormat1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
							fechaOffset.setTime(MiFormat1.parse(fecha));

							fechaOffset.add(Calendar.MINUTE, difHorario);

							// Both checks use 300000 ms (5 minutes): the match must have started
							// more than 5 minutes ago, and the last push must be older than 5
							// minutes before the start.
							if ((hoy.getTimeInMillis() - fechaOffset.getTimeInMillis()) > 300000) {

								if (fechaUltimaNotif.getTimeInMillis() < (fechaOffset.getTimeInMillis() - 300000)) {
									muestraNotif = true;
								}
							}
						}
					}
				}
			} catch (ParseException e1) {
			}

		}

		if (muestraNotif) {

			if (!preferences.getString("ultimoaviso", "").equals(fecha)) {

				// Stays 0 when suena is false, but then nothing is posted and numnotif is not
				// saved.
				int numNofit = 0;

				if (suena) {

					String errorMsg = String
							.valueOf(context.getResources().getString(R.string.problemasrecibiendo));

					notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
							new Intent(context, ProblemasRecibir.class), 0);

					notification = builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher)
							.setTicker(errorMsg).setWhen(System.currentTimeMillis()).setAutoCancel(true)
							.setContentTitle("Real Oviedo").setContentText(errorMsg)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(errorMsg)).setDefaults(Notification.DEFAULT_ALL)
							.build();

					numNofit = preferences.getInt("numnotif", 1);

					// compruebo el tipo de notificación que se muestra

					boolean tipoNotif = preferencesWidget.getBoolean("tiponotificacion", true);

					// Same id rule as the listener: true gives a new id per warning, false reuses
					// the last one.
					if (tipoNotif) {
						numNofit += 1;
					}

				}

				SharedPreferences.Editor editor = preferences.edit();

				if (suena) {
					editor.putInt("numnotif", numNofit);
				}
				// ultimoaviso is saved even with sound off, so turning sound on later does not
				// warn again about the same match.
				editor.putString("ultimoaviso", fecha);
				editor.commit();

				if (suena) {
					notificationManager.notify(numNofit, notification);
				}

			}

		}

	}

}
