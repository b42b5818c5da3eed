/*
 * The widget's configuration activity. It loads sound, background, notification type and goal
 * style from "servicioRO" into two checkboxes and two spinners, and remembers the starting values.
 * On confirm it saves the new values, redraws every widget at once from the cached "ultimosdatos"
 * when the goal style changed, and sends an update broadcast to MiWidget when sound or background
 * changed. Both buttons return RESULT_OK with the widget id. Any other exit keeps the
 * RESULT_CANCELED set at the end of onCreate, which tells the host not to add the widget.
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
import android.widget.RemoteViews;
import android.widget.Spinner;

//clase tipo activity de la config del widget
public class WidgetConfig extends Activity {
private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
private Button botonServicio, deniegaServicio;
private CheckBox checkMusica, fondoTransparente;
private Spinner lista, listaGol;
/**
 * The antes values are captured when the screen opens and the ahora values on confirm. Comparing
 * each pair decides whether the update broadcast is sent.
 */
private boolean antesActivadoFuniculi, ahoraActivadoFuniculi, antesActivadoTrans, ahoraActivadoTrans;
/**
 * This is the goal style at open. A different selection on confirm triggers the immediate redraw.
 */
private int antesColorGol=0;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.config1);
    Bundle extras = getIntent().getExtras(); //obtenemos el id del widget
    widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    checkMusica = (CheckBox) findViewById(R.id.checkmusica);
    fondoTransparente = (CheckBox) findViewById(R.id.fondotransparente);

    String[]opciones= getResources().getStringArray(R.array.arrayw1);
    lista = (Spinner) findViewById(R.id.notificacionid);
    // Positions are saved as values: position 0 means tiponotificacion true, and any other
    // position means false.
    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinneritem,opciones);
    lista.setAdapter(adapter2);
    	
    String[]opciones2= getResources().getStringArray(R.array.arrayw2);
    listaGol = (Spinner) findViewById(R.id.colorgolid);
    // The selected index is stored as colorgol, which MuestraDatos reads as style 0 to 5, so the
    // order of arrayw2 fixes the meaning of each style.
    ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(WidgetConfig.this, R.layout.spinneritem,opciones2);
    listaGol.setAdapter(adapter3);

    SharedPreferences prefs = getSharedPreferences("servicioRO", Context.MODE_MULTI_PROCESS);
    // This default of true matches the one MuestraDatos uses for "suena".
    if (prefs.getBoolean("suena",true)  == true) {
            checkMusica.setChecked(true);
            antesActivadoFuniculi=true;
        }
    else {
            checkMusica.setChecked(false);
            antesActivadoFuniculi=false;
        }

	if (prefs.getBoolean("fondotransparente",false)  == true) {
			antesActivadoTrans=true;
            fondoTransparente.setChecked(true);
        }
    else {
			antesActivadoTrans=false;
            fondoTransparente.setChecked(false);
        }   
    
	if (prefs.getBoolean("tiponotificacion",true)  == true)
        lista.setSelection(0);
    else
        lista.setSelection(1);

	antesColorGol=prefs.getInt("colorgol", 0);
	// The saved colorgol is used directly as the spinner position.
	listaGol.setSelection(antesColorGol);
	
    botonServicio = (Button) findViewById(R.id.botonservicioid);
    deniegaServicio = (Button) findViewById(R.id.denegarservicioid);
    botonServicio.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

		SharedPreferences prefs = getSharedPreferences("servicioRO", Context.MODE_MULTI_PROCESS);
		final SharedPreferences.Editor editPref=prefs.edit();

		if (checkMusica.isChecked() == true) {
			editPref.putBoolean("suena", true);
			ahoraActivadoFuniculi=true;
			}
		else {
			editPref.putBoolean("suena", false);
			ahoraActivadoFuniculi=false;
			}
			
		if (fondoTransparente.isChecked() == true) {
			ahoraActivadoTrans=true;
			editPref.putBoolean("fondotransparente", true);
			}
		else {
			ahoraActivadoTrans=false;
			editPref.putBoolean("fondotransparente", false);
			}
			
		if (lista.getSelectedItemPosition() == 0)
			editPref.putBoolean("tiponotificacion", true);
		else
			editPref.putBoolean("tiponotificacion", false);
		
		editPref.putInt("colorgol", listaGol.getSelectedItemPosition());
			
		// commit writes synchronously, so the MuestraDatos call below reads the new colorgol from
		// the same store and not the old one.
		editPref.commit();

		//colores resultados
		if (antesColorGol!=listaGol.getSelectedItemPosition()){
			// Without cached data there is nothing to redraw, and the new style first appears on
			// the next data update.
			if (prefs.getString("ultimosdatos", null) !=null) {
					
					String[] item = prefs.getString("ultimosdatos", "").split(",");
					
					MuestraDatos muestraDatos = new MuestraDatos();
					// actualizamos la vista con los ultimos datos
					ComponentName thisWidget = new ComponentName(getApplicationContext(), MiWidget.class);			
					AppWidgetManager appWidgetManager =AppWidgetManager.getInstance( getApplicationContext());
					int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
					
					// One fresh RemoteViews for the main layout is filled once and applied to
					// every MiWidget instance.
					RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(),R.layout.main);
					
					muestraDatos.Ya(getApplicationContext(), views,item);
					appWidgetManager.updateAppWidget(allWidgetIds, views);
				}
			}

		// The broadcast carries ACTION_APPWIDGET_UPDATE and all MiWidget ids, so every instance is
		// asked to update, not just the one being configured.
		if (antesActivadoFuniculi!=ahoraActivadoFuniculi || antesActivadoTrans!=ahoraActivadoTrans ) { //actualiza widget para que coja los cambios de musica o fondo transparente
			Intent widget = new Intent(getApplicationContext(),MiWidget.class);
			widget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			int [] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds( new ComponentName(getApplication(), MiWidget.class));
			widget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			sendBroadcast(widget);
			}
			
        // RESULT_OK with the widget id lets the host keep the widget.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
        }
        });
        // The deny button saves nothing but still returns RESULT_OK, so the widget is added with
        // the stored settings unchanged.
        deniegaServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });
     // Both click handlers run later and replace this result, so it only holds when the user
     // leaves without pressing either button.
     setResult(RESULT_CANCELED);
    }  
}
