package com.AlviTec.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Locale;

/**
 * Main screen: shows the last match data saved under "datospartido" in "widgetnuevo", asks the
 * server for fresh data and sends the GCM registration id to it. Server replies arrive in
 * OnTaskCompleted.
 */
public class MainActivity extends Activity implements OnTaskCompleted {

	private String regId = "";
	static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	private static final String TAG = "MainActivity";
	private String broadcastMessage = "No broadcast message";
	private ProgressDialog dialog = null;
	private static MediaPlayer mediaPlayer = null;
	private int queTiempo;
	IntentFilter gcmFilter;
	IntentFilter gcmFilterRegistrado;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh start has no registration in flight: one left by a process that died never
		// completes.
		if (savedInstanceState == null)
			getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS).edit().putBoolean("estapidiendo", false).commit();
		inicializa();
	}

	// manage registration when a new id is received
	private void sendRegistrationToServer()
	{
		if (!regId.equals("")) {
			SharedPreferences sharedPref = getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS);
			String misDatosId = sharedPref.getString("id3", "");
			// Sends only when the id differs from the one already accepted ("id3"), no request
			// dialog is open, and no other process has set "estapidiendo". This stops a second
			// registration starting while one is in flight.
			if (!regId.equals(misDatosId) && dialog == null && !sharedPref.getBoolean("estapidiendo",false)) {
				// that is, if it's not already in the database
				SharedPreferences.Editor editor = sharedPref.edit();
				// The flag is committed before the task starts. OnTaskCompleted clears it, whatever
				// the reply, and so does a fresh start of this screen.
				editor.putBoolean("estapidiendo", true);
				editor.commit();
				dialog = ProgressDialog.show(this, "", String.valueOf(getResources().getString(R.string.cade2)), true);
				// Request 14 carries the id and the device language. Request 13 in actualiza
				// carries only the language.
				new ConectaWait(this, this, 14, regId,
						Locale.getDefault().getLanguage(), "", "").execute("");
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save away the original text, so we still have it if the activity 
		// needs to be killed while paused. 
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("BroadcastMessage", broadcastMessage);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		// Always call the superclass so it can restore the view hierarchy 
		super.onRestoreInstanceState(savedInstanceState);

		// Restore state members from saved instance 
		broadcastMessage = savedInstanceState.getString("BroadcastMessage");
	}
	
	@Override
	protected void onPause() {
		// These must mirror the registrations in onResume. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(gcmReceiver);
		unregisterReceiver(gcmReceiverRegistrado);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only senders holding C2D_MESSAGE can reach these receivers. The filters already exist
		// because onCreate ran inicializa first.
		registerReceiver(gcmReceiver, gcmFilter, Manifest.permission.C2D_MESSAGE, null);
		registerReceiver(gcmReceiverRegistrado, gcmFilterRegistrado, Manifest.permission.C2D_MESSAGE, null);
		// On first launch inicializa runs twice. The second run skips actualiza because the first
		// run's progress dialog is still set.
		inicializa();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void OnTaskCompleted(String valores) {
		// Every path that starts ConectaWait shows the dialog first, so it is non-null here.
		dialog.dismiss();
		dialog = null;
		// Replies are comma-separated. "idandroid,no" means the id was refused, any other
		// "idandroid,..." means it was accepted, "errorservidor" is a server error and anything
		// else is match data.
		String [] valores3 = valores.split(",");
		SharedPreferences sharedPref = getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("estapidiendo", false);
		editor.commit();
		if (valores3[0].equals("idandroid")) {
			if (valores3[1].equals("no")) {
				ponMensaje("Error", String.valueOf(getResources().getString(R.string.cade39)));
			}
			else {
				editor = sharedPref.edit();
				// Saved only on acceptance, so the same id is not sent again.
				editor.putString("id3", regId);
				editor.commit();
				// avisamos al widget de que se ha modificado el servicio para que pueda arrancaro parar
				Intent intentWidget = new Intent(this,MiWidget.class);
				intentWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				// Use an array and EXTRA_APPWIDGET_IDS instead of AppWidgetManager.EXTRA_APPWIDGET_ID,
				// since it seems the onUpdate() is only fired on that:
				int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), MiWidget.class));
				intentWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
				this.sendBroadcast(intentWidget);
				SharedPreferences sharedPrefServicio = getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);
				if (sharedPrefServicio.getBoolean("suena", true))
					ponMensaje(String.valueOf(getResources().getString(R.string.mensaje)), getResources().getString(R.string.notificacionesactivadas));
				else
					ponMensaje(String.valueOf(getResources().getString(R.string.mensaje)), getResources().getString(R.string.notificacionesactivadascasi));
			}
			miraSiFuniculiActivado();
		}
		else if (valores.equals("errorservidor")) {
			miraSiFuniculiActivado();
			ponMensaje("Error", String.valueOf(getResources().getString(R.string.cade4)));
		}
		else {
			editor = sharedPref.edit();
			// Both keys take the raw reply, except that a widget message with a code other than 0 or
			// 5 keeps the saved match, which CompilaValores then redraws. The widget compares
			// "datosrecibidos" to decide whether to redraw.
			if (DameString.cambiaElPartido(valores))
				editor.putString("datospartido", valores); // guardamos por si entre todo el lío llega
			editor.putString("datosrecibidos", valores); // guardamos por saber si cambia algo y actualizar el widget
			editor.commit();
			// avisamos al widget de que hay nuevos datos
			Intent intentWidget = new Intent(this,MiWidget.class);
			intentWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// Use an array and EXTRA_APPWIDGET_IDS instead of AppWidgetManager.EXTRA_APPWIDGET_ID,
			// since it seems the onUpdate() is only fired on that:
			int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), MiWidget.class));
			intentWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			this.sendBroadcast(intentWidget);
			CompilaValores(valores,true);
		}
	}
	
	private void CompilaValores(String valores,boolean ponError) {
		// valores must be non-empty, or substring throws. A leading '%' marks a widget message,
		// not a plain match line.
		if (valores.substring(0, 1).equals("%")) { //hay un mensaje para el widget
			String[] valoresWidget = valores.split("%");
			DameString dameString = new DameString();
			String[] item = dameString.Ya(this, valoresWidget[1]);
			// Code "0" draws the fields as given. "5" puts a server message in the home-team field
			// and blanks the rest. Any other code redraws the last saved match.
			if (!item[0].equals("0")) {
				if (item[0].equals("5")) { //un mensaje del servidor
					TextView texto = (TextView) findViewById(R.id.equipocasaid);
					texto.setText(item[1]);
					texto = (TextView) findViewById(R.id.scorecasaid);
					texto.setText("");
					texto = (TextView) findViewById(R.id.equipofueraid);
					texto.setText("");
					texto = (TextView) findViewById(R.id.scorefueraaid);
					texto.setText("");
					texto = (TextView) findViewById(R.id.fechapartidoid);
					texto.setText("");
					texto = (TextView) findViewById(R.id.estadopartidoid);
					texto.setText("");
					texto = (TextView) findViewById(R.id.goleadoresid);
					texto.setText("");
					texto = (TextView) findViewById(R.id.siguientepartidoid);
					texto.setText("");
					texto = (TextView) findViewById(R.id.siguientefechaid);
					texto.setText("");
				}
				else {
					SharedPreferences sharedPref = getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS);
					// ponemos los último que había guardado
					String misDatosPartido = sharedPref.getString("datospartido", "");
					if (!misDatosPartido.equals("")) {
						PonValores(misDatosPartido);
					}
				}
			}
			else 
				PonValores(valoresWidget[1]);
		}
		else {
			PonValores(valores);
		}

	}

	/**
	 * Fields from DameString: 1 home team, 2 home score, 3 away team, 4 away score, 5 and 7 match
	 * state, 6 date, 8 scorers or message, 9-10 next match, 11-12 next date. With two items or
	 * fewer, only the home team is set. Otherwise fields up to 10 must exist.
	 */
	private void PonValores(String valores) {
		SharedPreferences sharedPref = getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);
		int colorGol = sharedPref.getInt("colorgol", 0);
		String temp = "";
		boolean comienza = true;
		DameString dameString = new DameString();
		String[] item = dameString.Ya(this,valores);
		for (int i=0;i<item.length;i++) {
			if (item[i].equals("RO"))
				item[i] = "Real Oviedo";
		}
		TextView texto = (TextView)findViewById(R.id.equipocasaid);
		texto.setText(item[1]);
		if (item.length>2) {
			texto = (TextView)findViewById(R.id.scorecasaid);
			texto.setText(item[2]);
			texto = (TextView)findViewById(R.id.equipofueraid);
			texto.setText(item[3]);
			texto = (TextView)findViewById(R.id.scorefueraaid);
			texto.setText(item[4]);
			texto = (TextView)findViewById(R.id.fechapartidoid);
			texto.setText(item[6]);
			texto = (TextView)findViewById(R.id.estadopartidoid);
			// An empty item[5] shows item[7] alone; otherwise "item5-item7".
			if (item[5].equals(""))
				texto.setText(item[7]);
			else texto.setText(item[5]+"-"+item[7]);
			// si el mensaje está %texto1(texto2), mostramos lo que toque 
			boolean ponerMensajeEI = false;
			int primerParentesis = item[8].indexOf("(");
			String[] mensajeEspaIng = null;
			if (primerParentesis!=-1) {
				int segundoParentesis = item[8].indexOf(")");
				// The bracket must enclose at least four characters, e.g. "Hola(Hello)" gives
				// 10-4=6. Text starting "min." inside it is goal minutes, not a message.
				if (segundoParentesis!=-1 && (segundoParentesis-primerParentesis)>4) {
					mensajeEspaIng = item[8].split("\\(");
					if (!mensajeEspaIng[1].toLowerCase().startsWith("min."))
						ponerMensajeEI = true; //si empieza por min no es un mensaje online, son string de gols
				}
			}
			if (ponerMensajeEI) {
				String idioma = Locale.getDefault().getLanguage(); 
				// split drops the '(' so it is put back. Spanish shows the text before it; other
				// languages show the bracketed part.
				mensajeEspaIng[1] = "("+mensajeEspaIng[1];
				texto = (TextView)findViewById(R.id.goleadoresid);
				if (idioma==null)
					texto.setText(mensajeEspaIng[1]);
				else if (idioma.toLowerCase().equals("es"))
					texto.setText(mensajeEspaIng[0]);
				else texto.setText(mensajeEspaIng[1]);
			}
			else {
				// Each pair of '$' wraps a scorer. colorgol 1 underlines, 2 italicises, 3 bolds, 4
				// upper-cases and 5 colours yellow; 0 just drops the '$'. With 3, "$Pepe$ 12'"
				// becomes "<b>Pepe</b> 12'". A '$' left unpaired makes the colorgol 4 loop throw
				// StringIndexOutOfBoundsException.
				for (int i=0;i<item[8].length();i++) {
					if (item[8].charAt(i)=='$') {
						if (comienza) {
							comienza = false;
							if (colorGol==1) 
								temp+="<u>";
							else if (colorGol==2)
								temp+="<i>";
							else if (colorGol==3)
								temp+="<b>";
							else if (colorGol==4) { // lo ponemos en mayúsculas
								String temp2 = "";
								// This consumes the name up to the closing '$'. The outer i++ then
								// steps past that '$', so comienza goes back to true.
								i++;
								while(item[8].charAt(i)!='$') {
									temp2+=item[8].charAt(i);
									i++;
								}
								temp+=temp2.toUpperCase();
								comienza = true;
							}
							else if (colorGol==5)
								temp+="<font color=yellow>";
						}
						else {
							if (colorGol==1) 
								temp+="</u>";
							else if (colorGol==2)
								temp+="</i>";
							else if (colorGol==3)
								temp+="</b>";
							else if (colorGol==5)
								temp+="</font>";
							comienza = true;
						}
					}
					else temp+=item[8].charAt(i);
				}
				texto = (TextView)findViewById(R.id.goleadoresid);
				// fromHtml also parses any '<' already in the text.
				texto.setText(Html.fromHtml(temp));
			}
			// siguiente partido
			texto = (TextView)findViewById(R.id.siguientepartidoid);
			if (item[9].equals(""))
				texto.setText("");
			else
				texto.setText(item[9]+" - "+item[10]);
			texto = (TextView)findViewById(R.id.siguientefechaid);
			// The comma split drops empty trailing fields, so a missing item[11] or item[12] is empty.
			String jornada = item.length>11 ? item[11] : "";
			String fecha = item.length>12 ? item[12] : "";
			// The ". " separator appears only when item[11] has text.
			texto.setText(jornada+(jornada.equals("") ? "" : ". ")+fecha);
		}
		miraSiFuniculiActivado();
	}

	public void configura(View view) {

		Intent i = new Intent(this,MainConfig.class);
		// Request code 2 is handled in onActivityResult.
		startActivityForResult(i,2);

	}
	
	/**
	 * The player is static, so it keeps playing across activity instances and is built from the
	 * application context. A tap while playing stops it and replaces it with a new player, so the
	 * next tap can start at once.
	 */
	public void himno(View view) {
		if (mediaPlayer == null)
			mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.himno);
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.himno);
		}
		else mediaPlayer.start();
	}
	
	public void tiempo(View view) {
		Intent i = new Intent(this,Tiempo.class);
		startActivity(i);
	}
	
	public void ayudaWidget(View view) {
		Intent i = new Intent(this,WidgetAyuda.class);
		startActivity(i);
	}

	public void nofuniculi(View view) {
		SharedPreferences sharedPref = getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS);
		String misDatosId = sharedPref.getString("id3", "");
		if (misDatosId.equals("")) {
			ponMensaje(String.valueOf(getResources()
					.getString(R.string.nofuniculi)), String.valueOf(getResources().getString(R.string.cade39)));
		}
		else {
			SharedPreferences sharedPrefServicio = getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);
			if (!sharedPrefServicio.getBoolean("suena", true)) {
				ponMensaje(String.valueOf(getResources()
						.getString(R.string.nofuniculi)),String.valueOf(getResources().getString(R.string.nofuniculitxt)));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) 
		{
		case (2) :
		{
			// Only Save returns RESULT_OK. The redraw applies the new colorgol and "suena"
			// settings.
			if (resultCode == Activity.RESULT_OK) {
				// ponemos lo último recibido
				SharedPreferences sharedPref = getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS);
				String misDatosPartido = sharedPref.getString("datospartido", "");
				if (!misDatosPartido.equals("")) {
					PonValores(misDatosPartido);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString("datosrecibidos", misDatosPartido);
					editor.commit();
				}
				// avisamos al widget de que se ha modificado el servicio para que pueda arrancaro parar
				Intent intentWidget = new Intent(this,MiWidget.class);
				intentWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				// Use an array and EXTRA_APPWIDGET_IDS instead of AppWidgetManager.EXTRA_APPWIDGET_ID,
				// since it seems the onUpdate() is only fired on that:
				int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), MiWidget.class));
				intentWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
				this.sendBroadcast(intentWidget);
				miraSiFuniculiActivado();
			}
			break;
		}
		} 
	}

	public void actualiza(View view) {
		// ponemos a mirar el gcm, si es necesario
		new MiraSiRecibeGCM(getApplicationContext());
		dialog = ProgressDialog.show(this, "", String.valueOf(getResources().getString(R.string.cade2)), true);
		new ConectaWait(this, this, 13, Locale.getDefault().getLanguage(), "", "","").execute("");
	}

	private void ponMensaje(String titulo, String mensajeTxt) {

		AlertDialog.Builder mensaje = new AlertDialog.Builder(this);
		mensaje.setMessage(mensajeTxt);
		mensaje.setTitle(titulo);
		mensaje.setPositiveButton("Ok", null);
		mensaje.setCancelable(true);
		mensaje.create().show();  
	}

	/**
	 * Both icons start hidden and are shown only when their condition holds.
	 */
	private void miraSiFuniculiActivado() {
		SharedPreferences sharedPref = getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS);
		ImageView miImagen = (ImageView)findViewById(R.id.nomusica);
		ImageView miImagenTiempo = (ImageView)findViewById(R.id.tiempo);
		miImagen.setVisibility(View.INVISIBLE);
		miImagenTiempo.setVisibility(View.INVISIBLE);
		if (!sharedPref.getString("datospartido", "").equals("")) {
			String [] tiempo = sharedPref.getString("datospartido", "").split(",");
			// With more than 15 comma fields, the third '%' section's first field names a drawable
			// for the weather icon. The data must then hold at least two '%'.
			if (tiempo.length>15) {
				tiempo = sharedPref.getString("datospartido", "").split("%");
				tiempo = tiempo[2].split(",");
				// vemos qué tiempo hace
				queTiempo = getResources().getIdentifier(tiempo[0], "drawable", this.getPackageName());
				miImagenTiempo.setImageResource(queTiempo);
				miImagenTiempo.setVisibility(View.VISIBLE);
			}
		}
		// si no ha recibido el ID jamás se lo indico
		String misDatosId = sharedPref.getString("id3", "");
		// The no-music icon shows when no id has been accepted or "suena" is off.
		if (misDatosId.equals(""))
			miImagen.setVisibility(View.VISIBLE);
		else {
			SharedPreferences sharedPrefServicio = getSharedPreferences("servicioRO",Context.MODE_MULTI_PROCESS);
			if (!sharedPrefServicio.getBoolean("suena", true))
				miImagen.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    boolean encontrado = false;
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	        	encontrado = true;
	            break;
	        }
	    }
	    return encontrado;
	}

	private void inicializa() {
		 
		// Setting the layout on every call rebuilds the views, so everything below redraws them.
		setContentView(R.layout.mainactivity);

		SharedPreferences sharedPref = getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS);
		// si no ha recibido el ID jamás se lo imformo
		String misDatosId = sharedPref.getString("id3", "");
		// Without an accepted id, registration starts instead of a refresh. The new id comes back
		// through GCM_REGISTRADO.
		if (misDatosId.equals("")) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		} else if (dialog == null) {
			actualiza(null);
		}
		
		// cargamos google play services si puede
		int estadoGPS = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// A recoverable error shows Play Services' dialog, and cancelling it closes the screen.
		// Any other error or exception shows a toast and finishes.
		if (estadoGPS != ConnectionResult.SUCCESS) {
			try {
				if (GooglePlayServicesUtil.isUserRecoverableError(estadoGPS)) {
					Dialog dialogMiGCM = GooglePlayServicesUtil.getErrorDialog(estadoGPS, this,
							0);
					dialogMiGCM.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					dialogMiGCM.show();
				} else {
					Toast.makeText(
							this,
							String.valueOf(getResources().getString(R.string.nogcmgps)),Toast.LENGTH_LONG).show();
					finish(); 
				}
			} catch (Exception e) {
				Toast.makeText(
						this,
						String.valueOf(getResources().getString(R.string.errorreadgcmgps)),Toast.LENGTH_LONG).show();
				finish();
			}
		}
		// ponemos el servicio a mirar el gcm, si es necesario
		new MiraSiRecibeGCM(getApplicationContext());
		// ponemos lo que haya guardado
		sharedPref = getSharedPreferences("widgetnuevo",Context.MODE_MULTI_PROCESS);
		String misDatosPartido = sharedPref.getString("datospartido", "");
		if (!misDatosPartido.equals("")) {
			CompilaValores(misDatosPartido,false);
		}
		miraSiFuniculiActivado();
		// preparamos los filtros del listener de mensajes recibidos del servicio y de ID recibido
		gcmFilter = new IntentFilter();
		gcmFilter.addAction("GCM_RECEIVED_ACTION");
		gcmFilterRegistrado = new IntentFilter();
		gcmFilterRegistrado.addAction("GCM_REGISTRADO");
	}

	// Intent recibido desde el servicio
	private BroadcastReceiver gcmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Assumes every GCM_RECEIVED_ACTION intent carries extras.
			broadcastMessage = intent.getExtras().getString("gcm");
			String mensajeInterno = intent.getExtras().getString("mensajeinterno");
			if (mensajeInterno!=null)
				CompilaValores(mensajeInterno,false);
		}

	};

	private BroadcastReceiver gcmReceiverRegistrado = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String miRegId = intent.getExtras().getString("idRegistrado");
			if (miRegId!=null) {
				// Kept in the field because sendRegistrationToServer reads regId.
				regId = miRegId;
				// enviamos al servidor el regId en otro hilo
				sendRegistrationToServer();
			}
		}

	};

}
