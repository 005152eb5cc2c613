package com.torvelin.utils;

/**
 * Push-messaging registration values: the sender id given to GCMRegistrar.register, and the id a
 * finished registration reports ("" until then).
 */
public class UtilsGcm {
	public static String GCMSenderId = "0";
	public static String registrationId = "";
}
