package com.ixrozo.administrator.ordermealapp.ui.activity;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static com.ixrozo.administrator.ordermealapp.TestDevice.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.bean.Catalog;
import app.crash.ViewIds;
import app.prefs.PrefsStore;
import app.settings.ProductsFragment;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.SettingActivity;
import com.evsavex.uisetting.Settings2Activity;
import com.evsavex.uisetting.activity.AddEditProductsActivity;
import com.evsavex.uisetting.activity.EditProductActivity;
import com.evsavex.uisetting.activity.ProductsActivity;
import com.evsavex.uisetting.activity.SalesReportsActivity;
import com.ixrozo.administrator.ordermealapp.TestDevice;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * The servers' jobs through the stand-in (stubs/server). Login: from the start, without a login,
 * the main screen hands over to the login screen, whose login goes to the host fixed in LoginTask
 * (reached through the hosts file and trust store that surefire gives the JVM, see
 * stubs/server/make-cert.sh); a wrong password shows the server's message, the user the server
 * knows opens the main screen. Shop data: the products list, its status switch, the product
 * editor and the sales report show and change what the shop server (named in the settings) holds.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LoginAndShopDataTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loginWithTheServersUserOpensTheMainScreen() throws Exception {
        server = new StubServer(443, new File("target/stub/stub.p12"), "changeit".toCharArray()).start();
        TestDevice.http(server, "/stub/users", "name=shop1&pwd=secret");
        BaseApplication.isLoginOn = false;
        // The device (its id, online), the user has granted what the login screen asks for.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.POST_NOTIFICATIONS", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TestDevice.online();

        // The start: the splash, the main screen, which opens the login screen.
        TestDevice.startMainScreen();
        Intent toLogin = null;
        for (Intent it; (it = shadowOf(application).getNextStartedActivity()) != null; ) {
            if (it.getComponent() != null && LoginServerActivity.class.getName().equals(it.getComponent().getClassName())) {
                toLogin = it;
            }
        }
        assertNotNull("the main screen opens the login screen", toLogin);
        final Intent loginIntent = toLogin;
        final LoginServerActivity[] login = new LoginServerActivity[1];
        main(() -> login[0] = Robolectric.buildActivity(LoginServerActivity.class, loginIntent).setup().get());

        // A wrong password: the server's message is shown and the inputs come back.
        enter(login[0], "shop1", "wrong");
        assertTrue("the server's message is shown", TestDevice.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Login: Unknown user or wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(login[0].loginButton.isEnabled());

        // The user the server knows: both login stages pass and the main screen opens.
        enter(login[0], "shop1", "secret");
        final Intent[] main = new Intent[1];
        assertTrue("the main screen is started", TestDevice.waitFor(() -> (main[0] = shadowOf(login[0]).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        final MainActivity[] mainScreen = new MainActivity[1];
        main(() -> mainScreen[0] = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get());
        assertTrue("the main screen stays", BaseApplication.isLoginOn && !mainScreen[0].isFinishing());
    }

    @Test
    public void shopDataScreensShowTheServersData() throws Exception {
        server = new StubServer(0).start();
        TestDevice.http(server, "/stub/products", "id=7&name=Pizza&price=8.50&cat_id=2&category=Mains");
        TestDevice.http(server, "/stub/products", "id=8&name=Cola&price=2.00&cat_id=2");
        TestDevice.http(server, "/stub/orders?total=20.00", "Order: 1001%%Total: 20.00#");
        // The shop server as the settings name it; server type 1 shows the product screens.
        PrefsStore store = BaseApplication.getSettingItemsController();
        TestDevice.pollFrom(server);
        store.settings.width = 1;
        store.save();
        TestDevice.prepare();
        final MainActivity[] main = new MainActivity[1];
        main(() -> main[0] = Robolectric.buildActivity(MainActivity.class).setup().get());

        // The drawer's products item: the list shows the server's products; a row's switch
        // turns the product off on the server.
        main(() -> main[0].onNavigationItemSelected(main[0].navigationView.getMenu().findItem(ViewIds.nav_product)));
        final Activity products = open(main[0], ProductsActivity.class);
        assertTrue("the products are shown", TestDevice.waitFor(() -> texts(products).contains("Pizza")));
        final ProductsFragment page = fragment(products);
        assertEquals("Pizza 8.50, Cola 2.00", names(page));
        main(() -> page.productsList.findViewHolderForAdapterPosition(0).itemView.performClick());
        assertTrue("the status switch reaches the server", TestDevice.waitFor(
                () -> TestDevice.http(server, "/orders?type=products&flag=0", null)
                        .contains("\"name\":\"Pizza\",\"cat_id\":\"2\",\"stock_status\":0")));
        assertTrue(TestDevice.waitFor(() -> ((Catalog) page.productsAdapter.getItem(0)).count == 0));

        // Settings, products row: the product editor; Pizza back on, at a new price, is saved on
        // the server and shown in the editor's list.
        main(() -> main[0].onNavigationItemSelected(main[0].navigationView.getMenu().findItem(ViewIds.nav_settings)));
        final SettingActivity menu = (SettingActivity) open(main[0], SettingActivity.class);
        TestDevice.waitFor(() -> menu.loadTask == null);
        main(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_ADD_PRODUCTS).performClick());
        final AddEditProductsActivity editor = (AddEditProductsActivity) open(open(menu, Settings2Activity.class), AddEditProductsActivity.class);
        final ProductsFragment editPage = fragment(editor);
        assertEquals("Pizza 8.50, Cola 2.00", names(editPage));
        main(() -> editPage.productsList.findViewHolderForAdapterPosition(0).itemView.performClick());
        final ShadowActivity.IntentForResult ask = shadowOf(editor).getNextStartedActivityForResult();
        final EditProductActivity[] edit = new EditProductActivity[1];
        main(() -> edit[0] = Robolectric.buildActivity(EditProductActivity.class, ask.intent).setup().get());
        assertTrue("the editor shows the product's category", TestDevice.waitFor(() -> texts(edit[0]).contains("Mains")));
        main(() -> {
            edit[0].courseStateSwitch.performClick();
            edit[0].priceInput.setText("9.00");
            edit[0].addonsButton.performClick();
        });
        assertTrue("the edit is saved", TestDevice.waitFor(() -> edit[0].isFinishing()));
        assertTrue(TestDevice.http(server, "/orders?type=products&flag=0", null).contains("\"name\":\"Pizza\",\"cat_id\":\"2\",\"stock_status\":1,\"price\":\"9.00\""));
        main(() -> shadowOf(editor).receiveResult(ask.intent, shadowOf(edit[0]).getResultCode(), shadowOf(edit[0]).getResultIntent()));
        assertTrue(TestDevice.waitFor(() -> shownPage(editor) != null && "Pizza 9.00, Cola 2.00".equals(names(shownPage(editor)))));

        // Settings, sales report row: today's orders and turnover from the server.
        main(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_REPORT).performClick());
        final SalesReportsActivity report = (SalesReportsActivity) open(open(menu, Settings2Activity.class), SalesReportsActivity.class);
        assertTrue("the report is shown", TestDevice.waitFor(() -> "1".equals(report.orderNumText.getText().toString())));
        assertEquals("20.00", report.turnoverText.getText().toString());
    }

    @Test
    public void salesReportOfAShopWithoutOrdersShowsNoneAndNoTurnover() throws Exception {
        // No orders: the report comes without payment types.
        server = new StubServer(0).start();
        PrefsStore store = BaseApplication.getSettingItemsController();
        TestDevice.pollFrom(server);
        store.settings.width = 1;
        store.save();
        TestDevice.prepare();
        final MainActivity[] main = new MainActivity[1];
        main(() -> main[0] = Robolectric.buildActivity(MainActivity.class).setup().get());
        main(() -> main[0].onNavigationItemSelected(main[0].navigationView.getMenu().findItem(ViewIds.nav_settings)));
        final SettingActivity menu = (SettingActivity) open(main[0], SettingActivity.class);
        TestDevice.waitFor(() -> menu.loadTask == null);
        main(() -> menu.itemsContainer.findViewById(SettingActivity.SETTINGS_REPORT).performClick());
        final SalesReportsActivity report = (SalesReportsActivity) open(open(menu, Settings2Activity.class), SalesReportsActivity.class);
        assertTrue("the report is shown", TestDevice.waitFor(() -> "0".equals(report.orderNumText.getText().toString())));
        assertEquals("0.00", report.turnoverText.getText().toString());
    }

    @Test
    public void registrationPageStaysOpenWhenTheDeviceIsTurned() throws Exception {
        Intent register = new Intent(RuntimeEnvironment.getApplication(), RegisterAccountActivity.class);
        final ActivityController<?>[] built = new ActivityController<?>[1];
        main(() -> built[0] = Robolectric.buildActivity(RegisterAccountActivity.class, register).setup());
        // A rotation recreates the page; the app goes on with the new one (it used to end).
        main(() -> built[0].recreate());
        final RegisterAccountActivity page = (RegisterAccountActivity) built[0].get();
        assertTrue(!page.isFinishing() && shadowOf(page.webView).getLastLoadedUrl().contains("/register"));
    }

    /** The products page the screen shows (the last one added), once its rows are there. */
    private static ProductsFragment fragment(Activity screen) throws InterruptedException {
        assertTrue("the products page is shown", TestDevice.waitFor(() -> shownPage(screen) != null));
        return shownPage(screen);
    }

    private static ProductsFragment shownPage(Activity screen) {
        ProductsFragment page = null;
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductsFragment && f.isAdded() && ((ProductsFragment) f).productsList.getChildCount() > 0) {
                page = (ProductsFragment) f;
            }
        }
        return page;
    }

    /** The products of the page's list, with their prices. */
    private static String names(ProductsFragment page) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < page.productsAdapter.getItemCount(); i++) {
            Catalog product = (Catalog) page.productsAdapter.getItem(i);
            out.append(i > 0 ? ", " : "").append(product.name).append(' ').append(product.intro);
        }
        return out.toString();
    }

    private static String texts(Activity screen) {
        StringBuilder out = new StringBuilder();
        main(() -> collect(screen.getWindow().getDecorView(), out));
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void enter(LoginServerActivity login, String name, String password) {
        main(() -> {
            login.usernameInput.setText(name);
            login.passwordInput.setText(password);
            login.loginButton.performClick();
        });
    }
}
