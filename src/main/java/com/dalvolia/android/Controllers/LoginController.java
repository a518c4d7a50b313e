/*
 * Runs the combined log-in and sign-up screen. onAttach applies the screen's starting state
 * without animation and prefills saved credentials and the industry list. The sign-up and log-in
 * buttons then animate between states, and the shared submit button reads currentState to either
 * register through RegisterService or validate and log in. A registration whose response starts
 * with "1" leads into the same login path. Login may first ask for storage permission, then
 * compares the entries with the stored company record, checks trial expiry and forced-login flags,
 * and starts Activity_Login.LoginTask2 with a boolean chosen by those checks.
 */
package com.dalvolia.android.Controllers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import carbon.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Activity_Login;
import com.dalvolia.android.Adapters.IndustrySpinnerAdapter;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Dagger.DaggerModule;
import com.dalvolia.android.Dagger.InjectThat;
import com.dalvolia.android.Interfaces.ActivityComponent;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.LoginScreen;
import com.dalvolia.android.Services.RegisterService;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.lyft.scoop.Screen;
import com.thefinestartist.utils.ui.DisplayUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@DaggerModule(ActivityComponent.class)
@SuppressWarnings("unchecked")
@InjectThat(ControllerInjector.class)
public class LoginController extends Activity_Login {

    @Inject FragmentManager fragmentManager;
    @Inject @Named("baseActivity") BaseActivity baseActivity;
    /**
     * Set only once a state switch finishes, which for animated switches is when the animation
     * stops. Both the submit button and validation read it.
     */
    LoginScreen.ViewState currentState;
    MaterialDialog dialog;
    DBConnect db;
    Intent menu;
    String otherText;
    Application_Globals session;
    String usernamePass;
    boolean allowBack = true;
    /**
     * Becomes true once the company record has forceLogin set, and this class never sets it back
     * to false.
     */
    boolean requireLogin = false;
    /**
     * Flipped by each tap on the password field's trailing icon. While it is true, the next tap
     * applies masking.
     */
    boolean passHidden = true;
    /**
     * Filled from the package's versionName in initialSetup and handed to the login task. It stays
     * empty if the lookup fails.
     */
    private String version = "";
    /**
     * Key of an int flag in Activity_Login's shared preferences. A value of 1 cancels a credential
     * match in performOldLogin.
     */
    private String PROPERTY_REQUIRE_LOGIN = "requireLogin";

    private LoginScreen currentScreen;

    /**
     * This and the following view fields are set by the generated view binder and nulled again on
     * unbind.
     */
    Button signUpButton;

    Button loginButton;

    View stateHighlighter;

    EditText companyField;

    EditText emailField;

    EditText passwordField;

    AppCompatSpinner industrySpinner;

    Button performSignUpButton;

    LinearLayout formContainer;

    TextView resetPassword;

    @Inject
    public LoginController(){}

    @Override
    protected int layoutId() {
        return R.layout.login_join_view_controller;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Injection has to come first because baseActivity is used by every step below.
        BaseActivity.getActivityComponent().inject(this);

        currentScreen = (LoginScreen) Screen.fromController(this);

        MainActivity.getToolBar().setVisibility(View.GONE);

        // A non-animated switch always applies, even when the state already matches, so the layout
        // and currentState are set before any button can be pressed.
        switchToState(currentScreen.viewState, false, false);

        initialSetup();

        // Locked to portrait here. Only a successful enrollment switches back to sensor
        // orientation.
        baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


    }

    private void initialSetup() {
        // Set props particular to apps
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();
        try {
            // If the package is not found, the exception is swallowed and version keeps its empty
            // default.
            PackageInfo pInfo = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0);
            version = pInfo.versionName + "";
        } catch(PackageManager.NameNotFoundException e) {
        }

        //open database
        db = DBConnect.getInstance(baseActivity.getApplicationContext());

