/*
 * Plain holder for one next-week order row, with every field a String. The fragment receives these
 * in a List and AINextWeekOrderAdapter displays them.
 */
package com.torvelin.ai;

public class AINextWeekOrderDetail {
	public String TicketReferenceId;
	public String TicketId;
	public String TicketName;
	public String Value;
	public String SalesPerWeek;
	public String TicketInInventory;
	public String NextWeekOrder;
}
