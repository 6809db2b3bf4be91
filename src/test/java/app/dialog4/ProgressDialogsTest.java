package app.dialog4;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.read;
import static com.ixrozo.administrator.ordermealapp.TestDevice.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.calendar3.PendingOrderFragment;
import app.config.AppConfig;
import app.prefs.PrefsStore;
import app.res.Drawable2;
import app.res.Id;
import app.res.Layout2;
import app.res.Strings;

import com.evsavex.base.BaseApplication;
import com.evsavex.drv.print;
import com.evsavex.gcdialog.dialog.task.activity.LoadingActivityDialog;
import com.evsavex.gcdialog.view.AnimateView;
import com.evsavex.lib.view.WindowRelativeLayout;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.task.ui.text.ShowDetailedTextOrderActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.LoginServerActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBuild;

import dialog.MessageDialog;

import stubs.server.StubServer;
import widgetutil.ViewDecorHelper;

/**
 * The waiting dialogs of the app's own tasks: the print overlay an accepted order's receipt shows
 * while the built-in printer prints it; the loading dialog of the login screen's MDM fast login,
 * in both forms, while the MDM app is asked for the device's account.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ProgressDialogsTest {

    private StubServer server;

    @After
    public void tearDown() {
        print.isEvsavexDev = false;
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void printOverlayShowsWhileTheAcceptedOrderPrints() throws Exception {
        // The built-in printer (stubs/printer); the driver checks the maker when its class loads.
        ShadowBuild.setManufacturer("GOODCOM");
        print.isEvsavexDev = true;
        String no = String.valueOf(4000 + System.currentTimeMillis() % 1000);
        server = new StubServer(0).start();
        TestDevice.http(server, "/stub/orders", "Order: " + no + "%%Time: 2026-12-16 12:00%%Name: Alex Lee"
                + "%%Phone: 5551234%%Items:%%2 x Burger @ 10.00%%Total: 20.00#");
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.ordersWaitFrom(server);
        // An accepted order prints at once, without asking.
        settings.zoomLevel = 3;
        settings.banned = false;
        store.save();
        TestDevice.prepare();

        MainActivity mainScreen = TestDevice.startMainScreen();
        final PendingOrderFragment pending = (PendingOrderFragment) mainScreen.fragmentList.get(0);
        assertTrue("the order is pending", TestDevice.waitFor(
                () -> pending.orderAdapter != null && pending.orderAdapter.getItemCount() == 1));
        main(() -> pending.orderAdapter.listener.onItemClick(null, 0));
        final Intent[] detail = new Intent[1];
        assertTrue("the order opens", TestDevice.waitFor(
                () -> (detail[0] = TestDevice.started(ShowDetailedTextOrderActivity.class)) != null));
        main(() -> Robolectric.buildActivity(ShowDetailedTextOrderActivity.class, detail[0]).setup().get()
                .acceptButton.performClick());
        assertTrue("the pickup times are offered", TestDevice.waitFor(() -> window(Id.dialog_bottom_btn_accept) != null));
        // The print overlay shows while the receipt prints, then closes. A short print can be over
        // between two looks from the test, so a watcher keeps the first overlay it sees.
        final AtomicReference<View> overlay = new AtomicReference<>();
        Thread watcher = new Thread(() -> {
            while (overlay.get() == null && !Thread.currentThread().isInterrupted()) {
                try {
                    overlay.set(window(Id.av_printing_anim));
                    Thread.sleep(1);
                } catch (RuntimeException listChanging) {
                    // the overlay list changed under the look; look again
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.start();
        main(() -> window(Id.dialog_bottom_btn_accept).findViewById(Id.dialog_bottom_btn_accept).performClick());
        File printed = new File("target/printer-out/printed.txt");
        try {
            assertTrue("the receipt is printed", TestDevice.waitFor(() -> read(printed).contains("Order: " + no)));
            assertTrue("the print overlay shows", TestDevice.waitFor(() -> overlay.get() != null));
        } finally {
            watcher.interrupt();
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(Strings.dialog_loading_print),
                ((TextView) overlay.get().findViewById(Id.tv_loading_text)).getText().toString());
        assertTrue("the overlay closes when printing ends", TestDevice.waitFor(
                () -> !ViewDecorHelper.getInstance().windows.contains(overlay.get())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printOverlayIconTurnsAtItsSizeAndSpeed() throws Exception {
        // The overlay's icon as it shows it: the 48x48 loading image, one turn a second. Measured
        // to its content, the image keeps its own size (scale 1), on every pass.
        Application application = RuntimeEnvironment.getApplication();
        final AnimateView[] shown = new AnimateView[1];
        final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        main(() -> {
            shown[0] = LayoutInflater.from(application).inflate(Layout2.dialog_print_loading, null)
                    .findViewById(Id.av_printing_anim);
            shown[0].showBitmap(BitmapFactory.decodeResource(application.getResources(), Drawable2.icon_largeloading),
                    1000, true);
            shown[0].measure(unspecified, unspecified);
        });
        final AnimateView icon = shown[0];
        // (Drawing a recycled bitmap brings the whole test run down, so this is asked first.)
        assertTrue("the image it draws is not recycled", !icon.rotatingBitmap.isRecycled());
        main(() -> {
            icon.draw(canvas);
            icon.measure(unspecified, unspecified);
        });
        assertEquals("48x48", icon.getMeasuredWidth() + "x" + icon.getMeasuredHeight());
        // 45 frames of 8 degrees a turn: a frame each 22 ms, the first after 220 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(220));
        main(() -> icon.draw(canvas));
        assertEquals(8, icon.rotation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(21));
        main(() -> icon.draw(canvas));
        assertEquals(8, icon.rotation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        main(() -> icon.draw(canvas));
        assertEquals(16, icon.rotation);
    }

    @Test
    public void mdmFastLoginShowsTheLoadingDialogOfEachForm() throws Exception {
        TestDevice.prepare();
        BaseApplication.isLoginOn = false;
        Application application = RuntimeEnvironment.getApplication();
        // The MDM app is installed; its account provider answers when the test lets it.
        PackageInfo mdm = new PackageInfo();
        mdm.packageName = "com.evsavex.gcmdm";
        mdm.applicationInfo = new ApplicationInfo();
        mdm.applicationInfo.packageName = mdm.packageName;
        shadowOf(application.getPackageManager()).installPackage(mdm);
        Robolectric.buildContentProvider(MdmAccounts.class).create("com.evsavex.gcmdm.login");

        TestDevice.startMainScreen();
        final Intent toLogin = TestDevice.started(LoginServerActivity.class);
        assertNotNull("the login screen opens", toLogin);
        final LoginServerActivity[] screen = new LoginServerActivity[1];
        main(() -> screen[0] = Robolectric.buildActivity(LoginServerActivity.class, toLogin).setup().get());
        final LoginServerActivity login = screen[0];
        assertTrue("fast login is offered", TestDevice.waitFor(
                () -> login.fastLoginButton.isShown() && login.fastLoginButton.isEnabled()));
        String loadingText = application.getString(Strings.tips_loading);

        // The overlay form: back asks whether to leave, and confirming closes it. (The start's
        // init task makes the settings store anew, so each form is set on the store in use.)
        BaseApplication.getSettingItemsController().settings.banned = false;
        MdmAccounts.answer = new CountDownLatch(1);
        main(login.fastLoginButton::performClick);
        final View[] shown = new View[1];
        assertTrue("the loading overlay shows", TestDevice.waitFor(() -> (shown[0] = window(Id.av_loading_anim)) != null));
        final View loading = shown[0];
        assertEquals(loadingText, ((TextView) loading.findViewById(Id.tv_loading_message)).getText().toString());
        main(() -> loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // The question's buttons take a tap once it has been up for a second.
        assertTrue("back asks whether to leave", TestDevice.waitFor(() -> window(Id.btn_dialog_confirm) != null
                && ((MessageDialog) ((WindowRelativeLayout) window(Id.btn_dialog_confirm)).windowTouchListener).taskDone));
        assertEquals(application.getString(Strings.dialog_tips_is_exit), ((TextView) window(Id.btn_dialog_confirm)
                .findViewById(Id.tv_dialog_message)).getText().toString());
        main(() -> window(Id.btn_dialog_confirm).findViewById(Id.btn_dialog_confirm).performClick());
        assertTrue("confirming closes the loading overlay", TestDevice.waitFor(
                () -> !ViewDecorHelper.getInstance().windows.contains(loading)));
        MdmAccounts.answer.countDown();
        assertTrue("the MDM app's empty answer is reported", TestDevice.waitFor(() -> window(Id.tv_dialog_message) != null
                && ((TextView) window(Id.tv_dialog_message).findViewById(Id.tv_dialog_message)).getText().toString().contains("MDM")));

        // The activity form: it closes once the MDM app has answered.
        BaseApplication.getSettingItemsController().settings.banned = true;
        MdmAccounts.answer = new CountDownLatch(1);
        main(login.fastLoginButton::performClick);
        final Intent[] started = new Intent[1];
        assertTrue("the loading activity dialog is started", TestDevice.waitFor(
                () -> (started[0] = TestDevice.started(LoadingActivityDialog.class)) != null));
        final Intent ask = started[0];
        final LoadingActivityDialog[] dialog = new LoadingActivityDialog[1];
        main(() -> dialog[0] = Robolectric.buildActivity(LoadingActivityDialog.class, ask).setup().get());
        assertEquals(loadingText, dialog[0].title.getText().toString());
        assertTrue("it stays while the MDM app is asked", !dialog[0].isFinishing());
        MdmAccounts.answer.countDown();
        assertTrue("it closes with the answer", TestDevice.waitFor(() -> dialog[0].isFinishing()));
    }

    /** The MDM app's device account provider: no account, given when the test lets it. */
    public static class MdmAccounts extends ContentProvider {
        static volatile CountDownLatch answer = new CountDownLatch(0);

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            try {
                answer.await(90, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new MatrixCursor(new String[]{"imei"});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
