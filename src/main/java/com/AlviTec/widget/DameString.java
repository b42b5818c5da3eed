/*
 * Splits a comma-separated server string into display texts and rewrites some entries in place.
 * Entries starting with "@" become the app string resource of that name. Entries of the form
 * "#offset#date" are shifted from the server's UTC offset to the device's and formatted by how
 * close they are to today. "(pp)" becomes "(og)" unless the device language is Spanish. Ya also
 * stores the raw date of the seventh field under "fechapartido" in the "servicioRO" preferences
 * when that date has a time. cambiaElPartido is a separate prefix check on a whole reply.
 */
package com.AlviTec.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DameString {  //devuelve un string tokenizado

	/** False for a widget message ("%code,...") whose code is not 0 or 5: it keeps the saved match. */
	static boolean cambiaElPartido(String datos) {
		// For example, "%0,..." and a reply with no leading "%" give true, while "%3,..." gives
		// false.
		return !datos.startsWith("%") || datos.startsWith("%0,") || datos.startsWith("%5,");
	}

	public String[] Ya(Context context,String cade) {
		boolean esprimero=true;
		// split drops trailing empty fields, so "a,,b,," gives three entries and there are no
		// indexes past the last non-empty field.
		String[] item = cade.split(",");
		String resultado;

		SharedPreferences preferences = context.getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor= preferences.edit();

		// Cleared first, so the key stays empty unless the seventh field carries a date longer
		// than ten characters, that is, a date with a time.
		editor.putString("fechapartido", "");
		if(item.length>6){
			// indexOf("#",1) skips the leading "#" and finds the closing one, so "#60#dd/MM/yyyy
			// HH:mm" leaves the 16-character date part. With no second "#", indexOf gives -1 and
			// the whole field is kept.
			resultado = item[6].substring(item[6].indexOf("#",1)+1);
			if (resultado.length()>10){
				editor.putString("fechapartido", resultado); // me guardo la fecha bruta
				
			}
		}
		editor.commit();


		///////////////////////////////
		//Mirar bien idioma
		boolean latino=false;
		String idioma = Locale.getDefault().getISO3Language();

		// Both three-letter codes for Spanish are accepted; any other language gets the own-goal
		// replacement below.
		if(idioma.toLowerCase().equals("esp") || idioma.toLowerCase().equals("spa"))latino=true;

		for(int i=0;i<item.length;i++){
			// Empty entries are skipped, which also keeps substring(0, 1) from failing on them.
			if(!item[i].equals("")){
				if(!latino && item[i].indexOf("(pp)")!=-1){
					item[i]=item[i].replace("(pp)","(og)");  //Cambiamos propia puerta por own goal para los que no habeis español
				}

				if(item[i].substring(0, 1).equals("@")){
					String miRecurso=item[i].substring(1);
					int resID = context.getResources().getIdentifier(miRecurso, "string", context.getPackageName());

					// getIdentifier returns 0 when no string resource has that name, so the entry
					// is blanked.
					if(resID==0){
						item[i]="";
					}
					else{
						item[i] = context.getResources().getString(resID);
					}
				}
				else if(item[i].substring(0, 1).equals("#")){
					// The server offset is the text between the two "#" marks, read as minutes
					// from UTC to match miTime below.
					String serveroffset=item[i].substring(1, item[i].indexOf("#",1));
					resultado = item[i].substring(item[i].indexOf("#",1)+1);

					int miservertime=Integer.parseInt(serveroffset);
					TimeZone zonahoraria= TimeZone.getDefault();  //Desfases simples por exceso con el servidor
					Date miFecha=new Date();
					int miTime=zonahoraria.getOffset(miFecha.getTime())/1000/60;

					try {
						// For example, a device at 120 minutes and a server at 60 give dif 60, so
						// the parsed time moves one hour later.
						int dif=miTime-miservertime;

						GregorianCalendar Fecha=new GregorianCalendar();
						SimpleDateFormat MiFormat;

						// Exactly ten characters means dd/MM/yyyy with no time; any other length
						// is parsed as a date plus a time.
						if(resultado.length()==10){  //viene sin hora
							MiFormat=new SimpleDateFormat("dd/MM/yyyy");
						}
						else{
							MiFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm");
						}
						Fecha.setTime(MiFormat.parse(resultado));

						if (dif!=0){
							Fecha.add(Calendar.MINUTE, dif);
						}

						// Only the first date entry gets an empty previous text. Each later one
						// passes the entry just before it, and dameFechaBien switches to shorter
						// formats when that text is not empty.
						if(esprimero){
							resultado = dameFechaBien(context, Fecha,resultado.length()!=10,"");
						}
						else{
							resultado = dameFechaBien(context, Fecha,resultado.length()!=10,item[i-1]);
						}
						item[i]=resultado;
					} catch (ParseException e) {
						item[i]="Date parser error";
					}
					esprimero=false;

				}
			}
		}
		return item;
	}

	/////////////////////////////////////////////7
	//Da formato a la fecha segun su cercania a hoy y si lleva hora
	private String dameFechaBien(Context contexto,GregorianCalendar fechacomp,boolean conhora,String fecha2) {
		String devuelve="";
		long fecha1Milis=fechacomp.getTimeInMillis();
		long tiempoatrasadelante=fecha1Milis - System.currentTimeMillis();
		boolean mostrarfecha=false;
		
		if (! fecha2.equals("")) mostrarfecha=true;

		// Yesterday, today and tomorrow are checked by calendar day, not by elapsed hours. They
		// get wording from getRelativeDateTimeString unless a previous entry asks for the short
		// weekday form.
		if (MiraSiEsAyer(fechacomp) || MiraSiEsHoy(fechacomp) || MiraSiEsManana(fechacomp)){

			if(mostrarfecha){  //si veig la fecha anterior
				devuelve=DateUtils.formatDateTime(contexto,fecha1Milis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
			}
			else{
				devuelve=DateUtils.getRelativeDateTimeString(contexto, fecha1Milis, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
			}	
		}
		
		else {
			// 6*24*60*60*1000 is 518,400,000 ms and fits in an int. Past dates before yesterday
			// and dates more than six days ahead show the day and month without the year.
			if(tiempoatrasadelante<0 || tiempoatrasadelante>6*24*60*60*1000){  //menor a 0 o mayor de 6 dias me muestra toda la fecha			
				if(conhora){

					if(mostrarfecha){
						devuelve= DateUtils.formatDateTime(contexto, fecha1Milis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					}
					else{
						devuelve= DateUtils.formatDateTime(contexto,fecha1Milis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
					}

				}
				else{
					if(mostrarfecha){
						devuelve= DateUtils.formatDateTime(contexto, fecha1Milis, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					}
					else{
						devuelve= DateUtils.formatDateTime(contexto, fecha1Milis, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
					}
				}
			}
			else{   //dentro de los proximos 6 dias se muestra el dia de la semana
				if (conhora){
					if(mostrarfecha){
						devuelve=DateUtils.formatDateTime(contexto, fecha1Milis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
					}
					else{
						devuelve=DateUtils.formatDateTime(contexto, fecha1Milis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY);
					}
				}
				else{
					devuelve=DateUtils.formatDateTime(contexto, fecha1Milis, DateUtils.FORMAT_SHOW_WEEKDAY);
				}
			}
		}
		// Commas become periods because Conectahilo joins these entries with commas and splits
		// them again, so a comma would break one field in two. Then the first letter is
		// capitalised.
		if(devuelve.length()>2){
			devuelve = devuelve.replace(",", ".").replace("%", " ");
			devuelve = devuelve.substring(0, 1).toUpperCase() + devuelve.substring(1);
		}
		return devuelve;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	private boolean MiraSiEsHoy(GregorianCalendar Fecha) {

		GregorianCalendar miFecha=new GregorianCalendar();

		if(miFecha.get(Calendar.DAY_OF_MONTH)==Fecha.get(Calendar.DAY_OF_MONTH)
				&& miFecha.get(Calendar.MONTH)==Fecha.get(Calendar.MONTH)
				&& miFecha.get(Calendar.YEAR)==Fecha.get(Calendar.YEAR)){
			return true;
		}
		else{
			return false;
		}
	}
	////////////////////////////////////////////////////////////////////////////////
	private boolean MiraSiEsManana(GregorianCalendar Fecha) {
		GregorianCalendar miFecha=new GregorianCalendar();
		// Adding to DAY_OF_MONTH rolls over the month and year, so on the last day of a month
		// tomorrow is the first of the next month.
		miFecha.add(Calendar.DAY_OF_MONTH, 1);  //mañana

		if( miFecha.get( Calendar.DAY_OF_MONTH)==Fecha.get( Calendar.DAY_OF_MONTH) 
				&& miFecha.get(Calendar.MONTH) == Fecha.get(Calendar.MONTH)
				&& miFecha.get(Calendar.YEAR)==Fecha.get(Calendar.YEAR)){
			return true;
		}
		else{
			return false;
		}
	}
	////////////////////////////////////////////////////////////////////////////////
	private boolean MiraSiEsAyer(GregorianCalendar Fecha) {
		GregorianCalendar miFecha=new GregorianCalendar();
		miFecha.add(Calendar.DAY_OF_MONTH, - 1);  //ayer

		if( miFecha.get( Calendar.DAY_OF_MONTH)==Fecha.get( Calendar.DAY_OF_MONTH) 
				&& miFecha.get(Calendar.MONTH) == Fecha.get(Calendar.MONTH)
				&& miFecha.get(Calendar.YEAR)==Fecha.get(Calendar.YEAR)){
			return true;
		}
		else{
			return false;
		}
	}
}
