package listeners;

/**
 * Click on a row of a list, by its adapter position.
 */
public interface ItemClickListener {

    /**
     * position is the clicked row's adapter position.
     */
    void onItemClick(int position);
}
