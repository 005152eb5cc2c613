// Part of the stand-in for the shop service (LAI2): settling packs and the settlement lists.
package lai2;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Settlement {

	public static void register(Map<String, Handler> routes) {
		routes.put("ViewsettlementByDate.aspx", Settlement::byDate);
		routes.put("ViewsettlementByWeek.aspx", Settlement::byWeek);
		routes.put("TicketSettlement.aspx", Settlement::settle);
	}

	/** Packs of the shop settled in [from, to], in settlement order. */
	static Object list(Store.Shop sh, LocalDate from, LocalDate to) {
		List<Store.Pack> packs = new ArrayList<>();
		if (sh != null)
			for (Store.Pack k : sh.packs)
				if (k.SettlementDate != null && !k.SettlementDate.toLocalDate().isBefore(from)
						&& !k.SettlementDate.toLocalDate().isAfter(to))
					packs.add(k);
		packs.sort(Comparator.comparing((Store.Pack k) -> k.SettlementDate));
		List<Object> out = new ArrayList<>();
		for (Store.Pack k : packs)
			out.add(Http.map("TicketInventoryId", k.TicketInventoryId, "TicketId", k.TicketId, "PackNo", k.PackNo, "Value",
					k.Value, "SettlementStatus", k.SettlementStatus, "SettlementDate", Store.show(k.SettlementDate),
					"TicketName", k.TicketName));
		return Http.map("SettlementTicket", out);
	}

	static Object byDate(Store s, Map<String, String> p) {
		return list(Reports.shop(s, p), Reports.day(p, "FromDate"), Reports.day(p, "ToDate"));
	}

	/** The 7 days ending at Date. */
	static Object byWeek(Store s, Map<String, String> p) {
		LocalDate d = Reports.day(p, "Date");
		return list(Reports.shop(s, p), d.minusDays(6), d);
	}

	/** Settles a pack at Date; its life state is kept (an active pack stays on sale in its box). */
	static Object settle(Store s, Map<String, String> p) {
		Store.Shop sh = Reports.shop(s, p);
		Store.Pack k = sh == null ? null : s.pack(sh, p.get("TicketId"), p.get("PackNo"));
		if (k == null)
			return Http.map("Status", "false", "Description", "Ticket is not in inventory");
		if (k.SettlementStatus != null)
			return Http.map("Status", "false", "Description", "Ticket is already settled");
		if (Store.RETURNED.equals(k.state))
			return Http.map("Status", "false", "Description", "Ticket is returned");
		k.SettlementStatus = "1";
		k.SettlementDate = Store.dateOrNow(p.get("Date"));
		s.touch(sh);
		return Http.map("Status", "true", "Description", "Successfully Settled");
	}
}
