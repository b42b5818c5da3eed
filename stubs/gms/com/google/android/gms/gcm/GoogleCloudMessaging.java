// Stand-in for the Google Play services class of this name: only the scope that the app asks a
// token for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
	public static final String INSTANCE_ID_SCOPE = "GCM";
}
