/*
 * Exercises a retailer's money transfer (DMT) flow: the search screen, remitter registration,
 * beneficiaries confirmed by one-time passwords, transfers, the report and the dated statement.
 * The private helpers build on each other. open enters from tile 3 and waits for whichever screen
 * the account leads to, search types a number there and waits for the next screen, and details
 * runs search for the seeded remitter and waits for its beneficiaries. OTPs are read from
 * portal.lastOtp, and tests that need history first seed a transfer with transferFromThePortal so
 * the app finds it on its first load. Dialogs are reached through ShadowDialog.getLatestDialog, so
 * each dialog step first waits until the latest dialog holds the expected view.
 */
package brabevik.recharge;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.ui.HomeRecharge;
import brabevik.recharge.ui.fragments.moneytransfer.AddNewBeneficery;
import brabevik.recharge.ui.fragments.moneytransfer.AddRemitter;
import brabevik.recharge.ui.fragments.moneytransfer.DmtTransfer;
import brabevik.recharge.ui.fragments.moneytransfer.RemitterRegistration;
import brabevik.recharge.ui.fragments.moneytransfer.RemitterSearch;
import brabevik.recharge.ui.fragments.moneytransfer.Report;
import brabevik.recharge.ui.fragments.moneytransfer.ShowBeneficeryDetails;
import brabevik.recharge.ui.fragments.moneytransfer.TransferStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Money transfer (DMT) for a retailer. */
public class MoneyTransferTest extends AppTest {
    /**
     * The seeded remitter's mobile number; searching it opens its details, and the portal files
     * its OTPs under it.
     */
    private static final String REMITTER = "9000000001";

    @Test
    public void moneyTransferOpensTheSearchWithTheDmtBalanceOrTheRegistration() {
        HomeRecharge registered = retailer();
        View search = open(registered, RemitterSearch.class).getView();
        // An account already registered for DMT lands on the search screen with its DMT balance.
        assertEquals("5000.00", text(search, R.id.lblBalance));

        // An account not registered for DMT gets the registration screen instead, prefilled from
        // its own user name and mobile number.
        HomeRecharge unregistered = login("ravi", "ravi+123", "Retailer");
        View registration = open(unregistered, AddRemitter.class).getView();
        assertEquals("ravi", text(registration, R.id.txtUserName));
        assertEquals("9876500001", text(registration, R.id.txtMobileNo));
    }

    @Test
    public void dmtRegistrationNeedsTheOtpThatThePortalGave() throws Exception {
        HomeRecharge home = login("ravi", "ravi+123", "Retailer");
        View registration = open(home, AddRemitter.class).getView();
        assertEquals("Your registration fee is Rs. 100", text(registration, R.id.lblMsgBalance));
        click(registration, R.id.btnSubmit);
        assertEquals("Please enter the OTP", ((EditText) registration.findViewById(R.id.txtOTP)).getError());
        String otp = portal.lastOtp("9876500001");
        // Whatever OTP the portal issued, the typed value is chosen to differ from it, so the
        // mismatch error is certain.
        type(registration, R.id.txtOTP, otp.equals("000000") ? "111111" : "000000");
        click(registration, R.id.btnSubmit);
        assertEquals("The OTP does not match", ((EditText) registration.findViewById(R.id.txtOTP)).getError());

        type(registration, R.id.txtOTP, otp);
        click(registration, R.id.btnSubmit);
        // Once the matching OTP is accepted, the flow moves on to the search screen with a DMT
        // balance of 0.00.
        await(() -> screen(home) instanceof RemitterSearch);
        assertEquals("0.00", text(screen(home).getView(), R.id.lblBalance));
        // The main balance must show 4900.00 after the Rs. 100 fee from the form message; the plus
        // sign in the password is percent-encoded so it is not read as a space.
        assertTrue(call("balancecheck.php?username=ravi&password=ravi%2B123").contains("4900.00"));
    }

    @Test
    public void remitterSearchOpensTheDetailsOrTheRegistration() {
        HomeRecharge home = retailer();
        // A number the portal holds no remitter for opens the registration, prefilled with the
        // searched number.
        search(home, "9111111111", RemitterRegistration.class);
        assertEquals("9111111111", text(screen(home).getView(), R.id.txtRemitterMobileNO));

        // Popping back and idling brings the search screen to the top again, so search reuses it
        // instead of opening another from home.
        home.getSupportFragmentManager().popBackStack();
        idle();
        search(home, REMITTER, ShowBeneficeryDetails.class);
        // A found remitter's number is saved in the preferences under "mobile".
        assertEquals(REMITTER, RechargePreferences.getStringValue(RuntimeEnvironment.getApplication(), "mobile"));
    }

