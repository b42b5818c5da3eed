/*
 * Home-screen widget provider that draws the match panel from R.layout.main, wires its buttons and
 * starts a background load through Conectahilo on each update. Font sizes are computed from the
 * widget's size in onAppWidgetOptionsChanged, stored as fuente1 to fuente3 in "servicioRO", and
 * reapplied by ActualizaDatos. onReceive dispatches the custom button actions (refresh, anthem
 * playback, progress reset) and sends the TouchWiz resize broadcast through handleTouchWiz.
 * Enabling the widget and every data refresh also run MiraSiRecibeGCM to check whether push
 * messages have stopped arriving.
 */
package com.AlviTec.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

public class MiWidget extends AppWidgetProvider {

	/**
	 * Static so the same player survives between broadcasts; the system uses a new provider
	 * instance per broadcast, so instance fields such as preferences and contexto do not carry
	 * over.
	 */
	private static MediaPlayer mediaPlayer;

	// acciones de los botones del widget
	public static String WIDGET_BUTTON = "MIACTUALIZA_WIDGET";
	public static String SOUND_BUTTON = "PARA_FUNICULI";
	public static String HIMNO_BUTTON = "HIMNO";
	public static String QUITA_PROGRESO = "PARA_PROGRESO";

	/**
	 * preferences and preferences2 are reassigned to different files in different methods; each
	 * method must assign them before reading them.
	 */
	private SharedPreferences preferences;
	private SharedPreferences preferences2;

	private SharedPreferences.Editor editor;

	private Context contexto;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		// Runs when the first instance is placed. It clears stored teams, scores, date and last
		// data, and zeroes the font sizes, so ActualizaDatos skips applying sizes until
		// onAppWidgetOptionsChanged stores new ones.
		preferences = context.getSharedPreferences("servicioRO", Activity.MODE_MULTI_PROCESS);
		editor = preferences.edit();

		editor.putString("equipocasa", "");
		editor.putInt("equipocasagoles", 0);
		editor.putString("equipofuera", "");
		editor.putInt("equipofueragoles", 0);
		editor.putString("fechapartido", "");
		editor.putString("ultimosdatos", null);
		editor.putInt("fuente1", 0);
		editor.putInt("fuente2", 0);
		editor.putInt("fuente3", 0);

		editor.commit();

		mediaPlayer = null;

		contexto = context;