        // Prefills the fields from the saved company record, if there is one. performOldLogin
        // later compares the entries against this same record.
        ContInfo company = session.getCompany();
        if (company != null){
            emailField.setText(company._Username);
            passwordField.setText(company._Password);
        }

        // Position 0 of this list is rejected by verifyIndustry, so a sign-up needs an entry from
        // index 1 on.
        List industries = Arrays.asList(baseActivity.getResources().getStringArray(R.array.Industries));
        IndustrySpinnerAdapter adapter = new IndustrySpinnerAdapter(industries, baseActivity);
        industrySpinner.setAdapter(adapter);
        // Wrapping the text in u tags makes Html.fromHtml render it underlined.
        resetPassword.setText(Html.fromHtml("<u>"+baseActivity.getString(R.string.resetPassword)+"</u>" + " "));
    }


    protected void onSignUpButtonClick(){
        // An animated switch to the state already shown does nothing, so repeated taps on the
        // active button are ignored.
        switchToState(LoginScreen.ViewState.SIGN_UP, true, true);
    }

    protected void onLoginButtonClick(){
        switchToState(LoginScreen.ViewState.LOG_IN, true, true);
    }

    protected void onResetPasswordClick() {
        // The locale suffix is language, underscore, country; for example, en and US give en_US.
        // It is both logged and appended to the recovery page address.
        Events.log(baseActivity, "Forgot Password", "Login, locale: "+baseActivity.getResources().getConfiguration().locale.getLanguage()+"_"+baseActivity.getResources().getConfiguration().locale.getCountry());
        Uri uri = Uri.parse("https://recovery.example/recoverPassword.php?type=1&lang=" + baseActivity.getResources().getConfiguration().locale.getLanguage() + "_" + baseActivity.getResources().getConfiguration().locale.getCountry());
        Intent forgotPass = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed app can view the address. In that case
        // nothing happens, instead of startActivity throwing.
        if (forgotPass.resolveActivity(baseActivity.getPackageManager()) != null) {
            baseActivity.startActivity(forgotPass);
        }
    }

    protected void onPerformSignUpButtonClick(){

        // Sign-up is validated inside performEnrollment, while log-in is validated here. Because
        // currentState changes only when an animation stops, a tap during a transition acts on the
        // previous state.
        switch (currentState){
            case SIGN_UP:
                performEnrollment();
                break;
            case LOG_IN:
                if (infoIsValid()) performLogin();
                break;
            default:
                break;
        }

    }

    protected boolean onPasswordFieldTouch(MotionEvent event) {
        // Only a finger lift counts. Any other touch returns false so the field handles it
        // normally, and returning true consumes the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // a tap on the trailing drawable toggles the password visibility
            if (event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[2].getBounds().width())) {
                // The transformation and the trailing icon are always swapped together, so the
                // icon follows the current masking mode.
                if (!passHidden) {
                    passwordField.setTransformationMethod(null);
                    passwordField.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_visibility_off_black_24dp,0);
                    passHidden = true;
                } else {
                    passwordField.setTransformationMethod(new PasswordTransformationMethod());
                    passwordField.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_visibility_black_24dp,0);
                    passHidden = false;
                }
                return true;
            }
        }
        return false;
    }

    private void showLoadingDialog() {
        // Skipped once the activity is finishing. Otherwise the work is posted to the UI thread so
        // it can be called from any thread. The shared progress dialog is reconfigured each time:
        // its title is cleared, and neither back nor outside taps can dismiss it.
        if(!baseActivity.isFinishing()) {
            baseActivity.runOnUiThread(() -> {
                BaseActivity.getProgressDialog().setTitle(null);
                BaseActivity.getProgressDialog().setContent(R.string.loginToolbelt);
                BaseActivity.getProgressDialog().setCancelable(false);
                BaseActivity.getProgressDialog().setCanceledOnTouchOutside(false);
                BaseActivity.getProgressDialog().show();
            });
        }
    }

    //============   ANIMATING VIEWS   =============

    protected void switchToState(LoginScreen.ViewState newState, boolean animated, boolean willShowKeyboard) {
        // Only animated requests for the current state return early. Non-animated requests always
        // re-apply, which is how onAttach sets the layout when currentState is null or already
        // equal. States other than SIGN_UP and LOG_IN do nothing.
        if (currentState != null){
            if (currentState == newState && animated)
                return;
        }

        switch (newState){
            case SIGN_UP:
                showSignUp(animated);
                break;
            case LOG_IN:
                showLogIn(animated);
                break;
            default:

                break;
        }
    }
    private void showLogIn(boolean animated) {
        if (animated){
            // The highlighter's width is matched to the sign-up button before it moves.
            stateHighlighter.getLayoutParams().width = signUpButton.getLayoutParams().width;

            // The company field and industry spinner fade out over 500 ms while the highlighter
            // slides to half the display width and the submit label changes. currentState and the
            // final visibilities are set only when the animation stops.
            ViewAnimator.animate(companyField, industrySpinner)
                    .fadeOut()
                    .duration(500)
                    .waitForHeight()
                    .andAnimate(stateHighlighter)
                    .onStart(() -> stateHighlighter.getLayoutParams().width = signUpButton.getLayoutParams().width)
                    .translationX(DisplayUtil.getWidth() / 2)
                    .duration(500)
                    .andAnimate(performSignUpButton)
                    .custom(new AnimationListener.Update<Button>() {
                        @Override
                        public void update(Button view, float value) {
                            // Called for each animated value from 0 to 1. It only sets the label,
                            // so the text changes at once rather than gradually.
                            view.setText(R.string.logIn);
                        }
                    },0,1)
                    .onStop(() -> {
                        currentState = LoginScreen.ViewState.LOG_IN;

                        industrySpinner.setVisibility(View.INVISIBLE);
                        companyField.setVisibility(View.INVISIBLE);
                        resetPassword.setVisibility(View.VISIBLE);
                    })
                    .start();
        } else {
            // Applies the same end state immediately, including the highlighter offset of half the
            // display width.
            currentState = LoginScreen.ViewState.LOG_IN;
            industrySpinner.setVisibility(View.INVISIBLE);
            companyField.setVisibility(View.INVISIBLE);
            resetPassword.setVisibility(View.VISIBLE);
            performSignUpButton.setText(R.string.logIn);
            stateHighlighter.setTranslationX(DisplayUtil.getWidth() / 2);
        }
    }
    private void showSignUp(boolean animated) {

        if (animated){
            // The views are made visible in onStart, before the fade-in, because the log-in state
            // leaves them invisible. The highlighter slides back to offset 0.
            ViewAnimator.animate(companyField, industrySpinner)
                    .fadeIn()
                    .onStart(() -> {
                        industrySpinner.setVisibility(View.VISIBLE);
                        companyField.setVisibility(View.VISIBLE);
                        resetPassword.setVisibility(View.INVISIBLE);
                        stateHighlighter.getLayoutParams().width = signUpButton.getLayoutParams().width;
                    })
                    .duration(500)
                    .andAnimate(stateHighlighter)
                    .waitForHeight()
                    .translationX(0)
                    .duration(500)
                    .andAnimate(performSignUpButton)
                    .custom(new AnimationListener.Update<Button>() {
                        @Override
                        public void update(Button view, float value) {
                            view.setText(R.string.signUp);
                        }
                    },0,1)
                    .onStop(() -> {
                        currentState = LoginScreen.ViewState.SIGN_UP;
                    })
                    .start();

        } else {
            // Same end state without animation. The highlighter's translation is not touched on
            // this path.
            currentState = LoginScreen.ViewState.SIGN_UP;
            performSignUpButton.setText(R.string.signUp);
            industrySpinner.setVisibility(View.VISIBLE);
            companyField.setVisibility(View.VISIBLE);
            resetPassword.setVisibility(View.INVISIBLE);
        }
    }

    //=====    Verifications    =======
    private boolean infoIsValid(){
        // The checks are chained with &&, so evaluation stops at the first failing field and only
        // that field's alert appears. Sign-up needs email, company, industry and password; log-in
        // needs only email and password.
        switch (currentState){
            case SIGN_UP:
                return verifyEmail() && verifyCompanyName() && verifyIndustry() && verifyPassword();
            case LOG_IN:
                return verifyEmail() && verifyPassword();
            default:
                return false;
        }
    }


    //=====    Login performing    =======
    private void performEnrollment() {

        final String localization;
        // Locale.toString gives the language and country joined by an underscore, such as en_US,
        // and this is sent with the registration.
        localization = baseActivity.getResources().getConfiguration().locale.toString();
        if (infoIsValid()){
            showLoadingDialog();
            // Disabled until the request completes or fails, so the form cannot be submitted twice
            // meanwhile.
            performSignUpButton.setEnabled(false);

            // The registration runs on a new thread, and its callbacks are delivered on the main
            // thread.
            new RegisterService(
                    emailField.getText().toString(),
                    passwordField.getText().toString(),
                    companyField.getText().toString(),
                    industrySpinner.getSelectedItem().toString()
            )
                    .registerTask(session, localization)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                            // hide overlay pogress
                            BaseActivity.getDialog().hide();
                            baseActivity.runOnUiThread( () -> {
                                // The null check matters because unbind clears the view fields
                                // while the request may still be running.
                                if (performSignUpButton != null)
                                    performSignUpButton.setEnabled(true);
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null && e.getMessage() != null)
                                Log.i("error", e.getMessage());
                            // The error text shown comes from session.dlErrors, not from the
                            // exception.
                            BaseActivity.getProgressDialog().hide();
                            if (performSignUpButton != null)
                                performSignUpButton.setEnabled(true);
                            MaterialDialog errorDialog = new MaterialDialog.Builder(baseActivity)
                                    .title(R.string.error)
                                    .content(session.dlErrors)
                                    .positiveText(R.string.ok)
                                    .build();
                            DialogUtils.setDefaultsOnDialog(errorDialog, baseActivity);
                            // Skipped once the activity is finishing, so no dialog is attached to
                            // a closing window.
                            if(!baseActivity.isFinishing()) {
                                errorDialog.show();
                            }
                        }

                        @Override
                        public void onNext(String registerResponse) {

                            if (verifyEnrollment(registerResponse)){
                                Events.log(baseActivity, "Created Account In-App", "Onboarding");
                                // Stores false under this key in BaseActivity's preferences.
                                // commit writes synchronously before login continues.
                                baseActivity.getSharedPreferences(BaseActivity.class.getSimpleName(), Context.MODE_PRIVATE)
                                        .edit().putBoolean("JF_SHOW_ITEM_UPGRADE_POPUP", false).commit();

                                // Releases the portrait lock set in onAttach, then logs in with
                                // the same field values.
                                baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                performLogin();
                            } else {
                                BaseActivity.getProgressDialog().hide();
                                // The first character is the status flag, so it is dropped. For
                                // example, "0<b>Taken</b>" becomes "Taken" once Html.fromHtml and
                                // toString strip the tags. A null or empty response gives an empty
                                // message.
                                Spanned error = Html.fromHtml(registerResponse != null && registerResponse.length() > 0 ? registerResponse.substring(1) : "");
                                MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                                        .title(R.string.error)
                                        .content(error.toString())
                                        .positiveText(R.string.ok)
                                        .build();

                                DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
                                if(!baseActivity.isFinishing()) {
                                    dialog.show();
                                }
                            }
                        }
                    });
        }

    }
    private void performLogin() {
        // Without storage permission, a custom dialog asks first. Either choice ends in
        // performOldLogin: directly on decline, or through onActivityRequestPermissionsResult
        // after the system prompt on confirm.
        if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            MaterialDialog dialog1 = new MaterialDialog.Builder(baseActivity)
                    .customView(R.layout.permission_popup, false)
                    .build();

            View dialogView = dialog1.getCustomView();

            TextView title = (TextView) dialogView.findViewById(R.id.title);
            title.setText(R.string.permissionStorageTitle);

            TextView content = (TextView) dialogView.findViewById(R.id.content);
            content.setText(R.string.permissionStorageContent);

            Button confirm = (Button) dialogView.findViewById(R.id.confirm);
            Button decline = (Button) dialogView.findViewById(R.id.decline);

            confirm.setOnClickListener(v -> {
                // Request code 6 is the value that onActivityRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                dialog1.dismiss();
            });

            decline.setOnClickListener(v -> {
                performOldLogin();
                dialog1.dismiss();
            });

            DialogUtils.MakeDialogTransparentFit(dialog1, baseActivity);

            dialog1.show();

        } else {
            performOldLogin();
        }
    }
    protected void performOldLogin(){
        // Does nothing once the views have been unbound.
        if (emailField != null){
            showLoadingDialog();


            ContInfo _company = session.getCompany();
            // Rights are reloaded from the database and logged on every attempt.
            session.hasRight = db.getRights();
            session.hasRight.log();

            boolean verified = false;
            // A null company record or null stored values make the comparison throw. The exception
            // is caught, and verified stays false.
            try {
                if (_company._Username.equals(emailField.getText().toString()) &&
                        _company._Password.equals(passwordField.getText().toString())) {
                    verified = true;
                }
            } catch (Exception e) {

            }

            // A stored flag of 1 under PROPERTY_REQUIRE_LOGIN cancels a credential match.
            if(verified && baseActivity.getSharedPreferences(Activity_Login.class.getSimpleName(), Context.MODE_PRIVATE).getInt(PROPERTY_REQUIRE_LOGIN, 0) == 1) {
                verified = false;
            }


            // With these defaults, exp > today holds (1 > 0), so accounts not on trial pass the
            // expiry check.
            int today = 0;
            int exp = 1;
            // check for trial versions

            if (_company != null && _company._FreeTrial != null && _company._FreeTrial.equals("1")) {
                Calendar calendar = Calendar.getInstance();

                // The date is encoded as year*10000 + month*100 + day, with Calendar's 0-based
                // month shifted by one, so later dates always compare greater. Day 31 of month 12
                // in year Y gives Y*10000 + 1231.
                today = (calendar.get(Calendar.YEAR) * 10000)
                        + ((calendar.get(Calendar.MONTH) + 1) * 100)
                        + calendar.get(Calendar.DAY_OF_MONTH);

                try {
                    // need to compare ints
                    exp = Integer.valueOf(_company._TrialExpires);
                } catch (Exception e) {

                }

            }

            if (_company != null && _company.forceLogin) {
                requireLogin = true;
            }


            // Only a credential match, an unexpired or absent trial, and no forced login reach
            // this branch. It marks the session logged in with the entered credentials and runs
            // LoginTask2 with false; every other case runs the same task with true.
            if (verified && (exp > today) && !requireLogin) {
                // if already verified we just open database, else we go through login sequence and Registration

                // set the real app as active again
                session.loggedin = true;
                // update the session data with the user datas
                session.username = emailField.getText().toString();
                session.password = passwordField.getText().toString();


                usernamePass = emailField.getText().toString() + "|JF|" + passwordField.getText().toString();
                Activity_Login.LoginTask2 mTask2 = new Activity_Login.LoginTask2(baseActivity);

                mTask2.uEmail = emailField.getText().toString();
                mTask2.uPass = passwordField.getText().toString();
                mTask2.db = db;
                mTask2.session = session;
                mTask2.version = version;
                mTask2.mContext = baseActivity;
                mTask2.execute(false);

                session.isSyncing = false;

            } else {

                // Both branches fill LoginTask2 identically. They differ only in the flag passed
                // to execute and in the session updates made above.
                allowBack = false;

                // pass in info then try to login
                usernamePass = emailField.getText().toString() + "|JF|" + passwordField.getText().toString();
                Activity_Login.LoginTask2 mTask2 = new Activity_Login.LoginTask2(baseActivity);

                mTask2.uEmail = emailField.getText().toString();
                mTask2.uPass = passwordField.getText().toString();
                mTask2.db = db;
                mTask2.session = session;
                mTask2.version = version;
                mTask2.mContext = baseActivity;
                mTask2.execute(true);

            }
        }
    }
    private boolean verifyEnrollment(String registrationResponse){
        // On every call, this hides the shared dialog and clears the syncing flag before checking.
        // Success means the first character is "1": "1" or "1ok" give true, while "0...", empty or
        // null give false.
        BaseActivity.getDialog().hide();
        session.isSyncing = false;
        if (registrationResponse != null && registrationResponse.length() > 0){
            return registrationResponse.substring(0, 1).equals("1");
        }
        return false;
    }

    @Override
    public void onDetach() {
        // Hides the shared dialog so it does not stay on screen after this controller leaves.
        if (BaseActivity.getDialog().isShowing()) {
            BaseActivity.getDialog().hide();
        }

        super.onDetach();
    }

    @Override
    public void onActivityRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch(requestCode) {
            // Login goes ahead whatever the grant result is. Other request codes are ignored.
            case 6: // WRITE EXTERNAL
                performOldLogin();
        }
    }

    //======================    ALERT UTILITIES    ==================================

    private void showAlertWithError(int titleRes, int messageRes){
        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .title(titleRes)
                .content(messageRes)
                .positiveText(R.string.ok)
                .build();

        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.show();
    }

