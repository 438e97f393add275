/*
 * Restores a running game to a returning connection and moves that connection out of session -2
 * into the session numbered by the game id. execute looks the game up, stops silently if the game
 * or its current player is missing or closed, then sends one user-data packet per seat. It follows
 * with a single restore packet carrying turn state, player records and owned-field records. Both
 * packets are instance fields that are overwritten and sent in turn, so each clone needs its own
 * copies.
 */
package monopoly.net.commands;

import core.net.PlayerConnection;
import core.net.packet.BytePacket;
import core.threading.SessionManager;

import java.util.ArrayList;

import monopoly.data.ApplicationData;
import monopoly.data.UserData;
import monopoly.game.Game;
import monopoly.game.GameFactory;
import monopoly.game.data.Field;
import monopoly.game.data.PlayerData;
import monopoly.lobby.matchMaker.GameMatchController;
import monopoly.periodicServices.EnergyService;

import org.apache.log4j.Logger;

public class SendGameInfoCommand extends BaseCommand {
	private static Logger log = Logger.getLogger(SendGameInfoCommand.class.getName());
	
	private GameFactory gameFactory;
	private ApplicationData applicationData;
	private SessionManager sessionManager;
	private BytePacket userDataPacket,gameRestorePacket;
	private GameMatchController gameMatchController;
	
	/**
	 * Collaborators are shared with the clone, but both packets are cloned so that concurrent
	 * clones do not overwrite each other's input lists; both packet setters must have run first.
	 */
	@Override
	public BaseCommand clone() {
		SendGameInfoCommand cloned=new SendGameInfoCommand();
		cloned.gameFactory=gameFactory;
		cloned.applicationData=applicationData;
		cloned.sessionManager=sessionManager;
		cloned.gameMatchController=gameMatchController;
		cloned.userDataPacket=userDataPacket.clone();
		cloned.gameRestorePacket=gameRestorePacket.clone();
		return cloned;
	}
	
