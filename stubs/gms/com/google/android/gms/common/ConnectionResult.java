// Stand-in for the Google Play services class of this name (no registry serves it as a jar):
// only the member that the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
