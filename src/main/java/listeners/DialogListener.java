package listeners;

/**
 * Button callbacks of the shared dialogs (dialogs/*): the positive button and the close button.
 */
public interface DialogListener {

    /**
     * Called for the dialog's main button.
     */
    void onPositiveClick();

    /**
     * Called for the dialog's close button.
     */
    void onNegativeClick();
}
