package utils;

import org.json.JSONObject;

/**
 * Sends a request to the game server through the controller's socket; every name does the same.
 */
public class EventLogger {

    /**
     * Every other method here forwards to this one; AppConfig's controller must be set before any
     * call.
     */
    public static void send(JSONObject data, String en) {
        AppConfig.getInstance().controller.sendEvent(data, en);
    }

    public static void sendEvent(JSONObject data, String en) {
        send(data, en);
    }

    public static void emit(JSONObject data, String en) {
        send(data, en);
    }

    public static void log(JSONObject data, String en) {
        send(data, en);
    }

    public static void logEvent(JSONObject data, String en) {
        send(data, en);
    }

    public static void record(JSONObject data, String en) {
        send(data, en);
    }
}
