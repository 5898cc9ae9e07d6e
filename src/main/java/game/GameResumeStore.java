/*
 * Persists a four-seat board game's resume state in SharedPreferences so an interrupted match can
 * be restored. getInstance caches one store for each combination of computer mode and main mode,
 * and the constructor opens a separate preferences file for each combination. Scalar values go
 * straight to and from preferences. Seat arrays (playing flags, token positions, usernames) are
 * held as JSONArrays in memory, reloaded by their getters and written back whole by their setters.
 * Per-seat six counts live only in memory.
 */
package game;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import utils.Logger;

public class GameResumeStore
{
    private final String _logTag = GameResumeStore.class.getSimpleName();

    /**
     * Each cached store lives for the whole process; getInstance picks the field from both flags.
     */
    private static GameResumeStore computerInstance;
    private static GameResumeStore computerIstoInstance;
    private static GameResumeStore localInstance;
    private static GameResumeStore localIstoInstance;
    private SharedPreferences prefs;
    /**
     * One editor is reused for every write, and each setter applies at once. apply updates the
     * in-memory preferences immediately, so getters see a new value before the disk write ends.
     */
    private SharedPreferences.Editor prefsEditor;

    private JSONArray playingFlags;
    private JSONArray playerPositions;
    /**
     * Never written to preferences, so these counts are lost when the process ends.
     */
    private JSONArray sixCounts;
    /**
     * Loaded only by getUsername, since the constructor's log call doesn't touch it. A setUsername
     * before any getUsername therefore writes an array holding only the names set since then.
     */
    private JSONArray playerUsernames;
    private boolean isMainMode =false;

    /**
     * The log call at the end runs isPlaying and getPlayerPosition. These reload playingFlags and
     * playerPositions from the file, so later setters modify the stored arrays rather than empty
     * ones.
     */
    private GameResumeStore(Context context, boolean isComputerMode, boolean isMainMode)
    {
        this.isMainMode=isMainMode;
        playingFlags = new JSONArray();
        playerPositions = new JSONArray();
        sixCounts = new JSONArray();
        playerUsernames = new JSONArray();
        if(isMainMode){
            if(isComputerMode)
                prefs = context.getSharedPreferences("resumeComputer", Context.MODE_PRIVATE);
            else
                prefs = context.getSharedPreferences("resumeLocal", Context.MODE_PRIVATE);
        }else {
            if(isComputerMode)
                prefs = context.getSharedPreferences("resumeComputerIsto", Context.MODE_PRIVATE);
            else
                prefs = context.getSharedPreferences("resumeLocalIsto", Context.MODE_PRIVATE);

        }

        prefsEditor = prefs.edit();

        // Records the mode in the file itself, so isComputerMode matches the file that was opened.
        setComputerMode(isComputerMode);

        this.logResumeState();
    }

    /**
     * The same flags return the same object for the rest of the process. The context is used only
     * on the first call for each combination.
     */
    public static GameResumeStore getInstance(Context context, boolean isComputerMode, boolean isMainMode)
    {
        if(isMainMode){
            if(isComputerMode){
                if (computerIstoInstance == null)
                    computerIstoInstance = new GameResumeStore(context, isComputerMode,isMainMode);

                return computerIstoInstance;
            } else {
                if (localIstoInstance == null)
                    localIstoInstance = new GameResumeStore(context, isComputerMode,isMainMode);

                return localIstoInstance;
            }
        }else{
            if(isComputerMode) {
                if (computerInstance == null)
                    computerInstance = new GameResumeStore(context, isComputerMode, isMainMode);

                return computerInstance;
            } else {
                if (localInstance == null)
                    localInstance = new GameResumeStore(context, isComputerMode,isMainMode);

                return localInstance;
            }
        }


    }

    public int getDiceNumber()
    {
        return prefs.getInt("diceNumber", 0);
    }

    public boolean isComputerMode()
    {
        return prefs.getBoolean("isComputerMode", false);
    }

    public boolean isDiceRolled()
    {
        return prefs.getBoolean("isDiceRolled", false);
    }


    /**
     * Returns -1 when no turn has been saved.
     */
    public int getUserTurn()
    {
        return prefs.getInt("userTurn", -1);
    }

