/*
 * Turns a pick from a choice dialog into a setting change on the owning handler. Kind 0 targets
 * row 1 and any other kind targets row 2. For that row it sets the row text, stores the value
 * through onExtraAction with the same index and target, then posts message 527 via TaskScheduler.
 * A null pick changes nothing.
 */
package app.setting.response;


import app.bean.ItemHolder;

import app.dialog.TaskScheduler;

import app.callback.ItemClickCallback;

import app.base.ResponseTarget;

public final class ResponseOptionCallback implements ItemClickCallback
{
    public final int kind;
    public final ResponseSettingHandler owner;
    public final ResponseTarget target;

    public ResponseOptionCallback(ResponseSettingHandler owner, ResponseTarget target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onItemClick(int i, String s)

    {
        switch (kind)
        {
        case 0: // '\0'
            if(s != null)
            {
                ResponseSettingHandler handler = owner;
                ((ItemHolder)handler.items.get(1)).setText(s);
                // The row index doubles as the onExtraAction flag, so row 1 writes songName.
                handler.onExtraAction(1, target, s);
                TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
            }
            break;

        default:
            if(s != null)
            {
                ResponseSettingHandler handler1 = owner;
                ((ItemHolder)handler1.items.get(2)).setText(s);
                handler1.onExtraAction(2, target, s);
                TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
            }
            break;
        }
    }
}
