package androidx.recyclerview.widget;

import java.util.ArrayList;

/**
 * Change-animation state of an item animator: r the holders whose change animation runs, n the
 * pending batches of changes (ChangeInfo), f the change duration in ms.
 */
public class m_2 {
    public final ArrayList<RecyclerView.ViewHolder> r = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> n = new ArrayList<>();
    public long f = 250;

    /**
     * Called when a holder's change animation has ended: it leaves the running list.
     */
    public void a(RecyclerView.ViewHolder holder) {
        r.remove(holder);
    }
}
