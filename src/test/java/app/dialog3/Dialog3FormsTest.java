package app.dialog3;

import static com.ixrozo.administrator.ordermealapp.TestDevice.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bean.Catalog;
import app.bean.KeyValuePair;
import app.crash.ViewIds;
import app.order.IdRes;
import app.prefs.PrefsStore;
import app.prefs.StringResources;
import app.res.Id;
import app.settings.ProductsFragment;

import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.ProductsActivity;
import com.evsavex.uisetting.activity.SettingUserPasswordActivity;
import com.ixrozo.administrator.ordermealapp.TestDevice;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * The dialogs of app/dialog3 from the places that open them: the main screen's exit question
 * (back: cancel stays, confirm closes), the products screen's category drop-down (the pick is
 * shown and filters the list), and the account dialog of the user list's add button and edit
 * icon (an empty field is refused with a tip; the user is stored and listed on the next visit).
 * Nothing in the app starts the user list screen (it is only in the manifest), so the test
 * builds it directly.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class Dialog3FormsTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void exitQuestionAndCategoryDropDownAnswerTheirScreens() throws Exception {
        server = new StubServer(0).start();
        TestDevice.http(server, "/stub/products", "id=7&name=Pizza&price=8.50&cat_id=2&category=Mains");
        TestDevice.http(server, "/stub/products", "id=8&name=Cola&price=2.00&cat_id=3&category=Drinks");
        PrefsStore store = BaseApplication.getSettingItemsController();
        TestDevice.pollFrom(server);
        store.settings.width = 1;
        store.save();
        TestDevice.prepare();
        final MainActivity mainScreen = TestDevice.startMainScreen();

        // Back asks whether to leave; cancel keeps the main screen.
        main(mainScreen::onBackPressed);
        CustomAlertDialog exit = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(mainScreen.getString(StringResources.tips_main_exit), exit.titleText.getText().toString());
        main(exit.cancelButton::performClick);
        assertTrue(!exit.isShowing() && !mainScreen.isFinishing());

        // The drawer's products: the category text opens the drop-down; the picked category is
        // shown and only its products are listed.
        main(() -> mainScreen.onNavigationItemSelected(mainScreen.navigationView.getMenu().findItem(ViewIds.nav_product)));
        Intent intent = TestDevice.started(ProductsActivity.class);
        final ProductsActivity[] screen = new ProductsActivity[1];
        main(() -> screen[0] = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get());
        final ProductsActivity products = screen[0];
        assertTrue("the categories are read", TestDevice.waitFor(() -> products.items.size() == 3));
        main(products.categoryText::performClick);
        SpinnerPopup popup = (SpinnerPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        final RecyclerView rows = popup.getContentView().findViewById(Id.rv_select_spinner);
        assertTrue(TestDevice.waitFor(() -> rows.getChildCount() == 3));
        main(() -> rows.getChildAt(2).findViewById(Id.item_string_content).performClick());
        assertTrue(!popup.isShowing());
        assertEquals("Drinks", products.categoryText.getText().toString());
        assertTrue("the category's products are listed", TestDevice.waitFor(() -> "Cola".equals(names(products))));

        // Back again, confirmed: the main screen closes.
        main(mainScreen::onBackPressed);
        CustomAlertDialog again = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        main(again.confirmButton::performClick);
        assertTrue(!again.isShowing() && mainScreen.isFinishing());
    }

    @Test
    public void accountDialogRefusesAnEmptyFieldAndAddsTheUser() throws Exception {
        TestDevice.prepare();
        final SettingUserPasswordActivity users = open();
        main(users.addButton::performClick);
        final LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        main(() -> {
            dialog.usernameField.setText("clerk");
            dialog.findViewById(Id.btn_confirm).performClick();
        });
        // Without a screen below (as here) the tip is a toast.
        assertTrue("an empty password is refused with a tip", TestDevice.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(
                users.getString(StringResources.tips_username_or_password_empty)));
        assertTrue(dialog.isShowing());
        main(() -> {
            dialog.passwordField.setText("1234");
            dialog.findViewById(Id.btn_confirm).performClick();
        });
        assertTrue(!dialog.isShowing());
        assertEquals(1, users.adapter.items.size());
        // The list is stored and read back by the next visit.
        SettingUserPasswordActivity next = open();
        assertTrue("the next visit lists the user", TestDevice.waitFor(() -> next.adapter.items.size() == 1));
        assertEquals("clerk", ((KeyValuePair) next.adapter.items.get(0)).key);
        assertEquals("1234", ((KeyValuePair) next.adapter.items.get(0)).value);

        // The row's edit icon opens the dialog with the user; the changed password is stored.
        assertTrue(TestDevice.waitFor(() -> next.recyclerView.getChildCount() == 1));
        main(() -> next.recyclerView.getChildAt(0).findViewById(IdRes.iv_edit).performClick());
        final LoginDialog edit = (LoginDialog) ShadowDialog.getLatestDialog();
        assertEquals("clerk", edit.usernameField.getText().toString());
        main(() -> {
            edit.passwordField.setText("5678");
            edit.findViewById(Id.btn_confirm).performClick();
        });
        assertTrue(!edit.isShowing());
        assertEquals("|clerk;5678|", BaseApplication.getSettingItemsController().settings.userAccounts);
    }

    private static SettingUserPasswordActivity open() {
        final SettingUserPasswordActivity[] screen = new SettingUserPasswordActivity[1];
        main(() -> screen[0] = Robolectric.buildActivity(SettingUserPasswordActivity.class).setup().get());
        return screen[0];
    }

    private static String names(ProductsActivity screen) {
        final StringBuilder out = new StringBuilder();
        main(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProductsFragment && f.isResumed() && ((ProductsFragment) f).productsAdapter != null) {
                    ProductsFragment page = (ProductsFragment) f;
                    for (int i = 0; i < page.productsAdapter.getItemCount(); i++) {
                        out.append(i > 0 ? ", " : "").append(((Catalog) page.productsAdapter.getItem(i)).name);
                    }
                }
            }
        });
        return out.toString();
    }
}