	/**
	 * input is the game id; it is also written first into the restore packet and used as the
	 * target session id for the transfer.
	 */
	public void execute(Integer input, PlayerConnection from){
		Game requestedGame=gameFactory.getGameById(input);
		// Each guard returns without sending anything, so a game that is closed, has no data or
		// has no current player with user data gives the client no reply.
		if(requestedGame==null) return;		
		if(requestedGame.isClose) return;
		if(requestedGame.gameData==null) return;
		if(requestedGame.gameData.currentPlayer==null) return;
		if(requestedGame.gameData.currentPlayer.userData==null) return;
		
		if(requestedGame.contains(from.connectionId)){
			requestedGame.remove(from.connectionId);
		}
		
		ArrayList<Integer> playersData=new ArrayList<Integer>();
		for(PlayerData playerData: requestedGame.gameData.playersList){
			// The lookup uses the stored connection id before the swap below, so it finds the same
			// user whether or not this seat belongs to the caller.
			fillUserDataPacket(applicationData.getUserById(playerData.userData.connectionId));
			// The seat that belongs to the caller gets the live connection, so the ids read below
			// and the current-player id at 81 come from it.
			if(playerData.userData.connectionId == from.connectionId){
				playerData.userData=from;
			}
			// Five ints per player, in this order: connection id, money, current field, seat,
			// playing flag; two players give ten entries.
			playersData.add(playerData.userData.connectionId);
			playersData.add(playerData.money);
			playersData.add(playerData.currentField);
			playersData.add(playerData.sittingPlace);
			playersData.add(playerData.isPlay?1:0);
			// Sent inside the loop because fillUserDataPacket replaces the same packet's input on
			// the next pass.
			from.send(userDataPacket);
		}
		
		ArrayList<Integer> fieldsData=new ArrayList<Integer>();
		for(Field field: requestedGame.gameField.fieldsList){
			// Only owned fields are sent, as four ints each: index, owner connection id, level,
			// mortgage flag; unowned fields add nothing.
			if(field.getOwner()==null) continue;
			fieldsData.add(field.index);
			fieldsData.add(field.getOwner().userData.connectionId);
			fieldsData.add(field.level);
			fieldsData.add(field.getMortgage()?1:0);
		}
		
		gameRestorePacket.input=new ArrayList<Object>();
		gameRestorePacket.input.add(input);
		// 100 is added to the turn timer's end time and the sum is sent as a double.
		gameRestorePacket.input.add((double)(requestedGame.turnTimer.getEndTime()+100L));
		gameRestorePacket.input.add(requestedGame.gameData.turn);
		gameRestorePacket.input.add(requestedGame.gameData.currentPlayer.userData.connectionId);
		gameRestorePacket.input.add(playersData);
		gameRestorePacket.input.add(fieldsData);
		
		from.send(gameRestorePacket);
		
		// Called after the restore packet is sent, with the caller's own user record.
		gameMatchController.onPlayerPart(applicationData.getUserById(from.connectionId));
		
		// The transfer only happens if the connection is still in session -2; otherwise the
		// exception is built only to print its stack trace, and execute returns normally with the
		// connection left where it was.
		if(sessionManager.getSession(-2).contains(from.connectionId)){
			sessionManager.transfer(from, -2, input);
		} else {
			new Exception("cant find subject in lobby on restore game event"+from).printStackTrace();
		}
	}
	/**
	 * Rebuilds userDataPacket.input as 26 values in a fixed order that the receiver reads by
	 * position; booleans are sent as 1 or 0.
	 */
	private void fillUserDataPacket(UserData userData){
		userDataPacket.input=new ArrayList<Object>();
		userDataPacket.input.add(userData.uid);
		userDataPacket.input.add(userData.name);
		userDataPacket.input.add(userData.money_real);
		userDataPacket.input.add(userData.getMoney_game());
		userDataPacket.input.add(userData.level);
		userDataPacket.input.add(userData.currentExp);
		userDataPacket.input.add(userData.expToLevel);
		userDataPacket.input.add(userData.energy);
		userDataPacket.input.add(userData.energyMax);
		userDataPacket.input.add(userData.gamesPlayed);
		userDataPacket.input.add(userData.winCount);
		userDataPacket.input.add(userData.loseCount);
		userDataPacket.input.add(userData.drawCount);
		userDataPacket.input.add(userData.money_earn);
		userDataPacket.input.add(userData.rankWinRate);
		userDataPacket.input.add(userData.rankMoneyGame);
		userDataPacket.input.add(userData.rankWeeklyWinRate);
		userDataPacket.input.add(userData.vipBonusActive?1:0);
		userDataPacket.input.add(userData.mafiaBonusActive?1:0);
		userDataPacket.input.add(userData.bonusBonusActive?1:0);
		// Sends the next energy regeneration time: the last regeneration time plus
		// EnergyService.energyRegenerationRate, as a double.
		userDataPacket.input.add((double)(userData.lastEnergyRegenTime+EnergyService.energyRegenerationRate));
		userDataPacket.input.add(userData.photo_url);
		userDataPacket.input.add(userData.rightsLevel);
		userDataPacket.input.add(userData.avatarIndex);
		userDataPacket.input.add(userData.isUseAvatar?1:0);
		userDataPacket.input.add(userData.typingColor);
	}
	public void setGameMatchController(GameMatchController gameMatchController) {
		this.gameMatchController = gameMatchController;
	}
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}
	public void setUserDataPacket(BytePacket userDataPacket) {
		this.userDataPacket = userDataPacket;
	}
	public void setGameRestorePacket(BytePacket gameRestorePacket) {
		this.gameRestorePacket = gameRestorePacket;
	}
	public void setGameFactory(GameFactory gameFactory) {
		this.gameFactory = gameFactory;
	}
	public void setApplicationData(ApplicationData applicationData) {
		this.applicationData = applicationData;
	}
	
}
