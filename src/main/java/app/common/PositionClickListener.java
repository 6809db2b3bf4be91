package app.common;

import android.view.View;

import app.setting.listeners.PrintMusicListener;
import app.settings.ui.MusicAdapter;

/** Row click of the music list: tells the adapter's listener the bound position. */
public final class PositionClickListener implements View.OnClickListener {
    public final MusicAdapter adapter;
    public final int position;
    public final int kind;

    public PositionClickListener(MusicAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Every kind reports the click; nothing happens while the listener is unset.
        PrintMusicListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
