/*
 * Renders an HTML list of the games held in the factory's activeGames vector, each as a link to
 * info.game with its id, followed by a details block labelled "info". For each game, addValue
 * calls are chained to build the details text, and escapeHtml is applied only to the game name in
 * the link text. All output goes through the inherited htmlInfoPrinter, and the request argument
 * is not read.
 */
package monopoly.game.info.writers;

import core.net.http.HttpRequestData;

import java.util.Date;
import java.util.Vector;

import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.game.info.HtmlInfoWriter;

public class GameInfoWriter extends HtmlInfoWriter {
	private GameFactory gameFactory;
	
	public GameInfoWriter(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}

	@Override
	public void writeInfo(HttpRequestData httpRequestData) {
		htmlInfoPrinter.b("active sessions");
		htmlInfoPrinter.br();
		Vector<Game> games = gameFactory.activeGames;
		// The flag starts false, so a br goes between consecutive games but not before the first
		// one; three games give two br.
		boolean printBr = false; 
		for (Game game : games) {
			if(printBr) htmlInfoPrinter.br();
			else printBr = true;
			
			htmlInfoPrinter.out("<a href='info.game?id=" + game.id + "'>Game - " + escapeHtml(game.getName()) + "</a>");
			String details = "";

			// Each addValue returns a new string with "name=value<br/>" appended, so details gets
			// one line per field in this order.
			details = addValue(details, "id=", game.id);
			details = addValue(details, "isExit=", game.getIsExit());
			details = addValue(details, "size=", game.size);
			details = addValue(details, "stake=", game.stake);
			details = addValue(details, "stakeType=", game.stakeType);
			// gameStartTime is taken as epoch milliseconds and printed with Date.toString in the
			// default time zone.
			details = addValue(details, "startDate=", new Date(game.gameData.gameStartTime).toString());
			
			htmlInfoPrinter.details("info", details);
		}
	}
	
	private String addValue(String s, String valueName, Object value) {
		return s + valueName + value + "<br/>";
	}
	
	/**
	 * Replaces the five HTML-special characters with entities, one char at a time; "A&B" becomes
	 * "A&amp;B", and null becomes "null".
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
