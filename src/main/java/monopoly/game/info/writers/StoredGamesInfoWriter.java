/*
 * Renders a paged HTML list of stored games read from the games table, ten rows per page ordered
 * by uid, followed by a row count and prev/next buttons. writeInfo takes the page number from the
 * request's "page" URL variable and queries with an offset of page*10. It prints each row's fields
 * and looks up the winner and player ids in applicationData to show user names. It then passes the
 * page and the number of rows printed to writeMenu, which uses that count to decide the next
 * button's flag.
 */
package monopoly.game.info.writers;

import core.db.DBManager;
import core.net.http.HttpRequestData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import monopoly.data.ApplicationData;
import monopoly.game.info.HtmlInfoWriter;

public class StoredGamesInfoWriter extends HtmlInfoWriter{
	private DBManager dbManager;
	private ApplicationData applicationData;
	
	public StoredGamesInfoWriter(DBManager dbManager, ApplicationData applicationData) {
		this.dbManager = dbManager;
		this.applicationData = applicationData;
	}
	
	@Override
	public void writeInfo(HttpRequestData httpRequestData) {
		htmlInfoPrinter.h1("Games info");
		// Stays 0 when there is no request or it has no URL variables.
		int page = 0;
		
		if(httpRequestData != null && httpRequestData.urlVariables != null) {
			// Integer.parseInt throws NumberFormatException when the value is absent or not
			// numeric.
			page = Integer.parseInt(httpRequestData.urlVariables.get("page"));
		}
		
		int resultSize = 0;
		// Uses the LIMIT offset, count form: page 2 gives LIMIT 20, 10, which is the 21st to 30th
		// rows by uid.
		ResultSet result = dbManager.query("SELECT * FROM games ORDER BY uid LIMIT " + page*10 + ", 10;");
		
		try {
			while (result.next()) {
				htmlInfoPrinter.b("game uid " + result.getInt("uid"));
				htmlInfoPrinter.br();
				htmlInfoPrinter.out("startDate=" + new Date(result.getLong("startTime")).toString());
				htmlInfoPrinter.br();
				htmlInfoPrinter.out("endDate=" + new Date(result.getLong("endTime")).toString());
				htmlInfoPrinter.br();
				htmlInfoPrinter.out("stakeType=" + result.getInt("stakeType"));
				htmlInfoPrinter.br();
				htmlInfoPrinter.out("stake=" + result.getInt("stake"));
				htmlInfoPrinter.br();
				htmlInfoPrinter.out("size=" + result.getInt("size"));
				htmlInfoPrinter.br();
				// When no user matches the id, the link text falls back to the raw number.
				int winnerId = result.getInt("winner");
				if(applicationData.getUserById(winnerId) != null) {
					htmlInfoPrinter.out("winner=<a href='info.user?id=" + winnerId +"'>" + escapeHtml(applicationData.getUserById(winnerId).name) + "</a>");
				}
				else {
					htmlInfoPrinter.out("winner=<a href='info.user?id=" + winnerId +"'>" + winnerId + "</a>");
				}
				
				htmlInfoPrinter.br();
				
				htmlInfoPrinter.out("Users: ");
				
				String playersIds = result.getString("playersIds");
				// Tokens are separated by single spaces, so "5  7" splits into "5", "", "7";
				// parseInt rejects the empty token and the catch skips it, which leaves links for
				// 5 and 7.
				String[] userIds = playersIds.split(" ");
				for (String userIdString : userIds) {
					
					int userId = -1;
					try {
						userId = Integer.parseInt(userIdString);
					}
					catch (Exception e) {
						continue;
					}
					
					if(applicationData.getUserById(userId) != null) {
						htmlInfoPrinter.a("info.user?id=" + userId, escapeHtml(applicationData.getUserById(userId).name));
					}
					else {
						htmlInfoPrinter.a("info.user?id=" + userId, String.valueOf(userId));
					}
				}
				
				htmlInfoPrinter.br();
				htmlInfoPrinter.br();
				resultSize++;
			}
			// Reached only when every row is read without an SQLException.
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// On an SQLException the count and menu still reflect only the rows printed before it.
		htmlInfoPrinter.out("Count=" + resultSize);
		htmlInfoPrinter.br();
		htmlInfoPrinter.br();
		writeMenu(page, resultSize);
	}
	
	private void writeMenu(int page, int resultSize) {
		// The prevPage URL always targets page - 1; on page 0 that is -1, and the boolean argument
		// is true there.
		if(page != 0) {
			htmlInfoPrinter.button("info.endedGames?page=" + (page - 1), "prevPage", false);
		}
		else {
			htmlInfoPrinter.button("info.endedGames?page=" + (page - 1), "prevPage", true);
		}
		
		htmlInfoPrinter.out(" ");
		
		// A full page of 10 rows sets the next button's flag to false; if exactly 10 rows remain,
		// the next page fetched is empty.
		if(resultSize >= 10) {
			htmlInfoPrinter.button("info.endedGames?page=" + (page + 1), "nextPage", false);
		}
		else {
			htmlInfoPrinter.button("info.endedGames?page=" + (page + 1), "nextPage", true);
		}
		
		htmlInfoPrinter.br();
	}
	
	/**
	 * Escapes the user names for the link text by replacing &, <, >, " and ' with HTML entities.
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
