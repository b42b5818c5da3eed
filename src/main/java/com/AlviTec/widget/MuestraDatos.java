/*
 * Fills the widget's RemoteViews from one array of match fields and from two preference stores,
 * "widgetnuevo" and "servicioRO". It first sets the weather icon, the no-sound indicator and the
 * background, then either blanks the texts and shows an activation prompt, or writes teams,
 * scores, date, state, scorers and next match. The scorer text is either split by language or
 * styled according to colorgol. The caller must push the views itself; WidgetConfig does this with
 * updateAppWidget.
 */
package com.AlviTec.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Locale;

//Clase que muestra los datos actualizados, formándolos y adaptando segun las opciones y estados

public class MuestraDatos {

	/**
	 * When "id3" is set, item needs at least 9 entries, with more only for the next-match fields.
	 * A null item leaves the text views as they are.
	 */
	public void Ya(Context context, RemoteViews views,String []item) {
		
			// Toggles between opening and closing '$' markers in the scorer text, so each pair of
			// '$' encloses one styled span.
			boolean comienza = true;
			SharedPreferences prefs=context.getSharedPreferences("widgetnuevo", Context.MODE_MULTI_PROCESS);

			// Both indicators are hidden first so that each call starts from a known state, and
			// only the checks below turn them back on.
			views.setViewVisibility(R.id.nosuenaid, View.INVISIBLE);
			views.setViewVisibility(R.id.tiempoid, View.INVISIBLE);
		
			if (prefs.getString("datospartido", "").equals("") ==false )  {
				String tiempo[]=prefs.getString("datospartido", "").split(",");
				// The count is taken over the whole string, '%' sections included, so only data
				// longer than 15 comma fields carries a weather part.
				if (tiempo.length>15) {  //Comprueba si hay datos del tiempo
					String tiempo2[]=prefs.getString("datospartido", "").split("%")[2].split(",");

					// The first field of the third '%' section is an icon name, and the "p" suffix
					// selects its widget variant: an icon "x" looks up drawable "xp".
					int queTiempo = context.getResources().getIdentifier(tiempo2[0]+"p", "drawable",context.getPackageName());

					views.setImageViewResource(R.id.tiempoid, queTiempo);
					views.setViewVisibility(R.id.tiempoid, View.VISIBLE);
					}
				}

			if (prefs.getString("id3", "").equals(""))
				{
				views.setViewVisibility(R.id.nosuenaid, View.VISIBLE);
				}
			else {
				prefs=context.getSharedPreferences("servicioRO", Context.MODE_MULTI_PROCESS);
				// The default is true, so a missing key counts as sound on.
				if (prefs.getBoolean("suena", true) ==false)  { //no suena la musica
					views.setViewVisibility(R.id.nosuenaid, View.VISIBLE);
					}

				}
		prefs=context.getSharedPreferences("servicioRO", Context.MODE_MULTI_PROCESS);
		if (prefs.getBoolean("fondotransparente", false) ==true) {
			views.setImageViewResource(R.id.backgroundImage, R.drawable.rotrans); }
		else {
			views.setImageViewResource(R.id.backgroundImage, R.drawable.ro); }

 
		prefs=context.getSharedPreferences("widgetnuevo", Context.MODE_MULTI_PROCESS);
		if (prefs.getString("id3", "").equals("")==true) {
			
			views.setTextViewText(R.id.equipocasaid,"");
			views.setTextViewText(R.id.scorecasaid,"");
			views.setTextViewText(R.id.equipofueraid,"");
			views.setTextViewText(R.id.scorefueraaid,"");
			views.setTextViewText(R.id.fechapartidoid,String.valueOf(context.getApplicationContext().getResources().getString(R.string.activarnotificaciones)));
			views.setTextViewText(R.id.estadopartidoid, "");
			views.setTextViewText(R.id.goleadoresid, "");
			views.setTextViewText(R.id.siguientepartidoid, "");
			views.setTextViewText(R.id.siguientefechaid, "");
		}
		else if (item != null){

		// colorgol is the goal-style Spinner position saved by WidgetConfig: 1 underline, 2
		// italic, 3 bold, 4 uppercase, 5 yellow, and any other value just strips the '$' markers.
		SharedPreferences prefs2=context.getSharedPreferences("servicioRO", Context.MODE_MULTI_PROCESS);
			int colorgol  = prefs2.getInt("colorgol", 0);

			views.setTextViewText(R.id.equipocasaid,item[1]);
			views.setTextViewText(R.id.scorecasaid,item[2]);
			views.setTextViewText(R.id.equipofueraid,item[3]);
			views.setTextViewText(R.id.scorefueraaid,item[4]);
			views.setTextViewText(R.id.fechapartidoid,item[6]);

	        if (item[5].equals("")==true) {
					views.setTextViewText(R.id.estadopartidoid,item[7]);
					}
			else {
				// For example, item[5] "a" and item[7] "b" show "a-b".
				views.setTextViewText(R.id.estadopartidoid,item[5]+"-"+item[7]);
				}
										
			//gestion de los goleadores
			boolean ponerMensajeEI = false; //comprueba si debe distinguir idiomas en el mensaje
			String[] mensajeEspaIng=null;

			int primerParentesis =  item[8].indexOf("(");//obtenemos posicion del parentesis
			if (primerParentesis !=-1) {
				int segundoParentesis =  item[8].indexOf(")");//obtenemos posicion del parentesis
				if (segundoParentesis != -1 ) {
					// A gap over 4 marks a bilingual "spanish(other)" text. For "Gol (min. 10)"
					// the gap is 12-4=8, but the part after '(' starts with "min.", so it is
					// treated as a minute note and not split.
					if (segundoParentesis-primerParentesis >4) {
						ponerMensajeEI=true;
						mensajeEspaIng = item[8].split("\\(");
						if(mensajeEspaIng[1].toLowerCase().startsWith("min.")==true)  
							ponerMensajeEI =false;
	
						}
					}
				}

			if (ponerMensajeEI ==true) {
						String idioma=Locale.getDefault().getLanguage();	
						// split removed the '(' that opens the second part, so it is put back
						// here.
						mensajeEspaIng[1]="("+mensajeEspaIng[1];

						if(idioma==null)
							views.setTextViewText(R.id.goleadoresid, mensajeEspaIng[1]);
						else if (idioma.toLowerCase().equals("es") ==true)
							views.setTextViewText(R.id.goleadoresid, mensajeEspaIng[0]);
						else
							views.setTextViewText(R.id.goleadoresid, mensajeEspaIng[1]);
				}				
			 else //si no lleva texto para diferenciar los idiomas directamente lo pongo
				{								
					// Builds HTML from item[8]. With colorgol 3, "A $B$ C" becomes "A <b>B</b> C".
					String texto="";
					for (int i=0;i<item[8].length();i++) {
						if(item[8].charAt(i)=='$') {
							if (comienza) {
								comienza=false;
								if(colorgol==1)
									texto+="<u>";
								else if(colorgol==2)
								  	texto+="<i>";
								else if(colorgol==3)
									  texto+="<b>";
								else if(colorgol==4) {
										// Style 4 copies the chars up to the closing '$' itself
										// and resets comienza. The outer loop's i++ then skips
										// that '$', so "$ab$" becomes "AB" with no tags.
										i++;
										String cmp="";
											while(item[8].charAt(i)!='$') {
												cmp+=item[8].charAt(i);
												i++;
										}
										texto+=cmp.toUpperCase();
										comienza=true;
									} 
							    else if(colorgol==5) 
									texto+="<font color=yellow>";	
											
								}
							else {
								if(colorgol==1)
								  texto+="</u>";
								else if(colorgol==2)
								  texto+="</i>";
								else if(colorgol==3)
								  texto+="</b>";	
								else if(colorgol==5)
								  texto+="</font>";										
								comienza=true;
								}
							}
						  else {
							 texto+=item[8].charAt(i);
							}
						}
						views.setTextViewText(R.id.goleadoresid, Html.fromHtml(texto));
					}
														
				if(item.length>9) { // siguiente partido
					views.setTextViewText(R.id.siguientepartidoid, item[9]+" - "+ item[10]);
					// The comma split drops empty trailing fields, so a missing item11 or item12 is empty.
					String jornada = item.length>11 ? item[11] : "";
					String fecha = item.length>12 ? item[12] : "";
					// A jornada "J5" and fecha "D" give "J5. D"; with an empty jornada only the
					// fecha is shown.
					views.setTextViewText(R.id.siguientefechaid, jornada+ (jornada.equals("")==true?"":". ") +fecha);
					}
				else {
					views.setTextViewText(R.id.siguientepartidoid, "");
					views.setTextViewText(R.id.siguientefechaid, "");
					}

		}
	}
}
