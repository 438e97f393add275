package core.net.http;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class HttpRequestData {
	/** The URL's query as name to value; null where the URL has no query. */
	public HashMap<String, String> urlVariables;

	public HttpRequestData(String rawQuery) {
		if (rawQuery == null) return;
		urlVariables = new HashMap<String, String>();
		for (String pair : rawQuery.split("&")) {
			String[] nameValue = pair.split("=", 2);
			urlVariables.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
	}
}
