// Part of the stand-in for the shop service (LAI2): closed shift reports, their fixes, and the daily figures.
package lai2;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Reports {

	public static void register(Map<String, Handler> routes) {
		routes.put("GetReportIdsByDate.aspx", Reports::ids);
		routes.put("GetShiftReport.aspx", Reports::report);
		routes.put("GetShiftReportPDF.aspx", Reports::reportPdf);
		routes.put("ReportFixDelete.aspx", Reports::fixDelete);
		routes.put("ReportFixAddTicket.aspx", Reports::fixAdd);
		routes.put("EditReportData.aspx", Reports::edit);
		routes.put("WeeklyReport.aspx", Reports::days);
		routes.put("WeeklyReportPdf.aspx", Reports::weeklyPdf);
	}

	static Store.Shop shop(Store s, Map<String, String> p) {
		return Settings.shop(s, p);
	}

	static LocalDate day(Map<String, String> p, String name) {
		return Store.dateOrNow(p.get(name)).toLocalDate();
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** Report ReportId of the shop; "new" is the open shift. */
	static Store.Report find(Store s, Store.Shop sh, Map<String, String> p) {
		if (!"new".equalsIgnoreCase(p.get("ReportId")))
			return s.report(sh, String.valueOf(p.get("ReportId")));
		Store.Report r = new Store.Report();
		r.ReportId = "new";
		r.UserId = p.get("UserId");
		r.StartDate = sh.shift.StartDate;
		r.lines = sh.shift.lines;
		return r;
	}

	/** The business day of a report. */
	static LocalDate dayOf(Store.Report r) {
		return r.CloseDate != null ? r.CloseDate : r.ClosedAt != null ? r.ClosedAt.toLocalDate() : r.StartDate.toLocalDate();
	}

	static int instant(Store.Report r) {
		int t = 0;
		for (Store.Line l : r.lines)
			t += l.total();
		return t;
	}

	/** The sale a shift close recorded for this line of the report, or null. */
	static Store.Sale sale(Store.Shop sh, Store.Report r, Store.Line l) {
		for (Store.Sale x : sh.sales)
			if (dayOf(r).equals(x.Day) && Store.same(x.TicketId, l.pack.TicketId) && Store.same(x.Box, l.Box)
					&& x.Count == l.count())
				return x;
		return null;
	}

	static String user(Store s, String userId) {
		Store.User u = s.user(userId);
		return u == null ? "" : u.UserName;
	}

	static Object ids(Store s, Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		Store.Shop sh = shop(s, p);
		if (sh == null)
			return out;
		LocalDate d = day(p, "Date");
		for (Store.Report r : sh.reports)
			if (dayOf(r).equals(d))
				out.add(Http.map("shift", "Shift " + (out.size() + 1) + " " + Store.show(r.StartDate) + " - "
						+ Store.show(r.ClosedAt) + " (" + user(s, r.UserId) + ")", "ReportId", r.ReportId));
		return out;
	}

	/** Same shape as GetLatestData, for one report; JSON null for an unknown report. */
	static Object report(Store s, Map<String, String> p) {
		Store.Shop sh = shop(s, p);
		Store.Report r = sh == null ? null : find(s, sh, p);
		if (r == null)
			return null;
		LocalDateTime end = r.ClosedAt != null ? r.ClosedAt : LocalDateTime.now();
		List<Object> active = new ArrayList<>(), inactive = new ArrayList<>(), soldout = new ArrayList<>(),
				returned = new ArrayList<>();
		Set<Store.Pack> seen = new HashSet<>();
		for (Store.Line l : r.lines) {
			Store.Pack k = l.pack;
			// the app sends activation times to the minute
			if (k.ActiveDate != null && !k.ActiveDate.isBefore(r.StartDate.truncatedTo(ChronoUnit.MINUTES))
					&& !k.ActiveDate.isAfter(end) && seen.add(k))
				active.add(Home.packItem(k, l.Box));
			if (l.inactive)
				inactive.add(Home.packItem(k, l.Box));
			if (l.soldout)
				soldout.add(Home.packItem(k, l.Box));
			if (l.returned)
				returned.add(Home.packItem(k, null));
		}
		return Http.map("StartDate", Store.show(r.StartDate), "CloseDate", Store.show(r.ClosedAt), "InstantSales",
				Home.money(instant(r)), "InstantCashout", Home.money(r.InstantCashout), "OnlineSales",
				Home.money(r.OnlineSales), "OnlineCashout", Home.money(r.OnlineCashout), "Debit", Home.money(r.Debit),
				"Credit", Home.money(r.Credit), "Topup", Home.money(r.Topup), "TopUpCancel", Home.money(r.TopUpCancel),
				"CashInHand", Home.money(r.CashInHand), "ActiveTicketNo", r.ActiveTicketNo, "InventoryTicketNo",
				r.InventoryTicketNo, "ShiftData", Home.rows(sh, r.lines, r.ReportId), "ActiveData", active, "InactiveData",
				inactive, "SoldOutData", soldout, "ReturnData", returned);
	}

	static Object reportPdf(Store s, Map<String, String> p) {
		Store.Shop sh = shop(s, p);
		Store.Report r = sh == null ? null : find(s, sh, p);
		List<String> out = new ArrayList<>();
		if (r == null) {
			out.add("No such report.");
			return new Http.Pdf("Shift Report", out);
		}
		out.add(sh.LegalName + ", " + sh.LocationName);
		out.add("User: " + user(s, r.UserId));
		out.add("Open: " + Store.show(r.StartDate) + "    Close: " + (r.ClosedAt == null ? "(open shift)" : Store.show(r.ClosedAt)));
		out.add("Instant sales: $" + money(instant(r)));
		if (r.ClosedAt != null) {
			out.add("Instant cashout: $" + money(r.InstantCashout) + "    Online sales: $" + money(r.OnlineSales)
					+ "    Online cashout: $" + money(r.OnlineCashout));
			out.add("Debit: $" + money(r.Debit) + "    Credit: $" + money(r.Credit) + "    Top up: $" + money(r.Topup)
					+ "    Top up cancel: $" + money(r.TopUpCancel));
			out.add("Cash in hand: $" + money(r.CashInHand) + "    Active tickets: " + r.ActiveTicketNo
					+ "    Inventory tickets: " + r.InventoryTicketNo);
		}
		out.add("");
		out.add("Box | Ticket Pack | Name | Open | Close | Count | Value | Total");
		for (Store.Line l : r.lines)
			out.add(l.Box + " | " + l.pack.TicketId + " " + l.pack.PackNo + " | " + l.pack.TicketName + " | " + l.OpenNo
					+ " | " + Home.close(l) + " | " + l.count() + " | $" + l.pack.Value + " | $" + l.total()
					+ (l.soldout ? " (sold out)" : l.inactive ? " (inactive)" : l.returned ? " (returned)" : ""));
		return new Http.Pdf("Shift Report", out);
	}

	static Object fixDelete(Store s, Map<String, String> p) {
		Store.Shop sh = shop(s, p);
		Store.Report r = sh == null ? null : s.report(sh, String.valueOf(p.get("ReportId")));
		if (r != null)
			for (Store.Line l : r.lines)
				if (l.TransactionId.equals(p.get("TransactionId"))) {
					sh.sales.remove(sale(sh, r, l));
					r.lines.remove(l);
					s.touch(sh);
					return Http.map("Status", "true", "Description", "Deleted successfully");
				}
		return Http.map("Status", "false", "Description", "This ticket is not in the report");
	}

	static Object fixAdd(Store s, Map<String, String> p) {
		Store.Shop sh = shop(s, p);
		Store.Report r = sh == null ? null : s.report(sh, String.valueOf(p.get("ReportId")));
		if (r == null)
			return Http.map("Status", "false", "Description", "Invalid report");
		Store.Pack k = s.pack(sh, p.get("TicketId"), p.get("PackNo"));
		if (k == null) {
			Store.Game g = s.game(sh.State, p.get("TicketId"));
			return Http.map("Status", "false", "Description", "Please Update Inventory", "OldTicketInfo",
					Http.map("TicketId", p.get("TicketId"), "PackNo", p.get("PackNo"), "TicketName", g == null ? null : g.TicketName,
							"MaxNo", g == null ? null : g.MaxNo, "Value", g == null ? null : g.Value));
		}
		int order = Store.num(p.get("ScanOrder"), 0) == 1 ? 1 : 0;
		int open = Store.num(p.get("PackPositionOpen"), -2), close = Store.num(p.get("PackPositionClose"), -2);
		if (open < 0 || open > k.max() || (order == 0 ? close < open || close > k.max() + 1 : close > open || close < -1))
			return Http.map("Status", "false", "Description", "Please check the pack position");
		Store.Line l = new Store.Line();
		l.TransactionId = s.next();
		l.Box = p.get("Box") != null ? p.get("Box") : k.Box;
		l.pack = k;
		l.OpenNo = open;
		l.ScanOrder = order;
		l.CloseNo = close;
		r.lines.add(l);
		Store.Sale x = new Store.Sale();
		x.Day = dayOf(r);
		x.TicketId = k.TicketId;
		x.TicketName = k.TicketName;
		x.Value = k.Value;
		x.Box = l.Box;
		x.Count = l.count();
		x.Total = l.total();
		sh.sales.add(x);
		s.touch(sh);
		return Http.map("Status", "true", "Description", "Successfully Activated", "DateTime",
				Store.show(Store.dateOrNow(p.get("Date"))));
	}

	/** Overwrites the close-out figures, read as CloseShift reads them. */
	static Object edit(Store s, Map<String, String> p) {
		Store.Shop sh = shop(s, p);
		Store.Report r = sh == null ? null : s.report(sh, String.valueOf(p.get("ReportId")));
		if (r == null)
			return Http.map("status", "false", "Description", "Invalid report");
		r.InstantCashout = Store.dec(p.get("InstantCashOut"), r.InstantCashout);
		r.OnlineSales = Store.dec(p.get("OnlineSale"), r.OnlineSales);
		r.OnlineCashout = Store.dec(p.get("OnlineCashOut"), r.OnlineCashout);
		r.Credit = Store.dec(p.get("Credit"), r.Credit);
		r.Debit = Store.dec(p.get("Debit"), r.Debit);
		r.Topup = Store.dec(p.get("TopUp"), r.Topup);
		r.TopUpCancel = Store.dec(p.get("TopUpCancel"), r.TopUpCancel);
		r.CashInHand = Store.dec(p.get("CashInHand"), r.CashInHand);
		r.ActiveTicketNo = Store.num(p.get("ActiveTicketNo"), r.ActiveTicketNo);
		r.InventoryTicketNo = Store.num(p.get("InventoryTicketNo"), r.InventoryTicketNo);
		LocalDateTime d = Store.date(String.valueOf(p.get("CloseDate")));
		if (d != null) {
			for (Store.Line l : r.lines) {
				Store.Sale x = sale(sh, r, l);
				if (x != null)
					x.Day = d.toLocalDate();
			}
			r.CloseDate = d.toLocalDate();
		}
		s.touch(sh);
		return Http.map("status", "true", "Description", "Report updated");
	}

	/** One row per day of [FromDate, ToDate]: the sums of the reports closed for that day. */
	static List<Map<String, Object>> days(Store s, Map<String, String> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		Store.Shop sh = shop(s, p);
		if (sh == null)
			return out;
		LocalDate from = day(p, "FromDate"), to = day(p, "ToDate");
		double ip = Store.dec(sh.InstantProfit, 0), op = Store.dec(sh.OnlineProfit, 0);
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			double[] t = new double[8];
			for (Store.Report r : sh.reports)
				if (dayOf(r).equals(d)) {
					t[0] += instant(r);
					t[1] += r.OnlineSales;
					t[2] += r.InstantCashout;
					t[3] += r.OnlineCashout;
					t[4] += r.Debit;
					t[5] += r.Credit;
					t[6] += r.Topup;
					t[7] += r.TopUpCancel;
				}
			int act = 0, settled = 0;
			for (Store.Pack k : sh.packs) {
				if (k.ActiveDate != null && k.ActiveDate.toLocalDate().equals(d))
					act++;
				if (k.SettlementDate != null && k.SettlementDate.toLocalDate().equals(d))
					settled++;
			}
			out.add(Http.map("Day", Store.day(d) + " " + d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US),
					"InstantSales", money(t[0]), "OnlineSales", money(t[1]), "InstantCashout", money(t[2]),
					"OnlineCashout", money(t[3]), "Debit", money(t[4]), "Credit", money(t[5]), "Topup", money(t[6]),
					"TopUpCancel", money(t[7]), "ActtiveNo", String.valueOf(act), "SettlementNo", String.valueOf(settled),
					"OnlineProfit", money(t[1] * op / 100), "InstantProfit", money(t[0] * ip / 100)));
		}
		return out;
	}

	static Object weeklyPdf(Store s, Map<String, String> p) {
		Store.Shop sh = shop(s, p);
		List<String> out = new ArrayList<>();
		if (sh != null)
			out.add(sh.LegalName + ", " + sh.LocationName + "    " + Store.day(day(p, "FromDate")) + " - "
					+ Store.day(day(p, "ToDate")));
		for (Map<String, Object> m : days(s, p)) {
			out.add("");
			out.add(m.get("Day") + ":  instant sales $" + m.get("InstantSales") + ", online sales $" + m.get("OnlineSales")
					+ ", instant cashout $" + m.get("InstantCashout") + ", online cashout $" + m.get("OnlineCashout"));
			out.add("    debit $" + m.get("Debit") + ", credit $" + m.get("Credit") + ", top up $" + m.get("Topup")
					+ ", top up cancel $" + m.get("TopUpCancel") + ", activated " + m.get("ActtiveNo") + ", settled "
					+ m.get("SettlementNo"));
			out.add("    instant profit $" + m.get("InstantProfit") + ", online profit $" + m.get("OnlineProfit"));
		}
		return new Http.Pdf("Daily Report", out);
	}
}
