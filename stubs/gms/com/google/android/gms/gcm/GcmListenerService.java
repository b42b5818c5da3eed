// Stand-in for the Google Play services class of this name. On the phone, Play services hands
// each push to onMessageReceived; here the host (Robolectric, or a test) starts the service with
// an intent whose extras are the push, and "from" names the sender.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		onMessageReceived(data.getString("from"), data);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
