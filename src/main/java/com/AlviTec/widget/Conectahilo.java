package com.AlviTec.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Locale;

/**
 * Loads the reply, parses it through DameString and redraws the widget from it or from the cache.
 */
public class Conectahilo {
	private SharedPreferences preferences,preferences2;
	private Context context;
	private RemoteViews views;
	private SharedPreferences.Editor editor;
	private AppWidgetManager appWidgetManager;
	private String item[];   //Guardo array datos partido desde el String

	private int[] appWidgetIds;

	public Conectahilo(Context context, RemoteViews views,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super();
		this.context = context;
		this.views = views;
		this.appWidgetManager = appWidgetManager;
		this.appWidgetIds = appWidgetIds;
	}




	/**
	 * item[0] selects the path: "0" is fresh data, shown and cached. "5" blanks the fields and
	 * drops the cache. Any other value redraws from "ultimosdatos".
	 */
	private void onPostExecute() {


		views.setViewVisibility(R.id.progress_bar, View.INVISIBLE);
		views.setViewVisibility(R.id.actualizaid, View.VISIBLE);
		appWidgetManager.updateAppWidget(appWidgetIds, views);


		if(!item[0].equals("0")){

			if(item[0].equals("5")){
				views.setTextViewText(R.id.equipocasaid,"");
				views.setTextViewText(R.id.scorecasaid,"");
				views.setTextViewText(R.id.equipofueraid,"");
				views.setTextViewText(R.id.scorefueraaid,"");
				views.setTextViewText(R.id.fechapartidoid,item[1]);  

				views.setTextViewText(R.id.estadopartidoid,"");
				views.setTextViewText(R.id.goleadoresid,"");
				views.setTextViewText(R.id.siguientepartidoid,"");
				views.setTextViewText(R.id.siguientefechaid,"");

				try{
					preferences = context.getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);
					editor = preferences.edit();
					editor.putString("fechapartido", "");
					// A null value removes the key, so InterrumpeConnection then finds no cache to
					// draw.
					editor.putString("ultimosdatos", null);
					editor.commit();
				}catch(NullPointerException e){
					
				}
			}
			else{
				preferences2 = context.getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);
				String ultimosdatos = preferences2.getString("ultimosdatos","");

				if(!ultimosdatos.equals("")){  //tomamos los ultimos obtenidos
					item =  ultimosdatos.split(",");
					PonValores();
				}
			}
		}
		else{
			// Replaced before the compare and the cache write, so the cache holds the full name.
			for (int i=0;i<item.length;i++){  //El Real lo transmito como RO, para que hable en distintos idiomas
				if(item[i].equals("RO"))
					item[i]="Real Oviedo" ;
			}

			//Si han cambiado los equipos guardo el nuevo partido y sus goles
			preferences = context.getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);

			// Needs at least five fields. An empty goal field is stored as 0, and any other
			// non-numeric value throws NumberFormatException.
			if ( !(preferences.getString("equipocasa","").equals(item[1])) || !(preferences.getString("equipofuera","").equals(item[3]))){
				editor = preferences.edit();
				editor.putString("equipocasa", item[1]);
				int goles = item[2].equals("") ? 0 : Integer.parseInt(item[2]);
				editor.putInt("equipocasagoles", goles);
				editor.putString("equipofuera", item[3]);
				goles = item[4].equals("") ? 0 : Integer.parseInt(item[4]);
				editor.putInt("equipofueragoles", goles);
				editor.commit();
			}



			//Los guardo en preferences por si no tengo conexion, me nutro de ellos
			String ultimosdatos="";
			// Joined with commas and split again on reload, so a field containing a comma becomes
			// extra fields.
			for(int i=0;i<item.length;i++){  //guardo los ultimos datos en SharedPreferences
				if(i!=0) ultimosdatos +=",";
				ultimosdatos += item[i];
			}
			editor = preferences.edit();
			editor.putString("ultimosdatos", ultimosdatos);
			editor.commit();
			PonValores();
		}

		//Fondo transparente u opaco segun preferencias
		preferences2 = context.getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);

		boolean transparente = preferences2.getBoolean("fondotransparente",false);
		
		if (transparente){	
			views.setImageViewResource(R.id.backgroundImage , R.drawable.rotrans);
		}
		else{
			views.setImageViewResource(R.id.backgroundImage , R.drawable.ro);
		}
		appWidgetManager.updateAppWidget(appWidgetIds, views);


	}



	////////////////////////////////////////////////////////////////////////////
	//Aqui tomo los datos del servidor

	public void doInBackground() {
		String datos;
		// This is "widgetnuevo", a different file from "servicioRO".
		preferences = context.getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS);
		

		//Si ya hay datos recibidos los uso y los vacio
		if(!preferences.getString("datosrecibidos", "").equals("")){
			datos = preferences.getString("datosrecibidos", "");
			editor = preferences.edit();
			editor.putString("datosrecibidos", "");
			editor.commit();
			
		}
		else{
			//Pido los datos al servidor con el idioma
			Conecta conecta = new Conecta();
			datos=conecta.Ya(13, Locale.getDefault().getLanguage() ,"","","",views,appWidgetManager,appWidgetIds,context);
		}
		
		//Si antes teniamos datos de partido (empiezan por %) y lo nuevo no los trae,
		//conservamos el partido ya jugado de antes

		//Si tenemos el parametro de info partido lo guardamos en SharedPreferences...
		preferences = context.getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS);
		String datospartido =preferences.getString("datospartido", "");  
		// Example: stored "%A%B" splits into ["", "A", "B"]. A new reply "X" becomes "%X%B",
		// keeping B.
		if(!datospartido.equals("") && datospartido.substring(0,1).equals("%")){ //tenia el partido
			if(!datos.startsWith("%")){   //lo nuevo no tiene partido
				String[] datosarray=datospartido.split("%");
				if (datosarray.length>2){
					datos = "%" + datos + "%" +datosarray[2];               //me quedo con el partido ya jugado de antes
				}
			}
		}

		//Guardamos y reseteamos datos partido
		editor= preferences.edit();
		// The whole string is stored before stripping, so the next call can still recover segment
		// 2. A widget message with a code other than 0 or 5 keeps the saved match.
		if (DameString.cambiaElPartido(datos))
			editor.putString("datospartido", datos);
		editor.commit();
		// A reply made only of "%" characters splits to an empty array, leaving no index 1.
		if(datos.startsWith("%")){
			String[] datosarray=datos.split("%");
			datos=datosarray[1];
		}

		DameString dame = new DameString();
		item = dame.Ya(context,datos);   //metemos el string en un array
		onPostExecute();

	}


	private void PonValores() {
		MuestraDatos muestradatos = new MuestraDatos();
		muestradatos.Ya(context, views, item);

	}



}
