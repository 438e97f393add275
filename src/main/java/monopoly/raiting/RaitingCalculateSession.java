/*
 * Recomputes three leaderboard positions for all users fetched for rating and writes them back in
 * one statement. afterRun sorts the same list three times, by game money, win count and weekly win
 * count, each time from highest to lowest. It assigns positions 1, 2, 3 and so on in that order.
 * initialize registers the session with the session manager and then runs one pass at once.
 */
package monopoly.raiting;

import core.db.DBManager;
import core.net.Session;
import core.threading.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import monopoly.data.UserData;

import org.apache.log4j.Logger;

public class RaitingCalculateSession extends Session {

	private static Logger log = Logger.getLogger(RaitingCalculateSession.class.getName());

	private SessionManager sessionManager;
	private DBManager dbManager;

	public RaitingCalculateSession() {
		super("RaitingCalculateSession", -3);
		// 60 * 60 * 1000 = 3,600,000.
		sleepTime = 60 * 60 * 1000;
	}

	@Override
	public void afterRun() {

		ArrayList<UserData> users = dbManager.getUsersForRate();

		// An empty or null list ends the pass before any query is built, which also guarantees the
		// trailing-comma trim at 296 has text to cut.
		if (users == null || users.size() == 0) {
			return;
		}

		Collections.sort(users, new MoneyGameComparator());

		int rank = 1;
		int len = users.size();

		for (int i = 0; i < len; i++) {

			UserData user = users.get(i);

			// Users with uid 13000 to 13099 get the list size as their rank and use up no
			// position. For money 900, 800, 700 with the middle user in that range, the ranks are
			// 1, 3 and 2.
			if (user.uid >= 13000 && user.uid < 13100) {
				user.rankMoneyGame = len;
			} else {
				user.rankMoneyGame = rank++;
			}
		}

		// Collections.sort is stable, so users with equal win counts keep the money-game order of
		// the previous sort and still get distinct ranks.
		Collections.sort(users, new WinRateComparator());
		rank = 1;
		len = users.size();
		for (int i = 0; i < len; i++) {

			UserData user = users.get(i);
			if (user.uid >= 13000 && user.uid < 13100) {
				user.rankWinRate = len;
			} else {
				user.rankWinRate = rank++;
			}
		}

		Collections.sort(users, new WeeklyWinRateComparator());
		rank = 1;
		len = users.size();
		for (int i = 0; i < len; i++) {

			UserData user = users.get(i);
			if (user.uid >= 13000 && user.uid < 13100) {
				user.rankWeeklyWinRate = len;
			} else {
				user.rankWeeklyWinRate = rank++;
			}
		}
		
		// One multi-row statement: rows whose key already exists have their three rank columns
		// overwritten with the new values.
		String queryPart1="INSERT IGNORE INTO user (uid, rankMoneyGame, rankWinRate, rankWeeklyWinRate) VALUES";
		String queryPart2=" ON DUPLICATE KEY UPDATE rankMoneyGame=VALUES(rankMoneyGame),rankWinRate=VALUES(rankWinRate),rankWeeklyWinRate=VALUES(rankWeeklyWinRate);";
		
		
		String query="";
		query += queryPart1;
		
		for(UserData user: users){
			query+=createDataValue(user.uid, user.rankMoneyGame, user.rankWinRate, user.rankWeeklyWinRate)+", ";
		}
		// Removes the ", " left after the last row.
		query = query.substring(0, query.length()-2);
		query+=queryPart2;
		dbManager.insert(query);		
		
	}
	private String createDataValue(int uid, int rankMoneyGame, int rankWinRate, int rankWeeklyWinRate){
		return "("+uid+","+rankMoneyGame+","+rankWinRate+","+rankWeeklyWinRate+")";
	}
	
	public void initialize() {
		sessionManager.addSession(this);
		afterRun();
	}

	/**
	 * Orders by getMoney_game() descending; equal amounts compare as 0.
	 */
	private class MoneyGameComparator implements Comparator<UserData>{

		@Override
		public int compare(UserData o1, UserData o2) {
			if(o1.getMoney_game()>o2.getMoney_game()){
				return -1;
			} else if(o1.getMoney_game()<o2.getMoney_game()){
				return 1;
			}
			return 0;
		}
		
	}
	private class WinRateComparator implements Comparator<UserData>{

		@Override
		public int compare(UserData o1, UserData o2) {
			if(o1.winCount>o2.winCount){
				return -1;
			} else if(o1.winCount<o2.winCount){
				return 1;
			}
			return 0;
		}
		
	}
	private class WeeklyWinRateComparator implements Comparator<UserData>{

		@Override
		public int compare(UserData o1, UserData o2) {
			if(o1.weeklyWinCount>o2.weeklyWinCount){
				return -1;
			} else if(o1.weeklyWinCount<o2.weeklyWinCount){
				return 1;
			}
			return 0;
		}
		
	}
	

	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public void setDBManager(DBManager dbManager) {
		this.dbManager = dbManager;
	}

}
