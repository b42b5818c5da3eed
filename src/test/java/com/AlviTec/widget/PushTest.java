/*
 * Drives MiGCMListenerService and the boot broadcast to check notifications and stored data. push
 * builds the intent play services would deliver and runs the service directly. Assertions then
 * read the shadow NotificationManager, the widgetnuevo preferences and any open MainActivity or
 * widget. The last three tests seed a match that began an hour earlier and set when the last push
 * came. They then send BOOT_COMPLETED to see whether the app warns once that pushes did not
 * arrive.
 */
package com.AlviTec.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PushTest extends Prueba {

	/**
	 * A pushed match with a home score of 3, one more than in EJEMPLO, so a change on screen shows
	 * that the push was used.
	 */
	private static final String GOL = "0,RO,3,Sporting,1,,#60#14/12/2026 18:30,@finpartido,$Pepe$ 12' $Juan$ 40' $Pepe$ 80',Racing,RO,Jornada 19,#60#10/01/2027 16:15";

	private final ShadowNotificationManager notificaciones = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** Play services hands a push to the app's listener service. */
	private void push(String mensaje, String sonido, String datos) {
		// mensaje picks the notification text, sonido picks the sound, and mensajeinterno carries
		// the match data.
		Intent push = new Intent(app, MiGCMListenerService.class).putExtra("from", "servidor").putExtra("mensaje", mensaje)
				.putExtra("sonido", sonido).putExtra("mensajeinterno", datos);
		// Starting the service directly delivers the push without play services; idling afterwards
		// lets the screen and the widget redraw.
		Robolectric.buildService(MiGCMListenerService.class, push).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texto(Notification notificacion) {
		return notificacion.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static String destino(Notification notificacion) {
		// Reads the component of the intent wrapped in the notification's PendingIntent, which is
		// the screen a tap opens.
		return shadowOf(notificacion.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void pushAvisaYActualizaPantallaYWidget() throws Exception {
		prefs("widgetnuevo").edit().putString("id3", "registrado").commit();
		ShadowAppWidgetManager gestor = shadowOf(AppWidgetManager.getInstance(app));
		int widget = gestor.createWidget(MiWidget.class, R.layout.main);
		// With the server down, the widget's first update ends; then the last match is saved.
		espera(() -> gestor.getViewFor(widget).findViewById(R.id.actualizaid).getVisibility() == View.VISIBLE);
		prefs("widgetnuevo").edit().putString("datospartido", EJEMPLO).commit();
		MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No server is running, so the opened screen first shows cade4.
		espera(() -> app.getString(R.string.cade4).equals(mensaje()));
		assertEquals("2", texto(actividad, R.id.scorecasaid));

		push("gol", "funiculic", GOL);
		Notification notificacion = notificaciones.getAllNotifications().get(0);
		assertEquals(app.getString(R.string.gol), texto(notificacion));
		assertEquals("Real Oviedo", notificacion.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(MainActivity.class.getName(), destino(notificacion));
		assertEquals("android.resource://com.AlviTec.widget/" + R.raw.funiculic, notificacion.sound.toString());
		// The push replaces only the match part. The stored value becomes %, then the pushed data,
		// then %, then the third %-separated piece of EJEMPLO.
		String guardado = "%" + GOL + "%" + EJEMPLO.split("%")[2];
		assertEquals(guardado, prefs("widgetnuevo").getString("datospartido", ""));
		assertFalse(prefs("widgetnuevo").getString("ultimanotif", "").isEmpty());
		// The open activity updates from the push without being reopened. The widget catches up
		// through datosrecibidos, which is emptied once used.
		assertEquals("3", texto(actividad, R.id.scorecasaid));
		espera(() -> texto(gestor.getViewFor(widget), R.id.scorecasaid).equals("3"));
		assertEquals("", prefs("widgetnuevo").getString("datosrecibidos", null));
	}

	@Test
	public void notificacionSegunSonidoYTipo() {
		push("gol", "nada", GOL);
		push("golrival", "mierda", GOL);
		List<Notification> todas = notificaciones.getAllNotifications();
		assertEquals(2, todas.size());
		// Sound nada gives the default sound and vibration with no custom sound, read under id 2.
		// A named sound is set as a resource URI, read under id 3.
		assertEquals(Notification.DEFAULT_ALL, notificaciones.getNotification(2).defaults);
		assertNull(notificaciones.getNotification(2).sound);
		assertEquals("android.resource://com.AlviTec.widget/" + R.raw.mierda, notificaciones.getNotification(3).sound.toString());
		// One notification, replaced at each push.
		prefs("servicioRO").edit().putBoolean("tiponotificacion", false).commit();
		push("finpartido", "nada", GOL);
		// With tiponotificacion false the count stays at 2, and id 3 now carries the end-of-match
		// text.
		assertEquals(2, notificaciones.getAllNotifications().size());
		assertEquals(app.getString(R.string.finpartido), texto(notificaciones.getNotification(3)));
	}

	@Test
	public void sinMusicaNoAvisaPeroGuardaYMuestra() {
		prefs("servicioRO").edit().putBoolean("suena", false).commit();
		MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
		push("gol", "funiculic", GOL);
		// suena false suppresses the notification, yet the data are still stored and the open
		// screen is redrawn.
		assertEquals(0, notificaciones.size());
		// With nothing stored before, datospartido is just the pushed data, without the % wrapping
		// seen in the first test.
		assertEquals(GOL, prefs("widgetnuevo").getString("datospartido", ""));
		assertEquals("3", texto(actividad, R.id.scorecasaid));
		// A message that keeps the match.
		push("gol", "nada", "%1,Sin cambios%");
		// The message neither replaces the stored match nor clears the team on screen.
		assertEquals(GOL, prefs("widgetnuevo").getString("datospartido", ""));
		assertEquals("Real Oviedo", texto(actividad, R.id.equipocasaid));
	}

	/** A match that began an hour ago, as the server sends it, and the last push at minutesBefore it. */
	private String partidoSinAvisos(int minutosAntes) {
		// One hour back, in epoch milliseconds.
		long partido = System.currentTimeMillis() - 3600000;
		// getOffset returns milliseconds, so dividing by 60000 gives minutes: a zone one hour
		// ahead of UTC yields 60.
		int desfase = TimeZone.getDefault().getOffset(partido) / 60000;
		String fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(partido));
		// Only the #offset#time part of the match is filled in. ultimanotif uses a
		// seconds-precision format, set minutosAntes before the match.
		prefs("widgetnuevo").edit().putString("datospartido", "0,RO,1,Sporting,0,,#" + desfase + "#" + fecha + ",,")
				.putString("ultimanotif", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(partido - minutosAntes * 60000L)))
				.commit();
		// Returned so a test can compare it with ultimoaviso.
		return fecha;
	}

	private void arranca() {
		// Sent without a component, so every receiver registered for BOOT_COMPLETED gets it;
		// idling runs them.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void avisaUnaVezDeUnPartidoSinPush() {
		String fecha = partidoSinAvisos(60);
		arranca();
		// A last push 60 minutes before the match is expected to trigger one warning, which opens
		// ProblemasRecibir.
		assertEquals(1, notificaciones.size());
		Notification aviso = notificaciones.getAllNotifications().get(0);
		assertEquals(app.getString(R.string.problemasrecibiendo), texto(aviso));
		assertEquals(ProblemasRecibir.class.getName(), destino(aviso));
		// ultimoaviso records the match time that was warned about, and a second boot for the same
		// match adds nothing.
		assertEquals(fecha, prefs("widgetnuevo").getString("ultimoaviso", ""));
		arranca();
		assertEquals(1, notificaciones.size());
	}

	@Test
	public void noAvisaSiHuboPushCercaDelPartido() {
		partidoSinAvisos(2);
		arranca();
		// A last push 2 minutes before the match is expected to suppress the warning.
		assertEquals(0, notificaciones.size());
	}

	@Test
	public void problemasRecibirSeCierraCancelado() {
		partidoSinAvisos(60);
		arranca();
		Intent pantalla = shadowOf(notificaciones.getAllNotifications().get(0).contentIntent).getSavedIntent();
		ProblemasRecibir problemas = Robolectric.buildActivity(ProblemasRecibir.class, pantalla).setup().get();
		View cerrar = problemas.findViewById(R.id.cerrar);
		cerrar.performClick();
		assertTrue(problemas.isFinishing());
		// Closing the warning screen finishes it with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(problemas).getResultCode());
	}
}
