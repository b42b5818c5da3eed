/*
 * Runnable that sleeps seven seconds and then disconnects the connection it was given. It then
 * redraws the widget from the comma-separated "ultimosdatos" saved in the "servicioRO" preferences
 * when that key exists, hides the progress bar and shows the refresh control. It takes these steps
 * whether or not the request has already finished.
 */
package com.AlviTec.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import java.net.HttpURLConnection;
import java.net.URLConnection;

public class InterrumpeConnection implements Runnable {
	private URLConnection conexion;
	private SharedPreferences preferences;
	private AppWidgetManager appWidgetManager;
	private RemoteViews views;
	private int[] appWidgetIds;
	private Context context;
	private String[]item;
	
	public InterrumpeConnection(URLConnection conexion,RemoteViews views,AppWidgetManager appWidgetManager,int[] appWidgetIds,Context context) {
		super();
		this.conexion = conexion;
		this.appWidgetManager=appWidgetManager;
		this.views=views;
		this.appWidgetIds=appWidgetIds;
		this.context=context;
	}



	@Override
	public void run() {

		try {
			// Seven seconds is shorter than the 8000 ms timeouts Conecta sets, so the disconnect
			// comes first.
			Thread.sleep(7000);
		} catch (InterruptedException e) {
		}



		((HttpURLConnection) conexion).disconnect();
		
		preferences = context.getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);
		// A null default tells a missing or cleared key apart from a stored string.
		if(preferences.getString("ultimosdatos", null)!=null){
			item =  preferences.getString("ultimosdatos","").split(",");
			MuestraDatos muestradatos = new MuestraDatos();
			muestradatos.Ya(context, views, item);
		}
			
		views.setViewVisibility(R.id.progress_bar, View.INVISIBLE);
		views.setViewVisibility(R.id.actualizaid, View.VISIBLE);
		appWidgetManager.updateAppWidget(appWidgetIds, views);

	}
}
