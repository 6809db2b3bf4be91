package com.ixrozo.administrator.ordermealapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import app.listener.ModelResultListener;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import network.Downloader;
import stubs.server.StubServer;

/**
 * The version screen asks the update server named in the settings: with nothing newer it says the
 * version is the latest; it shows a newer version the server offers and, on the button, downloads
 * that version's APK.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class VersionCheckTest {

    @Test
    public void versionScreenFetchesTheOfferedUpdate() throws Exception {
        StubServer stub = new StubServer(0).start();
        try {
            BaseApplication.getSettingItemsController().settings.serverUrl = stub.getUrl();
            // nothing newer offered yet: the screen says this version is the latest
            final VersionActivity[] current = new VersionActivity[1];
            InstrumentationRegistry.getInstrumentation().runOnMainSync(
                    () -> current[0] = Robolectric.buildActivity(VersionActivity.class).setup().get());
            String latest = current[0].getString(common.R.string.version_lasting);
            final String[] status = new String[1];
            for (int i = 0; i < 500 && !latest.equals(status[0]); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                InstrumentationRegistry.getInstrumentation().runOnMainSync(
                        () -> status[0] = current[0].versionStatus.getText().toString());
            }
            assertEquals(latest, status[0]);
            HttpURLConnection c = (HttpURLConnection) new URL(stub.getUrl() + "/stub/version?ver=99.0").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write("PK".getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                in.readAllBytes();
            }
            BaseApplication.getSettingItemsController().settings.serverUrl = stub.getUrl();
            final VersionActivity[] screen = new VersionActivity[1];
            InstrumentationRegistry.getInstrumentation().runOnMainSync(
                    () -> screen[0] = Robolectric.buildActivity(VersionActivity.class).setup().get());
            final String[] info = new String[1];
            for (int i = 0; i < 500 && !"Version 99.0 is available".equals(info[0]); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                InstrumentationRegistry.getInstrumentation().runOnMainSync(
                        () -> info[0] = screen[0].versionInfo.getText().toString());
            }
            assertEquals("Version 99.0 is available", info[0]);
            // The button asks again for the download address and fetches the offered APK.
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen[0].versionCheckBtn.performClick());
            for (int i = 0; i < 500 && screen[0].installFilePath == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertEquals("PK", new String(Files.readAllBytes(Paths.get(screen[0].installFilePath)), StandardCharsets.UTF_8));
        } finally {
            stub.stop();
        }
    }

    @Test
    public void installButtonAfterTheDownloadOpensTheInstaller() throws Exception {
        StubServer stub = new StubServer(0).start();
        try {
            BaseApplication.getSettingItemsController().settings.serverUrl = stub.getUrl();
            final VersionActivity[] screen = new VersionActivity[1];
            InstrumentationRegistry.getInstrumentation().runOnMainSync(
                    () -> screen[0] = Robolectric.buildActivity(VersionActivity.class).setup().get());
            // The download ends with its file, as the update task reports it; the button offers the install.
            File apk = new File(StorageUtils.getStoragePath("evsavex/update.apk"));
            apk.getParentFile().mkdirs();
            // As on a device, the app's external files lie under the external storage.
            File storage = apk;
            while (!"Android".equals(storage.getName())) {
                storage = storage.getParentFile();
            }
            ShadowEnvironment.setExternalStorageDirectory(storage.getParentFile().toPath());
            Files.write(apk.toPath(), "PK".getBytes(StandardCharsets.UTF_8));
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen[0].onTaskSuccess(1, 0, apk.getPath()));
            assertEquals(screen[0].getString(common.R.string.tips_version_install), screen[0].versionCheckBtn.getText().toString());
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen[0].versionCheckBtn.performClick());
            Intent install = null;
            for (Intent it; (it = shadowOf(screen[0]).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(it.getAction())) {
                    install = it;
                }
            }
            assertEquals("application/vnd.android.package-archive", install == null ? null : install.getType());
            // Back from the installer, the button shows the upgrade again and a tap checks anew.
            assertEquals(screen[0].getString(common.R.string.version_upgrade_btn), screen[0].versionCheckBtn.getText().toString());
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen[0].versionCheckBtn.performClick());
            assertEquals(screen[0].getString(common.R.string.checking), screen[0].versionCheckBtn.getText().toString());
        } finally {
            stub.stop();
        }
    }

    @Test
    public void updateSentWithoutContentLengthIsSaved() throws Exception {
        // An update server that sends the APK chunked: no Content-Length, no Content-Range.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apk/99.0.apk", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write("PK".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        try {
            final String[] saved = new String[1];
            final Downloader downloader = new Downloader((ModelResultListener) (code, ok, status, data, message) -> {
                if (status == 2) {
                    saved[0] = (String) data;
                }
            });
            downloader.filePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk").getPath();
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() ->
                    downloader.download("http://127.0.0.1:" + server.getAddress().getPort() + "/apk/99.0.apk"));
            for (int i = 0; i < 500 && saved[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertEquals("PK", new String(Files.readAllBytes(Paths.get(saved[0])), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }
}
