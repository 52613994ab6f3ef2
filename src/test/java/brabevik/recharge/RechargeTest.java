/*
 * Runs a retailer's recharges and bill payments through to the portal's answer and checks the
 * contacts and plans shortcuts. Recharge forms sit in tabs: page opens a home tile and finds the
 * wanted tab among its child fragments. pickOperator then plays the operator chooser, an activity
 * started for a result, and hands its result back to home. Amounts are checked against the balance
 * in the alert and, for bills, against the portal's utility report through call. OneContact serves
 * the contacts data that the picked contact's number is read from.
 */
package brabevik.recharge;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import brabevik.recharge.permission.PermissionsActivity;
import brabevik.recharge.ui.HomeRecharge;
import brabevik.recharge.ui.ListOptions;
import brabevik.recharge.ui.fragments.recharge.DthRecharge;
import brabevik.recharge.ui.fragments.recharge.EBBillPay;
import brabevik.recharge.ui.fragments.recharge.MobileRecharge;
import brabevik.recharge.ui.fragments.recharge.PostPaidBill;
import brabevik.recharge.ui.fragments.recharge.WaterBillPay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharges, bills, contacts and plans. */
public class RechargeTest extends AppTest {

    @Test
    public void mobileRechargeNeedsANumberAndAnOperatorAndShowsThePortalsAnswer() {
        HomeRecharge home = retailer();
        View form = page(home, 0, MobileRecharge.class).getView();
        click(form, R.id.btnRecharge);
        // An empty number is caught on the field before anything else is checked.
        assertEquals("Please enter the mobile number.", ((EditText) form.findViewById(R.id.txtMobileNumber)).getError());
        type(form, R.id.txtMobileNumber, "+919123456780");
        click(form, R.id.btnRecharge);
        // A number without an operator is refused with a snackbar instead.
        await(() -> "Please select the operator.".equals(snackbar(home)));

        // Position 1 of the mobile operator list is expected to give the operator shown as RJ in
        // the message.
        pickOperator(home, form, "mobile", 1);
        assertEquals("Jio", text(form, R.id.lblOperator));
        type(form, R.id.txtAmount, "50");
        click(form, R.id.btnRecharge);
        await(() -> alert() != null);
        assertTrue(alert(), alert().startsWith("Recharge of Rs.50.00 to +919123456780 (RJ) is successful. RC ID: "));
        // The starting balance of 1000.00 less the 50 recharged leaves 950.00.
        assertTrue(alert(), alert().endsWith("Balance: Rs.950.00"));
        // After success the operator label is reset, so the next recharge needs a new pick.
        assertEquals("Select Operator", text(form, R.id.lblOperator));
    }

    @Test
    public void dthRechargeUsesTheDthOperators() {
        HomeRecharge home = retailer();
        View form = page(home, 1, DthRecharge.class).getView();
        type(form, R.id.txtMobileNumber, "3012345678");
        // The DTH form asks ListOptions for the "dth" list, not the mobile one.
        pickOperator(home, form, "dth", 2);
        type(form, R.id.txtAmount, "300");
        click(form, R.id.btnRecharge);
        await(() -> alert() != null);
        assertTrue(alert(), alert().startsWith("Recharge of Rs.300.00 to 3012345678 (DTV) is successful."));
    }

    @Test
    public void postpaidBillUsesThePostpaidOperators() {
        HomeRecharge home = retailer();
        View form = page(home, 2, PostPaidBill.class).getView();
        type(form, R.id.txtMobileNumber, "9123456780");
        pickOperator(home, form, "postpaid", 0);
        type(form, R.id.txtAmount, "2000");
        click(form, R.id.btnRecharge);
        await(() -> alert() != null);
        // 2000.00 is more than the 1000.00 balance, so the recharge fails and the alert gives the
        // reason.
        assertEquals("Recharge failed: the amount of Rs.2000.00 is more than the balance of Rs.1000.00", alert());
    }

    @Test
    public void electricityBillListsTheSectionsAndPaysTheBill() throws Exception {
        HomeRecharge home = retailer();
        View form = ((EBBillPay) tile(home, 4)).getView();
        AppCompatSpinner sections = (AppCompatSpinner) form.findViewById(R.id.spinnerEBSection);
        // The sections load asynchronously, so the spinner's adapter is awaited before its items
        // are read.
        await(() -> sections.getAdapter() != null);
        assertEquals("South", sections.getAdapter().getItem(2));
        type(form, R.id.txtConsumerNumber, "7001");
        type(form, R.id.txtBillNumber, "B-1");
        type(form, R.id.txtBillAmount, "120");
        type(form, R.id.txtMobileNumber, "9123456780");
        type(form, R.id.txtCustomerName, "Asha & Co");
        sections.setSelection(2);
        // setSelection applies through a posted callback, so the position is awaited before
        // paying.
        await(() -> sections.getSelectedItemPosition() == 2);
        click(form, R.id.btnPayBill);
        await(() -> alert() != null);
        // 1000.00 less the 120.00 bill leaves 880.00.
        assertEquals("Bill of Rs.120.00 paid for 7001. Balance: Rs.880.00", alert());
        // The customer name, ampersand included, must reach the portal's report unchanged.
        assertTrue(call("utilityreport.php?username=suresh&password=suresh%26123").contains("\"Asha & Co\""));
    }

