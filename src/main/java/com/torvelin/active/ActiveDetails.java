/*
 * Holds a server reply's Status, Description and DateTime, plus a nested OldTicketInfo record with
 * a pack's ticket, box, open, close and maximum numbers, status flags and totals.
 */
package com.torvelin.active;

public class ActiveDetails {

	public String Status;
	public String Description;
	public String DateTime;

	public OldTicketInfoDetai OldTicketInfo;

	public class OldTicketInfoDetai {
		public String ActiveAge;
		public String Box;
		public String CloseNo;
		public String InactiveStatus;
		public String MaxNo;
		public String OpenNo;
		public String PackNo;
		public String ReportId;
		public String RetuenStatus;
		public String SoldoutStatus;
		public String TicketId;
		public String TicketInventoryId;
		public String TicketName;
		public String Total;
		public String Value;
	}
}
