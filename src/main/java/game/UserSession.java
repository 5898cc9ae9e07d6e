/*
 * Keeps one user's session data: chat conversations, chat and game payloads, the parsed profile
 * and the current TableState. loadUserData parses the profile response and spreads its data object
 * over PreferenceManager and over the shared utils.AppConfig instance given to the constructor.
 * addMessage keeps the chat list as one entry per uid, each with a msg array.
 */
package game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.PreferenceManager;
import utils.AppConfig;
import utils.Logger;

public class UserSession
{


    public JSONObject chatData = new JSONObject();
    public JSONObject gameData = new JSONObject();
    public JSONArray chatList = new JSONArray();
    private JSONObject userData;
    private final String _logTag = UserSession.class.getSimpleName();

    /**
     * This is utils.AppConfig, because the single-type import takes precedence over the
     * same-package game.AppConfig.
     */
    AppConfig session;
    public TableState tableState;

    public UserSession(AppConfig session)
    {
        this.session = session;

    }

    /**
     * Edits the given array in place and returns that same array. The first entry whose uid equals
     * sId gets the message appended, unread set to true and pp overwritten even when empty.
     * Without a match, a new entry is added, with pp only when it is non-empty. Each message
     * stores msg under un and sender under m.
     */
    public JSONArray addMessage(JSONArray chatList,String sId, String msg, String sender,String pp) {
        try {
            for (int i = 0; i < chatList.length(); i++) {
                if (chatList.getJSONObject(i).getString("uid").equals(sId)) {
                    JSONObject insideMessage = new JSONObject();
                    insideMessage.put("un", msg);
                    insideMessage.put("m", sender);
                    chatList.getJSONObject(i).put("unread", true);
                    chatList.getJSONObject(i).put("pp",pp);
                    chatList.getJSONObject(i).getJSONArray("msg").put(insideMessage);
                    return chatList;
                }
            }
                JSONObject insideID = new JSONObject();
                insideID.put("uid", sId);
                if(!pp.equals(""))
                    insideID.put("pp", pp);
                insideID.put("unread", true);


                JSONObject innerMsg = new JSONObject();
                innerMsg.put("un", msg);
                innerMsg.put("m", sender);

                JSONArray msgArr = new JSONArray();
                msgArr.put(innerMsg);

                insideID.put("msg", msgArr);
                chatList.put(insideID);


        }catch(JSONException e){
            e.printStackTrace();
        }
        return chatList;
    }

    public JSONArray getChatList()
    {
        return chatList;
    }
    public JSONObject getChatData() {
        return chatData;
    }
    public JSONObject getGameData() {
        return gameData;
    }

    public JSONObject getUserData() {
        return userData;
    }

    public TableState getTableState()
    {
        return tableState;
    }
    public void setChatList(JSONArray chatList) {
       this.chatList=chatList;
    }

    public void setChatData(JSONObject chatData) {
        this.chatData=chatData;
    }
    public void setGameData(JSONObject gameData) {
        this.gameData=gameData;
    }

    /**
     * A null argument clears userData and touches nothing else. Text that isn't JSON throws before
     * the assignment, so userData keeps its previous value.
     */
    public void loadUserData(String user_details) {

        JSONObject serverObject;
        try {
            if (user_details==null) {
                userData=null;
            } else {

                userData = new JSONObject(user_details);

                try {
                    // The same text is parsed a second time for the field copies below.
                    serverObject = new JSONObject(user_details);

                try
                {
                    // Values are copied in order, and the first get call on a missing or mistyped
                    // key stops the rest. For example, a missing sp_gift leaves cfp, rfl,
                    // referralCode, diamonds, deviceId, the Firebase id and the rejoin flags
                    // unchanged. The opt calls never stop the sequence and give "" or 0.
                    PreferenceManager.setUid(serverObject.getJSONObject("data").getString("_id"));
                    PreferenceManager.setUserName(serverObject.getJSONObject("data").getString("un"));
                    // Chips arrives as a string. Text that isn't a whole number throws
                    // NumberFormatException, which also stops the copy.
                    session.chips = Long.parseLong(serverObject.getJSONObject("data").getString("Chips"));

                    session.avatarUrl = serverObject.getJSONObject("data").getString("pp");
                    // Only the value 1 marks the game as rated.
                    session.isGameRated = (serverObject.getJSONObject("data").getJSONObject("flags").getInt("_isgamerate")) == 1;
                    session.showAds = serverObject.getJSONObject("data").getJSONObject("flags").getInt("_isAds");
                    session.adsProbability=serverObject.getJSONObject("data").getJSONObject("flags").getInt("_isAdsprob");

                    session.profileName = serverObject.getJSONObject("data").getString("sp_gift");

                    session.cfp = serverObject.getJSONObject("data").optString("cfp");

                    session.rfl=serverObject.getJSONObject("data").optString("rfl");
                    session.referralCode=serverObject.getJSONObject("data").optString("rfc");
                    session.diamonds =serverObject.getJSONObject("data").optLong("Diamonds");

                    session.deviceId = serverObject.getJSONObject("data").getString("gt");

                    PreferenceManager.setFirebaseId(serverObject.getJSONObject("data").getString("fid"));

                    // Without a rejoin key, isRejoin keeps its prior value. A nonzero value sets
                    // it and clears isPremium and isLoggedIn, while 0 sets it false and leaves
                    // those two unchanged.
                    if(serverObject.getJSONObject("data").has("rejoin")){
                        int i = serverObject.getJSONObject("data").getInt("rejoin");
                        session.isRejoin = (i != 0);
                        if(session.isRejoin){
                            session.isPremium = false;
                            session.isLoggedIn = false;
                        }
                    }

                    Logger.log(_logTag, "REJOIN FLAG   "+session.isRejoin + " "+ session.isGameRated);

                }
                 catch (Exception ex) {
                    ex.printStackTrace();
                }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

        }catch(Exception ev){
            ev.printStackTrace();
        }

    }

    public void setTableState(TableState tableState)
    {
        this.tableState=tableState;
    }

}
