package app.prompt;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.replies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.config.AppConfig;
import app.crash.ViewIds;
import app.prefs.PrefsStore;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.GcInputDialog;
import com.evsavex.gcdialog.dialog.task.activity.GcPopupActivityDialog;
import com.evsavex.lib.view.WindowRelativeLayout;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;

import dialog.MessageDialog;

import stubs.server.StubServer;
import widgetutil.ViewDecorHelper;

/**
 * The shop keys of the main screen, as the settings enable them. The drawer's open/close item asks
 * its question in a prompt: the overlay MessageDialog, the activity popup when the settings use
 * activity dialogs; confirm sends the choice to the server. The F1 key asks for a number in
 * GcInputDialog: an empty field sends nothing, a typed number is sent, also when typed on the
 * dialog recreated by a rotation.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PromptDialogsTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void openClosePromptInBothFormsAndTheF1Input() throws Exception {
        final MainActivity main = startMainScreen("Open/Close");
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        assertTrue(main.navigationView.getMenu().findItem(ViewIds.nav_open).isVisible() && main.menuShowF1);

        // Prompt style 0: the overlay prompt; its confirm sends the choice.
        main(() -> main.onNavigationItemSelected(new RoboMenuItem(ViewIds.nav_open)));
        final MessageDialog[] overlay = new MessageDialog[1];
        assertTrue("the overlay prompt shows and is ready", TestDevice.waitFor(() -> {
            for (View w : new ArrayList<View>(ViewDecorHelper.getInstance().windows)) {
                if (((WindowRelativeLayout) w).windowTouchListener instanceof MessageDialog) {
                    overlay[0] = (MessageDialog) ((WindowRelativeLayout) w).windowTouchListener;
                }
            }
            return overlay[0] != null && overlay[0].taskDone;
        }));
        assertEquals("Close", overlay[0].titleView.getText().toString());
        assertEquals("Press OK Close", overlay[0].messageView.getText().toString());
        assertTrue("OK and cancel are offered", overlay[0].confirmButton.isShown() && overlay[0].cancelButton.isShown());
        main(() -> overlay[0].confirmButton.performClick());
        assertTrue("the choice reaches the server", TestDevice.waitFor(() -> replies(server).length == 1));
        assertTrue(replies(server)[0], replies(server)[0].contains("k=4, num=0, open=0"));

        // Activity dialogs in the settings ("useActivityDialog"): the activity popup.
        settings.banned = true;
        main(() -> main.onNavigationItemSelected(new RoboMenuItem(ViewIds.nav_open)));
        final Intent[] ask = new Intent[1];
        assertTrue("the popup is started",
                TestDevice.waitFor(() -> (ask[0] = TestDevice.started(GcPopupActivityDialog.class)) != null));
        final ActivityController<GcPopupActivityDialog> popup = open(GcPopupActivityDialog.class, ask[0]);
        final GcPopupActivityDialog prompt = popup.get();
        assertEquals("Press OK Close", prompt.messageView.getText().toString());
        assertTrue(TestDevice.waitFor(() -> prompt.confirmButton.isEnabled()));
        main(() -> prompt.confirmButton.performClick());
        assertTrue(prompt.isFinishing());
        main(() -> popup.pause().stop().destroy());
        assertTrue("the choice reaches the server", TestDevice.waitFor(() -> replies(server).length == 2));
        assertTrue(replies(server)[1], replies(server)[1].contains("k=4, num=0, open=0"));

        // F1 asks for a number: an empty field sends nothing, 12 is sent.
        main(() -> main.onOptionsItemSelected(new RoboMenuItem(ViewIds.menu_f1)));
        final ActivityController<GcInputDialog> empty = input();
        main(() -> empty.get().okButton.performClick());
        assertTrue(empty.get().isFinishing());
        main(() -> empty.pause().stop().destroy());
        main(() -> main.onOptionsItemSelected(new RoboMenuItem(ViewIds.menu_f1)));
        final ActivityController<GcInputDialog> typed = input();
        main(() -> typed.get().inputText.setText("12"));
        main(() -> typed.get().okButton.performClick());
        main(() -> typed.pause().stop().destroy());
        assertTrue("the number reaches the server", TestDevice.waitFor(() -> replies(server).length == 3));
        assertTrue(replies(server)[2], replies(server)[2].contains("k=1, num=12"));
    }

    @Test
    public void numberTypedAfterTheInputIsRecreatedReachesTheServer() throws Exception {
        final MainActivity main = startMainScreen(null);
        // The device is turned while F1's input is up: the number typed on the new one is sent.
        main(() -> main.onOptionsItemSelected(new RoboMenuItem(ViewIds.menu_f1)));
        final ActivityController<GcInputDialog> typed = input();
        main(typed::recreate);
        main(() -> typed.get().inputText.setText("12"));
        main(() -> typed.get().okButton.performClick());
        main(() -> typed.pause().stop().destroy());
        assertTrue("the number reaches the server", TestDevice.waitFor(() -> replies(server).length == 1));
        assertTrue(replies(server)[0], replies(server)[0].contains("k=1, num=12"));
    }

    /**
     * Starts the stub server and the main screen, its menu showing F1 (bit 0) and the drawer's
     * open/close item (bit 3), named openClose when given.
     */
    private MainActivity startMainScreen(String openClose) throws Exception {
        server = new StubServer(0).start();
        PrefsStore store = BaseApplication.getSettingItemsController();
        AppConfig settings = store.settings;
        TestDevice.pollFrom(server);
        settings.threadCount = 0x90;
        if (openClose != null) {
            settings.pageNames[3] = openClose;
        }
        // Settings of an app that has started before (the first start's migration is done).
        settings.retries = 1;
        store.save();
        TestDevice.prepare();
        return TestDevice.startMainScreen();
    }

    /** The input dialog the F1 key started, on screen. */
    private static ActivityController<GcInputDialog> input() throws InterruptedException {
        final Intent[] ask = new Intent[1];
        assertTrue("the input dialog is started",
                TestDevice.waitFor(() -> (ask[0] = TestDevice.started(GcInputDialog.class)) != null));
        return open(GcInputDialog.class, ask[0]);
    }

    /** The started dialog screen, set up as the system does. */
    @SuppressWarnings("unchecked")
    private static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        final ActivityController<?>[] controller = new ActivityController<?>[1];
        main(() -> controller[0] = Robolectric.buildActivity(screen, intent).setup());
        return (ActivityController<T>) controller[0];
    }
}
