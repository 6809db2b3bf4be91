package actions;

/** Time source for timed actions: d() gives the elapsed real time in milliseconds. */
public interface ActionCallback {

    long d();
}
