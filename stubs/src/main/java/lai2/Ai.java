// Part of the stand-in for the shop service (LAI2): the AI screens, computed from recorded sales, boxes and inventory.
package lai2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Ai {

	/** Weeks of sales behind the next-week order and the suggestions. */
	static final int WEEKS = 4;

	public static void register(Map<String, Handler> routes) {
		routes.put("GetMostSellingTicketValue.aspx", Ai::mostSelling);
		routes.put("GetMostSellingTicketValuePDF.aspx", Ai::mostSellingPdf);
		routes.put("PieDataAI1.aspx", (s, p) -> rows(s, p, false));
		routes.put("PieDataAI2.aspx", (s, p) -> rows(s, p, true));
		routes.put("PiechartAI1Pdf.aspx", (s, p) -> analysisPdf(s, p, false));
		routes.put("PiechartAI2pdf.aspx", (s, p) -> analysisPdf(s, p, true));
		routes.put("AINextWeekOrder.aspx", Ai::order);
		routes.put("AInextweekorderpdf.aspx", Ai::nextWeekPdf);
		routes.put("AISugeestion.aspx", Ai::suggestion);
	}

	/** A game's figures: dollars sold (point), dollars sold from one box, tickets sold, tickets in inventory. */
	static class Tally {
		String TicketId, TicketName, Value;
		int point, boxPoint, sold, stock;
	}

	static Tally tally(Map<String, Tally> m, String id, String name, String value) {
		Tally t = m.get(id);
		if (t == null) {
			m.put(id, t = new Tally());
			t.TicketId = id;
			t.TicketName = name;
			t.Value = value;
		}
		return t;
	}

	/** Daily: the Date; Monthly: its calendar month; Weekly (and anything else): the 7 days ending on it. */
	static LocalDate[] period(Map<String, String> p) {
		LocalDate d = Store.dateOrNow(p.get("Date")).toLocalDate();
		if ("Daily".equalsIgnoreCase(p.get("Type")))
			return new LocalDate[] { d, d };
		if ("Monthly".equalsIgnoreCase(p.get("Type")))
			return new LocalDate[] { d.withDayOfMonth(1), d.withDayOfMonth(d.lengthOfMonth()) };
		return new LocalDate[] { d.minusDays(6), d };
	}

	/** The shops' sales (of at least one ticket) from one day to another. */
	static List<Store.Sale> sales(List<Store.Shop> shops, LocalDate from, LocalDate to) {
		List<Store.Sale> l = new ArrayList<>();
		for (Store.Shop sh : shops)
			for (Store.Sale x : sh.sales)
				if (x.Count > 0 && !x.Day.isBefore(from) && !x.Day.isAfter(to))
					l.add(x);
		return l;
	}

	static List<Store.Sale> recent(Store.Shop sh) {
		return sales(List.of(sh), LocalDate.now().minusDays(7 * WEEKS - 1), LocalDate.now());
	}

	/** Face values match as numbers; one sent with its "$" is no number. */
	static boolean sameValue(String a, String b) {
		return !(a + b).contains("$") && Store.dec(a, -1) == Store.dec(b, -2);
	}

	static String fmt(double d) {
		return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** The state's face values, lowest first, then "All"; each to its games sold in the period, most dollars first. */
	static Map<String, List<Tally>> ranking(Store s, Map<String, String> p) {
		Map<String, List<Tally>> r = new LinkedHashMap<>();
		Store.Shop sh = s.shop(p.get("ShopId"));
		if (sh == null)
			return r;
		List<Store.Shop> shops = new ArrayList<>();
		for (Store.Shop x : s.shops)
			if (x == sh || "State".equalsIgnoreCase(p.get("State_Shop")) && x.State.equals(sh.State))
				shops.add(x);
		LocalDate[] d = period(p);
		Map<String, Tally> games = new LinkedHashMap<>();
		for (Store.Sale x : sales(shops, d[0], d[1]))
			tally(games, x.TicketId, x.TicketName, x.Value).point += x.Total;
		List<Tally> all = new ArrayList<>(games.values());
		all.sort(Comparator.comparingInt((Tally t) -> -t.point).thenComparing(t -> t.TicketId));
		List<Store.Game> catalogue = new ArrayList<>(s.games(sh.State));
		catalogue.sort(Comparator.comparingDouble(g -> Store.dec(g.Value, 0)));
		for (Store.Game g : catalogue)
			if (r.keySet().stream().noneMatch(v -> sameValue(v, g.Value))) {
				List<Tally> l = new ArrayList<>();
				for (Tally t : all)
					if (sameValue(t.Value, g.Value))
						l.add(t);
				r.put(g.Value, l);
			}
		r.put("All", all);
		return r;
	}

	static Object mostSelling(Store s, Map<String, String> p) {
		List<Object> data = new ArrayList<>();
		Map<String, List<Tally>> r = ranking(s, p);
		if (r.isEmpty())
			return data;
		for (Map.Entry<String, List<Tally>> e : r.entrySet()) {
			List<Object> l = new ArrayList<>();
			for (Tally t : e.getValue())
				l.add(Http.map("TicketReferenceId", t.TicketId, "TicketId", t.TicketId, "TicketName", t.TicketName, "Value",
						t.Value, "Point", String.valueOf(t.point)));
			data.add(Http.map(e.getKey(), l));
		}
		return List.of(Http.map("ValueList", new ArrayList<>(r.keySet())), Http.map("Data", data));
	}

	static Object mostSellingPdf(Store s, Map<String, String> p) {
		LocalDate[] d = period(p);
		List<String> lines = new ArrayList<>();
		lines.add("Period: " + Store.day(d[0]) + " - " + Store.day(d[1]));
		lines.add("Value: " + p.get("Value"));
		for (Map.Entry<String, List<Tally>> e : ranking(s, p).entrySet())
			if (e.getKey().equals(p.get("Value")) || sameValue(e.getKey(), p.get("Value"))) {
				int i = 0;
				for (Tally t : e.getValue())
					lines.add(++i + ". " + t.TicketId + " " + t.TicketName + " $" + t.Value + ": sold $" + t.point);
				if (i == 0)
					lines.add("No sales in this period");
			}
		return new Http.Pdf("State".equalsIgnoreCase(p.get("State_Shop")) ? "Most selling tickets in State"
				: "Most selling tickets in Store", lines);
	}

	/**
	 * Rows by face value (or, byBox, by box for the face value Value): dollar sales in the period and boxes now
	 * holding an active pack, with their shares. At most 49 rows (the app's palette).
	 */
	static List<Map<String, Object>> rows(Store s, Map<String, String> p, boolean byBox) {
		List<Map<String, Object>> out = new ArrayList<>();
		Store.Shop sh = s.shop(p.get("ShopId"));
		if (sh == null)
			return out;
		String value = p.getOrDefault("Value", "");
		Map<String, int[]> m = new TreeMap<>(Comparator.comparingDouble(k -> Store.dec(k, 0)));
		LocalDate[] d = period(p);
		int sales = 0, space = 0;
		for (Store.Sale x : sales(List.of(sh), d[0], d[1]))
			if (!byBox || sameValue(x.Value, value)) {
				m.computeIfAbsent(byBox ? x.Box : x.Value, k -> new int[2])[0] += x.Total;
				sales += x.Total;
			}
		for (Store.Pack x : sh.packs)
			if (Store.ACTIVE.equals(x.state) && (!byBox || sameValue(x.Value, value))) {
				m.computeIfAbsent(byBox ? x.Box : x.Value, k -> new int[2])[1]++;
				space++;
			}
		double limit = Store.dec(sh.AIResultPercetage, 0);
		for (Map.Entry<String, int[]> e : m.entrySet()) {
			double sp = pct(e.getValue()[0], sales), bp = pct(e.getValue()[1], space);
			// Optimized while the sales share and the box share differ by at most the shop's AI result percentage.
			String result = Math.abs(sp - bp) <= limit ? "Optimized" : sp > bp ? "Add Box" : "Remove Box";
			out.add(Http.map(byBox ? "Box" : "Value", e.getKey(), "Sales", e.getValue()[0], "SalesPercentage", sp, "Space",
					e.getValue()[1], "SpacePercentage", bp, "Result", result));
			if (out.size() == 49)
				break;
		}
		return out;
	}

	static double pct(int part, int whole) {
		return whole == 0 ? 0 : Math.round(part * 10000.0 / whole) / 100.0;
	}

	static Object analysisPdf(Store s, Map<String, String> p, boolean byBox) {
		LocalDate[] d = period(p);
		List<String> lines = new ArrayList<>();
		lines.add("Period: " + Store.day(d[0]) + " - " + Store.day(d[1]));
		for (Map<String, Object> r : rows(s, p, byBox))
			lines.add((byBox ? "Box " + r.get("Box") : "$" + r.get("Value")) + ": sales $" + r.get("Sales") + " ("
					+ r.get("SalesPercentage") + "%), boxes " + r.get("Space") + " (" + r.get("SpacePercentage")
					+ "%), difference " + fmt((double) r.get("SalesPercentage") - (double) r.get("SpacePercentage")) + "%, "
					+ r.get("Result"));
		if (lines.size() == 1)
			lines.add("No data for this period");
		return new Http.Pdf(byBox ? "AI analysis by box for $" + p.getOrDefault("Value", "")
				: "AI analysis by value", lines);
	}

	/**
	 * One row per game the shop has packs of or sold lately, by value: tickets sold per week over the last WEEKS
	 * weeks, tickets in inventory packs, and the tickets to order (per week minus inventory, at least 0).
	 */
	static List<Map<String, Object>> order(Store s, Map<String, String> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		Store.Shop sh = s.shop(p.get("ShopId"));
		if (sh == null)
			return out;
		Map<String, Tally> games = new LinkedHashMap<>();
		for (Store.Pack x : sh.packs) {
			Tally t = tally(games, x.TicketId, x.TicketName, x.Value);
			if (Store.INVENTORY.equals(x.state))
				t.stock += x.max() + 1;
		}
		for (Store.Sale x : recent(sh))
			tally(games, x.TicketId, x.TicketName, x.Value).sold += x.Count;
		List<Tally> l = new ArrayList<>(games.values());
		l.sort(Comparator.comparingDouble((Tally t) -> Store.dec(t.Value, 0)).thenComparing(t -> t.TicketId));
		for (Tally t : l) {
			double week = t.sold / (double) WEEKS;
			out.add(Http.map("TicketReferenceId", t.TicketId, "TicketId", t.TicketId, "TicketName", t.TicketName, "Value",
					t.Value, "SalesPerWeek", fmt(week), "TicketInInventory", String.valueOf(t.stock), "NextWeekOrder",
					String.valueOf((int) Math.max(0, Math.ceil(week - t.stock)))));
		}
		return out;
	}

	static Object nextWeekPdf(Store s, Map<String, String> p) {
		List<String> lines = new ArrayList<>();
		int i = 0;
		for (Map<String, Object> r : order(s, p))
			lines.add(++i + ". $" + r.get("Value") + " " + r.get("TicketId") + " " + r.get("TicketName") + ": sales per week "
					+ r.get("SalesPerWeek") + ", in inventory " + r.get("TicketInInventory") + ", order "
					+ r.get("NextWeekOrder"));
		if (i == 0)
			lines.add("No tickets");
		return new Http.Pdf("Next week order", lines);
	}

	/**
	 * The games the shop has inventory packs of, best first: dollars sold from box Box over the last WEEKS weeks,
	 * then dollars sold by the shop over them, then TicketId.
	 */
	static Object suggestion(Store s, Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		Store.Shop sh = s.shop(p.get("ShopId"));
		if (sh == null)
			return out;
		Map<String, Tally> games = new LinkedHashMap<>();
		for (Store.Pack x : sh.packs)
			if (Store.INVENTORY.equals(x.state))
				tally(games, x.TicketId, x.TicketName, x.Value).stock += x.max() + 1;
		for (Store.Sale x : recent(sh)) {
			Tally t = games.get(x.TicketId);
			if (t != null) {
				t.point += x.Total;
				if (Store.same(x.Box, p.get("Box")))
					t.boxPoint += x.Total;
			}
		}
		List<Tally> l = new ArrayList<>(games.values());
		l.sort(Comparator.comparingInt((Tally t) -> -t.boxPoint).thenComparingInt(t -> -t.point).thenComparing(t -> t.TicketId));
		for (Tally t : l)
			out.add(Http.map("Value", t.Value, "TicketId", t.TicketId, "TicketName", t.TicketName, "TicketReferenceId",
					t.TicketId, "Point", String.valueOf(t.boxPoint), "NoInventoryTickets", String.valueOf(t.stock)));
		return out;
	}
}
