// Part of the stand-in for the shop service (LAI2): a pack's life after inventory: activation into a box, sold out,
// inactive, return, the look-ups before them and their lists.
package lai2;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Tickets {

	static final String NOT_IN = "Ticket is not in inventory", DONE = "Ticket is Soldout/Returned",
			NOT_ACTIVE = "This Ticket is not Activated", ANOTHER = "Another Ticket is Activated in this Box",
			POSITION = "Please check the pack position", NO_SHOP = "Invalid user or shop";

	public static void register(Map<String, Handler> routes) {
		routes.put("ViewActiveTickets.aspx", Tickets::viewActive);
		routes.put("ActiveTicket.aspx", Tickets::activate);
		routes.put("FullPackSoldout.aspx", Tickets::fullPack);
		routes.put("SoldoutTicket.aspx", Tickets::soldout);
		routes.put("InactiveTicket.aspx", (s, p) -> takeOut(s, p, Store.INACTIVE));
		routes.put("ReturnTicket.aspx", (s, p) -> takeOut(s, p, Store.RETURNED));
		routes.put("GetTicketDetails.aspx", Tickets::details);
		routes.put("GetTicketDetailsForSoldout.aspx", Tickets::detailsForSoldout);
		routes.put("ViewSoldoutTicket.aspx", (s, p) -> history(s, p, k -> k.SoldoutDate));
		routes.put("ViewInactiveTickets.aspx", (s, p) -> history(s, p, k -> k.InactiveDate));
		routes.put("ViewReturnTicket.aspx", (s, p) -> history(s, p, k -> k.ReturnDate));
	}

	static Store.Pack pack(Store s, Store.Shop shop, Map<String, String> p) {
		return s.pack(shop, p.get("TicketId"), p.get("PackNo"));
	}

	static boolean done(Store.Pack k) {
		return Store.SOLDOUT.equals(k.state) || Store.RETURNED.equals(k.state);
	}

	/** Why the pack is not active, or null when it is. */
	static String notActive(Store.Pack k) {
		return k == null ? NOT_IN : done(k) ? DONE : Store.ACTIVE.equals(k.state) ? null : NOT_ACTIVE;
	}

	/** OldTicketInfo of a pack: its open shift line when active, else in no box ("0"). */
	static Object info(Store s, Store.Shop shop, Store.Pack k) {
		if (Store.ACTIVE.equals(k.state))
			return Home.row(Home.line(s, shop, k), null);
		return Http.map("TicketInventoryId", k.TicketInventoryId, "TicketId", k.TicketId, "PackNo", k.PackNo, "TicketName",
				k.TicketName, "Value", k.Value, "MaxNo", k.MaxNo, "Box", "0", "OpenNo", "0", "CloseNo", "0");
	}

	/** Active packs, oldest activation first (the app shows them newest first). */
	static Object viewActive(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		List<Store.Pack> packs = new ArrayList<>();
		if (shop != null)
			for (Store.Pack k : shop.packs)
				if (Store.ACTIVE.equals(k.state))
					packs.add(k);
		packs.sort(Comparator.comparing((Store.Pack k) -> k.ActiveDate).thenComparingInt(k -> k.activated));
		List<Object> out = new ArrayList<>();
		for (Store.Pack k : packs)
			out.add(Home.packItem(k, k.Box));
		return out;
	}

	/** The box's pack; the pack to put in it must be in inventory (or inactive), and the box free. */
	static Object activate(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		if (shop == null)
			return Home.reply(false, NO_SHOP, null);
		Store.Pack k = pack(s, shop, p);
		if (k == null) {
			Store.Pack g = Inventory.game(s, shop, p.get("TicketId"));
			return g == null ? Home.reply(false, NOT_IN, null)
					: Home.reply(false, "Please Update Inventory", Http.map("TicketId", g.TicketId, "PackNo", p.get("PackNo"),
							"TicketName", g.TicketName, "MaxNo", g.MaxNo, "Value", g.Value, "Box", "0", "OpenNo", "0", "CloseNo", "0"));
		}
		if (done(k))
			return Home.reply(false, DONE, null);
		if (Store.ACTIVE.equals(k.state))
			return Home.reply(false, "This Ticket is already Activated in Box " + k.Box, null);
		int box = Store.num(p.get("Box"), 0), pos = Store.num(p.get("PackPosition"), -1);
		if (box < 1)
			return Home.reply(false, "Please select a box", null);
		if (pos < 0 || pos > k.max())
			return Home.reply(false, POSITION, null);
		Store.Pack other = s.inBox(shop, String.valueOf(box));
		if (other != null)
			return Home.reply(false, ANOTHER, info(s, shop, other));
		k.state = Store.ACTIVE;
		k.Box = String.valueOf(box);
		k.OpenNo = pos;
		k.ScanOrder = Store.num(p.get("ScanOrder"), 0) == 1 ? 1 : 0;
		k.CloseNo = null;
		k.ActiveDate = Store.dateOrNow(p.get("Date"));
		k.activated = Store.num(s.next(), 0);
		Home.add(s, shop, k, k.Box, pos);
		s.touch(shop);
		return Home.reply(true, "Successfully Activated", null);
	}

	/** A pack in inventory (or inactive), put in Box and sold out whole at Date. */
	static Object fullPack(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		if (shop == null)
			return Home.reply(false, NO_SHOP, null);
		Store.Pack k = pack(s, shop, p);
		int box = Store.num(p.get("Box"), 0);
		if (k == null || done(k))
			return Home.reply(false, k == null ? NOT_IN : DONE, null);
		if (Store.ACTIVE.equals(k.state))
			return Home.reply(false, "This Ticket is Activated in Box " + k.Box, null);
		if (box < 1)
			return Home.reply(false, "Please select a box", null);
		Store.Pack other = s.inBox(shop, String.valueOf(box));
		if (other != null)
			return Home.reply(false, ANOTHER, info(s, shop, other));
		k.state = Store.SOLDOUT;
		k.Box = String.valueOf(box);
		k.OpenNo = k.ScanOrder = 0;
		k.ActiveDate = k.SoldoutDate = Store.dateOrNow(p.get("Date"));
		k.activated = Store.num(s.next(), 0);
		Store.Line l = Home.add(s, shop, k, k.Box, 0);
		l.CloseNo = k.CloseNo = k.end(0);
		l.soldout = true;
		s.touch(shop);
		return Home.reply(true, "Full Pack Soldout Successfully", null);
	}

	/** The active pack's remaining tickets count as sold; its box is freed. */
	static Object soldout(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		if (shop == null)
			return Home.reply(false, NO_SHOP, null);
		Store.Pack k = pack(s, shop, p);
		String why = notActive(k);
		if (why != null)
			return Home.reply(false, why, null);
		Store.Line l = Home.line(s, shop, k);
		k.state = Store.SOLDOUT;
		k.SoldoutDate = Store.dateOrNow(p.get("Date"));
		l.CloseNo = k.CloseNo = k.end(k.ScanOrder);
		l.soldout = true;
		s.touch(shop);
		return Home.reply(true, "Ticket Soldout Successfully", null);
	}

	/** Inactive or return: an active pack closes at PackPosition and leaves its box; a pack not in a box can be returned. */
	static Object takeOut(Store s, Map<String, String> p, String state) {
		Store.Shop shop = Settings.shop(s, p);
		if (shop == null)
			return Home.reply(false, NO_SHOP, null);
		Store.Pack k = pack(s, shop, p);
		boolean ret = Store.RETURNED.equals(state);
		LocalDateTime d = Store.dateOrNow(p.get("Date"));
		String why = notActive(k);
		if (ret && NOT_ACTIVE.equals(why)) {
			k.state = state;
			k.ReturnDate = d;
			s.touch(shop);
			return Home.reply(true, "Ticket Returned Successfully", null);
		}
		if (why != null)
			return Home.reply(false, why, null);
		Store.Line l = Home.line(s, shop, k);
		int pos = Store.num(p.get("PackPosition"), -2);
		if (!Close.valid(l, pos))
			return Home.reply(false, POSITION, null);
		k.state = state;
		l.CloseNo = k.CloseNo = pos;
		if (ret) {
			k.ReturnDate = d;
			l.returned = true;
		} else {
			k.InactiveDate = d;
			l.inactive = true;
		}
		s.touch(shop);
		return Home.reply(true, ret ? "Ticket Returned Successfully" : "Ticket Inactivated Successfully", null);
	}

	/** Look-up for inactivation: active packs only. */
	static Object details(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		Store.Pack k = shop == null ? null : pack(s, shop, p);
		String why = shop == null ? NO_SHOP : notActive(k);
		return why != null ? Home.reply(false, why, null) : Home.reply(true, "Success", info(s, shop, k));
	}

	/** Look-up for sold out, return, settlement: "Success" for an active pack, else the pack in no box. */
	static Object detailsForSoldout(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		Store.Pack k = shop == null ? null : pack(s, shop, p);
		if (k == null || done(k))
			return Home.reply(false, shop == null ? NO_SHOP : k == null ? NOT_IN : DONE, null);
		return Home.reply(true, Store.ACTIVE.equals(k.state) ? "Success" : "Ticket is in inventory", info(s, shop, k));
	}

	/** Packs whose date (sold out, inactive or returned) falls in FromDate..ToDate, newest first. */
	static Object history(Store s, Map<String, String> p, Function<Store.Pack, LocalDateTime> when) {
		Store.Shop shop = Settings.shop(s, p);
		LocalDateTime from = Store.date(p.get("FromDate")), to = Store.date(p.get("ToDate"));
		List<Store.Pack> packs = new ArrayList<>();
		if (shop != null)
			for (Store.Pack k : shop.packs) {
				LocalDateTime d = when.apply(k);
				LocalDate day = d == null ? null : d.toLocalDate();
				if (day != null && (from == null || !day.isBefore(from.toLocalDate())) && (to == null || !day.isAfter(to.toLocalDate())))
					packs.add(k);
			}
		packs.sort(Comparator.comparing(when).reversed());
		List<Object> out = new ArrayList<>();
		for (Store.Pack k : packs)
			out.add(Http.map("TicketInventoryId", k.TicketInventoryId, "PackNo", k.PackNo, "TicketName", k.TicketName,
					"TicketId", k.TicketId, "Value", k.Value, "Date", Store.show(when.apply(k))));
		return out;
	}
}