    /**
     * Reparses the stored string on every call and replaces playerPositions with it. Returns null
     * when nothing is stored, the text doesn't parse or the seat is out of range. Values come back
     * as stored, so in main mode they are one less than what setPlayerPosition was given.
     */
    public JSONArray getPlayerPosition(int seatIndex)
    {

        String strKukriPostion = prefs.getString("playerPosition", null);
        Logger.log(_logTag, "strKukriPostion :: " + strKukriPostion);

        if (strKukriPostion != null) {
            try {
                playerPositions = new JSONArray(strKukriPostion);
                return playerPositions.getJSONArray(seatIndex);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
    public int getSixCount()
    {
        return prefs.getInt("sixCount", 0);
    }
    /**
     * Reads the in-memory counts only. An index never set, or any index after a restart, gives 0.
     */
    public int getSixCountFor(int seatIndex)
    {
        try {
            return sixCounts.getInt(seatIndex);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Like getPlayerPosition, it replaces playerUsernames from the file. A missing key,
     * unparseable text or a seat out of range gives null.
     */
    public String getUsername(int seatIndex)
    {
        String strUserName = prefs.getString("getusername", null);
        Logger.log(_logTag, "_GAME RESUME USERNAME :::::::: 0 " + strUserName);

        if (strUserName != null) {
            try {
                playerUsernames = new JSONArray(strUserName);
                if (playerUsernames.get(seatIndex) != null) {
                    return playerUsernames.getString(seatIndex);
                } else {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }
    public String getWinnerArray()
    {
        return prefs.getString("winnerArray", null);
    }

    public boolean isGameResume()
    {
        return prefs.getBoolean("isGameResume", false);
    }

    /**
     * A seat with no stored entry, an absent key or unparseable text all count as not playing.
     */
    public boolean isPlaying(int seatIndex)
    {
        String strIsPlaying = prefs.getString("whoIsPlaying", null);

        if (strIsPlaying != null) {
            try {
                playingFlags = new JSONArray(strIsPlaying);
                return ((playingFlags.get(seatIndex) == null) ? false : playingFlags.getBoolean(seatIndex));
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Covers seats 0 to 3 only. Besides logging, it refreshes playingFlags and playerPositions
     * from the file.
     */
    public void logResumeState()
    {
        Logger.log(_logTag, "_GAME RESUME ::: IS PLAYING === SI = 0 :: " + this.isPlaying(0));
        Logger.log(_logTag, "_GAME RESUME ::: IS PLAYING === SI = 1 :: " + this.isPlaying(1));
        Logger.log(_logTag, "_GAME RESUME ::: IS PLAYING === SI = 2 :: " + this.isPlaying(2));
        Logger.log(_logTag, "_GAME RESUME ::: IS PLAYING === SI = 3 :: " + this.isPlaying(3));

        Logger.log(_logTag, "_GAME RESUME ::: BOARD DATA === kukriPosition SI = 0 :: " + ((this.getPlayerPosition(0) != null) ? this.getPlayerPosition(0).toString() : "null"));
        Logger.log(_logTag, "_GAME RESUME ::: BOARD DATA === kukriPosition SI = 1 :: " + ((this.getPlayerPosition(1) != null) ? this.getPlayerPosition(1).toString() : "null"));
        Logger.log(_logTag, "_GAME RESUME ::: BOARD DATA === kukriPosition SI = 2 :: " + ((this.getPlayerPosition(2) != null) ? this.getPlayerPosition(2).toString() : "null"));
        Logger.log(_logTag, "_GAME RESUME ::: BOARD DATA === kukriPosition SI = 3 :: " + ((this.getPlayerPosition(3) != null) ? this.getPlayerPosition(3).toString() : "null"));

        Logger.log(_logTag, "_GAME RESUME ::: PLAYER TURN === SEATINDEX :: " + this.getUserTurn());

        Logger.log(_logTag, "_GAME RESUME ::: IS ROLLED AND DICE NUMBER :: " + this.isDiceRolled() + " " + this.getDiceNumber());
    }

    /**
     * Starts a fresh board. All 16 token slots get -1 in main mode or 0 otherwise, and the winner
     * array and six counts are cleared. Playing flags, turn, dice and the resume flag are left
     * unchanged.
     */
    public void resetGame()
    {
        try {
            String resetArray;
            if (isMainMode){

                // -1 is what setPlayerPosition stores for a 0 in main mode, so reset tokens read
                // the same as tokens moved to 0.
                resetArray = "[-1,-1,-1,-1]";
            }else{
                resetArray = "[0,0,0,0]";
            }

            // Each seat gets its own array parsed from the text, so a later write to one seat
            // doesn't appear in another.
            playerPositions.put(0, new JSONArray(resetArray));
            playerPositions.put(1, new JSONArray(resetArray));
            playerPositions.put(2, new JSONArray(resetArray));
            playerPositions.put(3, new JSONArray(resetArray));

            prefsEditor.putString("playerPosition", playerPositions.toString());
            prefsEditor.apply();

            // A null value removes the key, so getWinnerArray returns null afterwards.
            prefsEditor.putString("winnerArray", null).apply();

            setSixCount(0);
            setSixCountFor(0,0);
            setSixCountFor(1,0);
            setSixCountFor(2,0);
            setSixCountFor(3,0);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike resetGame, this also marks every seat as not playing, but it keeps the winner array
     * and the shared sixCount.
     */
    public void clearResume(){
        setPlaying(0,false);
        setPlaying(1,false);
        setPlaying(2,false);
        setPlaying(3,false);

        setSixCountFor(0,0);
        setSixCountFor(1,0);
        setSixCountFor(2,0);
        setSixCountFor(3,0);

        try {
            String resetArray;
            if (isMainMode){

                resetArray = "[-1,-1,-1,-1]";
            }else{
                resetArray = "[0,0,0,0]";
            }

            playerPositions.put(0, new JSONArray(resetArray));
            playerPositions.put(1, new JSONArray(resetArray));
            playerPositions.put(2, new JSONArray(resetArray));
            playerPositions.put(3, new JSONArray(resetArray));

            prefsEditor.putString("playerPosition", playerPositions.toString());
            prefsEditor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setComputerMode(boolean modeStatus)
    {
        prefsEditor.putBoolean("isComputerMode", modeStatus);
        prefsEditor.apply();
    }
    public void setDiceRolled(boolean diceRolled,int diceNumber)
    {
        prefsEditor.putBoolean("isDiceRolled", diceRolled);
        prefsEditor.apply();
        prefsEditor.putInt("diceNumber", diceNumber);
        prefsEditor.apply();
    }

    /**
     * posNumber indexes the token within the seat's array. The seat array must already exist in
     * playerPositions, loaded from the file or made by resetGame or clearResume. Otherwise
     * getJSONArray throws and nothing is saved.
     */
    public void setPlayerPosition(int seatIndex, int posNumber, int playerPosition)
    {
        try {
            // resume -1 home
            if (isMainMode)
                playerPosition = playerPosition - 1;
            // In main mode a caller's 0 is stored as -1, matching the reset value, and 5 is stored
            // as 4.
            playerPositions.getJSONArray(seatIndex).put(posNumber, playerPosition);

            prefsEditor.putString("playerPosition", playerPositions.toString());
            prefsEditor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setUserTurn(int userTurn)
    {
        prefsEditor.putInt("userTurn", userTurn);
        prefsEditor.apply();
    }
    public void setSixCount(int count)
    {
        prefsEditor.putInt("sixCount", count);
        prefsEditor.apply();
    }
    /**
     * Kept in memory only; unlike the other setters, nothing goes to preferences. A pos beyond the
     * end pads the gap with nulls, which getSixCountFor reads as 0.
     */
    public void setSixCountFor(int pos, int count)
    {
        try {
            sixCounts.put(pos, count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void setUsername(int pos, String username)
    {
        try {
            // The whole in-memory array is written, so any stored names it hasn't loaded are
            // replaced.
            playerUsernames.put(pos, username);
            prefsEditor.putString("getusername", playerUsernames.toString());
            prefsEditor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPlaying(int seatIndex, boolean playStatus)
    {
        try {
            // The full whoIsPlaying array is rewritten on each call. Gaps left by setting a higher
            // seat first read back as not playing.
            playingFlags.put(seatIndex, playStatus);
            prefsEditor.putString("whoIsPlaying", playingFlags.toString());
            prefsEditor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setWinnerArray(String winArray){
        prefsEditor.putString("winnerArray", winArray).apply();
    }

    public void setGameResume(boolean gameResume)
    {
        prefsEditor.putBoolean("isGameResume", gameResume);
        prefsEditor.apply();
    }

}
