package com.google.android.gms.internal.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import java.io.File;

import log.LogFiles;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoragePathTest {

    @After
    public void clearRoot() {
        i4_2.c = null;
    }

    @Test
    public void logFolderResolvesUnderTheStorageRoot() {
        // Before a root is chosen, relative paths go under the external storage directory.
        assertNull(LogFiles.writeLogSafely(null, "first\n"));
        File defaultDir = new File(Environment.getExternalStorageDirectory(), "evsavex/Cache/log");
        assertEquals(1, defaultDir.listFiles().length);

        // Once the start picked the app's own external folder, the same relative path lands there.
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        i4_2.c = root.getPath();
        assertNull(LogFiles.writeLogSafely("evsavex/Cache/log", "second\n"));
        assertEquals(1, new File(root, "evsavex/Cache/log").listFiles().length);
        assertEquals(new File(root, "evsavex/template").getPath(), i4_2.w("evsavex/template"));
    }
}
