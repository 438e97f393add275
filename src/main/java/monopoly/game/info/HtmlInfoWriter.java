package monopoly.game.info;

import core.net.http.HttpRequestData;

/**
 * Writes one HTML page through {@link #htmlInfoPrinter}.
 */
public abstract class HtmlInfoWriter {
	protected HtmlInfoPrinter htmlInfoPrinter;

	public abstract void writeInfo(HttpRequestData httpRequestData);

	/** The whole page for one request. */
	public synchronized String getHtml(HttpRequestData httpRequestData) {
		htmlInfoPrinter = new HtmlInfoPrinter();
		writeInfo(httpRequestData);
		return htmlInfoPrinter.toString();
	}
}
