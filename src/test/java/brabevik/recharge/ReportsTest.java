package brabevik.recharge;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import brabevik.recharge.ui.HomeRecharge;
import brabevik.recharge.ui.fragments.HomeFragment;
import brabevik.recharge.ui.fragments.transactions.BookComplaint;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports, complaints and payment requests. */
public class ReportsTest extends AppTest {

    private String rechargeId(String answer) {
        return answer.replaceAll(".*RC ID: (\\d+)\\..*", "$1");
    }

    @Test
    public void lastTransactionsListTheRechargesAndOpenAComplaintOnOne() throws Exception {
        call("rechargeapi.php?uname=suresh&password=suresh%26123&provider=AT&mobno=9123456780&amount=20");
        String id = rechargeId(call("rechargeapi.php?uname=suresh&password=suresh%26123&provider=RJ&mobno=9000011111&amount=30"));
        HomeRecharge home = retailer();
        RecyclerView list = (RecyclerView) tile(home, 5).getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("9000011111", text(rows.get(0), R.id.lblMobileNumber));
        assertEquals("RC ID: " + id, text(rows.get(0), R.id.lblVMRId));
        assertEquals("N.Balance: Rs. 950.00", text(rows.get(0), R.id.lblNewBalance));

        click(rows.get(0), R.id.btnBookComplaint);
        assertTrue(screen(home) instanceof BookComplaint);
        assertEquals(id, text(screen(home).getView(), R.id.txtRCid));
    }

    @Test
    public void checkStatusFindsTheRechargesToANumber() throws Exception {
        String id = rechargeId(call("rechargeapi.php?uname=suresh&password=suresh%26123&provider=AT&mobno=9123456780&amount=20"));
        HomeRecharge home = retailer();
        View screen = tile(home, 6).getView();
        click(screen, R.id.btnGetStatus);
        assertEquals("Please enter the mobile number.", ((EditText) screen.findViewById(R.id.txtMobileNumber)).getError());

        type(screen, R.id.txtMobileNumber, "9123456780");
        click(screen, R.id.btnGetStatus);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        assertEquals("O.Bal: 1000.00", text(row, R.id.lblOldBalnce));
        click(row, R.id.btnBookComplaint);
        assertEquals(id, text(screen(home).getView(), R.id.txtRCid));
    }

    @Test
    public void bookComplaintOnlyOnTheUsersOwnRecharge() throws Exception {
        String id = rechargeId(call("rechargeapi.php?uname=suresh&password=suresh%26123&provider=AT&mobno=9123456780&amount=20"));
        HomeRecharge home = retailer();
        View screen = tile(home, 9).getView();
        type(screen, R.id.txtRCid, "999");
        click(screen, R.id.btnGetStatus);
        await(() -> "You have no recharge with RC ID 999".equals(snackbar(home)));

        type(screen, R.id.txtRCid, id);
        type(screen, R.id.txtNote, "not-received");
        click(screen, R.id.btnGetStatus);
        await(() -> alert() != null);
        assertEquals("Your complaint on RC ID " + id + " has been booked", alert());
        assertEquals("", text(screen, R.id.txtRCid));
    }

    @Test
    public void utilityReportListsThePaidBills() throws Exception {
        call("utilitybill.php?uname=suresh&password=suresh%26123&billtype=2&rrno=RR42&cname=Asha&ctype=Domestic&sdiv=S1&cmob=9123456780&bamount=75");
        HomeRecharge home = retailer();
        RecyclerView list = (RecyclerView) tile(home, 7).getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        assertEquals("Asha", text(row, R.id.lblName));
        assertEquals("RR42", text(row, R.id.lblServiceNumber));
        assertEquals("Water - Domestic", text(row, R.id.lblCategory));
        assertEquals("75.00", text(row, R.id.lblAmount));
    }

    @Test
    public void purchaseHistoryOfARetailerListsItsCredits() throws Exception {
        call("ectransfer.php?username=dinesh&password=dinesh%23123&amount=250&touser=suresh");
        HomeRecharge home = retailer();
        View screen = tile(home, 8).getView();
        assertEquals(View.GONE, screen.findViewById(R.id.lnrSpin).getVisibility());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        assertEquals("From: dinesh", text(row, R.id.lblFromUser));
        assertEquals("N.Balance: Rs.1250.00", text(row, R.id.lblNewBalance));
    }

    @Test
    public void purchaseHistoryOfADistributorShowsItsOwnOrAChosenUsers() throws Exception {
        call("ectransfer.php?username=dinesh&password=dinesh%23123&amount=250&touser=suresh");
        HomeRecharge home = distributor();
        tile(home, 5);
        await(() -> "No Purchase History found.".equals(snackbar(home)));
        home.getSupportFragmentManager().popBackStack();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen(home) instanceof HomeFragment);

        tile(home, 5);
        await(() -> "No Purchase History found.".equals(snackbar(home)));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen(home) instanceof HomeFragment);

        View screen = tile(home, 4).getView();
        AppCompatSpinner users = (AppCompatSpinner) screen.findViewById(R.id.spinUsersList);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lnrSpin).getVisibility());
        await(() -> users.getAdapter() != null);
        assertEquals("suresh (Suresh Telecom)", users.getSelectedItem());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        assertEquals("To: suresh", text(rows(list).get(0), R.id.lblToUser));
    }

    @Test
    public void paymentRequestListsTheModesRefusesABadAmountAndSendsTheRemarksWhole() throws Exception {
        HomeRecharge home = retailer();
        View screen = tile(home, 10).getView();
        AppCompatSpinner modes = (AppCompatSpinner) screen.findViewById(R.id.spinnerPaymentMode);
        await(() -> modes.getAdapter() != null);
        assertEquals(4, modes.getAdapter().getCount());
        modes.setSelection(2);
        await(() -> modes.getSelectedItemPosition() == 2);
        type(screen, R.id.txtRemarks, "bank & cash deposit");
        type(screen, R.id.txtRequestNumber, "UTR77");
        type(screen, R.id.txtNotes, "morning");
        click(screen, R.id.btnPaymentRequest);
        assertEquals("Please enter amount.", ((EditText) screen.findViewById(R.id.txtRequestAmount)).getError());

        type(screen, R.id.txtRequestAmount, "0");
        click(screen, R.id.btnPaymentRequest);
        await(() -> alert() != null);
        assertEquals("Enter an amount of more than zero", alert());
        ShadowDialog.getLatestDialog().dismiss();

        type(screen, R.id.txtRequestAmount, "500");
        click(screen, R.id.btnPaymentRequest);
        await(() -> alert() != null);
        assertTrue(alert(), alert().matches("Your payment request \\d+ of Rs.500.00 has been sent"));
        String report = call("paymentreqreport.php?username=suresh&password=suresh%26123");
        assertTrue(report, report.contains("\"REMARKS\":\"bank & cash deposit\""));
    }

    @Test
    public void paymentReportListsTheRequests() throws Exception {
        call("paymentreq.php?username=suresh&password=suresh%26123&paymentAmount=1500&paymentmode=3&transnum=UTR9&remarks=r&notes=n&paytype=NORMAL");
        HomeRecharge home = retailer();
        RecyclerView list = (RecyclerView) tile(home, 11).getView().findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        assertEquals("Pay Mode: UPI", text(row, R.id.lblMobileNumber));
        assertEquals("REF_ID: UTR9", text(row, R.id.lblVMRId));
        assertEquals("PENDING", text(row, R.id.lblStatus));
        assertTrue(text(row, R.id.lblAmount), text(row, R.id.lblAmount).endsWith("1,500.00"));
    }
}
