/*
 * Keeps one GameData record for the whole process, created on the first getInstance call, and
 * fills it field by field from name/value string pairs.
 */
package org.cocos2dx.lua.platform;

import com.mellerel.framework.data.GameData;

public class GameDataProxy {
	private static GameDataProxy _instance = null;
	private GameData _gameData = null;
	private GameDataProxy(){
		_gameData = new GameData();
	}
	
	public static GameDataProxy getInstance(){
		if(_instance == null)
			_instance = new GameDataProxy();
		
		return _instance;
	}
	
	public GameData getGameData(){
		return _gameData;
	}
	
	public void setGameData(String name, String value){
		if(_gameData == null)
			_gameData = new GameData();
		
		// Names match exactly and case-sensitively; an unknown name is ignored, and roleCreateTime
		// goes through the generic setData store.
		if(name.equals("serverId")){
			_gameData.setServerId(value);
		}else if(name.equals("serverName")){
			_gameData.setServerName(value);
		}else if(name.equals("accountId")){
			_gameData.setAccountId(value);
		}else if(name.equals("roleId")){
			_gameData.setRoleId(value);
		}else if(name.equals("roleName")){
			_gameData.setRoleName(value);
		}else if(name.equals("roleLevel")){
			_gameData.setRoleLevel(value);
		}else if(name.equals("loginData")){
			_gameData.setLoginData(value);		///角色登录信息
		}else if(name.equals("roleCreateTime")){
			_gameData.setData("roleCreateTime", value);
		}
	}
}