    @Test
    public void waterBillFromTheMenuPaysTheBill() throws Exception {
        HomeRecharge home = retailer();
        // The water bill is opened from the options menu rather than the home grid.
        shadowOf(home).clickMenuItem(R.id.menuWaterBill);
        idle();
        View form = ((WaterBillPay) screen(home)).getView();
        type(form, R.id.txtRRNumber, "RR42");
        type(form, R.id.txtName, "Asha #2");
        type(form, R.id.txtMobileNumber, "9123456780");
        type(form, R.id.txtConnectionType, "Domestic");
        type(form, R.id.txtSubDivision, "S1");
        click(form, R.id.btnPayBill);
        // A missing amount is caught on its field, so the bill is not paid yet.
        assertEquals("Please enter the amount.", ((EditText) form.findViewById(R.id.txtAmount)).getError());
        type(form, R.id.txtAmount, "75");
        click(form, R.id.btnPayBill);
        await(() -> alert() != null);
        // 1000.00 less the 75.00 bill leaves 925.00.
        assertEquals("Bill of Rs.75.00 paid for RR42. Balance: Rs.925.00", alert());
        assertTrue(call("utilityreport.php?username=suresh&password=suresh%26123").contains("\"Asha #2\""));
    }

    @Test
    public void contactsAskForThePermissionFirstAndFillTheNumber() {
        HomeRecharge home = retailer();
        View form = page(home, 0, MobileRecharge.class).getView();
        click(form, R.id.imgContacts);
        // The contacts icon first starts PermissionsActivity for a result, not the contact picker.
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(permissions).getLastRequestedPermission().requestedPermissions);
        // Granting on the application and then calling onRequestPermissionsResult plays the system
        // dialog's answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        permissions.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PermissionsActivity.RESULT_OK, shadowOf(permissions).getResultCode());

        // The provider is registered before the result reaches home, because the picked contact's
        // number is read from it.
        Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);
        shadowOf(home).receiveResult(ask, PermissionsActivity.RESULT_OK, null);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, PermissionsActivity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertEquals("9988776655", text(form, R.id.txtMobileNumber));
    }

    @Test
    public void plansOpenThePlansAppOrElseItsStorePage() {
        HomeRecharge home = retailer();
        // With no plans app known to the package manager, the tile opens the app's store page
        // instead.
        tile(home, 12);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=in.ireff.android", store.getDataString());

        ResolveInfo plansApp = new ResolveInfo();
        plansApp.activityInfo = new ActivityInfo();
        plansApp.activityInfo.packageName = "in.ireff.android";
        plansApp.activityInfo.name = "in.ireff.android.Main";
        // Registering a launcher activity for the package makes it resolvable, so the same tile
        // then launches it by component.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("in.ireff.android"), plansApp);
        tile(home, 12);
        assertEquals("in.ireff.android.Main", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens a tab of the recharge screen from its home tile. */
    private static <T extends Fragment> T page(HomeRecharge home, int position, Class<T> type) {
        // Returns the first child fragment of the tile that has the wanted type, skipping the
        // other tabs.
        for (Fragment fragment : tile(home, position).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Picks an operator in ListOptions, as the user does from the operator row. */
    private static void pickOperator(HomeRecharge home, View form, String option, int position) {
        // The operator row starts ListOptions for a result, naming the list to show in
        // "recharge_option".
        click(form, R.id.lnrOperator);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(option, request.intent.getStringExtra("recharge_option"));
        ListOptions options = Robolectric.buildActivity(ListOptions.class, request.intent).setup().get();
        ListView list = (ListView) options.findViewById(R.id.lstOptions);
        // The item is clicked by position, with the same number as its id and no view.
        list.performItemClick(null, position, position);
        // The chosen operator reaches the form only once home receives the ListOptions result.
        shadowOf(home).receiveResult(request.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        idle();
    }

    /** The contacts app's data: one contact with one phone number. */
    public static class OneContact extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded so queries reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Paths under "/contacts" get the single contact row with a phone flag of 1; every
            // other path gets the single phone number row.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                contacts.addRow(new Object[]{1, "Asha", 1});
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            phones.addRow(new Object[]{"9988776655"});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is served; the other operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
