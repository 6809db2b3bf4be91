package app.setting.listeners;

import com.evsavex.gchtml.bean.ResponseOptionInfo;
import com.evsavex.gcswipe.MenuLayout;
import com.evsavex.uisetting.activity.SettingResponseActivity;

import app.res.Strings;
import app.ui.dispatch.MenuTarget;
import app.ui.dispatch.SwipeStateListener;

/** Swipe menu callbacks for items. */
public final class ResponseMenuListener implements SwipeStateListener {

  public final SettingResponseActivity activity;

  public ResponseMenuListener(SettingResponseActivity activity) {
    this.activity = activity;
  }

  /**
   * Swipe menu callback for menu item.
   * <p>Menu index 0 edits the option, 1 removes it.
   *
   * @param view {@link MenuTarget}.
   * @param id    Position of the item.
   */
  @Override
  public final void onSwipeState(MenuTarget view, int id) {
	  switch(0){default:
    {
      ((MenuLayout) view.menu).c();
      SettingResponseActivity activity = this.activity;
      // view.position is the menu entry (0 edit, 1 remove), and id is the option index.
      switch (view.position) {
        case 0: {
          // ResponseSaveListener replaces the option at pendingState, or appends if it is past the
          // end.
          activity.pendingState = id;
          ResponseOptionInfo.ResponseOption tag = activity.options.get(id);
          String note = tag.getOption();
          // A null option leaves the edit field unchanged.
          if (note != null) {
            activity.responseEdit.setText(note);
            activity.responseEdit.setSelection(note.length());
          }
          activity.pendingReload = true;
          activity.addButton.setText(Strings.dialog_status_confirm);
        } break;
        case 1: {
          // Removal is saved only through the hasChanges flag.
          activity.options.remove(id);
          if (activity.pendingState == id) {
            activity.pendingState = activity.options.size();
          } else if (activity.pendingState > id) {
            activity.pendingState--;
          }
          activity.adapter.notifyItemRemoved(id);
          activity.hasChanges = true;
        } break;
      }
    }
    }
  }
}
