// Part of the stand-in for the shop service (LAI2).
package lai2;

import java.util.Map;

public class Close {

	public static void register(Map<String, Handler> routes) {
	}
}
