/*
 * Drives the distributor's home screen under Robolectric and checks each distributor feature on
 * screen and against the server. Every test starts from distributor() and opens a feature by its
 * position in the home grid through tile. It fills views with type and click, then waits with
 * await for the asynchronous answer: a snackbar, an alert, a loaded adapter or a new screen.
 * Results are cross-checked with call, which returns the text of a direct portal request, so a
 * success that the server did not record still fails the test.
 */
package brabevik.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import brabevik.recharge.ui.HomeRecharge;
import brabevik.recharge.ui.MPin;
import brabevik.recharge.ui.fragments.distributor.CreateUser;
import brabevik.recharge.ui.fragments.distributor.DmtTransferDistributor;
import brabevik.recharge.ui.fragments.moneytransfer.DistributorMoneyTransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A distributor's users and transfers. */
public class DistributorTest extends AppTest {

    @Test
    public void createUserIsConfirmedWithTheMPin() throws Exception {
        HomeRecharge home = distributor();
        View form = ((CreateUser) tile(home, 0)).getView();
        type(form, R.id.txtUserName, "meera");
        type(form, R.id.txtPassword, "meera123");
        type(form, R.id.txtMobileNo, "9876500004");
        type(form, R.id.txtShopName, "Meera & Sons");
        type(form, R.id.txtEmailID, "meera@example.com");
        click(form, R.id.btnCreateUser);
        // The form starts MPin for a result rather than creating the user at once, and tags the
        // intent with a "from" extra naming CreateUser.
        ShadowActivity.IntentForResult confirm = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreateUser.class.getName(), confirm.intent.getStringExtra("from"));

        // MPin is built from the very intent home sent, so it sees the same extras.
        MPin mpin = Robolectric.buildActivity(MPin.class, confirm.intent).setup().get();
        type(mpin.getWindow().getDecorView(), R.id.txtMPin, "1234");
        click(mpin.getWindow().getDecorView(), R.id.btnSubmit);
        assertTrue(mpin.isFinishing());
        // Robolectric does not pass results between activities by itself, so the MPin result code
        // and data are handed to home here; the snackbar awaited next depends on it.
        shadowOf(home).receiveResult(confirm.intent, shadowOf(mpin).getResultCode(), shadowOf(mpin).getResultIntent());
        await(() -> "User meera has been created".equals(snackbar(home)));
        // An emptied user name field shows the form was reset after the creation succeeded.
        assertEquals("", text(form, R.id.txtUserName));
        // The special character in the password is percent-encoded so the query keeps it literal;
        // the shop name, ampersand included, must come back unchanged in the JSON.
        assertTrue(call("userlist.php?username=dinesh&password=dinesh%23123").contains("\"SHOPNAME\":\"Meera & Sons\""));
    }

    @Test
    public void userListShowsTheDistributorsUsers() {
        HomeRecharge home = distributor();
        RecyclerView list = (RecyclerView) tile(home, 1).getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        assertEquals("UserName: suresh", text(row, R.id.lblUserName));
        assertEquals("Balanace: 1000.00", text(row, R.id.lblBalance));
    }

    @Test
    public void fundTransferMovesTheBalanceToTheUser() throws Exception {
        HomeRecharge home = distributor();
        View form = tile(home, 2).getView();
        Spinner users = (Spinner) form.findViewById(R.id.spinnerUsers);
        // The user spinner is filled only after the user list loads, so its adapter is awaited
        // before the selection is read.
        await(() -> users.getAdapter() != null);
        assertEquals("suresh (Rs.1000.00) - Suresh Telecom", users.getSelectedItem());
        type(form, R.id.txtTransferAmount, "300");
        click(form, R.id.btnTransfer);
        await(() -> alert() != null);
        assertEquals("Rs.300.00 transferred to suresh", alert());
        // The 1000.00 the spinner showed plus the 300 sent gives the 1300.00 the balance check
        // must contain.
        assertTrue(call("balancecheck.php?username=suresh&password=suresh%26123").contains("1300.00"));
    }

    @Test
    public void fundTransferHistoryListsTheTransfers() throws Exception {
        // The transfer goes through the portal before the screen opens, so the history has a row
        // on its first load.
        call("ectransfer.php?username=dinesh&password=dinesh%23123&amount=300&touser=suresh");
        HomeRecharge home = distributor();
        RecyclerView list = (RecyclerView) tile(home, 6).getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        assertEquals("To: suresh", text(row, R.id.lblVMRId));
        assertEquals("Rs. 300.00", text(row, R.id.lblAmount));
        assertEquals("To Mobile: 9876500003", text(row, R.id.lblMobileNumber));
    }

    @Test
    public void dmtTransferFromTheDistributorsMoneyTransferScreen() throws Exception {
        HomeRecharge home = distributor();
        // For a distributor, tile 3 leads to the DistributorMoneyTransfer dashboard, which appears
        // asynchronously.
        tile(home, 3);
        await(() -> screen(home) instanceof DistributorMoneyTransfer);
        View dashboard = screen(home).getView();
        assertEquals("20000.00", text(dashboard, R.id.lblBalance));
        // Blanking the balance first means the next await passes only once the refresh has written
        // the value again.
        type(dashboard, R.id.lblBalance, "");
        click(dashboard, R.id.imgRefresh);
        await(() -> text(dashboard, R.id.lblBalance).equals("20000.00"));

        click(dashboard, R.id.btnDmtTransfer);
        View form = ((DmtTransferDistributor) screen(home)).getView();
        Spinner users = (Spinner) form.findViewById(R.id.spinnerUsers);
        await(() -> users.getAdapter() != null);
        assertEquals("suresh (Rs.5000.00) - Suresh Telecom", users.getSelectedItem());
        type(form, R.id.txtTransferAmount, "700");
        click(form, R.id.btnTransfer);
        await(() -> alert() != null);
        assertEquals("Rs.700.00 of DMT balance transferred to suresh", alert());
        // The user's DMT balance of 5000.00 plus the 700 sent gives 5700.00; with the dmt
        // parameter the list reports that balance, not the main 1000.00 seen in the fund transfer
        // test.
        assertTrue(call("userlist.php?username=dinesh&password=dinesh%23123&dmt=dmt").contains("\"BALANCE\":\"5700.00\""));
    }
}
