/*
 * Collects page markup through small tag helpers and wraps the buffer in doctype, html and body
 * only when toString is called. Because the buffer is left as it is, toString can be called more
 * than once.
 */
package monopoly.game.info;

/**
 * Builds one HTML page; the texts it is given are written as they are.
 */
public class HtmlInfoPrinter {
	private StringBuilder html = new StringBuilder();

	public void out(String text) {
		html.append(text);
	}

	public void h1(String text) {
		out("<h1>" + text + "</h1>");
	}

	public void b(String text) {
		out("<b>" + text + "</b>");
	}

	public void br() {
		out("<br/>");
	}

	public void a(String href, String text) {
		// The trailing space separates links written one after another.
		out("<a href='" + href + "'>" + text + "</a> ");
	}

	public void details(String summary, String html) {
		out("<details><summary>" + summary + "</summary>" + html + "</details>");
	}

	public void button(String href, String label, boolean disabled) {
		// href sits in single quotes inside a double-quoted attribute, so it must contain neither
		// kind of quote.
		out("<button onclick=\"location.href='" + href + "'\"" + (disabled ? " disabled" : "") + ">" + label + "</button>");
	}

	@Override
	public String toString() {
		return "<!DOCTYPE html><html><body>" + html + "</body></html>";
	}
}
