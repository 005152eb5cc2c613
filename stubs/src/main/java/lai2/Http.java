// Part of the stand-in for the shop service (LAI2): request parameters and replies (JSON, PDF).
package lai2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

public class Http {

	/** Dates are written in the shop service's display form (Store.show / Store.day). */
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.registerTypeAdapter(LocalDateTime.class, (JsonSerializer<LocalDateTime>) (d, t, c) -> new JsonPrimitive(Store.show(d)))
			.registerTypeAdapter(LocalDate.class, (JsonSerializer<LocalDate>) (d, t, c) -> new JsonPrimitive(Store.day(d)))
			.create();

	/** A PDF reply: a title and lines of text. */
	public static class Pdf {
		public final String title;
		public final List<String> lines;

		public Pdf(String title, List<String> lines) {
			this.title = title;
			this.lines = lines;
		}
	}

	/** Query parameters, names matched case-insensitively. A piece without '=' is a raw '&' inside the previous value. */
	public static Map<String, String> params(String rawQuery) {
		Map<String, String> raw = new LinkedHashMap<>();
		String last = null;
		if (rawQuery != null)
			for (String part : rawQuery.split("&", -1)) {
				int eq = part.indexOf('=');
				if (eq < 0 && last != null)
					raw.put(last, raw.get(last) + "&" + part);
				else if (eq < 0) {
					if (!part.isEmpty())
						raw.putIfAbsent(last = part, "");
				} else {
					last = part.substring(0, eq);
					if (raw.containsKey(last))
						last = null;
					else
						raw.put(last, part.substring(eq + 1));
				}
			}
		Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, String> e : raw.entrySet())
			p.putIfAbsent(decode(e.getKey()), decode(e.getValue()));
		return p;
	}

	/** Decodes %XX (UTF-8); a '%' not followed by two hex digits and a '+' stay as they are. */
	public static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else {
				int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
				byte[] u = s.substring(i, end).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
				i = end - 1;
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** An ordered JSON object from name, value pairs: map("Status", "true", "Description", "..."). */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	public static void json(HttpExchange ex, Object reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	public static void pdf(HttpExchange ex, Pdf pdf) throws IOException {
		send(ex, 200, "application/pdf", render(pdf.title, pdf.lines));
	}

	/** A title and lines of text on Letter pages; long lines are wrapped. */
	public static byte[] render(String title, List<String> lines) throws IOException {
		List<String> all = new ArrayList<>();
		for (String line : lines) {
			String l = safe(line);
			do {
				all.add(l.substring(0, Math.min(95, l.length())));
				l = l.substring(Math.min(95, l.length()));
			} while (!l.isEmpty());
		}
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
			PDType1Font plain = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			int i = 0;
			do {
				PDPage page = new PDPage(PDRectangle.LETTER);
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.beginText();
					cs.setFont(bold, 16);
					cs.newLineAtOffset(50, 740);
					cs.showText(safe(title));
					cs.setFont(plain, 10);
					cs.newLineAtOffset(0, -28);
					for (int n = 0; n < 52 && i < all.size(); n++, i++) {
						cs.showText(all.get(i));
						cs.newLineAtOffset(0, -13);
					}
					cs.endText();
				}
			} while (i < all.size());
			doc.save(out);
			return out.toByteArray();
		}
	}

	private static String safe(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : String.valueOf(s).toCharArray())
			b.append(c >= 32 && c < 127 || c >= 160 && c < 256 ? c : '?');
		return b.toString();
	}
}
