/*
 * Exercises the login screen and the account pages reached from it through MainActivity, where
 * logins, password changes and registrations are refused. The helpers find the fragment in the
 * root container, click a view by id and then idle the looper, so toasts, dialogs and fragment
 * switches are settled before each assert. The form tests follow one pattern: clicking the action
 * toasts the prompt for the first empty field and focuses it, the test fills that field, and the
 * loop repeats. IapStore holds the products and owned purchases, and tests that need the network
 * start a StubServer, point KEY_SERVER at it and stop it in a finally block.
 */
package com.minolia.syncword_3_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hms.iap.IapStore;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.ProductInfo;
import com.minolia.authorize.R;
import com.minolia.authorize.common.AuthzConfig;
import com.minolia.authorize.fragment.AliPayFragment;
import com.minolia.authorize.fragment.ModifyPwdFragment;
import com.minolia.authorize.fragment.StateConfig;
import com.minolia.authorize.widget.RightGuideDialog;
import com.minolia.syncword_3_0.fragment.LoginFragment;
import com.minolia.zwflib.widget.EditTextExt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.zalrezo.HwRegisterCodeFragment;
import dialog.BackupDialog;
import prefs.AppPrefs;
import server.StubServer;
import support.TestApp;

/** The login screen and the account jobs, from MainActivity, behind the licence stand-in that refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity activity;

    @Before
    public void clearStore() {
        // Cleared before and after each test so products or purchases added by one test cannot
        // make another test's lookup succeed.
        IapStore.clear();
    }

    @After
    public void clearAgain() {
        IapStore.clear();
    }

    private Fragment top() {
        // The fragment currently in the zwfLibRootView container, which is the page on top.
        return activity.getSupportFragmentManager().findFragmentById(com.minolia.syncword_3_0.R.id.zwfLibRootView);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private void click(int id) {
        // idle runs the work posted by the click, so its toast, dialog or fragment switch is
        // visible to the next assert.
        view(id).performClick();
        TestApp.idle();
    }

    private EditTextExt edit(int id) {
        return (EditTextExt) view(id);
    }

    private void assertToast(int stringId) {
        assertEquals(activity.getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    private Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void confirmLastDialog() {
        Dialog d = lastDialog();
        // Presses btPositive on the newest dialog. In these flows the result toast only appears
        // after this confirmation.
        d.findViewById(com.minolia.syncword_3_0.R.id.btPositive).performClick();
        TestApp.idle();
    }

    @Test
    public void firstStartShowsPrivacyGuideAndAcceptGoesOn() {
        activity = TestApp.startFresh();
        Dialog guide = lastDialog();
        assertTrue(guide instanceof RightGuideDialog && guide.isShowing());
        WebView page = guide.findViewById(R.id.webView);
        // The guide loads the activity's policy guide URL into its WebView.
        assertEquals(activity.getPolicyGuide(), shadowOf(page).getLastLoadedUrl());
        // Debug is on only around the accept click, so its logging appears under the zwfAuthorize
        // tag. The assert below expects more than three of those entries.
        AppPrefs.debug = true;
        guide.findViewById(R.id.btAccept).performClick();
        AppPrefs.debug = false;
        TestApp.idle();
        assertFalse(guide.isShowing());
        assertTrue(AuthzConfig.getPrivacyPolicy());
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag(AppPrefs.logTag + "zwfAuthorize").size() > 3);
        // A later start skips the guide.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle();
        // The second activity shows no new dialog, so the latest dialog is still the first guide.
        assertTrue(lastDialog() == guide);
    }

    @Test
    public void exitOnPrivacyGuideFinishesTheApp() {
        activity = TestApp.startFresh();
        // No idle is needed here: the activity is already finishing right after the click, and the
        // privacy flag stays false.
        lastDialog().findViewById(R.id.btExitApp).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(AuthzConfig.getPrivacyPolicy());
    }

    @Test
    public void policyLinksOpenTheBrowser() {
        activity = TestApp.start();
        ShadowActivity shadow = shadowOf(activity);
        String[] expected = {activity.getPrivacyPolicy(), activity.getChildPrivacyPolicy(), activity.getAppRight()};
        int[] links = {R.id.privacyPolicy, R.id.childPolicy, R.id.appRight};
        // Links and expected URLs are paired by index, and each click starts a VIEW intent for the
        // matching URL.
        for (int i = 0; i < links.length; i++) {
            click(links[i]);
            Intent browser = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(expected[i], browser.getDataString());
        }
    }

    @Test
    public void accountLoginIsRefusedAndRetrievingFindsNoAccount() {
        activity = TestApp.start();
        click(R.id.btOtherLogin);
        assertEquals(View.VISIBLE, view(R.id.loginView_1).getVisibility());
        // Validation order is empty account first, then empty password; each case toasts and
        // focuses the field concerned.
        click(R.id.btLogin);
        assertToast(R.string.prompt_empty_account);
        assertTrue(edit(R.id.etAccount).editor.hasFocus());
        edit(R.id.etAccount).setText("tom");
        click(R.id.btLogin);
        assertToast(R.string.prompt_empty_pwd);
        assertTrue(edit(R.id.etPwd).editor.hasFocus());
        edit(R.id.etPwd).setText("secret");
        click(R.id.btLogin);
        // With both fields filled, the login is refused: a BackupDialog shows the failure message
        // and the login time stays -1.
        BackupDialog failed = (BackupDialog) lastDialog();
        assertEquals(activity.getString(R.string.prompt_fails_to_login), failed.message);
        assertEquals(-1L, AuthzConfig.getLoginTimeMs());
        // Confirming the dialog goes on to look up the account, which finds none. The password
        // field is then cleared and the login page stays on top.
        confirmLastDialog();
        assertToast(R.string.prompt_not_find_account);
        assertEquals("", edit(R.id.etPwd).getText());
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void modifyPasswordChecksEachFieldThenIsRefused() {
        activity = TestApp.start();
        click(R.id.tvModifyPwd);
        assertTrue(top() instanceof ModifyPwdFragment);
        int[] fields = {R.id.eteAccount, R.id.etePwd, R.id.eteNewPwd, R.id.eteNewPwdConfirm};
        int[] prompts = {R.string.prompt_input_account, R.string.prompt_input_pwd, R.string.prompt_input_new_pwd,
                R.string.prompt_input_new_pwd_confirm};
        String[] values = {"tom", "old", "new1", "new2"};
        // Each click toasts the prompt for the first empty field, in the order account, old
        // password, new password, confirmation, and focuses that field. Filling it moves the check
        // on to the next field.
        for (int i = 0; i < fields.length; i++) {
            click(R.id.btModifyPwd);
            assertToast(prompts[i]);
            assertTrue(edit(fields[i]).editor.hasFocus());
            edit(fields[i]).setText(values[i]);
        }
        // All fields are filled, but new1 and new2 differ, so both new-password fields are
        // cleared. Matching values then pass, and the confirmed request is refused while the
        // modify page stays on top.
        click(R.id.btModifyPwd);
        assertToast(R.string.prompt_input_new_pwd_diff);
        assertEquals("", edit(R.id.eteNewPwd).getText());
        assertEquals("", edit(R.id.eteNewPwdConfirm).getText());
        edit(R.id.eteNewPwd).setText("new1");
        edit(R.id.eteNewPwdConfirm).setText("new1");
        click(R.id.btModifyPwd);
        confirmLastDialog();
        assertToast(R.string.fails_to_modify_password);
        assertTrue(top() instanceof ModifyPwdFragment);
    }

    @Test
    public void registerChecksEachFieldPicksAQuestionAndIsRefused() {
        activity = TestApp.start();
        click(R.id.tvRegisterAccount);
        HwRegisterCodeFragment register = (HwRegisterCodeFragment) top();
        // The register code field starts disabled, so the test can only fill it through setText on
        // the EditTextExt.
        assertFalse(register.registerCodeEdit.getEditText().isEnabled());
        edit(R.id.eteAnswer).setText("blue");
        // Picking index 2 in the popup sets both the shown question text and questionType to 2,
        // and clears the answer typed before the pick.
        click(R.id.tvQuestion);
        app.ui.dialog.SearchPopup popup = (app.ui.dialog.SearchPopup) shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.listView.performItemClick(null, 2, 2);
        TestApp.idle();
        assertEquals(activity.getResources().getStringArray(R.array.questions)[2], register.questionView.getText().toString());
        assertEquals(2, register.questionType);
        assertEquals("", edit(R.id.eteAnswer).getText());

        // Same first-empty-field order as the other forms, starting with the register code, whose
        // prompt suggests buying one.
        int[] fields = {R.id.eteRegisterCode, R.id.eteAccount, R.id.etePwd, R.id.etePwdConfirm, R.id.eteAnswer};
        int[] prompts = {R.string.prompt_buy_registercode_hw, R.string.prompt_input_account, R.string.prompt_input_pwd0,
                R.string.prompt_input_pwd1, R.string.prompt_input_answer};
        String[] values = {"CODE1", "tom", "pw1", "pw2", "blue"};
        for (int i = 0; i < fields.length; i++) {
            click(R.id.btRegister);
            assertToast(prompts[i]);
            edit(fields[i]).setText(values[i]);
        }
        // pw1 and pw2 differ, so both password fields are cleared before the matching retry.
        click(R.id.btRegister);
        assertToast(R.string.prompt_input_pwd_diff);
        assertEquals("", edit(R.id.etePwd).getText());
        assertEquals("", edit(R.id.etePwdConfirm).getText());
        edit(R.id.etePwd).setText("pw1");
        edit(R.id.etePwdConfirm).setText("pw1");
        click(R.id.btRegister);
        confirmLastDialog();
        assertToast(R.string.fails_to_register_account);
    }

    /**
     * Every product gets a price of ¥6.00 in CNY, which the register page stores as productPrice
     * "600". priceType 0 is used for the register code and 1 for the HW login product.
     */
    private ProductInfo product(String id, int priceType) {
        ProductInfo p = new ProductInfo();
        p.setProductId(id);
        p.setPriceType(priceType);
        p.setPrice("¥6.00");
        p.setCurrency("CNY");
        return p;
    }

    /** Answers the payment page the app started for result with a cancel. */
    private void cancelPaymentPage() {
        // The app starts the payment page for a result with PAY_ACTION and request code 4002. A
        // cancel with ORDER_STATE_CANCEL must produce the matching cancel toast.
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IapStore.PAY_ACTION, pay.intent.getAction());
        assertEquals(4002, pay.requestCode);
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra(IapStore.EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_CANCEL));
        TestApp.idle();
        assertToast(com.minolia.syncword_3_0.R.string.ORDER_STATE_CANCEL);
    }

    @Test
    public void buyingARegisterCodeLooksUpTheProductThenPays() {
        activity = TestApp.start();
        click(R.id.tvRegisterAccount);
        // With no product in IapStore, the lookup after confirming fails with a toast and no
        // payment page is started.
        click(R.id.btBuy);
        assertEquals(activity.getString(com.minolia.syncword_3_0.R.string.prompt_buy), ((BackupDialog) lastDialog()).message);
        confirmLastDialog();
        assertToast(com.minolia.syncword_3_0.R.string.fails_hw_not_find_product);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Once RC_SyncWord_30 exists, the same path reaches the payment page, which is then
        // cancelled.
        IapStore.addProduct(product("RC_SyncWord_30", 0));
        click(R.id.btBuy);
        confirmLastDialog();
        assertEquals("600", ((HwRegisterCodeFragment) top()).productPrice);
        cancelPaymentPage();
    }

    @Test
    public void huaweiLoginPaysOrVerifiesTheOwnedPurchase() throws Exception {
        activity = TestApp.start();
        // The HW login looks up RC_SyncWord_30_HW. When it is absent the login toasts; when it is
        // present with no owned purchase, the payment page opens.
        click(R.id.btHwLogin);
        assertToast(com.minolia.syncword_3_0.R.string.fails_hw_not_find_product);

        IapStore.addProduct(product("RC_SyncWord_30_HW", 1));
        click(R.id.btHwLogin);
        cancelPaymentPage();

        // With an owned purchase, the app asks the server to verify the order instead of paying.
        // Verification fails here, so it toasts and no login time is stored.
        StubServer server = new StubServer(new java.io.File(System.getProperty("java.io.tmpdir"))).start();
        try {
            AppPrefs.prefs.edit().putString(MainActivity.KEY_SERVER, server.url()).commit();
            IapStore.addOwnedPurchase(1, "{\"productId\":\"RC_SyncWord_30_HW\",\"purchaseState\":0,\"purchaseToken\":\"t1\"}", "sig");
            click(R.id.btHwLogin);
            assertToast(com.minolia.syncword_3_0.R.string.fails_hw_to_verify_order);
        } finally {
            server.stop();
        }
        assertEquals(-1L, AuthzConfig.getLoginTimeMs());
    }

    @Test
    public void anAcceptedRegisterCodeOrderOpensThePaymentPageWhichLeavesForTheRegisterPage() throws Exception {
        activity = TestApp.start();
        click(R.id.tvRegisterAccount);
        Fragment register = top();
        List<Fragment> opened = new ArrayList<>();
        // Records every fragment whose view gets created, so a page that opens and closes again
        // within the clicks can still be checked afterwards.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                opened.add(f);
            }
        }, false);
        StubServer server = new StubServer(new java.io.File(System.getProperty("java.io.tmpdir"))).start();
        // acceptOrders lets the order through, so the owned purchase leads on to the payment page.
        server.acceptOrders = true;
        try {
            AppPrefs.prefs.edit().putString(MainActivity.KEY_SERVER, server.url()).commit();
            IapStore.addProduct(product("RC_SyncWord_30", 0));
            IapStore.addOwnedPurchase(0, "{\"productId\":\"RC_SyncWord_30\",\"purchaseState\":0,\"purchaseToken\":\"t2\"}", "sig");
            click(R.id.btBuy);
            confirmLastDialog();
        } finally {
            server.stop();
        }
        assertTrue(opened.get(0) instanceof AliPayFragment);
        // The first page opened was AliPayFragment, yet the register page is back on top at the
        // end, so the payment page has already left.
        assertTrue(top() == register);
    }

    @Test
    public void tryUseIsRefusedAndNothingFollows() {
        activity = TestApp.start();
        // Latest dialog before the click, so the test can show that try-use opens no new dialog,
        // shows no toast and keeps the logged-out state.
        Dialog before = lastDialog();
        click(com.minolia.syncword_3_0.R.id.tvTryUse);
        assertTrue(top() instanceof LoginFragment);
        assertTrue(lastDialog() == before);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(StateConfig.STATE_LOGOUT, StateConfig.getState());
    }

    private void settle() {
        // Advances the main looper clock by 400 ms so work the fragment switch delayed can run,
        // then drains whatever is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TestApp.idle();
    }

    @Test
    public void workScreensCheckTheLogin() {
        activity = TestApp.start();
        // 24 * 3600 * 1000 ms is 86,400,000 ms. Four of those, 345,600,000 ms, is past the
        // three-day limit.
        long dayMs = 24 * 3600 * 1000L;
        // A fresh login renews its time.
        StateConfig.setState(StateConfig.STATE_LOGIN);
        // A login stored one day ago is renewed by the work screen, so afterwards it is less than
        // half a day old.
        AuthzConfig.mSharedPreference.edit().putLong("key_login_time_ms", System.currentTimeMillis() - dayMs).commit();
        activity.switchFragment(new app.ui2.MainMenuFragment(), true);
        settle();
        assertTrue(System.currentTimeMillis() - AuthzConfig.getLoginTimeMs() < dayMs / 2);
        assertTrue(top() instanceof app.ui2.MainMenuFragment);
        // Pops the menu so the next switch starts again from the login page.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // A login older than three days toasts and goes back to the login view.
        AuthzConfig.mSharedPreference.edit().putLong("key_login_time_ms", System.currentTimeMillis() - 4 * dayMs).commit();
        activity.switchFragment(new app.ui2.MainMenuFragment(), true);
        settle();
        assertToast(R.string.prompt_login_overdue);
        assertTrue(top() instanceof LoginFragment);
        // Logged out: any work screen goes back to the login view.
        StateConfig.setState(StateConfig.STATE_LOGOUT);
        activity.switchFragment(new app.ui2.MainMenuFragment(), true);
        settle();
        assertTrue(top() instanceof LoginFragment);
    }
}
