/*
 * Gson fills these string fields by matching JSON keys to their names.
 */
package com.torvelin.ai;

public class  AiActiveDetail {
	public String Value;
	public String TicketId;
	public String TicketName;
	public String TicketReferenceId;
	public String Point;
	public String NoInventoryTickets;
}
