package com.AlviTec.widget;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import servidor.ServidorFutbol;

/** What the tests share: the server's replacement on the proxy port, the app's settings, waits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Prueba.Lanzador.class)
public abstract class Prueba {

	/** The phone's launcher also draws an update by provider, and lays a partial update over what a widget shows. */
	@Implements(AppWidgetManager.class)
	public static class Lanzador extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName proveedor, RemoteViews vistas) {
			updateAppWidget(getAppWidgetIds(proveedor), vistas);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int[] ids, RemoteViews vistas) {
			for (int id : ids)
				vistas.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
		}
	}

	/** The example data that ships beside the server's replacement. */
	static final String EJEMPLO = lee("stubs/server/partido.txt");

	final Application app = RuntimeEnvironment.getApplication();
	ServidorFutbol servidor;
	Path datos;

	static String lee(String fichero) {
		try {
			return new String(Files.readAllBytes(Paths.get(fichero)), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the server's replacement, serving these match data, where the app's proxy points. */
	void arrancaServidor(String datos, boolean registrosAbiertos) throws Exception {
		this.datos = Files.createTempFile("partido", ".txt");
		Files.write(this.datos, datos.getBytes(StandardCharsets.UTF_8));
		servidor = new ServidorFutbol(Integer.getInteger("server.port"), this.datos, registrosAbiertos);
		servidor.arranca();
	}

	@After
	public void paraServidor() {
		if (servidor != null)
			servidor.para();
	}

	SharedPreferences prefs(String nombre) {
		return app.getSharedPreferences(nombre, Context.MODE_MULTI_PROCESS);
	}

	/** Runs the main thread until the condition holds, while the app's own threads work. */
	static void espera(BooleanSupplier condicion) throws InterruptedException {
		long fin = System.currentTimeMillis() + 10000;
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > fin)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString();
	}

	static String texto(Activity actividad, int id) {
		return texto(actividad.getWindow().getDecorView(), id);
	}

	/** Taps the control that shows this text, as the user would. */
	static void pulsa(Activity actividad, String rotulo) {
		ArrayList<View> vistas = new ArrayList<>();
		actividad.getWindow().getDecorView().findViewsWithText(vistas, rotulo, View.FIND_VIEWS_WITH_TEXT);
		vistas.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone knows the anthem's media; the players the app creates are listed as they come. */
	List<MediaPlayer> reproductoresDelHimno() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.himno),
				new ShadowMediaPlayer.MediaInfo(1500, 0));
		List<MediaPlayer> reproductores = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> reproductores.add(reproductor));
		return reproductores;
	}

	static String mensaje() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		return dialogo == null ? null : shadowOf(dialogo).getMessage().toString();
	}

	/** The update broadcasts sent to the widget's provider. */
	long actualizacionesWidget() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())
						&& i.getComponent() != null && i.getComponent().getClassName().equals(MiWidget.class.getName()))
				.count();
	}
}
