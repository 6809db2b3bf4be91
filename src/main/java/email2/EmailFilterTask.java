package email2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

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
            case 1:
                return (String) payload;
            default:
                return "EmailFilterTask";
        }
    }

    @Override
    public final void doWork() {
        switch (kind) {
            case 1:
                listDayOrders();
                return;
            default:
        }
    }

    /**
     * Posts the matching paths, newest first, with the mode as code, then (false, delivered,
     * rejected) with the counts of the whole day. Accepted ("C-") and completed ("S-") orders count
     * as delivered, any other as rejected.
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
        postResult(true, mode, paths);
        postResult(false, delivered, rejected);
        extra = null;
    }
}
