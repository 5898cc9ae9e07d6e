/*
 * Pairs a vertical coordinate with a list of player indices; players stays null until setPlayers
 * is called.
 */
package model;

import java.util.ArrayList;

public class PlayerGroup {
    float positionY;
    ArrayList<Integer> players;

    public ArrayList<Integer> getPlayers() {
        return players;
    }

    public float getPositionY() {
        return positionY;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it show here too.
     */
    public void setPlayers(ArrayList<Integer> players) {
        this.players = players;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public PlayerGroup() {
    }

    @Override
    public String toString() {
        return "Y : " + positionY + " ArrayList : " + players.toString();
    }
}
