/*
 * Click handler for the date dialog's bottom buttons. Type 0 only dismisses; any other type
 * submits the owner's current selectedDate and then dismisses.
 */
package dialog;

import android.view.View;

public final class DialogButtonListener2 implements View.OnClickListener
{
    public final int type;
    public final DateDialog owner;

    public DialogButtonListener2(DateDialog owner, int type)
    {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        DateDialog dialog = owner;

        switch (type)
        {
            case 0:
                dialog.dismiss();
                break;
            default:
                // Submission comes before dismiss, which clears the button listeners and releases
                // the calendar.
                dialog.submit(dialog.selectedDate);
                dialog.dismiss();
                break;
        }
    }
}
