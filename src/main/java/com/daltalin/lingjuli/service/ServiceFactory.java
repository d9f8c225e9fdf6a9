/*
 * Starts the two background services from a given Context.
 */
package com.daltalin.lingjuli.service;

import android.content.Context;

public interface ServiceFactory {
	
	public void getLocationService(Context context);
	public void getNotificationService(Context context);

}
