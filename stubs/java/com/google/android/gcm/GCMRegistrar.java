// Stand-in for the GCM client library's GCMRegistrar (not served here): the registration id is made on this
// machine (random, once) and kept in the app's preferences "gcm_registrar", key "regId". register() hands it to
// the app's GCMBaseIntentService (the one its manifest declares) as a registration Intent; with none declared it
// is only stored.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFS = "gcm_registrar";
	private static final String KEY_REG_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** The stored registration id, or "" before the first register(). */
	public static String getRegistrationId(Context context) {
		// Kept across app updates here; GCMRegistrar treats the stored id as gone once the app's
		// version code changes, so the app registers again.
		return prefs(context).getString(KEY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String registrationId;
		synchronized (GCMRegistrar.class) {
			registrationId = getRegistrationId(context);
			if (registrationId.isEmpty()) {
				// The senderIds are ignored and a stored id never changes; GCM issues the id from
				// its servers for those sender ids.
				registrationId = UUID.randomUUID().toString();
				prefs(context).edit().putString(KEY_REG_ID, registrationId).commit();
			}
		}
		ComponentName service = findIntentService(context);
		if (service != null) {
			Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
			intent.setComponent(service);
			intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
			context.startService(intent);
		}
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static ComponentName findIntentService(Context context) {
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		if (info.services == null) {
			return null;
		}
		for (ServiceInfo service : info.services) {
			try {
				Class<?> type = Class.forName(service.name, false, context.getClassLoader());
				if (GCMBaseIntentService.class.isAssignableFrom(type)) {
					return new ComponentName(context.getPackageName(), service.name);
				}
			} catch (ClassNotFoundException e) {
				// a declared service that is not in this build: skip it
			}
		}
		return null;
	}
}