    @Test
    public void remitterRegistrationRegistersTheNumberAndGoesBack() throws Exception {
        HomeRecharge home = retailer();
        View form = search(home, "9111111111", RemitterRegistration.class).getView();
        type(form, R.id.txtFullName, "Ravi Shankar");
        click(form, R.id.btnContinue);
        // A missing PIN code is reported on the TextInputLayout wrapper, not on its EditText.
        assertEquals("Please enter the PIN code", ((TextInputLayout) form.findViewById(R.id.inPinCode)).getError());
        type(form, R.id.txtPinCode, "560002");
        click(form, R.id.btnContinue);
        await(() -> screen(home) instanceof RemitterSearch);
        // After registering, the portal's remitter search must return the full name that was
        // typed.
        assertTrue(call("dmtapi.php?username=suresh&password=suresh%26123&dmt=R_Search&rmobile=9111111111").contains("\"name\":\"Ravi Shankar\""));
    }

    @Test
    public void remitterDetailsShowTheRemitterAndItsBeneficiaries() {
        HomeRecharge home = retailer();
        View details = details(home);
        assertEquals("Meena Kumari", text(details, R.id.lblRemitterName));
        assertEquals("25000.00", text(details, R.id.lblAvailablelimit));
        View row = rows((RecyclerView) details.findViewById(R.id.rcyclView)).get(0);
        assertEquals("123456789012", text(row, R.id.lblAccountNO));
        assertEquals("HDFC", text(row, R.id.lblBankName));
        assertEquals("VERIFIED", text(row, R.id.lblStatus));
    }

    @Test
    public void addBeneficiaryIsConfirmedWithItsOtpAfterAResend() {
        HomeRecharge home = retailer();
        click(details(home), R.id.btnAddBeneficery);
        View form = ((AddNewBeneficery) screen(home)).getView();
        type(form, R.id.txtAccountNo, "556677889900");
        type(form, R.id.txtIfscCode, "SBIN0001234");
        type(form, R.id.txtBeneficeryName, "Kiran & Co");
        click(form, R.id.btnSave);
        // The OTP dialog is recognised by its resend button; waiting on it also rules out an
        // earlier dialog still being the latest.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnResend) != null);
        View otpDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The OTP issued on saving is kept only to check below that one was sent before the
        // resend.
        String first = portal.lastOtp(REMITTER);

        click(otpDialog, R.id.btnResend);
        await(() -> ("The OTP has been sent again to " + REMITTER).equals(snackbar(home)));
        // After the resend the portal's latest OTP is typed, so the resent code is the one that
        // must be accepted.
        type(otpDialog, R.id.txtOTP, portal.lastOtp(REMITTER));
        click(otpDialog, R.id.btnConfirm);
        await(() -> screen(home) instanceof ShowBeneficeryDetails);
        RecyclerView list = (RecyclerView) screen(home).getView().findViewById(R.id.rcyclView);
        // The seeded beneficiary plus the new one make two rows, and the new one comes second, at
        // index 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("VERIFIED", text(rows(list).get(1), R.id.lblStatus));
        assertEquals("Kiran & Co", text(rows(list).get(1), R.id.lblAccountHolderName));
        assertTrue(first != null);
    }

