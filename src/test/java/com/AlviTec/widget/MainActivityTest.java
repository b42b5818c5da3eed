/*
 * Checks MainActivity's registration and match display end to end. Each test seeds the shared
 * preferences and may start the test server from Prueba. It then builds the activity and polls
 * with espera until a dialog message or a view's text appears. Registration is driven by hand:
 * registra runs the service the activity started, and that service's GCM_REGISTRADO broadcast
 * hands the token back to the activity. Results are read from the latest dialog, the views, the
 * stored preferences and the server's list of registered ids.
 */
package com.AlviTec.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends Prueba {

	private MainActivity abre() {
		// setup() runs the activity through create, start and resume, so whatever it starts while
		// opening is already queued when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The phone runs the registration service that MainActivity started. */
	private void registra(MainActivity actividad) {
		// Robolectric does not run started services by itself, so this takes the intent the
		// activity queued, and the assertion fails if the next started service is anything else.
		Intent servicio = shadowOf(actividad).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), servicio.getComponent().getClassName());
		// create() and then startCommand deliver the intent to onHandleIntent, whose broadcast
		// reaches the activity on the main looper that espera later drains.
		Robolectric.buildService(RegistrationIntentService.class, servicio).create().startCommand(0, 1);
	}

	@Test
	public void abreConSuPantalla() {
		MainActivity actividad = abre();
		assertNotNull(actividad.findViewById(R.id.equipocasaid));
		assertNotNull(actividad.findViewById(R.id.goleadoresid));
	}

	@Test
	public void registroAceptado() throws Exception {
		arrancaServidor(EJEMPLO, true);
		MainActivity actividad = abre();
		registra(actividad);
		// The answer to registration arrives while the app's own threads work, so the test polls
		// the latest dialog instead of asserting straight after registra.
		espera(() -> app.getString(R.string.notificacionesactivadas).equals(mensaje()));
		String id = prefs("widgetnuevo").getString("id3", "");
		// The id saved under id3 must be one the server recorded, and accepting it also sends at
		// least one APPWIDGET_UPDATE to MiWidget.
		assertTrue(servidor.registrados().contains(id));
		assertTrue(actualizacionesWidget() > 0);
	}

	@Test
	public void registraAunqueUnaPeticionQuedaraAMedias() throws Exception {
		// The process died while a request was in flight.
		prefs("widgetnuevo").edit().putBoolean("estapidiendo", true).commit();
		arrancaServidor(EJEMPLO, true);
		registra(abre());
		// A stale estapidiendo flag left true must not block the request: the same success dialog
		// is expected.
		espera(() -> app.getString(R.string.notificacionesactivadas).equals(mensaje()));
	}

	@Test
	public void registroRechazado() throws Exception {
		arrancaServidor(EJEMPLO, false);
		MainActivity actividad = abre();
		registra(actividad);
		espera(() -> app.getString(R.string.cade39).equals(mensaje()));
		// A refusal shows cade39 and leaves id3 unset, so it reads back as the empty default.
		assertEquals("", prefs("widgetnuevo").getString("id3", ""));
	}

	@Test
	public void actualizaMuestraElPartido() throws Exception {
		// A non-empty id3 counts as registered, so opening fetches the match instead of waiting
		// for registration.
		prefs("widgetnuevo").edit().putString("id3", "registrado").commit();
		arrancaServidor(EJEMPLO, true);
		MainActivity actividad = abre();
		espera(() -> !texto(actividad, R.id.equipocasaid).isEmpty());
		assertEquals("Real Oviedo", texto(actividad, R.id.equipocasaid));
		assertEquals("2", texto(actividad, R.id.scorecasaid));
		assertEquals("Sporting", texto(actividad, R.id.equipofueraid));
		assertEquals("1", texto(actividad, R.id.scorefueraaid));
		assertEquals("Final del partido", texto(actividad, R.id.estadopartidoid));
		assertEquals("Pepe 12' Juan 40'", texto(actividad, R.id.goleadoresid));
		assertEquals("Racing - Real Oviedo", texto(actividad, R.id.siguientepartidoid));
		// The raw reply is stored unchanged under datospartido, which the other screens read
		// later.
		assertEquals(EJEMPLO, prefs("widgetnuevo").getString("datospartido", ""));
		assertTrue(actualizacionesWidget() > 0);
	}

	@Test
	public void mensajeDelServidor() throws Exception {
		prefs("widgetnuevo").edit().putString("id3", "registrado").commit();
		arrancaServidor("%5,Partido aplazado%sol,21,Soleado|Sunny,Despejado,0", true);
		MainActivity actividad = abre();
		espera(() -> !texto(actividad, R.id.equipocasaid).isEmpty());
		// A reply that starts with % is shown as a message: its text fills the home-team field and
		// the away field stays empty.
		assertEquals("Partido aplazado", texto(actividad, R.id.equipocasaid));
		assertEquals("", texto(actividad, R.id.equipofueraid));
	}

	@Test
	public void mensajeQueConservaElPartido() throws Exception {
		prefs("widgetnuevo").edit().putString("id3", "registrado").putString("datospartido", EJEMPLO).commit();
		arrancaServidor("%1,Sin cambios%", true);
		MainActivity actividad = abre();
		// The test waits on datosrecibidos rather than a view, because the screen already shows
		// the saved match before the reply arrives. Afterwards the view and datospartido must both
		// still hold that match.
		espera(() -> prefs("widgetnuevo").getString("datosrecibidos", "").equals("%1,Sin cambios%"));
		assertEquals("Real Oviedo", texto(actividad, R.id.equipocasaid));
		assertEquals(EJEMPLO, prefs("widgetnuevo").getString("datospartido", ""));
	}

	@Test
	public void servidorCaido() throws Exception {
		prefs("widgetnuevo").edit().putString("id3", "registrado").commit();
		abre();
		// No server is started here, so the request fails and the cade4 dialog appears.
		espera(() -> app.getString(R.string.cade4).equals(mensaje()));
	}
}
