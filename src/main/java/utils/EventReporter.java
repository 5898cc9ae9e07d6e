package utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list requests of the lobby, the room picker and the chips history.
 */
public class EventReporter {

    // table info for the room screens, answered by "MTI"
    public static void reportTime() {
        // An empty object, never null, goes out as the body.
        EventLogger.send(new JSONObject(), "MTI");
    }

    // public classic tables for a player count, answered by "MPTI"
    public static void reportPlayerCount(int players) {
        EventLogger.send(players(players), "MPTI");
    }

    // public adventure tables for a player count, answered by "ILMPTI"
    public static void reportPlayerCountFull(int players) {
        EventLogger.send(players(players), "ILMPTI");
    }

    // the chips history, answered by "CLR"
    public static void reportClear() {
        EventLogger.send(new JSONObject(), "CLR");
    }

    /**
     * The body of both player-count requests, e.g. 4 gives {"np":4}; on a JSONException it goes
     * out empty.
     */
    private static JSONObject players(int players) {
        JSONObject data = new JSONObject();
        try {
            data.put("np", players);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
