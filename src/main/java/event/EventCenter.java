package event;

import java.util.ArrayList;

/**
 * App-wide event bus: post hands an event and its data to every listener in listeners, on the
 * caller's thread.
 */
public final class EventCenter {
    /** Receives posted events. */
    public interface Listener {
        void onEvent(Object event, Object data);
    }

    public static volatile EventCenter instance;

    public final ArrayList<Listener> listeners = new ArrayList<>();

    public static EventCenter getInstance() {
        if (instance == null) {
            synchronized (EventCenter.class) {
                if (instance == null) {
                    instance = new EventCenter();
                }
            }
        }
        return instance;
    }

    public void post(Object event, Object data) {
        ArrayList<Listener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onEvent(event, data);
        }
    }
}
