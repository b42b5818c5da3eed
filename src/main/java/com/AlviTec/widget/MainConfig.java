/*
 * Lets the user edit the widget settings kept in the "servicioRO" preferences. On creation, the
 * checkboxes and spinners are filled from the stored values. The accept button writes every
 * control back in a single commit, broadcasts a widget update and returns RESULT_OK to the caller.
 * The deny button returns RESULT_CANCELED and writes nothing. MainActivity reads "suena" and
 * "colorgol" from these same keys, so renaming a key or changing a default must be done in both
 * places.
 */
package com.AlviTec.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

public class MainConfig extends Activity {

	private Button botonServicio;
	private Button deniegaServicio;
	private CheckBox checkMusica;
	private CheckBox fondoTransparente;
	private int antesColorGol = 0;
	private Spinner lista;
	private Spinner listaGol;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.config1);

		checkMusica = (CheckBox) findViewById(R.id.checkmusica);
		fondoTransparente = (CheckBox) findViewById(R.id.fondotransparente);
		
		String[] opciones = getResources().getStringArray(R.array.arrayw1);
		lista = (Spinner)findViewById(R.id.notificacionid);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				R.layout.spinneritem, opciones);
		lista.setAdapter(adapter2);
		
		String[] opciones2 = getResources().getStringArray(R.array.arrayw2);
		listaGol = (Spinner)findViewById(R.id.colorgolid);
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,R.layout.spinneritem, opciones2);
		listaGol.setAdapter(adapter3);

		// The defaults here (suena true, fondotransparente false, tiponotificacion true, colorgol
		// 0) match what is shown when nothing has been saved yet.
		SharedPreferences sharedPref = getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);
		if (sharedPref.getBoolean("suena", true))
			checkMusica.setChecked(true);
		else
			checkMusica.setChecked(false);
		if (sharedPref.getBoolean("fondotransparente", false))
			fondoTransparente.setChecked(true);
		else
			fondoTransparente.setChecked(false);
		// The notification spinner maps to a boolean: position 0 means true and any other position
		// means false, so only its first two entries are meaningful.
		if (sharedPref.getBoolean("tiponotificacion", true))
			lista.setSelection(0);
		else
			lista.setSelection(1);
		// The gol style is stored as the raw spinner position. PonValores in MainActivity reads 1
		// as underline, 2 as italic, 3 as bold, 4 as upper case and 5 as yellow, and any other
		// value as plain text.
		antesColorGol = sharedPref.getInt("colorgol", 0);
		listaGol.setSelection(antesColorGol);

		botonServicio = (Button) findViewById(R.id.botonservicioid);
		deniegaServicio = (Button) findViewById(R.id.denegarservicioid);

		botonServicio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPref = getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = sharedPref.edit();
				if (checkMusica.isChecked())
					editor.putBoolean("suena", true);
				else
					editor.putBoolean("suena", false);
				if (fondoTransparente.isChecked())
					editor.putBoolean("fondotransparente", true);
				else
					editor.putBoolean("fondotransparente", false);
				if (lista.getSelectedItemPosition()==0)
					editor.putBoolean("tiponotificacion", true);
				else
					editor.putBoolean("tiponotificacion", false);
				editor.putInt("colorgol", listaGol.getSelectedItemPosition());
				// The commit finishes before the broadcast, so the widget's update already reads
				// the new values.
				editor.commit();
				// avisamos al widget de que se ha modificado el servicio para que pueda arrancaro parar
				Intent intentWidget = new Intent(getApplicationContext(),MiWidget.class);
				intentWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				// Use an array and EXTRA_APPWIDGET_IDS instead of AppWidgetManager.EXTRA_APPWIDGET_ID,
				// since it seems the onUpdate() is only fired on that:
				int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), MiWidget.class));
				intentWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
				sendBroadcast(intentWidget);
				Intent i = new Intent();
				i.putExtra("vueltaconfig", 1);
				// MainActivity acts only on RESULT_OK for request 2, redrawing the saved match and
				// refreshing the widget.
				setResult(Activity.RESULT_OK, i);
				MainConfig.this.finish();
			}
		});

		deniegaServicio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				MainConfig.this.finish();
			}
		});

	}
}