//=======================    FIELD VERIFICATIONS    ===============================================


    private boolean verifyCompanyName(){
        if (companyField.getText().length() > 0){
            return true;
        }
        showAlertWithError(R.string.requiredInformation, R.string.errorCompanyName);
        return false;
    }

    private boolean verifyEmail(){
        String text = emailField.getText().toString();
        if (text.length() > 0 && verifyText(emailPattern(), text)){
            return true;
        }
        showAlertWithError(R.string.requiredInformation, R.string.errorEmail);
        return false;
    }

    private boolean verifyPassword(){
        String text = passwordField.getText().toString();
        if (text.length() > 0 && verifyText(passwordPattern(), text)){
            return true;
        }
        showAlertWithError(R.string.requiredInformation, R.string.errorPassword);
        return false;
    }

    private boolean verifyIndustry(){
        // -1 means nothing is selected, and position 0 is also rejected. Only index 1 and up pass.
        if (industrySpinner.getSelectedItemPosition() != -1){
            if (industrySpinner.getSelectedItemPosition() > 0){
                return true;
            }
        }
        showAlertWithError(R.string.requiredInformation, R.string.errorIndustry);
        return false;
    }

//========================    FIELD PATTERNS    ==================================================

    static java.util.regex.Pattern emailPattern(){
        return java.util.regex.Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", java.util.regex.Pattern.CASE_INSENSITIVE);
    }

    static java.util.regex.Pattern passwordPattern(){
        // Needs 8 to 30 characters with at least one digit and one lowercase letter. It is not
        // case-insensitive, so abcdefg1 passes while ABCDEFG1 and abcdefgh fail.
        return java.util.regex.Pattern.compile("^(?=.*[0-9])(?=.*[a-z]).{8,30}$");
    }

    private boolean verifyText(java.util.regex.Pattern pattern, String value){
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return pattern.matcher(value).matches();
    }

}
