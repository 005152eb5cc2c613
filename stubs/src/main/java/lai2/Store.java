// Part of the stand-in for the shop service (LAI2): the shops' data, in memory, loaded from /lai2/seed.json.
package lai2;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Store {

	public static final String INVENTORY = "inventory", ACTIVE = "active", SOLDOUT = "soldout", INACTIVE = "inactive",
			RETURNED = "returned", SETTLED = "settled";

	public static class User {
		public String UserId, UserName, Password, UserType;
		public List<String> Shops = new ArrayList<>();
	}

	public static class Shop {
		public String ShopId, LegalName, LocationName, State, Email, BoxCount, BoxAge, InventoryAge, AIResultPercetage,
				InstantProfit, OnlineProfit, SettlementDays, SupportId, Expiredate;
		public double Lattitude, Longitude;
		public transient String TicketValueOrder = "0";
		/** The last change of the shop's data (CheckLog.aspx); see touch. */
		public transient LocalDateTime LastUpdate = LocalDateTime.now();
		public transient List<Pack> packs = new ArrayList<>();
		public transient Shift shift = new Shift();
		public transient List<Report> reports = new ArrayList<>();
		public transient List<Email> emails = new ArrayList<>();
		public transient List<Sale> sales = new ArrayList<>();
	}

	/** A game of a state's catalogue. */
	public static class Game {
		public String TicketId, TicketName, Value, MaxNo, ExpDate;
	}

	public static class AppStore {
		public String app, version;
	}

	public static class Device {
		public String DeviceToken, Version, OS;
		public LocalDateTime Date;
	}

	/** A pack of a shop, from UpdateInventory on. Box/OpenNo/ScanOrder/ActiveDate are its last activation. */
	public static class Pack {
		public String TicketInventoryId, TicketId, PackNo, TicketName, Value, MaxNo, ExpDate;
		public String state = INVENTORY;
		public String Box = "0";
		public int OpenNo, ScanOrder;
		/** Where its last activation stands among the store's activations (ActiveDate is to the minute). */
		public int activated;
		public Integer CloseNo;
		public LocalDateTime InventoryDate, ActiveDate, SoldoutDate, InactiveDate, ReturnDate, SettlementDate;
		/** "1" settled by the user, "2" settled automatically; null while unsettled. */
		public String SettlementStatus;

		public int max() {
			return num(MaxNo, 0);
		}

		/** The close number of an emptied pack: past the last ticket in the scan order. */
		public int end(int order) {
			return order == 1 ? -1 : max() + 1;
		}
	}

	/** One pack's line in a shift: the tickets sold from it in that shift. */
	public static class Line {
		public String TransactionId, Box;
		public Pack pack;
		public int OpenNo, ScanOrder;
		public Integer CloseNo;
		public boolean soldout, inactive, returned;

		/** Tickets sold: close minus open in the scan order (0 while not closed); an emptied pack counts to its end. */
		public int count() {
			int close = CloseNo != null ? CloseNo : soldout ? pack.end(ScanOrder) : OpenNo;
			return Math.max(0, ScanOrder == 1 ? OpenNo - close : close - OpenNo);
		}

		public int total() {
			return (int) Math.round(count() * dec(pack.Value, 0));
		}
	}

	/** The open shift of a shop. */
	public static class Shift {
		public LocalDateTime StartDate = LocalDateTime.now();
		public List<Line> lines = new ArrayList<>();
	}

	/** A closed shift. */
	public static class Report {
		public String ReportId, UserId;
		public LocalDateTime StartDate, ClosedAt;
		public LocalDate CloseDate;
		public List<Line> lines = new ArrayList<>();
		public double InstantCashout, OnlineSales, OnlineCashout, Credit, Debit, Topup, TopUpCancel, CashInHand;
		public int ActiveTicketNo, InventoryTicketNo;
	}

	public static class Email {
		public String EmailId, Email;
	}

	/** Tickets sold, recorded when a shift closes: one per line. */
	public static class Sale {
		public LocalDate Day;
		public String TicketId, TicketName, Value, Box;
		public int Count, Total;
	}

	public List<User> users = new ArrayList<>();
	public List<Shop> shops = new ArrayList<>();
	/** State name to its game catalogue. */
	public Map<String, List<Game>> games = new TreeMap<>();
	public AppStore appStore = new AppStore();
	public transient List<Device> devices = new ArrayList<>();
	private transient Set<String> paid = new HashSet<>();
	private transient int seq = 1000;

	Store() {
	}

	public static Store load() throws Exception {
		try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/lai2/seed.json"), StandardCharsets.UTF_8)) {
			return Http.GSON.fromJson(r, Store.class);
		}
	}

	/** Marks a shop's service paid; for a test's own call only. */
	public synchronized void setPaid(String shopId, boolean isPaid) {
		if (isPaid)
			paid.add(shopId);
		else
			paid.remove(shopId);
	}

	public synchronized boolean isPaid(String shopId) {
		return paid.contains(shopId);
	}

	/** Records a change of the shop's data: every request that changes a shop calls it. Strictly later each time. */
	public void touch(Shop shop) {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		shop.LastUpdate = now.isAfter(shop.LastUpdate) ? now : shop.LastUpdate.plusSeconds(1);
	}

	/** A new unique id (TicketInventoryId, ReportId, TransactionId, EmailId, UserId). */
	public String next() {
		return String.valueOf(++seq);
	}

	public User user(String userId) {
		for (User u : users)
			if (u.UserId.equals(userId))
				return u;
		return null;
	}

	public User login(String name, String password) {
		for (User u : users)
			if (u.UserName.equalsIgnoreCase(String.valueOf(name)) && u.Password.equals(password))
				return u;
		return null;
	}

	public Shop shop(String shopId) {
		for (Shop s : shops)
			if (s.ShopId.equals(shopId))
				return s;
		return null;
	}

	public List<Game> games(String state) {
		List<Game> g = games.get(state);
		return g != null ? g : new ArrayList<Game>();
	}

	public Game game(String state, String ticketId) {
		for (Game g : games(state))
			if (same(g.TicketId, ticketId))
				return g;
		return null;
	}

	/** The latest pack of the shop with this game and pack number, or null. */
	public Pack pack(Shop shop, String ticketId, String packNo) {
		for (int i = shop.packs.size() - 1; i >= 0; i--) {
			Pack p = shop.packs.get(i);
			if (same(p.TicketId, ticketId) && same(p.PackNo, packNo))
				return p;
		}
		return null;
	}

	public Pack packById(Shop shop, String ticketInventoryId) {
		for (Pack p : shop.packs)
			if (p.TicketInventoryId.equals(ticketInventoryId))
				return p;
		return null;
	}

	/** The pack active in this box, or null. */
	public Pack inBox(Shop shop, String box) {
		for (Pack p : shop.packs)
			if (ACTIVE.equals(p.state) && same(p.Box, box))
				return p;
		return null;
	}

	/** The pack's last line in the shop's open shift, or null. */
	public Line line(Shop shop, Pack pack) {
		for (int i = shop.shift.lines.size() - 1; i >= 0; i--)
			if (shop.shift.lines.get(i).pack == pack)
				return shop.shift.lines.get(i);
		return null;
	}

	public Report report(Shop shop, String reportId) {
		for (Report r : shop.reports)
			if (r.ReportId.equals(reportId))
				return r;
		return null;
	}

	/** Ids compared as the app sends them: trimmed, leading zeros and case ignored. */
	public static boolean same(String a, String b) {
		return a != null && b != null && strip(a).equalsIgnoreCase(strip(b));
	}

	private static String strip(String s) {
		s = s.trim().replaceFirst("^0+", "");
		return s.isEmpty() ? "0" : s;
	}

	public static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static double dec(String s, double def) {
		try {
			return Double.parseDouble(s.trim().replace("$", ""));
		} catch (Exception e) {
			return def;
		}
	}

	/** Parses what the app sends: y/M/d or M/d/y (also with '-'), optionally a time H:m[:s] [AM|PM]; null if not a date. */
	public static LocalDateTime date(String s) {
		try {
			String[] w = s.trim().split("\\s+");
			String[] d = w[0].split("[/-]");
			int y, m, day;
			if (d[0].length() == 4) {
				y = Integer.parseInt(d[0]);
				m = Integer.parseInt(d[1]);
				day = Integer.parseInt(d[2]);
			} else {
				m = Integer.parseInt(d[0]);
				day = Integer.parseInt(d[1]);
				y = Integer.parseInt(d[2]);
			}
			int h = 0, min = 0, sec = 0;
			if (w.length > 1) {
				String[] t = w[1].split(":");
				h = Integer.parseInt(t[0]);
				min = t.length > 1 ? Integer.parseInt(t[1]) : 0;
				sec = t.length > 2 ? Integer.parseInt(t[2]) : 0;
				if (w.length > 2 && w[2].equalsIgnoreCase("PM") && h < 12)
					h += 12;
				if (w.length > 2 && w[2].equalsIgnoreCase("AM") && h == 12)
					h = 0;
			}
			return LocalDateTime.of(y, m, day, h, min, sec);
		} catch (Exception e) {
			return null;
		}
	}

	/** date(s), or now when s is not a date. */
	public static LocalDateTime dateOrNow(String s) {
		LocalDateTime d = date(s);
		return d != null ? d : LocalDateTime.now();
	}

	/** Display form of a moment, e.g. "3/7/2015 8:05:00 AM"; "" for null. */
	public static String show(LocalDateTime d) {
		return d == null ? "" : d.format(DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.US));
	}

	/** Display form of a day, e.g. "3/7/2015"; "" for null. */
	public static String day(LocalDate d) {
		return d == null ? "" : d.format(DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US));
	}
}
