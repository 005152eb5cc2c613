/*
 * Pairs a shift value with a report id as package-visible fields.
 */
package com.torvelin.report;

public class ReportDate {

	String shift;
	String ReportId;
	
}
