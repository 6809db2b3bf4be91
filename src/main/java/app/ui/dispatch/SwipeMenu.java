package app.ui.dispatch;

/**
 * A row that carries a swipe menu; MenuTarget hands it to the menu listener, which closes it.
 */
public interface SwipeMenu {
}
