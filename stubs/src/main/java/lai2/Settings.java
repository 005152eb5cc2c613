// Part of the stand-in for the shop service (LAI2): store settings, emails, users, password, factory reset.
package lai2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Settings {

	public static void register(Map<String, Handler> routes) {
		routes.put("ViewEmail.aspx", Settings::viewEmail);
		routes.put("AddEmail.aspx", Settings::addEmail);
		routes.put("DeleteEmail.aspx", Settings::deleteEmail);
		routes.put("UpdateBoxcount.aspx", (s, p) -> set(s, p, "Box count", sh -> sh.BoxCount = p.get("Boxcount")));
		routes.put("UpdateProfit.aspx", (s, p) -> set(s, p, "Profit percentage", sh -> {
			sh.InstantProfit = p.get("InstantProfit");
			sh.OnlineProfit = p.get("OnlineProfit");
		}));
		routes.put("UpdateAIResultPercetage.aspx",
				(s, p) -> set(s, p, "AI result percentage", sh -> sh.AIResultPercetage = p.get("AIResultPercetage")));
		routes.put("UpdateSettlementDays.aspx",
				(s, p) -> set(s, p, "Settlement days", sh -> sh.SettlementDays = p.get("SettlementDays")));
		routes.put("UpdateBoxAge.aspx", (s, p) -> set(s, p, "Box age", sh -> sh.BoxAge = p.get("BoxAge")));
		routes.put("UpdateInventoryAge.aspx", (s, p) -> set(s, p, "Inventory age", sh -> sh.InventoryAge = p.get("InventoryAge")));
		routes.put("ChangePassword.aspx", Settings::changePassword);
		routes.put("ViewUsers.aspx", Settings::viewUsers);
		routes.put("AddUser.aspx", Settings::addUser);
		routes.put("DeleteUser.aspx", Settings::deleteUser);
		routes.put("FactoryReset.aspx", Settings::factoryReset);
	}

	/** The shop ShopId if the user UserId has it, else null. */
	static Store.Shop shop(Store s, Map<String, String> p) {
		Store.User u = s.user(p.get("UserId"));
		return u != null && u.Shops.contains(p.get("ShopId")) ? s.shop(p.get("ShopId")) : null;
	}

	static Object status(boolean ok, String description) {
		return Http.map("status", ok ? "true" : "false", "Description", description);
	}

	static Object set(Store s, Map<String, String> p, String what, Consumer<Store.Shop> change) {
		Store.Shop sh = shop(s, p);
		if (sh == null)
			return status(false, "Invalid user or shop");
		change.accept(sh);
		s.touch(sh);
		return status(true, what + " updated successfully");
	}

	static Object viewEmail(Store s, Map<String, String> p) {
		Store.Shop sh = shop(s, p);
		return sh == null ? new ArrayList<>() : sh.emails;
	}

	static Object addEmail(Store s, Map<String, String> p) {
		Store.Shop sh = shop(s, p);
		String email = p.getOrDefault("Email", "").trim();
		if (sh == null)
			return status(false, "Invalid user or shop");
		if (email.isEmpty())
			return status(false, "Enter valid email");
		Store.Email e = new Store.Email();
		e.EmailId = s.next();
		e.Email = email;
		sh.emails.add(e);
		s.touch(sh);
		return status(true, "Email added successfully");
	}

	static Object deleteEmail(Store s, Map<String, String> p) {
		Store.Shop sh = shop(s, p);
		if (sh == null)
			return status(false, "Invalid user or shop");
		if (!sh.emails.removeIf(e -> e.EmailId.equals(p.get("EmailId"))))
			return status(false, "Email not found");
		s.touch(sh);
		return status(true, "Email deleted successfully");
	}

	static Object changePassword(Store s, Map<String, String> p) {
		Store.User u = s.user(p.get("UserId"));
		String pass = p.getOrDefault("NewPassword", "");
		if (u == null || !u.Password.equals(p.get("OldPassword")))
			return status(false, "Old password is incorrect");
		if (pass.isEmpty())
			return status(false, "Enter new password");
		u.Password = pass;
		return status(true, "Password changed successfully");
	}

	static Object viewUsers(Store s, Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		if (shop(s, p) != null)
			for (Store.User u : s.users)
				if (u.Shops.contains(p.get("ShopId")))
					list.add(Http.map("UserId", u.UserId, "UserName", u.UserName, "UserType", u.UserType));
		return list;
	}

	/** UserTypeId 4 is ShopAdmin, 5 Employee (the order of the app's user-type spinner). */
	static Object addUser(Store s, Map<String, String> p) {
		String name = p.getOrDefault("UserName", "").trim(), pass = p.getOrDefault("Password", "");
		Store.Shop sh = shop(s, p);
		if (sh == null)
			return status(false, "Invalid user or shop");
		if (name.isEmpty() || pass.isEmpty())
			return status(false, "Complete all fields");
		for (Store.User u : s.users)
			if (u.UserName.equalsIgnoreCase(name))
				return status(false, "User name already exists");
		Store.User u = new Store.User();
		u.UserId = s.next();
		u.UserName = name;
		u.Password = pass;
		u.UserType = "4".equals(p.get("UserTypeId")) ? "ShopAdmin" : "Employee";
		u.Shops.add(p.get("ShopId"));
		s.users.add(u);
		s.touch(sh);
		return status(true, "User added successfully");
	}

	/** Takes the shop from the user; a user left with no shop is removed. */
	static Object deleteUser(Store s, Map<String, String> p) {
		Store.User u = s.user(p.get("DeleteUserId"));
		Store.Shop sh = shop(s, p);
		if (sh == null)
			return status(false, "Invalid user or shop");
		if (u == null || !u.Shops.contains(p.get("ShopId")))
			return status(false, "User not found");
		if (u.UserId.equals(p.get("UserId")))
			return status(false, "You can not delete yourself");
		u.Shops.remove(p.get("ShopId"));
		if (u.Shops.isEmpty())
			s.users.remove(u);
		s.touch(sh);
		return status(true, "User deleted successfully");
	}

	/** Removes the shop's packs (and so its settlements), shift, reports and sales; settings, emails and users stay. */
	static Object factoryReset(Store s, Map<String, String> p) {
		Store.Shop sh = shop(s, p);
		if (sh == null)
			return status(false, "Invalid user or shop");
		sh.packs.clear();
		sh.shift = new Store.Shift();
		sh.reports.clear();
		sh.sales.clear();
		sh.TicketValueOrder = "0";
		s.touch(sh);
		return status(true, "Factory reset done successfully");
	}
}
