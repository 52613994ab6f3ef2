package brabevik.recharge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import brabevik.recharge.helper.RechargePreferences;
import brabevik.recharge.ui.HomeRecharge;
import brabevik.recharge.ui.MPin;
import brabevik.recharge.ui.RechargeSettings;
import brabevik.recharge.ui.SplashScreen;
import brabevik.recharge.ui.fragments.distributor.ChangePassword;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, login, forgotten password, M-PIN, home, password change and logout. */
public class AccountTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void splashOpensTheLoginAfterFiveSecondsWhenNoPinIsSaved() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RechargeSettings.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        RechargeSettings login = Robolectric.buildActivity(RechargeSettings.class, next).setup().get();
        assertEquals("Login", login.getSupportActionBar().getTitle());
    }

    @Test
    public void loginChecksTheFieldsAndOpensTheMPinWithTheUserType() {
        RechargeSettings login = Robolectric.setupActivity(RechargeSettings.class);
        click(login.getWindow().getDecorView(), R.id.btnSave);
        assertEquals("Please enter the user name", ((TextInputLayout) login.findViewById(R.id.inLayUserName)).getError());

        type(login.getWindow().getDecorView(), R.id.txtUserName, "dinesh");
        click(login.getWindow().getDecorView(), R.id.btnSave);
        assertEquals("Please enter the password", ((TextInputLayout) login.findViewById(R.id.inLayPassword)).getError());

        type(login.getWindow().getDecorView(), R.id.txtPassword, "wrong");
        click(login.getWindow().getDecorView(), R.id.btnSave);
        await(() -> "Invalid user name or password".equals(snackbar(login)));

        type(login.getWindow().getDecorView(), R.id.txtPassword, "dinesh#123");
        click(login.getWindow().getDecorView(), R.id.btnSave);
        await(() -> login.isFinishing());
        Intent mpin = shadowOf(login).getNextStartedActivity();
        assertEquals(MPin.class.getName(), mpin.getComponent().getClassName());
        assertEquals("setPin", mpin.getStringExtra("from"));
        assertEquals("Distributor", mpin.getStringExtra("userType"));
        assertEquals("dinesh", mpin.getStringExtra("username"));
        assertEquals("dinesh#123", mpin.getStringExtra("password"));
    }

    @Test
    public void forgotPasswordSendsAnOtpToATenDigitNumberOnly() {
        RechargeSettings login = Robolectric.setupActivity(RechargeSettings.class);
        click(login.getWindow().getDecorView(), R.id.txtForgotPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.txtEmail, "98765");
        click(dialog.getWindow().getDecorView(), R.id.btnGetOTP);
        assertEquals("Make sure entered ", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(portal.lastOtp("9876500001"));

        type(dialog.getWindow().getDecorView(), R.id.txtEmail, "9876500001");
        click(dialog.getWindow().getDecorView(), R.id.btnGetOTP);
        assertFalse(dialog.isShowing());
        await(() -> "An OTP has been sent to 9876500001".equals(snackbar(login)));
        assertEquals(6, portal.lastOtp("9876500001").length());
    }

    @Test
    public void mpinAfterLoginSavesTheCredentialsAndOpensHome() {
        Intent intent = new Intent(context, MPin.class).putExtra("from", "setPin").putExtra("userType", "Retailer")
                .putExtra("username", "suresh").putExtra("password", "suresh&123");
        MPin mpin = Robolectric.buildActivity(MPin.class, intent).setup().get();
        type(mpin.getWindow().getDecorView(), R.id.txtMPin, "12");
        click(mpin.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals("The M-PIN has 4 digits", ((TextInputLayout) mpin.findViewById(R.id.inLayMPin)).getError());
        assertFalse(RechargePreferences.getBooleanValue(context, "isFirstTime"));

        type(mpin.getWindow().getDecorView(), R.id.txtMPin, "4321");
        click(mpin.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals("suresh", RechargePreferences.getStringValue(context, "UserName"));
        assertEquals("suresh&123", RechargePreferences.getStringValue(context, "password"));
        assertEquals("Retailer", RechargePreferences.getStringValue(context, "userType"));
        assertTrue(RechargePreferences.getBooleanValue(context, "isFirstTime"));
        assertEquals(HomeRecharge.class.getName(), shadowOf(mpin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashAsksForTheSavedPinAndRefusesAWrongOne() {
        RechargePreferences.setStringValue(context, "rechargePin", "4321");
        RechargePreferences.setBooleanValue(context, "isFirstTime", true);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("setpin", next.getStringExtra("from"));

        MPin mpin = Robolectric.buildActivity(MPin.class, next).setup().get();
        type(mpin.getWindow().getDecorView(), R.id.txtMPin, "1234");
        click(mpin.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals("The M-PIN does not match", ((TextInputLayout) mpin.findViewById(R.id.inLayMPin)).getError());
        assertNull(shadowOf(mpin).getNextStartedActivity());

        type(mpin.getWindow().getDecorView(), R.id.txtMPin, "4321");
        click(mpin.getWindow().getDecorView(), R.id.btnSubmit);
        assertEquals(HomeRecharge.class.getName(), shadowOf(mpin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheBalanceOnOpenAndRefreshAndTheRetailGrid() {
        HomeRecharge home = retailer();
        assertEquals("1000.00", text(home, R.id.lblBalance));
        assertEquals("Home", text(home, R.id.lblTitle));
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        assertTrue(toolbar.getNavigationIcon() != null);
        shadowOf(home).clickMenuItem(android.R.id.home);
        await(toolbar::isOverflowMenuShowing);
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        assertEquals(13, grid.getAdapter().getCount());

        type(home.getWindow().getDecorView(), R.id.lblBalance, "");
        click(home.getWindow().getDecorView(), R.id.imgRefresh);
        await(() -> text(home, R.id.lblBalance).equals("1000.00"));

        portal.stop();
        click(home.getWindow().getDecorView(), R.id.imgRefresh);
        await(() -> home.findViewById(R.id.imgRefresh).getAnimation() == null);
    }

    @Test
    public void changePasswordNeedsMatchingPasswordsAndReachesThePortal() throws Exception {
        HomeRecharge home = retailer();
        shadowOf(home).clickMenuItem(R.id.menuChangePassword);
        idle();
        ChangePassword screen = (ChangePassword) screen(home);
        type(screen.getView(), R.id.txtCurrentPassword, "suresh&123");
        type(screen.getView(), R.id.txtNewPassword, "secret&1");
        type(screen.getView(), R.id.txtConfirmPassword, "secret2");
        click(screen.getView(), R.id.btnChangePassword);
        await(() -> "New Password and Confirm Password should be same".equals(snackbar(home)));

        type(screen.getView(), R.id.txtConfirmPassword, "secret&1");
        click(screen.getView(), R.id.btnChangePassword);
        await(() -> "Your password has been changed".equals(snackbar(home)));
        assertTrue(call("balancecheck.php?username=suresh&password=secret%261").contains("success"));
    }

    @Test
    public void logoutClearsTheLoginAndOpensTheLoginScreen() {
        HomeRecharge home = retailer();
        shadowOf(home).clickMenuItem(R.id.menuLogout);
        assertEquals("", RechargePreferences.getStringValue(context, "UserName"));
        assertFalse(RechargePreferences.getBooleanValue(context, "isFirstTime"));
        assertEquals(RechargeSettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