    @Test
    public void deleteBeneficiaryWithItsOtpTakesTheRowOut() {
        HomeRecharge home = retailer();
        View details = details(home);
        RecyclerView list = (RecyclerView) details.findViewById(R.id.rcyclView);
        click(rows(list).get(0), R.id.btnDelete);
        // Deleting first asks for a YES confirmation; only then does the OTP dialog appear.
        yes();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtOTP) != null);
        View otpDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(otpDialog, R.id.txtOTP, portal.lastOtp(REMITTER));
        click(otpDialog, R.id.btnConfirm);
        await(() -> "Beneficiary Meena Kumari has been deleted".equals(snackbar(home)));
        // The seeded remitter had a single beneficiary, so the list is empty after the deletion.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void transferToABeneficiaryShowsTheTransferStatus() {
        HomeRecharge home = retailer();
        View details = details(home);
        click(rows((RecyclerView) details.findViewById(R.id.rcyclView)).get(0), R.id.btnTransfer);
        Dialog amount = ShadowDialog.getLatestDialog();
        assertEquals("Transfer to Meena Kumari", text(amount.getWindow().getDecorView(), R.id.lblMsg));
        Spinner mode = (Spinner) amount.findViewById(R.id.spinner1);
        // The mode spinner applies a selection through a posted callback, so the position is
        // awaited before the amount is typed; position 1 is expected to give an operator id
        // starting with NEFT.
        mode.setSelection(1);
        await(() -> mode.getSelectedItemPosition() == 1);
        type(amount.getWindow().getDecorView(), R.id.editText1, "500");
        click(amount.getWindow().getDecorView(), R.id.btnConfirm);
        yes();
        await(() -> screen(home) instanceof TransferStatus);
        View status = screen(home).getView();
        assertEquals("Success", text(status, R.id.lblStatus));
        assertEquals("500.00", text(status, R.id.lblAmount));
        // The DMT balance of 5000.00, less the 500.00 sent and the 10.00 charge the report shows,
        // leaves 4490.00.
        assertEquals("4490.00", text(status, R.id.lblClosingBalance));
        assertTrue(text(status, R.id.lblOprId).startsWith("NEFT"));
    }

    @Test
    public void dmtReportListsAllTransfersOrThoseOfTheTypedRemitter() throws Exception {
        // Seeding through the portal gives the report one transfer without driving the app's
        // transfer flow.
        transferFromThePortal();
        HomeRecharge home = retailer();
        View search = open(home, RemitterSearch.class).getView();
        // A typed number limits the report to that remitter, and this one has no transfers, so
        // only the no-records label shows.
        type(search, R.id.txtBeneficeryNO, "9111111111");
        click(search, R.id.btnReport);
        View report = ((Report) screen(home)).getView();
        await(() -> report.findViewById(R.id.lblNoRecords).getVisibility() == View.VISIBLE);

        home.getSupportFragmentManager().popBackStack();
        idle();
        search = screen(home).getView();
        // With the number cleared, the report lists every transfer: here the one seeded for the
        // remitter.
        type(search, R.id.txtBeneficeryNO, "");
        click(search, R.id.btnReport);
        RecyclerView list = (RecyclerView) screen(home).getView().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        assertEquals(REMITTER, text(row, R.id.lblRemitter));
        assertEquals("10.00", text(row, R.id.lblCharges));

        // Leaving for another screen and popping back rebuilds the report, and it must still hold
        // exactly the one transfer rather than a repeated list.
        shadowOf(home).clickMenuItem(R.id.menuChangePassword);
        idle();
        home.getSupportFragmentManager().popBackStack();
        idle();
        RecyclerView again = (RecyclerView) screen(home).getView().findViewById(R.id.recyclerView);
        await(() -> again.getAdapter() != null);
        assertEquals(1, again.getAdapter().getItemCount());
    }

    @Test
    public void dmtStatementListsTheTransfersOfTheDatesPicked() throws Exception {
        transferFromThePortal();
        HomeRecharge home = retailer();
        click(open(home, RemitterSearch.class).getView(), R.id.btnDmtStatement);
        View statement = ((DmtTransfer) screen(home)).getView();
        // The date fields show yyyy-MM-dd, so today's date in that form is what the from-date
        // field must read.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        pickDate(home, statement, R.id.lytFromDate, Calendar.getInstance());
        pickDate(home, statement, R.id.lytToDate, Calendar.getInstance());
        assertEquals(today, text(statement, R.id.txtFromDate));
        click(statement, R.id.btnGetTransfer);
        RecyclerView list = (RecyclerView) statement.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        assertEquals("Meena Kumari", text(row, R.id.lblBeneficery));
        assertEquals("4490.00", text(row, R.id.lblNewBalance));

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // A to date a year before the from date leaves no day in range, so the statement shows no
        // records.
        pickDate(home, statement, R.id.lytToDate, lastYear);
        click(statement, R.id.btnGetTransfer);
        await(() -> statement.findViewById(R.id.lblNoRecords).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDatePickerOpenWhenTheScreenIsRecreatedStillFillsItsField() {
        // retailer is called only for its effects; a separate ActivityController is built because
        // recreate needs one.
        retailer();
        ActivityController<HomeRecharge> controller = Robolectric.buildActivity(HomeRecharge.class).setup();
        click(open(controller.get(), RemitterSearch.class).getView(), R.id.btnDmtStatement);
        click(screen(controller.get()).getView(), R.id.lytToDate);
        // recreate destroys and rebuilds the activity, as a configuration change does, and the
        // picker fragment is found again by its tag.
        HomeRecharge home = controller.recreate().get();
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("datePicker");
        ((DatePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The restored picker must still write into the to-date field of the rebuilt screen.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(screen(home).getView(), R.id.txtToDate));
    }

    @Test
    public void refreshShowsTheDmtBalanceOrThePortalsError() throws Exception {
        HomeRecharge home = retailer();
        View search = open(home, RemitterSearch.class).getView();
        // Blanking the label makes the await wait for the refresh's own answer.
        type(search, R.id.lblBalance, "");
        click(search, R.id.imgRefresh);
        await(() -> text(search, R.id.lblBalance).equals("5000.00"));

        // Changing the password on the portal makes the app's stored credentials fail, so the next
        // refresh shows the portal's error.
        call("changepass.php?username=suresh&password=suresh%26123&oldpass=suresh%26123&newpass=other");
        click(search, R.id.imgRefresh);
        await(() -> "Invalid user name or password".equals(snackbar(home)));
    }

    @Test
    public void remitterSearchRefusesNumbersThatAreShortOrDoNotStartWithSixToNine() {
        HomeRecharge home = retailer();
        View search = open(home, RemitterSearch.class).getView();
        TextInputLayout number = (TextInputLayout) search.findViewById(R.id.inBeneficeryNO);
        // The refused numbers have nine digits, a leading 5, and eleven digits respectively.
        for (String refused : Arrays.asList("987654321", "5987654321", "98765432101")) {
            // Clearing the previous error makes each await see the error set for this number, not
            // the last one.
            number.setError(null);
            type(search, R.id.txtBeneficeryNO, refused);
            click(search, R.id.btnContinue);
            await(() -> "Invalid MobileNo".equals(number.getError()));
            // A refused number keeps the search screen open.
            assertTrue(screen(home) instanceof RemitterSearch);
        }
    }

    @Test
    public void dmtStatementNeedsAtLeastOneDate() throws Exception {
        transferFromThePortal();
        HomeRecharge home = retailer();
        click(open(home, RemitterSearch.class).getView(), R.id.btnDmtStatement);
        View statement = screen(home).getView();
        // With no date picked, the statement is refused with a snackbar.
        click(statement, R.id.btnGetTransfer);
        await(() -> "Please select Date".equals(snackbar(home)));

        // A from date alone is enough to list the seeded transfer.
        pickDate(home, statement, R.id.lytFromDate, Calendar.getInstance());
        click(statement, R.id.btnGetTransfer);
        RecyclerView list = (RecyclerView) statement.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    /**
     * Seeds one IMPS transfer of 500 from the seeded remitter to its beneficiary straight through
     * the portal.
     */
    private void transferFromThePortal() throws Exception {
        call("dmtapi.php?username=suresh&password=suresh%26123&dmt=Fund_Transfer&remitter_id=1001&beneficiary_id=1002&tmode=IMPS&tamount=500");
    }

    /** Opens Money Transfer from the home grid and waits for the screen the dashboard leads to. */
    private static Fragment open(HomeRecharge home, Class<? extends Fragment> expected) {
        // Tile 3 leads to the search screen or to the registration depending on the account, so
        // the caller names the one it expects.
        tile(home, 3);
        await(() -> expected.isInstance(screen(home)));
        return screen(home);
    }

    /** Searches a remitter from the search screen, opened from home unless it shows. */
    private static Fragment search(HomeRecharge home, String mobile, Class<? extends Fragment> expected) {
        // Reuses the search screen when it is already on top, else opens it from home.
        View search = (screen(home) instanceof RemitterSearch ? screen(home) : open(home, RemitterSearch.class)).getView();
        type(search, R.id.txtBeneficeryNO, mobile);
        click(search, R.id.btnContinue);
        await(() -> expected.isInstance(screen(home)));
        return screen(home);
    }

    /** The details of the seeded remitter, once its beneficiaries are listed. */
    private static View details(HomeRecharge home) {
        View details = search(home, REMITTER, ShowBeneficeryDetails.class).getView();
        // Waiting for the adapter lets callers read the beneficiary rows at once.
        await(() -> ((RecyclerView) details.findViewById(R.id.rcyclView)).getAdapter() != null);
        return details;
    }

    /** Answers YES on the confirmation alert. */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work started by the click run before the caller continues.
        idle();
    }

    /**
     * Opens the picker for a field, sets the date and confirms it; the picker is found by the
     * "datePicker" tag. Calendar.MONTH is zero-based, as updateDate's month is, so it passes
     * unchanged.
     */
    private static void pickDate(HomeRecharge home, View statement, int field, Calendar date) {
        click(statement, field);
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
