// Part of the stand-in for the shop service (LAI2): the home dashboard, its edits (open number, sold out, box), the
// change log, the ticket value order and the manuals.
package lai2;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Home {

	public static void register(Map<String, Handler> routes) {
		routes.put("GetLatestData.aspx", Home::latest);
		routes.put("CheckLog.aspx", Home::checkLog);
		routes.put("UpdateTicketValueOrder.aspx", Home::valueOrder);
		routes.put("GetAboutLai.aspx", (s, p) -> new Http.Pdf("About", Arrays.asList(
				"Lottery ticket management for shops: inventory, boxes, shift closing, reports, settlements",
				"and sales analysis.", "For help, use Support in the menu.")));
		routes.put("GetUserMannual.aspx", (s, p) -> new Http.Pdf("User Manual", Arrays.asList(
				"1. Update Inventory: scan each new pack to add it to the inventory.",
				"2. Active: scan a pack and choose its box to put it on sale.",
				"3. Close Shift: scan the next unsold ticket of every box, then enter the money figures.",
				"4. Sold Out, Inactive, Return: scan the pack and confirm.",
				"5. Reports: see each shift, the daily figures and the settlements.")));
		routes.put("GetScanerUserMannual.aspx", (s, p) -> new Http.Pdf("Barcode Scanner User Manual", Arrays.asList(
				"1. Pair the scanner with the device over Bluetooth.", "2. In Settings choose Bluetooth as the scanning mode.",
				"3. Scan a ticket's barcode while a scanning dialog is open.")));
		routes.put("FixOpeningNo.aspx", Home::fixOpening);
		routes.put("FixSoldout_ReturnTicket.aspx", Home::fixSoldout);
		routes.put("ChangeBox.aspx", Home::changeBox);
	}

	/** An ActiveDetails reply. */
	static Object reply(boolean ok, String description, Object oldTicketInfo) {
		return Http.map("Status", ok ? "true" : "false", "Description", description, "OldTicketInfo", oldTicketInfo);
	}

	/** Adds a line for the pack to the shop's open shift. */
	static Store.Line add(Store s, Store.Shop sh, Store.Pack p, String box, int open) {
		Store.Line l = new Store.Line();
		l.TransactionId = s.next();
		l.Box = box;
		l.pack = p;
		l.OpenNo = open;
		l.ScanOrder = p.ScanOrder;
		sh.shift.lines.add(l);
		return l;
	}

	/** The pack's line in the open shift; added if it has none. */
	static Store.Line line(Store s, Store.Shop sh, Store.Pack p) {
		Store.Line l = s.line(sh, p);
		return l != null ? l : add(s, sh, p, p.Box, p.OpenNo);
	}

	/** The close number shown: the recorded one, the end of a sold out pack, else the open number (none sold). */
	static int close(Store.Line l) {
		return l.CloseNo != null ? l.CloseNo : l.soldout ? l.pack.end(l.ScanOrder) : l.OpenNo;
	}

	/** A ShiftData row (also an OldTicketInfo: its fields are a subset). */
	static Map<String, Object> row(Store.Line l, String reportId) {
		Store.Pack p = l.pack;
		long age = p.ActiveDate == null ? 0 : ChronoUnit.DAYS.between(p.ActiveDate.toLocalDate(), LocalDate.now());
		return Http.map("PackNo", p.PackNo, "TicketInventoryId", p.TicketInventoryId, "TicketId", p.TicketId, "ActiveAge",
				String.valueOf(age), "OpenNo", String.valueOf(l.OpenNo), "CloseNo", String.valueOf(close(l)), "Count",
				String.valueOf(l.count()), "TicketName", p.TicketName, "MaxNo", p.max(), "Value", p.Value, "Total",
				String.valueOf(l.total()), "Box", l.Box, "ReportId", reportId, "InactiveStatus", l.inactive ? "1" : "0",
				"TransactionId", l.TransactionId, "RetuenStatus", l.returned ? "1" : "0", "SoldoutStatus", l.soldout ? "1" : "0");
	}

	/** The ShiftData rows of these lines, by ticket value in the shop's order (0 ascending, 1 descending), then box. */
	static List<Map<String, Object>> rows(Store.Shop sh, List<Store.Line> lines, String reportId) {
		List<Store.Line> sorted = new ArrayList<>(lines);
		Comparator<Store.Line> byValue = Comparator.comparingDouble(l -> Store.dec(l.pack.Value, 0));
		sorted.sort(("1".equals(sh.TicketValueOrder) ? byValue.reversed() : byValue)
				.thenComparingInt(l -> Store.num(l.Box, 0)));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Line l : sorted)
			out.add(row(l, reportId));
		return out;
	}

	/** An ActiveData / InactiveData / SoldOutData / ReturnData item (ReturnData has no Box). */
	static Map<String, Object> packItem(Store.Pack p, String box) {
		return Http.map("TicketId", p.TicketId, "TicketInventoryId", p.TicketInventoryId, "ActiveDate", Store.show(p.ActiveDate),
				"Box", box, "PackNo", p.PackNo, "TicketName", p.TicketName, "Value", p.Value);
	}

	/** Box numbers 1..BoxCount with no active pack. */
	static List<String> emptyBoxes(Store s, Store.Shop sh) {
		List<String> out = new ArrayList<>();
		for (int b = 1; b <= Store.num(sh.BoxCount, 0); b++)
			if (s.inBox(sh, String.valueOf(b)) == null)
				out.add(String.valueOf(b));
		return out;
	}

	static String money(double d) {
		return String.valueOf(Math.round(d * 100) / 100.0);
	}

	static Object latest(Store s, Map<String, String> p) {
		Store.Shop sh = Settings.shop(s, p);
		if (sh == null)
			return Http.map("ExpiryCheck", Http.map("Status", "false", "Description", "Invalid user or shop"));
		if (!s.isPaid(sh.ShopId))
			return Http.map("ExpiryCheck", Http.map("Status", "false", "Description",
					"Your service expired on " + sh.Expiredate + ". Please renew your subscription to continue."));
		List<Object> active = new ArrayList<>(), inactive = new ArrayList<>(), soldout = new ArrayList<>(),
				returned = new ArrayList<>();
		int sales = 0, activeNo = 0, inventoryNo = 0;
		double activeValue = 0, inventoryValue = 0;
		for (Store.Line l : sh.shift.lines) {
			sales += l.total();
			if (l.inactive)
				inactive.add(packItem(l.pack, l.Box));
			if (l.soldout)
				soldout.add(packItem(l.pack, l.Box));
			if (l.returned)
				returned.add(packItem(l.pack, null));
		}
		for (Store.Pack x : sh.packs)
			if (Store.ACTIVE.equals(x.state)) {
				active.add(packItem(x, x.Box));
				activeNo++;
				int pos = close(line(s, sh, x));
				activeValue += (x.ScanOrder == 1 ? pos + 1 : x.max() + 1 - pos) * Store.dec(x.Value, 0);
			} else if (Store.INVENTORY.equals(x.state)) {
				inventoryNo++;
				inventoryValue += (x.max() + 1) * Store.dec(x.Value, 0);
			}
		active.sort(Comparator.comparingInt(o -> Store.num((String) ((Map<?, ?>) o).get("Box"), 0)));
		LocalDate day = Store.dateOrNow(p.get("Date")).toLocalDate();
		double daySales = sales, dayInstantCashout = 0, dayOnlineSales = 0, dayOnlineCashout = 0;
		for (Store.Sale x : sh.sales)
			if (day.equals(x.Day))
				daySales += x.Total;
		for (Store.Report r : sh.reports)
			if (day.equals(r.CloseDate)) {
				dayInstantCashout += r.InstantCashout;
				dayOnlineSales += r.OnlineSales;
				dayOnlineCashout += r.OnlineCashout;
			}
		double instant = Store.dec(sh.InstantProfit, 0) / 100, online = Store.dec(sh.OnlineProfit, 0) / 100;
		List<String> empty = emptyBoxes(s, sh);
		return Http.map("ExpiryCheck", Http.map("Status", "true", "Description", "Your service is active"),
				"StartDate", Store.show(sh.shift.StartDate), "CloseDate", "", "ShiftData", rows(sh, sh.shift.lines, null),
				"ActiveData", active, "InactiveData", inactive, "SoldOutData", soldout, "ReturnData", returned,
				"EmptyBoxes", String.join(", ", empty), "InstantSales", money(sales), "InstantCashout", money(0),
				"OnlineSales", money(0), "OnlineCashout", money(0), "Credit", money(0), "Debit", money(0), "Topup", money(0),
				"TopUpCancel", money(0), "CashInHand", money(0), "InstantProfit", money(sales * instant), "OnlineProfit",
				money(0), "DayInstantSales", money(daySales), "DayInstantCashout", money(dayInstantCashout),
				"DayOnlineSales", money(dayOnlineSales), "DayOnlineCashout", money(dayOnlineCashout), "DayInstantProfit",
				money(daySales * instant), "DayOnlineProfit", money(dayOnlineSales * online), "ActiveTicketNo", activeNo,
				"InventoryTicketNo", inventoryNo, "SystemActiveTicketValue", money(activeValue),
				"SystemInventoryTicketValue", money(inventoryValue));
	}

	static Object checkLog(Store s, Map<String, String> p) {
		Store.Shop sh = Settings.shop(s, p);
		return sh == null ? Settings.status(false, "Invalid user or shop")
				: Http.map("LastUpdateDateTime", Store.show(sh.LastUpdate));
	}

	static Object valueOrder(Store s, Map<String, String> p) {
		Store.Shop sh = Settings.shop(s, p);
		String order = p.get("TicketValueOrder");
		if (sh == null)
			return Settings.status(false, "Invalid user or shop");
		if (!"0".equals(order) && !"1".equals(order))
			return Settings.status(false, "Invalid ticket value order");
		sh.TicketValueOrder = order;
		s.touch(sh);
		return Settings.status(true, "Ticket value order updated successfully");
	}

	/** The active pack TicketId/PackNo of the shop, or null. */
	static Store.Pack active(Store s, Store.Shop sh, Map<String, String> p) {
		Store.Pack x = s.pack(sh, p.get("TicketId"), p.get("PackNo"));
		return x != null && Store.ACTIVE.equals(x.state) ? x : null;
	}

	/** Sets the open number of the pack's line in the open shift. */
	static Object fixOpening(Store s, Map<String, String> p) {
		Store.Shop sh = Settings.shop(s, p);
		if (sh == null)
			return reply(false, "Invalid user or shop", null);
		Store.Pack x = active(s, sh, p);
		int pos = Store.num(p.get("PackPosition"), -1);
		if (x == null)
			return reply(false, "This ticket is not active", null);
		if (pos < 0 || pos > x.max())
			return reply(false, "Please check the pack position", null);
		line(s, sh, x).OpenNo = pos;
		s.touch(sh);
		return reply(true, "Opening number updated successfully", null);
	}

	/** Undoes a sold out of this shift: the pack is active again in its box, not yet closed. */
	static Object fixSoldout(Store s, Map<String, String> p) {
		Store.Shop sh = Settings.shop(s, p);
		if (sh == null)
			return reply(false, "Invalid user or shop", null);
		Store.Pack x = s.pack(sh, p.get("TicketId"), p.get("PackNo"));
		Store.Line l = x == null ? null : s.line(sh, x);
		if (l == null || !l.soldout || !Store.SOLDOUT.equals(x.state))
			return reply(false, "This ticket is not sold out in this shift", null);
		Store.Pack other = s.inBox(sh, l.Box);
		if (other != null)
			return reply(false, "Another Ticket is Activated in this Box", row(line(s, sh, other), null));
		x.state = Store.ACTIVE;
		x.Box = l.Box;
		x.SoldoutDate = null;
		l.soldout = false;
		l.CloseNo = null;
		s.touch(sh);
		return reply(true, "Sold out ticket fixed successfully", null);
	}

	/**
	 * Moves the active pack to NewBox. PackPosition is its close number in the old box: when tickets were sold there
	 * in this shift, that line is closed and a new line starts in NewBox; otherwise the line moves.
	 */
	static Object changeBox(Store s, Map<String, String> p) {
		Store.Shop sh = Settings.shop(s, p);
		if (sh == null)
			return reply(false, "Invalid user or shop", null);
		Store.Pack x = active(s, sh, p);
		int box = Store.num(p.get("NewBox"), 0), pos = Store.num(p.get("PackPosition"), -2);
		if (x == null)
			return reply(false, "This ticket is not active", null);
		Store.Line l = line(s, sh, x);
		if (box < 1 || box > Store.num(sh.BoxCount, 0) || Store.same(x.Box, String.valueOf(box)))
			return reply(false, "Please select another box", null);
		if (!Close.valid(l, pos))
			return reply(false, "Please check the pack position", null);
		Store.Pack other = s.inBox(sh, String.valueOf(box));
		if (other != null)
			return reply(false, "Another Ticket is Activated in this Box", row(line(s, sh, other), null));
		x.Box = String.valueOf(box);
		if (pos == l.OpenNo)
			l.Box = x.Box;
		else {
			l.CloseNo = pos;
			add(s, sh, x, x.Box, pos);
		}
		s.touch(sh);
		return reply(true, "Box changed successfully", null);
	}
}
