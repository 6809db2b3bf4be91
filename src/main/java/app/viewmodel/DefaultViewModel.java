package app.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * A ViewModel without state, handed out by FlagValue whatever class is asked for.
 */
public class DefaultViewModel extends ViewModel {
}
