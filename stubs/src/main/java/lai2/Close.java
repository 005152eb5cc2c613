// Part of the stand-in for the shop service (LAI2): closing a shift: the boxes left, closing each pack, finishing.
package lai2;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Close {

	public static void register(Map<String, Handler> routes) {
		routes.put("ViewSkipedBox.aspx", Close::skipped);
		routes.put("ViewEmptyBox.aspx", (s, p) -> {
			Store.Shop sh = Settings.shop(s, p);
			return Http.map("BoxList", sh == null ? new ArrayList<String>() : Home.emptyBoxes(s, sh));
		});
		routes.put("GetTicketByBox.aspx", Close::byBox);
		routes.put("CloseTicket.aspx", Close::closeTicket);
		routes.put("CloseShift.aspx", Close::closeShift);
	}

	/** Whether pos can close the line: from its open number to the pack's end, in its scan order. */
	static boolean valid(Store.Line l, int pos) {
		int end = l.pack.end(l.ScanOrder);
		return l.ScanOrder == 1 ? pos <= l.OpenNo && pos >= end : pos >= l.OpenNo && pos <= end;
	}

	/** The boxes whose active pack is not closed yet in the open shift. */
	static Object skipped(Store s, Map<String, String> p) {
		Store.Shop sh = Settings.shop(s, p);
		List<Integer> boxes = new ArrayList<>();
		if (sh != null)
			for (Store.Pack x : sh.packs)
				if (Store.ACTIVE.equals(x.state) && Home.line(s, sh, x).CloseNo == null)
					boxes.add(Store.num(x.Box, 0));
		boxes.sort(null);
		List<String> out = new ArrayList<>();
		for (int b : boxes)
			out.add(String.valueOf(b));
		return Http.map("BoxList", out);
	}

	static Object byBox(Store s, Map<String, String> p) {
		Store.Shop sh = Settings.shop(s, p);
		Store.Pack x = sh == null ? null : s.inBox(sh, p.get("Box"));
		return x == null ? Home.reply(false, "No active ticket in this box", null)
				: Home.reply(true, "Success", Home.row(Home.line(s, sh, x), null));
	}

	/** Records PackPosition (the next unsold ticket) as the close number of the active pack. */
	static Object closeTicket(Store s, Map<String, String> p) {
		Store.Shop sh = Settings.shop(s, p);
		if (sh == null)
			return Home.reply(false, "Invalid user or shop", null);
		Store.Pack x = s.pack(sh, p.get("TicketId"), p.get("PackNo"));
		if (x == null)
			return Home.reply(false, "Update Inventory ", null);
		if (Store.INVENTORY.equals(x.state) || Store.INACTIVE.equals(x.state))
			return Home.reply(false, "Please Active This Ticket", null);
		if (!Store.ACTIVE.equals(x.state))
			return Home.reply(false, "Ticket is Soldout/Returned ", null);
		Store.Line l = Home.line(s, sh, x);
		int pos = Store.num(p.get("PackPosition"), -2);
		if (!valid(l, pos))
			return Home.reply(false, "Please check the pack position", null);
		l.CloseNo = pos;
		s.touch(sh);
		return Home.reply(true, "Ticket closed successfully", Home.row(l, null));
	}

	/** Stores the open shift as a Report, records its Sales and starts the next shift at the close numbers. */
	static Object closeShift(Store s, Map<String, String> p) {
		Store.Shop sh = Settings.shop(s, p);
		if (sh == null)
			return Settings.status(false, "Invalid user or shop");
		Map<Store.Pack, Integer> open = new LinkedHashMap<>();
		for (Store.Pack x : sh.packs)
			if (Store.ACTIVE.equals(x.state))
				open.put(x, Home.close(Home.line(s, sh, x)));
		Store.Report r = new Store.Report();
		r.ReportId = s.next();
		r.UserId = p.get("UserId");
		r.StartDate = sh.shift.StartDate;
		r.ClosedAt = Store.dateOrNow(p.get("Date") + " " + p.get("Time"));
		LocalDateTime day = Store.date(p.get("CloseDate"));
		r.CloseDate = (day != null ? day : r.ClosedAt).toLocalDate();
		r.InstantCashout = Store.dec(p.get("InstantCashOut"), 0);
		r.OnlineCashout = Store.dec(p.get("OnlineCashOut"), 0);
		r.OnlineSales = Store.dec(p.get("OnlineSale"), 0);
		r.Credit = Store.dec(p.get("Credit"), 0);
		r.Debit = Store.dec(p.get("Debit"), 0);
		r.Topup = Store.dec(p.get("TopUp"), 0);
		r.TopUpCancel = Store.dec(p.get("TopUpCancel"), 0);
		r.CashInHand = Store.dec(p.get("CashInHand"), 0);
		r.ActiveTicketNo = Store.num(p.get("ActiveTicketNo"), 0);
		r.InventoryTicketNo = Store.num(p.get("InventoryTicketNo"), 0);
		r.lines = sh.shift.lines;
		for (Store.Line l : r.lines) {
			l.CloseNo = Home.close(l);
			Store.Sale x = new Store.Sale();
			x.Day = r.CloseDate;
			x.TicketId = l.pack.TicketId;
			x.TicketName = l.pack.TicketName;
			x.Value = l.pack.Value;
			x.Box = l.Box;
			x.Count = l.count();
			x.Total = l.total();
			sh.sales.add(x);
		}
		sh.reports.add(r);
		sh.shift = new Store.Shift();
		sh.shift.StartDate = r.ClosedAt;
		for (Map.Entry<Store.Pack, Integer> e : open.entrySet())
			Home.add(s, sh, e.getKey(), e.getKey().Box, e.getValue());
		s.touch(sh);
		return Settings.status(true, "Shift closed successfully");
	}
}
