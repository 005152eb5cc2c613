// Part of the stand-in for the shop service (LAI2): login, app-store lookup, device info, a user's shops.
package lai2;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Account {

	public static void register(Map<String, Handler> routes) {
		routes.put("Login.aspx", Account::login);
		routes.put("market", Account::market);
		routes.put("SendDeviceInfo.aspx", Account::deviceInfo);
		routes.put("RemoveShop.aspx", Account::removeShop);
		routes.put("AddExstingShop.aspx", Account::addShop);
	}

	/** user and shops are sent also on failure: the app reads them before status. */
	static Object login(Store s, Map<String, String> p) {
		Store.User u = s.login(p.get("UserName"), p.get("Passcode"));
		double lat = Store.dec(p.get("Lattitude"), 0), lng = Store.dec(p.get("Longitude"), 0);
		List<Object> shops = new ArrayList<>();
		if (u != null)
			for (String id : u.Shops) {
				Store.Shop sh = s.shop(id);
				shops.add(Http.map("ShopId", sh.ShopId, "State", sh.State, "LegalName", sh.LegalName, "LocationName",
						sh.LocationName, "BoxCount", sh.BoxCount, "BoxAge", sh.BoxAge, "InventoryAge", sh.InventoryAge,
						"InstantProfit", sh.InstantProfit, "OnlineProfit", sh.OnlineProfit, "AIResultPercetage",
						sh.AIResultPercetage, "SupportId", sh.SupportId, "SettlementDays", sh.SettlementDays, "Distance",
						distance(lat, lng, sh.Lattitude, sh.Longitude), "Expiredate", sh.Expiredate));
			}
		boolean ok = u != null && !shops.isEmpty();
		return Http.map("status", ok ? "true" : "false",
				"Description", ok ? "Login successful" : u == null ? "Invalid user name or password" : "No shop for this user",
				"user", u == null ? Http.map() : Http.map("UserType", u.UserType, "UserId", u.UserId, "UserName", u.UserName),
				"shops", shops);
	}

	/** Metres between two points, to one decimal. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
	}

	static Object market(Store s, Map<String, String> p) {
		if (!s.appStore.app.equals(p.get("app")))
			return Http.map("status", "false", "Description", "No such app");
		return Http.map("app", s.appStore.app, "version", Float.parseFloat(s.appStore.version));
	}

	static Object deviceInfo(Store s, Map<String, String> p) {
		Store.Device d = null;
		for (Store.Device x : s.devices)
			if (x.DeviceToken.equals(p.getOrDefault("DeviceToken", "")))
				d = x;
		if (d == null) {
			d = new Store.Device();
			d.DeviceToken = p.getOrDefault("DeviceToken", "");
			s.devices.add(d);
		}
		d.Version = p.get("Version");
		d.OS = p.get("OS");
		d.Date = LocalDateTime.now();
		return Http.map("status", "true", "Description", "Device info saved");
	}

	static Object removeShop(Store s, Map<String, String> p) {
		Store.User u = s.user(p.get("UserId"));
		String shopId = p.get("ShopId");
		if (u == null)
			return Http.map("status", "false", "Description", "Invalid user");
		if (!u.Shops.contains(shopId))
			return Http.map("status", "false", "Description", "This shop is not in your list");
		if (u.Shops.size() == 1)
			return Http.map("status", "false", "Description", "You can not remove your only shop");
		u.Shops.remove(shopId);
		return Http.map("status", "true", "Description", "Shop removed successfully");
	}

	/** Adds to the user's shops the shop of the given shop admin that has the given email. */
	static Object addShop(Store s, Map<String, String> p) {
		Store.User u = s.user(p.get("UserId"));
		Store.User admin = s.login(p.get("UserName"), p.get("Password"));
		if (u == null)
			return Http.map("status", "false", "Description", "Invalid user");
		if (admin == null || !"ShopAdmin".equals(admin.UserType))
			return Http.map("status", "false", "Description", "Invalid shop admin user name or password");
		for (String id : admin.Shops) {
			Store.Shop sh = s.shop(id);
			if (sh.Email.equalsIgnoreCase(p.getOrDefault("ShopEmail", "").trim())) {
				if (u.Shops.contains(id))
					return Http.map("status", "false", "Description", "This shop is already in your list");
				u.Shops.add(id);
				return Http.map("status", "true", "Description", "Shop added successfully");
			}
		}
		return Http.map("status", "false", "Description", "No shop of this admin has this email");
	}
}
