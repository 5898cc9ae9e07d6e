/*
 * Wraps one table entry from a server response, copying its short keys into fields and answering
 * seat questions from the players array. Each element of that array is a JSON object. An empty
 * object marks a free seat; otherwise the object holds a ui object with the player's _id, plus the
 * seat number si.
 */
package game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.PreferenceManager;

public class TableState
{

    int availableSeats;
    String startTime;
    JSONArray players = new JSONArray();
    JSONArray playerInfo = new JSONArray();
    private long betValue;
    private String tableId;
    String gameType;
    String tableName;
    int minStake;
    int locked;


    /**
     * The opt lookups never throw: missing keys give 0 or "". A missing pi leaves players and
     * playerInfo null instead of the empty defaults. When pi is present, both fields point to the
     * same array.
     */
    public TableState(JSONObject response)
    {
        this.setLocked(response.optInt("_ip"));
        this.setStartTime(response.optString("tst"));
        this.setBetValue(response.optLong("bv"));
        this.setPlayers((response.optJSONArray("pi")));
        this.setAvailableSeats(response.optInt("ap"));
        this.setPlayerInfo(response.optJSONArray("pi"));
        this.setTableId(response.optString("_id"));
        this.setGameType(response.optString("gt"));
        this.setMinStake(response.optInt("ms"));
        this.setTableName(response.optString("tn"));
    }

    /**
     * Returns the si stored in the matching entry, which need not equal its array index, or -1
     * when no non-empty entry matches. A non-empty entry that lacks ui or _id throws.
     */
    public int findSeatIndex(String uid) throws JSONException {
        for(int i=0;i<this.getPlayers().length();i++)
        {
            if(getPlayers().getJSONObject(i).length() > 0){
                if(this.getPlayers().getJSONObject(i).getJSONObject("ui").getString("_id").equals(uid)){
                    return this.getPlayers().getJSONObject(i).getInt("si");
                }
            }

        }
        return -1;
    }

    public int getAvailableSeats()
    {
        return availableSeats;
    }
    public long getBetValue()
    {
        return betValue;
    }
    /**
     * Only the value 1 counts as locked; 0, 2 or any other value means unlocked.
     */
    public boolean isLocked()
    {
        return (locked==1) ? true : false;
    }
    public String getGameType()
    {
        return gameType;
    }
    public int getMinStake()
    {
        return minStake;
    }
    public JSONArray getPlayers()
    {
        return players;
    }
    public String getTableName()
    {
        return tableName;
    }
    public String getTableId()
    {
        return tableId;
    }
    public String getStartTime()
    {
        return startTime;
    }
    public JSONArray getPlayerInfo()
    {
        return playerInfo;
    }

    /**
     * Same scan as findSeatIndex, but matched against the id from PreferenceManager.getUid(), and
     * it reports only whether a match exists.
     */
    public boolean isUserSeated() throws JSONException
    {
        for(int i=0;i<this.getPlayers().length();i++)
        {
            if(getPlayers().getJSONObject(i).length() > 0 ){
                if(this.getPlayers().getJSONObject(i).getJSONObject("ui").getString("_id").equals(PreferenceManager.getUid())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Here _si is used as an array index rather than matched against si. An index past the end, or
     * an entry that isn't an object, throws JSONException.
     */
    public boolean isSeatEmpty(int _si) throws JSONException {
        return this.getPlayers().getJSONObject(_si).length() > 0 ? false : true;
    }

    //Setters

    public void setAvailableSeats(int _ap)
    {
        availableSeats=_ap;
    }
    public void setBetValue(long _bv)
    {
        betValue=_bv;
    }
    public void setLocked(int _ip)
    {
        locked=_ip;
    }
    public void setGameType(String _gt)
    {
        gameType=_gt;
    }
    public  void setMinStake(int _ms)
    {
        minStake=_ms;
    }
    public void setPlayers(JSONArray _pl)
    {
        players=_pl;
    }
    public void setTableName(String _tn)
    {
        tableName=_tn;
    }
    public void setTableId(String _id)
    {
        tableId=_id;
    }
    public void setStartTime(String _tst)
    {
        startTime=_tst;
    }
    public void setPlayerInfo(JSONArray _pi) {
        playerInfo = _pi;
    }
}
