/*
 * Runs ConectaApp.Ya on a background thread with the action and four values given to the
 * constructor, keeps the reply in datos, and then passes it to the listener on the UI thread.
 */
package com.AlviTec.widget;

import android.app.Activity;
import android.os.AsyncTask;

public class ConectaWait extends AsyncTask<String, Object, Object> {
	private int accion;
	private String valor1;
	private String valor2;
	private String valor3;
	private String valor4;
	private OnTaskCompleted listener;
	private String datos;
	private Activity activity;


	ConectaWait(Activity activity,OnTaskCompleted listener,int accion,String valor1,String valor2,String valor3,String valor4) {
		this.accion=accion;
		this.valor1=valor1;
		this.valor2=valor2;
		this.valor3=valor3;
		this.valor4=valor4;
		this.listener=listener;
		this.activity=activity;

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// datos was set in doInBackground, which AsyncTask finishes before it calls this method.
		listener.OnTaskCompleted(datos);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(String... params) {
		ConectaApp conecta = new ConectaApp();
		datos=conecta.Ya(accion,valor1,valor2,valor3,valor4,activity);
		// The reply travels through the datos field, not through the task result.
		return null;
	}
}
