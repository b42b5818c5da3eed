/*
 * Performs the same server request as Conecta but without the ck time parameter, with 9-second
 * timeouts and no interrupting thread, and returns the joined reply lines.
 */
package com.AlviTec.widget;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class ConectaApp {

	public String Ya(int accion,String valor1,String valor2,String valor3,String valor4,Activity activity) {
		// Returned unchanged if any exception occurs while connecting or reading.
		String devuelve="errorservidor";

		try {
			URL miurl = new URL("http://www.futbolwidget.example/operanueve?a="+accion+"&p1="+valor1+"&p2="+valor2+"&p3="+valor3+"&p4="+valor4);
			URLConnection conexion = miurl.openConnection();
			conexion.setConnectTimeout(9000);
			conexion.setReadTimeout(9000);	

			BufferedReader entrada = new BufferedReader(
					new InputStreamReader(conexion.getInputStream()));
			String linea;
			StringBuilder sb = new StringBuilder();
			// readLine strips line endings, so a reply of "a" and "b" on two lines comes back as
			// "ab".
			while ((linea = entrada.readLine()) != null) 
			{
				sb.append(linea);
			}
			entrada.close();
			devuelve=sb.toString();  
		} catch (Exception e) {}

		return devuelve;
	}

}
