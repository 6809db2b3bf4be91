package email2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import com.evsavex.base.BaseApplication;
import com.ixrozo.administrator.ordermealapp.body.EmailInfo;

import app.email.EmailLoadTask;
import app.measurement.FileComparator;
import app.task3.BackgroundTask;

/**
 * Background work chosen by kind. Kind 1 lists the order files of one day folder for the today
 * tab: payload is the task name, extra the folder, mode the filter (1 delivered, 2 rejected, 3
 * all).
 */
public final class EmailFilterTask extends BackgroundTask {
    public final int kind;
    public Object payload;
    public Object extra;
    public int mode;

    public EmailFilterTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final String getTaskName() {
        switch (kind) {
            case 0:
                return "EmailFilterTask";
            case 1:
                return (String) payload;
            default:
                return "EmailFilterTask";
        }
    }

    @Override
    public final void doWork() {
        switch (kind) {
            case 0:
                readCachedEmails();
                return;
            case 1:
                listDayOrders();
                return;
            default:
        }
    }

    /**
     * Kind 0: reads up to mode (10 when 0) of the mail files that the IMAP connection saved in the
     * folder payload and posts them as EmailInfo with code 3.
     */
    public final void readCachedEmails() {
        String dir = (String) payload;
        EmailLoadTask reader = new EmailLoadTask(BaseApplication.getSettingItemsController().settings.getSizeMode(), null, dir);
        ArrayList<EmailInfo> list = new ArrayList<EmailInfo>();
        String[] names = new File(dir).list();
        int max = mode > 0 ? mode : 10;
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (cancelled || list.size() >= max) {
                    break;
                }
                EmailInfo info = reader.parseEmailFile(new File(dir, name), reader.printerType);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        postResult(true, 3, list);
    }

    /**
     * Posts (false, delivered, rejected) with the counts of the whole day, then the matching paths,
     * newest first, with the mode as code (the today tab stops listening after the paths).
     * Accepted ("C-") and completed ("S-") orders count as delivered, any other as rejected.
     */
    public final void listDayOrders() {
        File[] files = new File((String) extra).listFiles();
        ArrayList<File> list = new ArrayList<File>();
        if (files != null) {
            list.addAll(Arrays.asList(files));
        }
        list.sort(new FileComparator(0));
        ArrayList<String> paths = new ArrayList<String>();
        int delivered = 0;
        int rejected = 0;
        for (File file : list) {
            if (cancelled) {
                return;
            }
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName();
            boolean isDelivered = name.startsWith("C-") || name.startsWith("S-");
            if (isDelivered) {
                delivered++;
            } else {
                rejected++;
            }
            if (mode == 3 || (mode == 1) == isDelivered) {
                paths.add(file.getPath());
            }
        }
        postResult(false, delivered, rejected);
        postResult(true, mode, paths);
        extra = null;
    }
}
