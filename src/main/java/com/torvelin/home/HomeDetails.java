/*
 * A Gson data model for the home summary response, where each field is filled from the JSON key of
 * the same name, spelling included. The totals are kept as strings. The nested classes describe
 * the rows of each ticket list. Editmain reads ShiftData and ActiveAdapter reads ActiveData.
 */
package com.torvelin.home;

import java.util.List;

public class HomeDetails {
	public String InstantSales;
	/**
	 * Primitive counts stay 0 when their key is absent from the JSON.
	 */
	public int ActiveTicketNo;
	public String DayInstantSales;
	public List<SoldOutData> SoldOutData;
	public List<InactiveData> InactiveData;
	public String StartDate;
	public List<ActiveData> ActiveData;
	public String DayInstantProfit;
	public String Debit;
	public List<ReturnData> ReturnData;
	public String InstantCashout;
	public String TopUpCancel;
	public String CloseDate;
	public List<ShiftData> ShiftData;
	public String Credit;
	public String CashInHand;
	public String DayOnlineProfit;
	public String Topup;
	public String OnlineSales;
	public String OnlineProfit;
	public String DayOnlineCashout;
	public String SystemActiveTicketValue;
	public String InstantProfit;
	public String DayOnlineSales;
	public String DayInstantCashout;
	public String EmptyBoxes;
	public ExpiryCheck ExpiryCheck;
	public int InventoryTicketNo;
	public String OnlineCashout;
	public String SystemInventoryTicketValue;
	
	

	/**
	 * One row per ticket in the shift. Its status flags are compared with "1" in Editmain to
	 * decide which edit dialogs may open.
	 */
	public class ShiftData {

		public String PackNo;
		public String TicketInventoryId;
		public String TicketId;
		public String ActiveAge;
		public String OpenNo;
		public String CloseNo;
		public String Count;
		public String TicketName;
		/**
		 * MaxNo is a boxed Integer, so it is null when its key is absent.
		 */
		public Integer MaxNo;
		public String Value;
		public String Total;
		public String Box;
		public String ReportId;
		public String InactiveStatus;
		public String TransactionId;
		/**
		 * The field name must keep this spelling to receive the matching JSON key.
		 */
		public String RetuenStatus;
		public String SoldoutStatus;		
	}

	public class ActiveData {
		public String PackNo;
		public String TicketInventoryId;
		public String TicketId;		
		public String TicketName;
		public String ActiveDate;
		public String Value;
		public String Box;	

	}

	public class InactiveData {
		
		public String TicketId;
		
		public String TicketInventoryId;
		public String ActiveDate;
		public String Box;
		public String PackNo;
		public String TicketName;
		public String Value;
	}
	
	public class SoldOutData {
		
		public String TicketId;
		
		public String TicketInventoryId;
		public String ActiveDate;
		public String Box;
		public String PackNo;
		public String TicketName;
		public String Value;
	}
	public class ReturnData {
		
		public String TicketId;
		
		public String TicketInventoryId;
		public String ActiveDate;
		public String PackNo;
		public String TicketName;
		public String Value;
	}

	/**
	 * The nested object carrying the response's expiry Status and Description.
	 */
	public class ExpiryCheck {

		public String Status;
		public String Description;
	}

}
