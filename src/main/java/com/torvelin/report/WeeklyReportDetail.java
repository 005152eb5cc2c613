/*
 * Holder for one day's report row, filled by Gson matching JSON keys.
 */
package com.torvelin.report;

public class WeeklyReportDetail {
public String Day,Topup,TopUpCancel,OnlineSales,InstantSales,OnlineCashout,InstantCashout,SettlementNo,ActtiveNo,OnlineProfit,InstantProfit,Debit,Credit;
}
