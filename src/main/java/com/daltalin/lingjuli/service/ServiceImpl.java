/*
 * Starts each service with an explicit Intent that names its class. Calling startService on a
 * running service does not create a second instance; it delivers the start to the existing one
 * again, and NotificationService uses this to switch to the current user.
 */
package com.daltalin.lingjuli.service;

import android.content.Context;
import android.content.Intent;

public class ServiceImpl implements ServiceFactory{

	@Override
	public void getLocationService(Context context) {
		Intent intent = new Intent();
        intent.setClass(context, LocationService.class);
        context.startService(intent);
	}

	@Override
	public void getNotificationService(Context context) {
		Intent intent = new Intent();
        intent.setClass(context, NotificationService.class);
        context.startService(intent);
	}

}
