/*
 * Holds a ranked row of four strings; compareTo parses rank as an integer, so "9" sorts before
 * "10", and a non-numeric rank throws NumberFormatException during sorting.
 */
package model;

public class RankedItem implements Comparable<RankedItem> {
    public String label;
    public String rank;
    public String note;
    public String detail;

    @Override
    public int compareTo(RankedItem o) {
        int thisRank = Integer.parseInt(this.rank);
        int thatRank = Integer.parseInt(o.rank);
        return Integer.compare(thisRank, thatRank);
    }

    @Override
    public String toString() {
        return label + " " + note;
    }
}
