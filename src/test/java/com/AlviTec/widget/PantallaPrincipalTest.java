/*
 * Checks MainActivity and the screens it opens, drawing from the stored datospartido with no
 * server started. It covers match fields and goal styling, language-dependent text, the settings
 * round trip through MainConfig, the weather screen, the help link, the anthem player and the
 * no-music dialog. Each test writes the preferences before building the activity, because the
 * activity reads them while opening. Tests that switch the default locale rely on the @After
 * method to restore it.
 */
package com.AlviTec.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Locale;

public class PantallaPrincipalTest extends Prueba {

	/**
	 * Captured once when the class loads, before any test changes the default locale.
	 */
	private static final Locale IDIOMA = Locale.getDefault();

	@After
	public void restauraIdioma() {
		Locale.setDefault(IDIOMA);
	}

	private MainActivity abreCon(String datospartido) {
		// Stored before building so the activity draws these data while opening; an empty string
		// is passed where the match does not matter.
		prefs("widgetnuevo").edit().putString("datospartido", datospartido).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int negritas(TextView texto) {
		Spanned marcado = (Spanned) texto.getText();
		// Counts StyleSpans; the cast throws ClassCastException if the text was not set as
		// Spanned.
		return marcado.getSpans(0, marcado.length(), StyleSpan.class).length;
	}

	@Test
	public void muestraElPartidoGuardado() {
		prefs("servicioRO").edit().putInt("colorgol", 3).commit();
		MainActivity actividad = abreCon(EJEMPLO);
		assertEquals("Real Oviedo", texto(actividad, R.id.equipocasaid));
		assertEquals("Sporting", texto(actividad, R.id.equipofueraid));
		assertEquals("Final del partido", texto(actividad, R.id.estadopartidoid));
		assertEquals("Pepe 12' Juan 40'", texto(actividad, R.id.goleadoresid));
		// colorgol 3 gives two StyleSpans in the scorer line.
		assertEquals(2, negritas(actividad.findViewById(R.id.goleadoresid)));
		assertTrue(texto(actividad, R.id.siguientefechaid).startsWith("Jornada 19. "));
		assertEquals(View.VISIBLE, actividad.findViewById(R.id.tiempo).getVisibility());
		// The weather icon must come from the sol drawable resource.
		assertEquals(R.drawable.sol, shadowOf(((android.widget.ImageView) actividad.findViewById(R.id.tiempo)).getDrawable())
				.getCreatedFromResId());
		assertEquals(View.VISIBLE, actividad.findViewById(R.id.nomusica).getVisibility());
	}

	@Test
	public void siguientePartidoSinFecha() {
		MainActivity actividad = abreCon(EJEMPLO.replace("#60#10/01/2027 16:15", ""));
		assertEquals("Racing - Real Oviedo", texto(actividad, R.id.siguientepartidoid));
		assertEquals("Jornada 19. ", texto(actividad, R.id.siguientefechaid));
	}

	@Test
	public void mensajeEnElIdiomaDelTelefono() {
		String datos = "0,RO,0,Sporting,0,,#60#14/12/2026 18:30,,Partido suspendido(Match suspended),Racing,RO,,Sábado";
		// The data carry a message with a second wording in parentheses. Under a non-Spanish
		// default the parenthesised part is shown, parentheses included; under a Spanish default,
		// the part before it is shown.
		assertEquals("(Match suspended)", texto(abreCon(datos), R.id.goleadoresid));
		Locale.setDefault(new Locale("es", "ES"));
		assertEquals("Partido suspendido", texto(abreCon(datos), R.id.goleadoresid));
	}

	@Test
	public void ajustesGuardaYRedibuja() {
		prefs("servicioRO").edit().putBoolean("suena", false).commit();
		MainActivity actividad = abreCon(EJEMPLO);
		pulsa(actividad, app.getString(R.string.ajustes));
		// MainActivity opens MainConfig for a result, and the same intent is handed to a real
		// MainConfig that the test then answers back.
		Intent peticion = shadowOf(actividad).getNextStartedActivityForResult().intent;
		MainConfig config = Robolectric.buildActivity(MainConfig.class, peticion).setup().get();
		CheckBox musica = config.findViewById(R.id.checkmusica);
		assertFalse(musica.isChecked());
		musica.setChecked(true);
		((Spinner) config.findViewById(R.id.colorgolid)).setSelection(3);
		config.findViewById(R.id.botonservicioid).performClick();
		assertTrue(prefs("servicioRO").getBoolean("suena", false));
		assertEquals(3, prefs("servicioRO").getInt("colorgol", 0));
		assertEquals(1, actualizacionesWidget());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		// Delivering the result is what makes the screen redraw with the new goal style, checked
		// below as two spans.
		shadowOf(actividad).receiveResult(peticion, Activity.RESULT_OK, shadowOf(config).getResultIntent());
		assertEquals(2, negritas(actividad.findViewById(R.id.goleadoresid)));
	}

	@Test
	public void ajustesCancelaSinGuardar() {
		MainConfig config = Robolectric.buildActivity(MainConfig.class).setup().get();
		((CheckBox) config.findViewById(R.id.checkmusica)).setChecked(false);
		config.findViewById(R.id.denegarservicioid).performClick();
		// Cancelling leaves suena absent instead of saving it as false.
		assertFalse(prefs("servicioRO").contains("suena"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
		assertTrue(config.isFinishing());
	}

	private Tiempo tiempo(MainActivity actividad) {
		// Tapping the weather icon starts Tiempo, and building it from that intent gives it the
		// data MainActivity passes.
		actividad.findViewById(R.id.tiempo).performClick();
		return Robolectric.buildActivity(Tiempo.class, shadowOf(actividad).getNextStartedActivity()).setup().get();
	}

	@Test
	public void tiempoDelPartidoEnCelsiusYFahrenheit() {
		MainActivity actividad = abreCon(EJEMPLO);
		Tiempo tiempo = tiempo(actividad);
		assertEquals("Real Oviedo - Sporting", texto(tiempo, R.id.partidoid));
		assertFalse(texto(tiempo, R.id.fechaid).isEmpty());
		assertEquals("Sunny", texto(tiempo, R.id.prediccionid));
		assertEquals("", texto(tiempo, R.id.predilargaid));
		assertEquals("21\u00b0C", texto(tiempo, R.id.temperaturaid));
		pulsa(tiempo, "Fahrenheit");
		// 21 °C × 9/5 + 32 = 69.8, shown as 69, so the conversion drops the fraction.
		assertEquals("69\u00b0F", texto(tiempo, R.id.temperaturaid));
		// Reopening shows °F again, so the unit choice is kept between openings.
		assertEquals("69\u00b0F", texto(tiempo(actividad), R.id.temperaturaid));
	}

	@Test
	public void tiempoDelSiguientePartidoEnEspanol() {
		Locale.setDefault(new Locale("es", "ES"));
		// Swapping the last character of the data for 1 makes Tiempo describe the next match, with
		// the long forecast filled in under the Spanish locale.
		Tiempo tiempo = tiempo(abreCon(EJEMPLO.substring(0, EJEMPLO.length() - 1) + "1"));
		assertEquals("Racing - Real Oviedo", texto(tiempo, R.id.partidoid));
		assertEquals("Soleado", texto(tiempo, R.id.prediccionid));
		assertEquals("Cielo despejado y viento flojo", texto(tiempo, R.id.predilargaid));
	}

	@Test
	public void ayudaConEnlaceAlCorreo() {
		MainActivity actividad = abreCon("");
		pulsa(actividad, app.getString(R.string.ayuda));
		WidgetAyuda ayuda = Robolectric.buildActivity(WidgetAyuda.class, shadowOf(actividad).getNextStartedActivity()).setup().get();
		TextView texto = ayuda.findViewById(R.id.widgetayuda6id);
		// Non-breaking spaces keep the address on one line between the two translated halves.
		assertEquals(app.getString(R.string.widgetayuda6a) + "\u00a0soporte@ejemplo.example\u00a0" + app.getString(R.string.widgetayuda6b),
				texto.getText().toString());
		URLSpan[] enlaces = ((Spanned) texto.getText()).getSpans(0, texto.length(), URLSpan.class);
		assertEquals("mailto:soporte@ejemplo.example", enlaces[0].getURL());
		// LinkMovementMethod is what makes the mailto span respond to taps.
		assertTrue(texto.getMovementMethod() instanceof LinkMovementMethod);
	}

	@Test
	public void himnoSuenaYSePara() {
		List<MediaPlayer> reproductores = reproductoresDelHimno();
		MainActivity actividad = abreCon("");
		pulsa(actividad, app.getString(R.string.himno));
		assertTrue(reproductores.get(0).isPlaying());
		pulsa(actividad, app.getString(R.string.himno));
		// Stopping releases the first player and creates a second one, left idle.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(reproductores.get(0)).getState());
		assertFalse(reproductores.get(1).isPlaying());
		pulsa(actividad, app.getString(R.string.himno));
		// A third tap starts that second player.
		assertTrue(reproductores.get(1).isPlaying());
	}

	private void pulsaSinMusica(MainActivity actividad) {
		// Resetting first makes mensaje return null unless this tap opens a dialog.
		ShadowAlertDialog.reset();
		actividad.findViewById(R.id.nomusica).performClick();
	}

	@Test
	public void explicaPorQueNoHayMusica() throws Exception {
		MainActivity actividad = abreCon("");
		pulsaSinMusica(actividad);
		assertEquals(app.getString(R.string.nofuniculi), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Without id3, the dialog explains that registration is missing.
		assertEquals(app.getString(R.string.cade39), mensaje());

		prefs("widgetnuevo").edit().putString("id3", "registrado").commit();
		actividad = abreCon("");
		// No server is started, so the registered screen first shows the cade4 dialog, which the
		// next reset clears.
		espera(() -> app.getString(R.string.cade4).equals(mensaje()));
		pulsaSinMusica(actividad);
		// Registered, with sound left at its default, the tap opens no dialog.
		assertNull(mensaje());

		prefs("servicioRO").edit().putBoolean("suena", false).commit();
		pulsaSinMusica(actividad);
		// suena is read at tap time, so the same activity now explains that the music is turned
		// off.
		assertEquals(app.getString(R.string.nofuniculitxt), mensaje());
	}
}
