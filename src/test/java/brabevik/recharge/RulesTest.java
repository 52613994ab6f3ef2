package brabevik.recharge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brabevik.recharge.adapters.BeneficeryListAdapter;
import brabevik.recharge.adapters.CheckStatusAdapter;
import brabevik.recharge.adapters.DmtListAdapter;
import brabevik.recharge.adapters.PaymentReportAdapter;
import brabevik.recharge.adapters.ReportListAdapter;
import brabevik.recharge.adapters.TransactionsAdapter;
import brabevik.recharge.adapters.UtilityReportAdapter;
import brabevik.recharge.app.AppCompatParent;
import brabevik.recharge.app.FragmentParent;
import brabevik.recharge.helper.Helper;
import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.model.DmtReportData;
import brabevik.recharge.model.DmtTransferData;
import brabevik.recharge.model.HomeMenuItem;
import brabevik.recharge.model.PaymentReportData;
import brabevik.recharge.model.TransactionData;
import brabevik.recharge.model.TransactionsRecharge;
import brabevik.recharge.model.UtilityReportData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the screens rest on: menus, JSON values, preferences and the lists' status marks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyADistributorGetsTheDistributorMenuInAnyCase() {
        List<HomeMenuItem> distributor = Helper.getMenuItem("dIsTrIbUtOr", context);
        assertEquals(9, distributor.size());
        assertEquals("Create User", distributor.get(0).title);
        assertEquals(R.drawable.ic_report, distributor.get(6).drawableId);
        for (String other : Arrays.asList("Retailer", "", "Distributor2")) {
            List<HomeMenuItem> retail = Helper.getMenuItem(other, context);
            assertEquals(13, retail.size());
            assertEquals("Money Transfer", retail.get(3).title);
            assertEquals(R.drawable.ic_action_money, retail.get(3).drawableId);
            assertEquals("Plans", retail.get(12).title);
        }
    }

    @Test
    public void jsonValueHelpersTurnNullEmptyAndMissingIntoTheirDefault() throws Exception {
        JSONObject json = new JSONObject("{\"null\":null,\"empty\":\"\",\"text\":\"null\",\"value\":\"12\"}");
        AppCompatParent activity = new AppCompatParent();
        FragmentParent fragment = new FragmentParent();
        for (String key : Arrays.asList("null", "empty", "text", "missing")) {
            assertEquals(key, "", Helper.getJsonObjectValueForString(json, key));
            assertEquals(key, "0", Helper.getJsonObjectValueForInteger(json, key));
            assertEquals(key, "", activity.getJsonObjectValueForString(json, key));
            assertEquals(key, "", fragment.getJsonValueFromString(json, key));
        }
        assertEquals("12", Helper.getJsonObjectValueForString(json, "value"));
        assertEquals("12", Helper.getJsonObjectValueForInteger(json, "value"));
        assertEquals("12", activity.getJsonObjectValueForString(json, "value"));
        assertEquals("12", fragment.getJsonValueFromString(json, "value"));
    }

    @Test
    public void clearPreferencesRemovesOnlyTheUserNameAndTheFirstTimeFlag() {
        RechargePreferences.setStringValue(context, "UserName", "suresh");
        RechargePreferences.setBooleanValue(context, "isFirstTime", true);
        RechargePreferences.setStringValue(context, "password", "suresh123");
        RechargePreferences.setStringValue(context, "userType", "Retailer");
        RechargePreferences.setStringValue(context, "rechargePin", "1234");
        RechargePreferences.clearPreferences(context);
        assertEquals("", RechargePreferences.getStringValue(context, "UserName"));
        assertEquals(false, RechargePreferences.getBooleanValue(context, "isFirstTime"));
        assertEquals("suresh123", RechargePreferences.getStringValue(context, "password"));
        assertEquals("Retailer", RechargePreferences.getStringValue(context, "userType"));
        assertEquals("1234", RechargePreferences.getStringValue(context, "rechargePin"));
    }

    @Test
    public void rechargeListsMarkOnlyErrorAndFailureAsFailedAndOfferNoComplaintOnThem() {
        List<TransactionsRecharge> recharges = new ArrayList<>();
        for (String status : Arrays.asList("ERROR", "failure", "SUCCESS", "PENDING")) {
            TransactionsRecharge recharge = new TransactionsRecharge();
            recharge.STAT = status;
            recharge.AMT = 50;
            recharges.add(recharge);
        }
        List<RecyclerView.Adapter<RecyclerView.ViewHolder>> adapters = Arrays.asList(
                new TransactionsAdapter(recharges, context, null), new CheckStatusAdapter(recharges, context, null));
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : adapters) {
            for (int i = 0; i < recharges.size(); i++) {
                View row = bind(adapter, i);
                boolean failed = i < 2;
                assertEquals(failed ? R.drawable.ic_status_failure : R.drawable.ic_status_success, icon(row));
                assertEquals(failed ? View.GONE : View.VISIBLE, row.findViewById(R.id.btnBookComplaint).getVisibility());
            }
        }
    }

    @Test
    public void utilityAndPaymentReportsMarkTheirFailuresAndRejections() {
        List<UtilityReportData> bills = new ArrayList<>();
        for (String status : Arrays.asList("FAILURE", "Error", "SUCCESS")) {
            UtilityReportData bill = new UtilityReportData();
            bill.STATUS = status;
            bills.add(bill);
        }
        UtilityReportAdapter utility = new UtilityReportAdapter(bills, context);
        assertEquals(R.drawable.ic_status_failure, icon(bind(utility, 0)));
        assertEquals(R.drawable.ic_status_failure, icon(bind(utility, 1)));
        assertEquals(R.drawable.ic_status_success, icon(bind(utility, 2)));

        PaymentReportData report = new PaymentReportData();
        report.Results = new ArrayList<>();
        for (String status : Arrays.asList("rejected", "PENDING", "APPROVED")) {
            PaymentReportData.Results request = new PaymentReportData.Results();
            request.STATUS = status;
            report.Results.add(request);
        }
        PaymentReportAdapter payments = new PaymentReportAdapter(report, context);
        assertEquals(R.drawable.ic_status_failure, icon(bind(payments, 0)));
        assertEquals(R.drawable.ic_status_success, icon(bind(payments, 1)));
        assertEquals(R.drawable.ic_status_success, icon(bind(payments, 2)));
    }

    @Test
    public void dmtListsColourSuccessGreenFailureRedAndAnythingElseBlueByExactCase() {
        List<String> statuses = Arrays.asList("SUCCESS", "FAILURE", "success", "PENDING");
        int[] colours = {R.color.green, R.color.red_300, R.color.blue_400, R.color.blue_400};
        ArrayList<DmtTransferData> transfers = new ArrayList<>();
        ArrayList<DmtReportData> reports = new ArrayList<>();
        for (String status : statuses) {
            DmtTransferData transfer = new DmtTransferData();
            transfer.Status = status;
            transfers.add(transfer);
            DmtReportData report = new DmtReportData();
            report.Status = status;
            reports.add(report);
        }
        for (int i = 0; i < statuses.size(); i++) {
            assertEquals(statuses.get(i), context.getColor(colours[i]), statusColour(bind(new DmtListAdapter(context, transfers), i)));
            assertEquals(statuses.get(i), context.getColor(colours[i]), statusColour(bind(new ReportListAdapter(context, reports), i)));
        }
    }

    @Test
    public void aBeneficiaryWithAnyStatusIsVerifiedAndWithNoneIsNot() {
        ArrayList<TransactionData> beneficiaries = new ArrayList<>();
        for (String status : Arrays.asList("1", "", null)) {
            TransactionData beneficiary = new TransactionData();
            beneficiary.status = status;
            beneficiaries.add(beneficiary);
        }
        BeneficeryListAdapter adapter = new BeneficeryListAdapter(beneficiaries, context, null);
        View verified = bind(adapter, 0);
        assertEquals("VERIFIED", ((TextView) verified.findViewById(R.id.lblStatus)).getText().toString());
        assertEquals(context.getColor(R.color.green), statusColour(verified));
        for (int i = 1; i < 3; i++) {
            View unverified = bind(adapter, i);
            assertEquals("NOT VERIFIED", ((TextView) unverified.findViewById(R.id.lblStatus)).getText().toString());
            assertEquals(context.getColor(R.color.red_300), statusColour(unverified));
        }
    }

    private <H extends RecyclerView.ViewHolder> View bind(RecyclerView.Adapter<H> adapter, int position) {
        H holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId();
    }

    private static int statusColour(View row) {
        return ((TextView) row.findViewById(R.id.lblStatus)).getCurrentTextColor();
    }
}
