// Part of the stand-in for the shop service (LAI2): one endpoint.
package lai2;

import java.util.Map;

/** Answers one endpoint; called while holding the store's lock. Returns the reply: an Http.Pdf, or anything else as JSON. */
public interface Handler {
	Object handle(Store store, Map<String, String> params) throws Exception;
}
