/*
 * Gson model of the inventory response, with one ViewInventoryList entry per item plus item-count
 * and total-value strings.
 */
package com.torvelin.home;

import java.util.List;

public class ViewInventoryDetail {
	public class ViewInventoryList{

		public String TicketName,TicketId,PackNo;

		public String TicketInventoryId;

		public String InventoryDate,Value;

		}
	public List<ViewInventoryList> ViewInventoryList;

	public String NoTicketInInvetory,TotalInventoryValue;

	
}
