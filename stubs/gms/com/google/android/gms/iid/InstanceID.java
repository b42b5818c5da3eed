// Stand-in for the Google Play services class of this name. There is no Play services server
// here: the token is made on the phone the first time it is asked for and then kept, so it stays
// the same for the install, as a real registration token does.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	private final SharedPreferences preferences;

	private InstanceID(Context context) {
		preferences = context.getSharedPreferences("instanceid", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope) throws IOException {
		String key = authorizedEntity + "|" + scope;
		String token = preferences.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(key, token).commit();
		}
		return token;
	}
}
