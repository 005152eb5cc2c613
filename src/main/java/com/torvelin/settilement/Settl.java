/*
 * Gson maps the settlement response onto these public fields by name, and each SettlementTicket
 * row holds only strings.
 */
package com.torvelin.settilement;

import java.util.List;

public class Settl {

	public List<SettlementTicket> SettlementTicket;

	public class SettlementTicket {

		public String TicketInventoryId;
		public String TicketId;
		public String PackNo;
		public String Value;
		public String SettlementStatus;
		public String SettlementDate;
		public String TicketName;
	}
}
