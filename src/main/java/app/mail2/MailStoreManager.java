package app.mail2;

import javax.mail.Store;

/**
 * Holds the mail store that is open now, so that shutdown can close it.
 */
public final class MailStoreManager {
    private static volatile MailStoreManager instance;
    public Store store;

    public static MailStoreManager getInstance() {
        if (instance == null) {
            synchronized (MailStoreManager.class) {
                if (instance == null) {
                    instance = new MailStoreManager();
                }
            }
        }
        return instance;
    }
}
