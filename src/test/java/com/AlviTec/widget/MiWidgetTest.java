/*
 * Drives MiWidget through Robolectric's widget manager. coloca places a widget, and vista reads
 * the view that the latest RemoteViews produced. Tests seed widgetnuevo and servicioRO and may
 * start the test server from Prueba. They then tap controls with pulsa, send resize, options or
 * sound broadcasts, and poll with espera for text or for the refresh button to come back, which
 * marks the end of an update. They also cover WidgetConfig's save, discard and back results and
 * the anthem players.
 */
package com.AlviTec.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

public class MiWidgetTest extends Prueba {

	/**
	 * Prueba registers Lanzador as the AppWidgetManager shadow, so this shadow also applies
	 * provider-wide and partial updates to the widget's view.
	 */
	private final ShadowAppWidgetManager gestor = shadowOf(AppWidgetManager.getInstance(app));
	private int widget;

	/** The launcher places the widget: MiWidget is enabled and gets its first update. */
	private void coloca() {
		// The id is kept in the field so that vista, configura and compruebaResultado all address
		// this one widget.
		widget = gestor.createWidget(MiWidget.class, R.layout.main);
	}

	private View vista() {
		return gestor.getViewFor(widget);
	}

	private boolean visible(int id) {
		return vista().findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void pulsa(int id) {
		vista().findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, so its effects are visible as
		// soon as this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void registrado() {
		prefs("widgetnuevo").edit().putString("id3", "registrado").commit();
	}

	@Test
	public void actualizaDibujaElPartido() throws Exception {
		registrado();
		// colorgol 3 selects the goal style checked below, which gives two StyleSpans in the
		// scorer line.
		prefs("servicioRO").edit().putInt("colorgol", 3).commit();
		arrancaServidor(EJEMPLO, true);
		coloca();
		// The wait needs both the scorers and the refresh button, because the button reappearing
		// marks the end of the update that hides the progress bar.
		espera(() -> !texto(vista(), R.id.goleadoresid).isEmpty() && visible(R.id.actualizaid));
		assertEquals("Real Oviedo", texto(vista(), R.id.equipocasaid));
		assertEquals("2", texto(vista(), R.id.scorecasaid));
		assertEquals("Sporting", texto(vista(), R.id.equipofueraid));
		assertEquals("Final del partido", texto(vista(), R.id.estadopartidoid));
		assertEquals("Racing - Real Oviedo", texto(vista(), R.id.siguientepartidoid));
		Spanned goleadores = (Spanned) ((TextView) vista().findViewById(R.id.goleadoresid)).getText();
		assertEquals("Pepe 12' Juan 40'", goleadores.toString());
		assertEquals(2, goleadores.getSpans(0, goleadores.length(), StyleSpan.class).length);
		assertTrue(visible(R.id.tiempoid));
		assertFalse(visible(R.id.progress_bar));
		// The widget keeps its own copy of the drawn match under ultimosdatos in servicioRO,
		// separate from datospartido in widgetnuevo.
		assertTrue(prefs("servicioRO").getString("ultimosdatos", "").startsWith("0,Real Oviedo,2,Sporting,1,"));
	}

	@Test
	public void sinRegistroPideActivarYAbreLaApp() throws Exception {
		arrancaServidor(EJEMPLO, true);
		coloca();
		// Without id3, the first update opens MainActivity for registration. The widget then asks
		// for activation in the date field instead of drawing the match, even though the server is
		// running.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		espera(() -> texto(vista(), R.id.fechapartidoid).equals(app.getString(R.string.activarnotificaciones)));
		assertEquals("", texto(vista(), R.id.equipocasaid));
	}

	@Test
	public void usaLosDatosDeUnPush() throws Exception {
		registrado();
		// The pushed data in datosrecibidos have the home score changed from 2 to 3. No server is
		// started, so a 3 on screen can only come from these data.
		prefs("widgetnuevo").edit().putString("datosrecibidos", EJEMPLO.replace("RO,2,", "RO,3,")).commit();
		coloca();
		espera(() -> texto(vista(), R.id.scorecasaid).equals("3"));
		// Once used, datosrecibidos is overwritten with an empty string rather than removed, which
		// is why null is the default here.
		assertEquals("", prefs("widgetnuevo").getString("datosrecibidos", null));
	}

	@Test
	public void servidorCaidoDibujaLaCache() throws Exception {
		registrado();
		arrancaServidor(EJEMPLO, true);
		coloca();
		espera(() -> texto(vista(), R.id.equipofueraid).equals("Sporting"));
		servidor.para();
		// From here on, each full update rebuilds the widget's view instead of reapplying onto the
		// old one.
		gestor.setAlwaysRecreateViewsDuringUpdate(true);
		pulsa(R.id.actualizaid);
		// With the server stopped, the refresh falls back to the drawn match. The wait includes
		// the button so that it covers the end of that refresh.
		espera(() -> texto(vista(), R.id.equipofueraid).equals("Sporting") && visible(R.id.actualizaid));
		assertEquals("Pepe 12' Juan 40'", texto(vista(), R.id.goleadoresid));
		// The server's fallback does not replace the saved match that the main screen shows.
		assertEquals(EJEMPLO, prefs("widgetnuevo").getString("datospartido", ""));
	}

	@Test
	public void mensajeDelServidorBorraLaCache() throws Exception {
		registrado();
		arrancaServidor(EJEMPLO, true);
		coloca();
		espera(() -> texto(vista(), R.id.equipofueraid).equals("Sporting"));
		// Rewrites the file the running server was started with, so the next refresh gets a %
		// message instead of the match.
		Files.write(datos, "%5,Partido aplazado%".getBytes());
		pulsa(R.id.actualizaid);
		espera(() -> texto(vista(), R.id.fechapartidoid).equals("Partido aplazado"));
		assertEquals("", texto(vista(), R.id.equipocasaid));
		// A message wipes the widget's copy of the match, unlike the failed refresh in the
		// previous test.
		assertFalse(prefs("servicioRO").contains("ultimosdatos"));
	}

	@Test
	public void mensajeDelServidorConComas() throws Exception {
		registrado();
		arrancaServidor("%5,Partido aplazado,por la lluvia,nueva fecha,pronto%", true);
		coloca();
		// Only the text up to the next comma is expected in the date field, and the update must
		// still finish with the button back.
		espera(() -> texto(vista(), R.id.fechapartidoid).equals("Partido aplazado") && visible(R.id.actualizaid));
	}

	@Test
	public void siguientePartidoSinFecha() throws Exception {
		registrado();
		// Without the kickoff part, the next-match date field keeps only the text that comes
		// before it, ending in a period and a space.
		arrancaServidor(EJEMPLO.replace("#60#10/01/2027 16:15", ""), true);
		coloca();
		espera(() -> texto(vista(), R.id.siguientepartidoid).equals("Racing - Real Oviedo") && visible(R.id.actualizaid));
		assertEquals("Jornada 19. ", texto(vista(), R.id.siguientefechaid));
	}

	@Test
	public void barraAtascadaSeQuitaPasados12Segundos() throws Exception {
		registrado();
		// A server that takes the request and never answers.
		try (ServerSocket mudo = new ServerSocket(Integer.getInteger("server.port"), 50, InetAddress.getLoopbackAddress())) {
			coloca();
			// The socket queues the connection but never reads or replies, so the update hangs
			// with the progress bar shown and the refresh button hidden.
			assertTrue(visible(R.id.progress_bar));
			assertFalse(visible(R.id.actualizaid));
			pulsa(R.id.progress_bar);
			// A tap on the bar while the update is still recent changes nothing.
			assertTrue(visible(R.id.progress_bar));
			// Backdating tiempoactualiza by 13000 ms puts the last update past the 12 seconds in
			// the test's name, so the next tap on the bar clears it.
			prefs("widgetnuevo").edit().putLong("tiempoactualiza", System.currentTimeMillis() - 13000).commit();
			gestor.setAlwaysRecreateViewsDuringUpdate(true);
			pulsa(R.id.progress_bar);
			assertFalse(visible(R.id.progress_bar));
			assertTrue(visible(R.id.actualizaid));
			// The refresh button still works.
			pulsa(R.id.actualizaid);
			// The new refresh hangs on the same silent socket, so the bar shows again.
			assertTrue(visible(R.id.progress_bar));
		}
	}

	@Test
	public void himnoSuenaYSePara() {
		List<MediaPlayer> reproductores = reproductoresDelHimno();
		coloca();
		pulsa(R.id.himnoid);
		// The listener in Prueba records players as they are created, so index 0 is the one the
		// first tap started.
		assertTrue(reproductores.get(0).isPlaying());
		pulsa(R.id.himnoid);
		// The second tap releases that player, which reaches END, and creates a second player that
		// is left idle, making two in all.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(reproductores.get(0)).getState());
		assertEquals(2, reproductores.size());
		assertFalse(reproductores.get(1).isPlaying());
	}

	private float tamano(int id) {
		return ((TextView) vista().findViewById(id)).getTextSize();
	}

	@Test
	public void redimensionaLasFuentes() throws Exception {
		registrado();
		arrancaServidor(EJEMPLO, true);
		coloca();
		espera(() -> texto(vista(), R.id.equipofueraid).equals("Sporting") && visible(R.id.actualizaid));
		gestor.setAlwaysRecreateViewsDuringUpdate(true);
		// A resize broadcast that gives the size in cells: 3 wide by 2 tall is expected to yield a
		// first font size of 26.
		app.sendBroadcast(new Intent("com.sec.android.widgetapp.APPWIDGET_RESIZE").putExtra("widgetId", widget)
				.putExtra("widgetspanx", 3).putExtra("widgetspany", 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(26, prefs("servicioRO").getInt("fuente1", 0));
		Bundle opciones = new Bundle();
		opciones.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
		opciones.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 250);
		// The standard options-changed broadcast with a minimum of 300 by 250 is expected to give
		// sizes 32, 14 and 12. These are stored as fuente1 to fuente3 and applied to a score, the
		// date and the scorers.
		app.sendBroadcast(new Intent(app, MiWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, opciones));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(32, prefs("servicioRO").getInt("fuente1", 0));
		assertEquals(14, prefs("servicioRO").getInt("fuente2", 0));
		assertEquals(12, prefs("servicioRO").getInt("fuente3", 0));
		assertEquals(32f, tamano(R.id.scorefueraaid), 0.1);
		assertEquals(14f, tamano(R.id.fechapartidoid), 0.1);
		assertEquals(12f, tamano(R.id.goleadoresid), 0.1);
		// The match and the buttons stay.
		assertEquals("Sporting", texto(vista(), R.id.equipofueraid));
		pulsa(R.id.actualizaid);
		assertTrue(visible(R.id.progress_bar));
		espera(() -> visible(R.id.actualizaid));
		// The size is read again after a refresh has finished, so that test fails if an update
		// drops the resized fonts.
		assertEquals(32f, tamano(R.id.scorefueraaid), 0.1);
	}

	@Test
	public void alActivarseOlvidaPartidoYFuentes() {
		// Leftover match, drawn copy and font size, as an earlier placement would leave them.
		prefs("servicioRO").edit().putString("equipocasa", "Racing").putString("ultimosdatos", "0,Racing").putInt("fuente1", 32)
				.commit();
		coloca();
		// Enabling resets equipocasa to an empty string, removes ultimosdatos, and sets fuente1 to
		// 0 rather than removing it.
		assertEquals("", prefs("servicioRO").getString("equipocasa", null));
		assertFalse(prefs("servicioRO").contains("ultimosdatos"));
		assertEquals(0, prefs("servicioRO").getInt("fuente1", -1));
	}

	private Intent abre(int boton) {
		pulsa(boton);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void botonesConRegistro() {
		registrado();
		prefs("servicioRO").edit().putBoolean("suena", false).commit();
		coloca();
		// Clears any activity placing the widget started, so each abre reads the one its own tap
		// started.
		shadowOf(app).clearNextStartedActivities();
		assertEquals(WidgetConfig.class.getName(), abre(R.id.configid).getComponent().getClassName());
		assertEquals(Tiempo.class.getName(), abre(R.id.tiempoid).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), abre(R.id.todopanelid).getComponent().getClassName());
		// The sound button's intent is handed to a real NoSuena activity to check the text it
		// explains with.
		NoSuena noSuena = Robolectric.buildActivity(NoSuena.class, abre(R.id.nosuenaid)).setup().get();
		assertEquals(app.getString(R.string.nofuniculitxtwidget), texto(noSuena, R.id.textoid));
	}

	@Test
	public void botonesSinRegistro() {
		coloca();
		shadowOf(app).clearNextStartedActivities();
		// Without id3, the settings button leads to MainActivity instead of WidgetConfig, and
		// NoSuena shows cade40.
		assertEquals(MainActivity.class.getName(), abre(R.id.configid).getComponent().getClassName());
		NoSuena noSuena = Robolectric.buildActivity(NoSuena.class, abre(R.id.nosuenaid)).setup().get();
		assertEquals(app.getString(R.string.cade40), texto(noSuena, R.id.textoid));
	}

	@Test
	public void paraFuniculiExplicaPorQueNoSuena() {
		// The SOUND_BUTTON action is sent straight to the provider. The toast depends first on
		// registration and then on the suena setting.
		Intent paraFuniculi = new Intent(app, MiWidget.class).setAction(MiWidget.SOUND_BUTTON);
		app.sendBroadcast(paraFuniculi);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Error: " + app.getString(R.string.cade39), ShadowToast.getTextOfLatestToast());
		registrado();
		prefs("servicioRO").edit().putBoolean("suena", false).commit();
		app.sendBroadcast(paraFuniculi);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.nofuniculi) + ": " + app.getString(R.string.nofuniculitxt),
				ShadowToast.getTextOfLatestToast());
	}