		new MiraSiRecibeGCM(context);

	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);

		ComponentName cn = new ComponentName(context, MiWidget.class);

		// Differences from a 180x110 dp baseline, and half of each is summed. Example: a min width
		// of 250 and a min height of 150 give 70 and 40, so difTotal = 35 + 20 = 55.
		int difAncho = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) - 180;
		int difAlto = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) - 110;

		int difTotal = difAncho / 2 + difAlto / 2;

		preferences = context.getSharedPreferences("servicioRO", Activity.MODE_MULTI_PROCESS);
		editor = preferences.edit();

		int sizeProvisional;
		int sizeFinal;

		// Scales 26 by (difTotal+180)/180 with integer division, then clamps. The result is 26 for
		// any provisional size up to 34 and 32 above it. With difTotal 55: 26*235/180 = 33, so 26.
		// A difTotal of 63 or more gives 35, so 32.
		sizeProvisional = (26 * (difTotal + 180)) / 180;
		sizeFinal = ((sizeProvisional - 26) <= 8) ? 26 : ((sizeProvisional > 32) ? 32 : sizeProvisional);

		views.setFloat(R.id.equipocasaid, "setTextSize", sizeFinal);
		views.setFloat(R.id.equipofueraid, "setTextSize", sizeFinal);
		views.setFloat(R.id.scorecasaid, "setTextSize", sizeFinal);
		views.setFloat(R.id.scorefueraaid, "setTextSize", sizeFinal);
		editor.putInt("fuente1", sizeFinal);

		// Same rule for the second font: 12 up to a provisional 16, otherwise 14. With difTotal
		// 55: 12*235/180 = 15, so 12.
		sizeProvisional = (12 * (difTotal + 180)) / 180;
		sizeFinal = ((sizeProvisional - 12) <= 4) ? 12 : ((sizeProvisional > 14) ? 14 : sizeProvisional);

		views.setFloat(R.id.fechapartidoid, "setTextSize", sizeFinal);
		views.setFloat(R.id.estadopartidoid, "setTextSize", sizeFinal);
		views.setFloat(R.id.siguientepartidoid, "setTextSize", sizeFinal);
		views.setFloat(R.id.siguientefechaid, "setTextSize", sizeFinal);
		editor.putInt("fuente2", sizeFinal);

		// calculo tamaño tercera fuente

		sizeProvisional = (10 * (difTotal + 180)) / 180;
		// Third font: 10 up to a provisional 12, otherwise 12. With difTotal 55: 10*235/180 = 13,
		// so 12.
		sizeFinal = ((sizeProvisional - 10) <= 2) ? 10 : ((sizeProvisional > 12) ? 12 : sizeProvisional);
		views.setFloat(R.id.goleadoresid, "setTextSize", sizeFinal);
		editor.putInt("fuente3", sizeFinal);

		// Stored so ActualizaDatos can reapply the sizes, because its full update replaces the
		// whole layout.
		editor.commit();

		// A partial update of every instance, not only appWidgetId, applies the sizes and keeps what
		// each one shows.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(cn), views);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		ActualizaDatos(context, appWidgetManager, appWidgetIds);

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Builds a full RemoteViews with backgrounds, sizes and click targets and pushes it to
	 * appWidgetIds. It records the start time, then passes the same views, manager and ids to
	 * Conectahilo on a new thread. The refresh button is hidden and the progress bar shown;
	 * QUITA_PROGRESO can swap them back once 12 s have passed.
	 */
	private void ActualizaDatos(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);

		views.setViewVisibility(R.id.actualizaid, View.INVISIBLE);
		views.setViewVisibility(R.id.progress_bar, View.VISIBLE);

		preferences = context.getSharedPreferences("servicioRO", Activity.MODE_MULTI_PROCESS);

		boolean fondoTransparente = preferences.getBoolean("fondotransparente", false);

		if (fondoTransparente) {
			views.setImageViewResource(R.id.backgroundImage, R.drawable.rotrans);
		} else {
			views.setImageViewResource(R.id.backgroundImage, R.drawable.ro);
		}

		// recojo las preferencias de tamaño de letra

		int sizeFinal = preferences.getInt("fuente1", 0);

		// A value of 0 means no size has been computed yet, as after onEnabled, so the layout's
		// own sizes stay. fuente2 and fuente3 are read unchecked, because
		// onAppWidgetOptionsChanged stores all three together.
		if (sizeFinal != 0) {

			// si tengo tamaño de letra debo entrar

			views.setFloat(R.id.equipocasaid, "setTextSize", sizeFinal);
			views.setFloat(R.id.equipofueraid, "setTextSize", sizeFinal);
			views.setFloat(R.id.scorecasaid, "setTextSize", sizeFinal);
			views.setFloat(R.id.scorefueraaid, "setTextSize", sizeFinal);

			sizeFinal = preferences.getInt("fuente2", 0);

			views.setFloat(R.id.fechapartidoid, "setTextSize", sizeFinal);
			views.setFloat(R.id.estadopartidoid, "setTextSize", sizeFinal);
			views.setFloat(R.id.siguientepartidoid, "setTextSize", sizeFinal);
			views.setFloat(R.id.siguientefechaid, "setTextSize", sizeFinal);

			sizeFinal = preferences.getInt("fuente3", 0);
			views.setFloat(R.id.goleadoresid, "setTextSize", sizeFinal);

			ComponentName cn = new ComponentName(context, MiWidget.class);

			// This update goes to every instance by component name, before the per-id update
			// further down.
			appWidgetManager.updateAppWidget(cn, views);

		}

		preferences2 = context.getSharedPreferences("widgetnuevo", Activity.MODE_MULTI_PROCESS);

		// A non-empty id3 in widgetnuevo points the config button at WidgetConfig. When it is
		// empty, MainActivity is opened right away and the button also opens it.
		if (!preferences2.getString("id3", "").equals("")) {

			// LA ACTIVIDAD QUE VIENE ES LA CLASE WidgetConfig
			Intent configIntent = new Intent(context, WidgetConfig.class);
			configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			configIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// Using the intent's own URI as its data makes PendingIntents differ when extras
			// differ, since PendingIntent matching compares data but ignores extras.
			configIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);

			// BOTON QUE LANZA LA ACTIVIDAD WidgetConfig
			views.setOnClickPendingIntent(R.id.configid, pendingIntent);

		} else {

			// si no hay id3 guardado se abre el panel principal

			Intent i = new Intent();
			i.setClassName("com.AlviTec.widget", "com.AlviTec.widget.MainActivity");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);

			Intent miActividad = new Intent(context, MainActivity.class);
			// Request code 1 keeps this PendingIntent apart from the MainActivity one created with
			// code 4 below.
			PendingIntent miPending = PendingIntent.getActivity(context, 1, miActividad, 0);
			views.setOnClickPendingIntent(R.id.configid, miPending);

		}

		// LA ACTIVIDAD QUE VIENE ES LA CLASE NoSuena
		Intent noSuenaIntent = new Intent(context, NoSuena.class);
		noSuenaIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		noSuenaIntent.setData(Uri.parse(noSuenaIntent.toUri(Intent.URI_INTENT_SCHEME)));

		PendingIntent pendingNoSuena = PendingIntent.getActivity(context, 2, noSuenaIntent, 0);
		// BOTON QUE LANZA LA ACTIVIDAD NoSuena
		views.setOnClickPendingIntent(R.id.nosuenaid, pendingNoSuena);

		// LA ACTIVIDAD QUE VIENE ES LA CLASE Tiempo
		Intent tiempoIntent = new Intent(context, Tiempo.class);
		tiempoIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		tiempoIntent.setData(Uri.parse(tiempoIntent.toUri(Intent.URI_INTENT_SCHEME)));

		PendingIntent pendingTiempo = PendingIntent.getActivity(context, 3, tiempoIntent, 0);
		// BOTON QUE LANZA LA ACTIVIDAD Tiempo
		views.setOnClickPendingIntent(R.id.tiempoid, pendingTiempo);

		// LA ACTIVIDAD QUE VIENE ES LA CLASE MainActivity
		Intent todoPanelIntent = new Intent(context, MainActivity.class);
		todoPanelIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		todoPanelIntent.setData(Uri.parse(todoPanelIntent.toUri(Intent.URI_INTENT_SCHEME)));

		PendingIntent pendingTodoPanel = PendingIntent.getActivity(context, 4, todoPanelIntent, 0);
		views.setOnClickPendingIntent(R.id.todopanelid, pendingTodoPanel);

		views.setOnClickPendingIntent(R.id.actualizaid, getPendingSelfIntent(context, WIDGET_BUTTON));
		views.setOnClickPendingIntent(R.id.himnoid, getPendingSelfIntent(context, HIMNO_BUTTON));
		views.setOnClickPendingIntent(R.id.progress_bar, getPendingSelfIntent(context, QUITA_PROGRESO));

		// Pushed before the load starts, so the buttons work and the progress bar appears at once.
		appWidgetManager.updateAppWidget(appWidgetIds, views);

		editor = preferences2.edit();

		// tiempoactualiza is the start time that QUITA_PROGRESO compares against.
		editor.putLong("tiempoactualiza", System.currentTimeMillis());
		editor.commit();

		// The load runs off the receiver's main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				Conectahilo conectahilo = new Conectahilo(context, views, appWidgetManager, appWidgetIds);
				conectahilo.doInBackground();

			}
		}).start();

		contexto = context;

		new MiraSiRecibeGCM(context);

	}

	/**
	 * Each custom action is checked with its own if, and every intent still reaches
	 * super.onReceive, which dispatches the standard widget broadcasts to onUpdate, onEnabled and
	 * the other callbacks.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (WIDGET_BUTTON.equals(intent.getAction())) {

			AppWidgetManager gm = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, MiWidget.class);
			int[] appWidgetIds = gm.getAppWidgetIds(thisWidget);

			ActualizaDatos(context, gm, appWidgetIds);

		}

		if (SOUND_BUTTON.equals(intent.getAction())) {

			preferences = context.getSharedPreferences("widgetnuevo", Activity.MODE_MULTI_PROCESS);
			if (preferences.getString("id3", "").equals("")) {
				ponMensaje("Error", String.valueOf(context.getResources().getString(R.string.cade39)), context);

			} else {
				preferences = context.getSharedPreferences("servicioRO", Activity.MODE_MULTI_PROCESS);
				boolean suena = preferences.getBoolean("suena", true);

				if (!suena) {
					ponMensaje(String.valueOf(context.getResources().getString(R.string.nofuniculi)),
							String.valueOf(context.getResources().getString(R.string.nofuniculitxt)), context);
				}
			}

		}

		if (HIMNO_BUTTON.equals(intent.getAction())) {

			// The player is created lazily. A tap while it is playing stops and releases it and
			// prepares a fresh one, so the next tap plays from the beginning.
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(context, R.raw.himno);
			}

			if (mediaPlayer.isPlaying()) {

				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = MediaPlayer.create(context, R.raw.himno);

			} else {

				mediaPlayer.start();
			}

		}

		if (QUITA_PROGRESO.equals(intent.getAction())) { // aquí entraría si no
															// termina la tarea
															// programada

			preferences2 = context.getSharedPreferences("widgetnuevo", Activity.MODE_MULTI_PROCESS);

			long miTime = System.currentTimeMillis();

			// Resets only when the last update started more than 12 s ago. With no stored time the
			// difference is 0, so nothing changes.
			if (miTime - preferences2.getLong("tiempoactualiza", miTime) > 12000) {

				AppWidgetManager gm = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, MiWidget.class);
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main);

				views.setViewVisibility(R.id.actualizaid, View.VISIBLE);
				views.setViewVisibility(R.id.progress_bar, View.INVISIBLE);
				// A partial update changes only the two visibilities and leaves the shown data
				// intact.
				gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(thisWidget), views);

			}

		}

		if (intent.getAction().equals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
			handleTouchWiz(context, intent);
		}

		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
			handleTouchWiz(context, intent);
		}

		super.onReceive(context, intent);
	}

	protected PendingIntent getPendingSelfIntent(Context context, String action) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);

		// All three self actions share request code 0 but still get separate PendingIntents,
		// because their actions differ.
		return PendingIntent.getBroadcast(context, 0, intent, 0);

	}

	/**
	 * Reads contexto, so it works only after onEnabled or ActualizaDatos has set that field on
	 * this same instance.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) contexto.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private void handleTouchWiz(Context context, Intent intent) {
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		// The size arrives in grid cells, and each cell is counted as 74 dp. Nothing happens
		// unless widgetId, widgetspanx and widgetspany are all positive. Example: 3x2 cells give a
		// min width of 222 and a min height of 148, so difTotal = 21 + 19 = 40.
		final int appWidgetId = intent.getIntExtra("widgetId", 0);

		final int widgetSpanX = intent.getIntExtra("widgetspanx", 0);
		final int widgetSpanY = intent.getIntExtra("widgetspany", 0);

		if (appWidgetId > 0 && widgetSpanX > 0 && widgetSpanY > 0) {
			Bundle newOptions = new Bundle();

			newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, widgetSpanY * 74);
			newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widgetSpanX * 74);

			onAppWidgetOptionsChanged(context, widgetManager, appWidgetId, newOptions);

		}
	}

	private void ponMensaje(String titulo, String mensajeTxt, Context context) {
		// A receiver has no window for a dialog, so the message is a toast.
		Toast.makeText(context, titulo + ": " + mensajeTxt, Toast.LENGTH_LONG).show();
	}

}
