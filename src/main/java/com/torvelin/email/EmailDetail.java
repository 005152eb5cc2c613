/*
 * Plain holder of two package-visible string fields, EmailId and Email, with no behaviour.
 */
package com.torvelin.email;

public class EmailDetail {

	String EmailId;
	String Email;

}
