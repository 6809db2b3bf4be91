package queue;

import java.util.ArrayList;

/**
 * Orders queued in memory for the order loop; cleared when the order store is reset.
 */
public final class OrderQueue {
    public static final ArrayList ORDERS = new ArrayList<>();

    private OrderQueue() {
    }

    public static void clear() {
        synchronized (ORDERS) {
            ORDERS.clear();
        }
    }
}
