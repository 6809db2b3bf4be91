package com.google.android.gms.internal.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.evsavex.lib.utils.FileBaseUtils;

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
        StorageUtils.storageRoot = null;
    }

    @Test
    public void logFolderResolvesUnderTheStorageRoot() {
        // The start picked the storage root: relative paths land under it.
        String root = StorageUtils.storageRoot;
        assertNotNull(root);
        assertNull(LogFiles.writeLogSafely("evsavex/Cache/log", "second\n"));
        assertTrue(new File(root, "evsavex/Cache/log").listFiles().length > 0);
        assertEquals(new File(root, "evsavex/template").getPath(), StorageUtils.getStoragePath("evsavex/template"));

        // Without a root, relative paths go under the external storage directory.
        StorageUtils.storageRoot = null;
        assertNull(LogFiles.writeLogSafely(null, "first\n"));
        File defaultDir = new File(Environment.getExternalStorageDirectory(), "evsavex/Cache/log");
        assertTrue(defaultDir.listFiles().length > 0);
    }

    @Test
    public void fileOutsideTheRootGetsItsOwnFolders() {
        // A file in the app's files folder is created there, with its missing folders.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "evsavex/image/startup_logo.png");
        FileBaseUtils.createFile(file);
        assertTrue(file.isFile());
    }
}
