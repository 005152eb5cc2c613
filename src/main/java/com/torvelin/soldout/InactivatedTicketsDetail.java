/*
 * Holds one ticket row as strings; Gson fills the fields by matching JSON key names.
 */
package com.torvelin.soldout;

public class InactivatedTicketsDetail {
public String TicketInventoryId;
public String PackNo;
public String TicketName;
public String TicketId;
public String Value;
public String Date;

}
