package com.AlviTec.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

//Clase vista para determinar motivo de no musica
public class NoSuena extends Activity {

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.nosuena);
		
		TextView texto = (TextView) findViewById(R.id.textoid);
		SharedPreferences prefs=getSharedPreferences("widgetnuevo", Context.MODE_MULTI_PROCESS);
		// No "id3" shows the cade40 text. Otherwise music off shows the other text. If neither
		// holds, the layout's own text stays.
		if (prefs.getString("id3", "").equals("") == true)
			texto.setText(String.valueOf(getApplication().getResources().getString(R.string.cade40)));
		else {
			prefs=getSharedPreferences("servicioRO", Context.MODE_MULTI_PROCESS);
			if (prefs.getBoolean("suena",true) == false) //no suena la musica
				texto.setText(String.valueOf(getApplication().getResources().getString(R.string.nofuniculitxtwidget)));
			}
		}
}
