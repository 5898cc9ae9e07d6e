package model;

/**
 * One public table of the lobby list, as the table-list replies give it.
 */
public class GameRoom {
    String id;
    String name;
    long entryFee;
    /**
     * A number here, as the table-list replies give it.
     */
    long tableName;
    int players;

    /**
     * Values are stored as given, and nothing checks the fee or the player count.
     */
    public GameRoom(String id, String name, long entryFee, long tableName, int players) {
        this.id = id;
        this.name = name;
        this.entryFee = entryFee;
        this.tableName = tableName;
        this.players = players;
    }

    public long getEntryFee() {
        return entryFee;
    }

    public int getPlayers() {
        return players;
    }

    public long getTableName() {
        return tableName;
    }
}