	private ActivityController<WidgetConfig> configura() {
		// WidgetConfig gets the widget id through the standard extra, as a launcher passes it when
		// configuring a widget.
		return Robolectric.buildActivity(WidgetConfig.class,
				new Intent(app, WidgetConfig.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup();
	}

	private void compruebaResultado(WidgetConfig config, int resultado) {
		assertTrue(config.isFinishing());
		assertEquals(resultado, shadowOf(config).getResultCode());
		// The result intent must echo the widget id; -1 is the default, so a missing extra fails
		// the check.
		assertEquals(widget, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void ajustesCambiaEstiloDeGolAlMomento() throws Exception {
		registrado();
		arrancaServidor(EJEMPLO, true);
		coloca();
		espera(() -> !texto(vista(), R.id.goleadoresid).isEmpty() && visible(R.id.actualizaid));
		WidgetConfig config = configura().get();
		Spinner estilo = config.findViewById(R.id.colorgolid);
		assertEquals(0, estilo.getSelectedItemPosition());
		// Selecting style 3 and saving restyles the scorers on the spot, without any
		// APPWIDGET_UPDATE broadcast.
		estilo.setSelection(3);
		config.findViewById(R.id.botonservicioid).performClick();
		Spanned goleadores = (Spanned) ((TextView) vista().findViewById(R.id.goleadoresid)).getText();
		assertEquals(2, goleadores.getSpans(0, goleadores.length(), StyleSpan.class).length);
		assertEquals(3, prefs("servicioRO").getInt("colorgol", 0));
		assertEquals(0, actualizacionesWidget());
		compruebaResultado(config, Activity.RESULT_OK);
	}

	@Test
	public void ajustesGuardaCancelaYVuelve() {
		coloca();
		WidgetConfig config = configura().get();
		// Sound is checked when suena has never been saved.
		assertTrue(((CheckBox) config.findViewById(R.id.checkmusica)).isChecked());
		((CheckBox) config.findViewById(R.id.checkmusica)).setChecked(false);
		((CheckBox) config.findViewById(R.id.fondotransparente)).setChecked(true);
		((Spinner) config.findViewById(R.id.notificacionid)).setSelection(1);
		// Saving writes all three controls and then sends one update broadcast. The cleared sound
		// box is stored as suena false, and spinner position 1 as tiponotificacion false.
		config.findViewById(R.id.botonservicioid).performClick();
		SharedPreferences ajustes = prefs("servicioRO");
		assertFalse(ajustes.getBoolean("suena", true));
		assertTrue(ajustes.getBoolean("fondotransparente", false));
		assertFalse(ajustes.getBoolean("tiponotificacion", true));
		assertEquals(1, actualizacionesWidget());
		compruebaResultado(config, Activity.RESULT_OK);

		config = configura().get();
		((CheckBox) config.findViewById(R.id.checkmusica)).setChecked(true);
		// The other button closes without saving the re-checked box, yet still reports RESULT_OK.
		config.findViewById(R.id.denegarservicioid).performClick();
		assertFalse(ajustes.getBoolean("suena", true));
		compruebaResultado(config, Activity.RESULT_OK);

		config = configura().get();
		// Only the back key reports RESULT_CANCELED.
		config.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
	}
}
