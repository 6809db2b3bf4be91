/*
 * A background task of one of two kinds, fixed by the constructor. Kind 0, built with a monitor,
 * stops that monitor and drops its reference. Kind 1, built with no arguments, sends a keep-alive
 * command. Keep-alive posts id 8 when the command is sent and id 9 otherwise, and EmailModel drops
 * its keep-alive task on either id.
 */
package email2;

import app.mail2.ImapMonitor;
import app.mail2.KeepAliveCommand;
import app.mail2.MailMonitor;
import app.task3.BackgroundTask;

public final class EmailWorkerThread extends BackgroundTask {
    public final int kind;
    public MailMonitor connection;

	public EmailWorkerThread(MailMonitor sd) {
	    kind=0;
		connection = sd;
	}
    /**
     * The connection stays null unless the public field is set, and with a null connection
     * keepAlive posts 9.
     */
    public EmailWorkerThread(){
        kind=1;
    }

	@Override
	public String getTaskName() {
        switch (kind){
            case 0:
                return "EmailCloseThread";
            default:
                return "KeepAliveThread";
        }
	}

	@Override
	public void doWork() {
        switch (kind){
            case 0:
                if (connection != null) {
                    connection.stop();
                    connection = null;
                }
                return;
            default:
                keepAlive();
                break;
        }
	}

    // posts 8 when the keep alive command was sent, 9 otherwise
    private void keepAlive()
    {
        if (connection == null)
        {
            postResult(false, 9, null);

        } else
        {

            try
            {
                ImapMonitor imap =
                        connection.connection;
                // The command is sent only while the store is connected, not stopped and not
                // idling. Any other state, or a thrown exception, posts 9.
                if ((imap != null)
                        && (!imap.stopped)
                        && (imap.isStoreConnected())
                        &&(!imap.idle))
                {
                    imap.getFolder2().doCommand(new KeepAliveCommand(imap));
                    postResult(true, 8, null);
                } else
                    postResult(false, 9, null);


            } catch (Exception ex)
            {
                ex.printStackTrace();

				postResult(false, 9, null);
			}
        }
    }

    
}
