/*
 * On every broadcast it receives, onReceive only constructs a MiraSiRecibeGCM with the given
 * context.
 */
package com.AlviTec.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IniciaServicioOnBoot extends BroadcastReceiver{
   
	@Override
	public void onReceive(Context context, Intent intent) {

		new MiraSiRecibeGCM(context);
	    
	}
}
