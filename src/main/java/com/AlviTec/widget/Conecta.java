/*
 * Sends an action code, four values and the current local time as query parameters to the server,
 * joins the reply lines and returns them, or returns a fixed fallback string when an IOException
 * occurs. Before reading, it starts a thread running InterrumpeConnection with the widget views.
 * That thread, after seven seconds, disconnects this same connection and redraws the widget.
 */
package com.AlviTec.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Conecta {

	public String Ya(int accion,String valor1,String valor2,String valor3,String valor4,RemoteViews views,
			AppWidgetManager appWidgetManager,int[] appWidgetIds,Context context) {

		GregorianCalendar hoy = new GregorianCalendar();
		SimpleDateFormat MiFormat = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");
		// Added as the ck parameter, so requests made in different seconds have different URLs.
		String checkHora = MiFormat.format(hoy.getTime());

		String devuelve="%9,@server11%";

		try {
			URL miurl = new URL("http://www.futbolwidget.example/operanueve?a="+accion+"&p1="+valor1+"&p2="+valor2+"&p3="+valor3+"&p4="+valor4+"&ck="+checkHora);
			URLConnection conexion = miurl.openConnection();
			conexion.setConnectTimeout(8000);
			conexion.setReadTimeout(8000);	
			
			// Hilo que corta la conexion si tarda demasiado
			Thread hilo = new Thread(new InterrumpeConnection(conexion,views,appWidgetManager,appWidgetIds,context));
			hilo.start();           

			BufferedReader entrada = new BufferedReader(
					new InputStreamReader(conexion.getInputStream()));
			String linea;
			StringBuilder sb = new StringBuilder();
			while ((linea = entrada.readLine()) != null) 
			{
				sb.append(linea);
			}
			entrada.close();
			devuelve=sb.toString();  
		} catch (IOException e) {}

		return devuelve;
	}

}
