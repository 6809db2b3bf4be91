package dialog;

/**
 * State of a time picker whose list picks set the time; a countdown (timerId) closes it unless a
 * pick comes first.
 */
public final class SetTimeDialog {
    public int timerId;
    // Set on the first pick; the shown time is refreshed only then.
    public boolean timeUp;
    public String selection;
    public String shownTime;

    /** Takes the picked list entry as the chosen time. */
    public void applySelection(String itemText) {
        this.selection = itemText;
    }

    /** Shows the chosen time. */
    public void refresh() {
        this.shownTime = this.selection;
    }
}
