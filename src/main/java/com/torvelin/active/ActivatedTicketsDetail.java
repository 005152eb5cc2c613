/*
 * Plain holder for one activated pack's fields, each a public String.
 */
package com.torvelin.active;

public class ActivatedTicketsDetail {

	public String TicketName;
	public String Value;
	public String Box;
	public String PackNo;
	public String ActiveDate;
	public String TicketId;
	public String TicketInventoryId;
}
