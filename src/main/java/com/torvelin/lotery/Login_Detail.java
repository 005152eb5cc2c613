/*
 * Gson target for both the login reply and the market version reply. Field names must match the
 * JSON keys exactly, including the spelling AIResultPercetage.
 */
package com.torvelin.lotery;

import java.util.List;

public class Login_Detail{

	public String status;
	public Login_Detail_User user;
	public List<Login_Detail_Shops> shops;
	/**
	 * Filled only from the market reply; the login flow does not read it.
	 */
	public float version;
	public class Login_Detail_User{
		
		public String UserType;
		public String UserId;
		public String UserName;
		
	}
	
	public class Login_Detail_Shops{
		
		
		public String ShopId;
		public String State;
		public String LegalName;
		public String LocationName;
		public String BoxCount;
		public String BoxAge;
		public String InventoryAge;
		public String InstantProfit;
		public String OnlineProfit;
		public String AIResultPercetage;
		public String SupportId;
		public String SettlementDays;
		public double Distance;
		public String Expiredate;
	}
}
