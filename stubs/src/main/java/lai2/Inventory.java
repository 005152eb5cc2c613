// Part of the stand-in for the shop service (LAI2): a shop's inventory of packs (add, look up, list, delete, PDF).
package lai2;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Inventory {

	public static void register(Map<String, Handler> routes) {
		routes.put("GetTicketInfo.aspx", Inventory::ticketInfo);
		routes.put("UpdateInventory.aspx", Inventory::update);
		routes.put("ViewInventory.aspx", Inventory::view);
		routes.put("DeleteInventory.aspx", Inventory::delete);
		routes.put("AllInventoryPdf.aspx", Inventory::pdf);
	}

	/** The shop's packs in inventory, oldest first (the app shows them newest first). */
	static List<Store.Pack> packs(Store.Shop shop) {
		List<Store.Pack> l = new ArrayList<>();
		for (Store.Pack k : shop.packs)
			if (Store.INVENTORY.equals(k.state))
				l.add(k);
		l.sort(Comparator.comparing((Store.Pack k) -> k.InventoryDate));
		return l;
	}

	/** Value of a whole pack: its tickets 0..MaxNo at the ticket price. */
	static double worth(Store.Pack k) {
		return Store.dec(k.Value, 0) * (k.max() + 1);
	}

	/** What is known of a game: the shop's latest pack of it, else the state's catalogue entry; null if unknown. */
	static Store.Pack game(Store s, Store.Shop shop, String ticketId) {
		for (int i = shop.packs.size() - 1; i >= 0; i--)
			if (Store.same(shop.packs.get(i).TicketId, ticketId))
				return shop.packs.get(i);
		Store.Game g = s.game(shop.State, ticketId);
		if (g == null)
			return null;
		Store.Pack k = new Store.Pack();
		k.TicketInventoryId = k.PackNo = "";
		k.TicketId = g.TicketId;
		k.TicketName = g.TicketName;
		k.Value = g.Value;
		k.MaxNo = g.MaxNo;
		k.ExpDate = g.ExpDate;
		return k;
	}

	static Map<String, Object> detail(Store.Pack k) {
		return Http.map("TicketInventoryId", k.TicketInventoryId, "TicketId", k.TicketId, "TicketName", k.TicketName,
				"Value", k.Value, "PackNo", k.PackNo, "MaxNo", k.MaxNo, "ExpDate", k.ExpDate == null ? "" : k.ExpDate);
	}

	/** The shop's packs of the game in inventory, newest first; with none, what is known of the game. */
	static Object ticketInfo(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		List<Object> l = new ArrayList<>();
		if (shop != null) {
			List<Store.Pack> packs = packs(shop);
			for (int i = packs.size() - 1; i >= 0; i--)
				if (Store.same(packs.get(i).TicketId, p.get("TicketId")))
					l.add(detail(packs.get(i)));
			Store.Pack g = l.isEmpty() ? game(s, shop, p.get("TicketId")) : null;
			if (g != null)
				l.add(detail(g));
		}
		return Http.map("status", l.isEmpty() ? "false" : "true", "TicketInfo", l);
	}

	static String or(String a, String b) {
		return a == null || a.trim().isEmpty() ? b : a.trim();
	}

	/** Adds a pack; blank name, value or max come from what is known of the game. No ExpDate: the game's. */
	static Object update(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		String id = or(p.get("TicketId"), ""), no = or(p.get("PackNo"), "");
		if (shop == null)
			return Settings.status(false, "Invalid user or shop");
		if (id.isEmpty() || no.isEmpty())
			return Settings.status(false, "Complete all fields");
		if (s.pack(shop, id, no) != null)
			return Settings.status(false, "This Ticket is already in inventory");
		Store.Pack g = game(s, shop, id), k = new Store.Pack();
		k.TicketInventoryId = s.next();
		k.TicketId = id;
		k.PackNo = no;
		k.TicketName = or(p.get("TicketName"), g == null ? "" : g.TicketName);
		k.Value = or(p.get("Value"), g == null ? "" : g.Value);
		k.MaxNo = or(p.get("Maxno"), g == null ? "" : g.MaxNo);
		LocalDateTime exp = Store.date(p.containsKey("ExpDate") ? p.get("ExpDate") : g == null ? "" : g.ExpDate);
		k.ExpDate = exp == null ? "" : Store.day(exp.toLocalDate());
		k.InventoryDate = Store.dateOrNow(p.get("Date"));
		shop.packs.add(k);
		s.touch(shop);
		return Settings.status(true, "Inventory Updated Successfully");
	}

	static Object view(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		List<Object> l = new ArrayList<>();
		double total = 0;
		if (shop != null)
			for (Store.Pack k : packs(shop)) {
				l.add(Http.map("TicketInventoryId", k.TicketInventoryId, "TicketId", k.TicketId, "TicketName", k.TicketName,
						"PackNo", k.PackNo, "Value", k.Value, "InventoryDate", k.InventoryDate));
				total += worth(k);
			}
		return Http.map("ViewInventoryList", l, "TotalInventoryValue", String.valueOf(total));
	}

	/** TicketInventoryId: ids joined by ',' or DeleteALL. Only packs still in inventory are deleted. */
	static Object delete(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		if (shop == null)
			return Home.reply(false, "Invalid user or shop", null);
		String v = p.getOrDefault("TicketInventoryId", "");
		Set<String> ids = new HashSet<>();
		for (String id : v.split(","))
			ids.add(id.trim());
		boolean all = v.trim().equalsIgnoreCase("DeleteALL");
		int n = shop.packs.size();
		shop.packs.removeIf(k -> Store.INVENTORY.equals(k.state) && (all || ids.contains(k.TicketInventoryId)));
		n -= shop.packs.size();
		if (n == 0)
			return Home.reply(false, "No ticket found in inventory", null);
		s.touch(shop);
		return Home.reply(true, n + " ticket(s) deleted from inventory", null);
	}

	static Object pdf(Store s, Map<String, String> p) {
		Store.Shop shop = Settings.shop(s, p);
		if (shop == null)
			return Home.reply(false, "Invalid user or shop", null);
		List<Store.Pack> packs = packs(shop);
		List<String> lines = new ArrayList<>();
		lines.add(shop.LegalName + ", " + shop.LocationName);
		lines.add("Date: " + Store.day(Store.dateOrNow(p.get("Date")).toLocalDate()));
		lines.add("");
		double total = 0;
		for (int i = packs.size() - 1; i >= 0; i--) {
			Store.Pack k = packs.get(i);
			lines.add(Store.show(k.InventoryDate) + "   " + k.TicketId + "   " + k.PackNo + "   " + k.TicketName + "   $" + k.Value);
			total += worth(k);
		}
		lines.add("");
		lines.add("Total Number of Tickets: " + packs.size());
		lines.add(String.format("Total Inventory Value: $%.2f", total));
		return new Http.Pdf("Inventory", lines);
	}
}
