package zip;

import app.upload.ProgressReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs files and folders into zip archives for upload, and unpacks the update archive.
 */
public final class ZipUtil {
    public ZipOutputStream zipOut;
    public InputStream input;

    /**
     * Packs one file into target, reporting the share of bytes read.
     */
    public boolean zipFile(String source, String target, ProgressReporter reporter) throws IOException {
        File file = new File(source);
        zipOut = new ZipOutputStream(new FileOutputStream(target));
        addEntry(file, file.getName(), reporter);
        zipOut.close();
        zipOut = null;
        return true;
    }

    /**
     * Packs each source (file or folder) into the archive at the same index of targets. Progress
     * reaches 100 once per file packed.
     */
    public boolean zipFiles(String[] sources, String[] targets, ProgressReporter reporter) {
        try {
            for (int i = 0; i < sources.length; i++) {
                File file = new File(sources[i]);
                zipOut = new ZipOutputStream(new FileOutputStream(targets[i]));
                addTree(file, file.getName(), reporter);
                zipOut.close();
                zipOut = null;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void addTree(File file, String name, ProgressReporter reporter) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            zipOut.putNextEntry(new ZipEntry(name + "/"));
            zipOut.closeEntry();
            if (children != null) {
                for (File child : children) {
                    addTree(child, name + "/" + child.getName(), reporter);
                }
            }
        } else if (file.exists()) {
            addEntry(file, name, reporter);
        }
    }

    private void addEntry(File file, String name, ProgressReporter reporter) throws IOException {
        zipOut.putNextEntry(new ZipEntry(name));
        long size = file.length();
        long done = 0;
        int last = -1;
        byte[] buffer = new byte[8192];
        input = new FileInputStream(file);
        int n;
        while ((n = input.read(buffer)) != -1) {
            zipOut.write(buffer, 0, n);
            done += n;
            int percent = size > 0 ? (int) (done * 99 / size) : 0;
            // 100 is kept for the end of the file
            if (percent != last) {
                last = percent;
                reporter.onProgress(percent);
            }
        }
        input.close();
        input = null;
        zipOut.closeEntry();
        reporter.onProgress(100);
    }

    public void closeStreams() {
        try {
            if (input != null) {
                input.close();
            }
            if (zipOut != null) {
                zipOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        input = null;
        zipOut = null;
    }

    /**
     * Unpacks every entry of the archive below targetDir.
     */
    public static void unzip(String zipPath, String targetDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            File root = new File(targetDir);
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // entries may not point outside the target folder
                String rootPath = root.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
