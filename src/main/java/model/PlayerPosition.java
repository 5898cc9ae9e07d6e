/*
 * Represents a point by x and y coordinates, the indices of the players on it and a visibility
 * flag that starts true; equality is decided by the coordinates alone, so a match ignores which
 * players are listed.
 */
package model;

import java.util.ArrayList;

public class PlayerPosition {

    float positionX;
    float positionY;
    ArrayList<Integer> players = new ArrayList<>();
    boolean visible = true;

    public void addPlayer(Integer index) {
        players.add(index);
    }

    public ArrayList<Integer> getPlayers() {
        return players;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean equals(Object obj) {
        var item = (PlayerPosition) obj;
        return this.positionX == item.positionX && this.positionY == item.positionY;
    }

    public void clearPlayers() {
        players.clear();
    }

    public void removePlayer(Integer index) {
        // Passing an Integer selects List.remove(Object), so this removes the first entry equal to
        // index rather than the element at that position.
        players.remove(index);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    @Override
    public String toString() {
        return "x : " + positionX + " y : " + positionY + " players : " + players.toString();
    }
}
