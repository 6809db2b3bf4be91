package androidx.viewpager2.adapter;

/**
 * Fragment pager state: while in its grace period (i) no fragment is removed; u() then drops the
 * fragments no longer shown through remover.
 */
public final class d_2 {
    public boolean i;
    public Runnable remover;

    public void u() {
        if (!i && remover != null) {
            remover.run();
        }
    }
}
