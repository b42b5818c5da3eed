package com.AlviTec.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

//Clase vista donde se muestran los datos del tiempo
public class Tiempo extends Activity {
	private TextView celsiusFaren, temperatura;
	private boolean celsius;
	private final String DEGREE  = "\u00b0";
	private String[] tiempo2;
	private int tempCelsius;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.tiempo);

		
		SharedPreferences prefs=getSharedPreferences("widgetnuevo", Context.MODE_MULTI_PROCESS);
        // Read only at start. Each toggle writes it back, so the next opening keeps the last unit.
        celsius=prefs.getBoolean("celsius", true); //si o no celsius solo cuando se arranca
		
		//obtenemos datos partido
		// Part 1 holds match fields for DameString. Part 2 holds weather fields: icon name, whole
		// Celsius degrees, short forecast "Spanish|other", long forecast, and "0" for the current
		// match or anything else for the next.
		String[] tiempo=prefs.getString("datospartido", "").split("%");
		tiempo2=tiempo[2].split(",");
		
		DameString damestring=new DameString();
		String[]datosPartido = damestring.Ya(getApplicationContext(), tiempo[1]);
		for (int i=0;i<datosPartido.length;i++) {
			if(datosPartido[i].equals("RO")==true)
				datosPartido[i]="Real Oviedo";
			}		

        ImageView miImagenTiempo = (ImageView) findViewById(R.id.iconoid);
        TextView fecha = (TextView) findViewById(R.id.fechaid);
        TextView partido = (TextView) findViewById(R.id.partidoid);
        TextView prediccion = (TextView) findViewById(R.id.prediccionid);
        temperatura = (TextView) findViewById(R.id.temperaturaid);
        TextView prediLarga = (TextView) findViewById(R.id.predilargaid);
		celsiusFaren=(TextView)findViewById(R.id.celsiusfaren);

				//muestra el tiempo
		int queTiempo = getApplicationContext().getResources().getIdentifier(tiempo2[0], "drawable",getPackageName());
		miImagenTiempo.setImageResource(queTiempo);
		
		if(tiempo2[4].equals("0")==true) {
			fecha.setText(datosPartido[6]);
			partido.setText(datosPartido[1]+ " - " + datosPartido[3]);
			}
		else {
			fecha.setText(datosPartido[12]);
			partido.setText(datosPartido[9]+" - "+datosPartido[10]);
			}
		
	
		String idioma=Locale.getDefault().getISO3Language().toLowerCase();
		String[] miPredi=tiempo2[2].split("\\|");
		
		// Both ISO 639-2 codes for Spanish are accepted. Other languages get the second forecast
		// half and no long text.
		if(idioma.equals("esp")== true || idioma.equals("spa")==true) {	 
			prediccion.setText(miPredi[0]);
			prediLarga.setText(tiempo2[3]);
			}
		else {
			prediccion.setText(miPredi[1]);
			prediLarga.setText("");
			}

		tempCelsius=Integer.parseInt(tiempo2[1]); //para que una vez calculado no este haciendolo todo el rato
		cambiaTemperatura(false);
    }
   
   public void cambioCelFa(View v)   {
	   cambiaTemperatura(true);
   }
   private void cambiaTemperatura(boolean moverValor)   {
	 if (moverValor==true) {  
		 SharedPreferences prefs=getSharedPreferences("widgetnuevo", Context.MODE_MULTI_PROCESS);
		 final SharedPreferences.Editor editPref=prefs.edit();
		 celsius= celsius==true?false:true;
		 editPref.putBoolean("celsius", celsius);
		 editPref.commit();
		}
	 
	 if(celsius==true) {
		// Celsius comes from the stored text, Fahrenheit from tempCelsius.
		temperatura.setText(tiempo2[1]+DEGREE+"C");
		celsiusFaren.setText("Fahrenheit");
	 }
	 else {
		// Integer arithmetic, multiplying before dividing. 21 gives 189/5=37, +32 = 69. -7 gives
		// -63/5=-12 (truncated toward zero), +32 = 20.
		int tempFaren= (tempCelsius*9/5)+32;
		temperatura.setText(Integer.toString(tempFaren)+DEGREE+"F");
		celsiusFaren.setText("Celsius");
	 }
   }
}
