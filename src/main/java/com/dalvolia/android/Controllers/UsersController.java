/*
 * Screen that manages the account's users on the server through users.php. onAttach sets up the
 * role spinner and handlers and, when canManageUsers allows, loads the list. The UserListAdapter
 * built in loadUsers gets this controller and can call back into editUser and changeUserStatus.
 * Every server call goes through request, which posts key/value pairs with the account credentials
 * from a background task and hands back the trimmed reply. A reply of "success" means done;
 * anything else goes to showError. editingUser chooses between add and update in onSaveClick.
 */
package com.dalvolia.android.Controllers;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import carbon.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Adapters.UserListAdapter;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.DataSync;
import com.dalvolia.android.Models.UserAccount;
import com.dalvolia.android.R;
import com.dalvolia.android.Utils.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.functions.Action1;

/**
 * The account's users, kept on the server (users.php). Flipper child 0 lists them, child 1 adds
 * or edits one. Open to users with control-panel access who are the primary user or may manage
 * users, as in Settings.
 */
public class UsersController extends ApplicationController {

    /**
     * Injected in onAttach through the activity component, like the other injected fields.
     */
    @Inject @Named("baseActivity") BaseActivity baseActivity;
    @Inject Context context;

    RecyclerView userListContainer;
    ViewFlipper flipper;
    TextInputEditText firstName;
    TextInputEditText lastName;
    TextInputEditText email;
    TextInputEditText password;
    Button cancel;
    Button save;
    TextView removeUser;
    AppCompatSpinner userRole;
    TextView newUserNote;

    Application_Globals session;
    DBConnect db;

    /**
     * Replaced as a whole by each successful loadUsers; adapter positions index into it.
     */
    List<UserAccount> users = new ArrayList<>();
    /**
     * The user open in the editor, null while adding one.
     */
    UserAccount editingUser;
    /**
     * True while the password is shown as plain text.
     */
    boolean passHidden = false;

    @Override
    protected int layoutId() {
        return R.layout.users_layout;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        BaseActivity.getActivityComponent().inject(this);

        db = DBConnect.getInstance(baseActivity.getApplicationContext());
        session = (DalvoLiaApplication) baseActivity.getApplicationContext();

        MainActivity.getToolBar().setVisibility(View.VISIBLE);
        MainActivity.getToolBar().setTitle(R.string.manageUsers);
        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), null);

        // Role position 0 is standard and 1 is admin. onSaveClick maps 1 to "2" and 0 to "1", and
        // editUser maps "2" back to 1.
        userListContainer.setLayoutManager(new LinearLayoutManager(baseActivity));
        List<String> roles = new ArrayList<>();
        roles.add(baseActivity.getString(R.string.userRoleStandard));
        roles.add(baseActivity.getString(R.string.userRoleAdmin));
        userRole.setAdapter(new ArrayAdapter<>(baseActivity, R.layout.spinner_item, roles));

        save.setOnClickListener(v -> onSaveClick());
        removeUser.setOnClickListener(v -> onRemoveClick());
        flipper.setDisplayedChild(0);

        // Without the rights, the add button is hidden and no list is loaded, so the list stays
        // empty.
        if (!canManageUsers()) {
            getView().findViewById(R.id.addUser).setVisibility(View.GONE);
            return;
        }
        loadUsers();
    }

    private boolean canManageUsers() {
        // onAddClick, editUser and changeUserStatus check this again before acting.
        return session.hasRight.controlPanelAccess && (session.hasRight.primaryUser || session.hasRight.manageUsers);
    }

    @Override
    public boolean onRouterWillGoBack() {
        // While the editor is showing, back returns to the list and returns false in place of the
        // superclass answer.
        if (flipper.getDisplayedChild() != 0) {
            onCancelClick();
            return false;
        }
        return super.onRouterWillGoBack();
    }

    protected boolean onPasswordTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // a tap on the trailing drawable toggles the password visibility
            if (event.getRawX() >= (password.getRight() - password.getCompoundDrawables()[2].getBounds().width())) {
                if (!passHidden) {
                    password.setTransformationMethod(null);
                    password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_off_black_24dp, 0);
                    passHidden = true;
                } else {
                    password.setTransformationMethod(new PasswordTransformationMethod());
                    password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_visibility_black_24dp, 0);
                    passHidden = false;
                }
                // Returning true consumes the touch that toggled visibility; other touches return
                // false.
                return true;
            }
        }
        return false;
    }

    protected void onCancelClick() {
        flipper.setDisplayedChild(0);
    }

    protected void onAddClick() {
        if (!canManageUsers()) {
            return;
        }
        // A null editingUser is what makes onSaveClick send "add" rather than "update".
        editingUser = null;
        firstName.setText("");
        lastName.setText("");
        email.setText("");
        password.setText("");
        password.setHint(R.string.password);
        userRole.setSelection(0);
        userRole.setVisibility(View.VISIBLE);
        removeUser.setVisibility(View.GONE);
        newUserNote.setVisibility(View.VISIBLE);
        flipper.setDisplayedChild(1);
    }

    public void editUser(int position) {
        if (!canManageUsers()) {
            return;
        }
        // position is the adapter row and indexes users.
        editingUser = users.get(position);
        firstName.setText(editingUser.fname);
        lastName.setText(editingUser.lname);
        email.setText(editingUser.email);
        // Left empty, the password stays as it is.
        password.setText("");
        password.setHint(R.string.newPasswordOptional);
        // An isSalesPerson value of "2" selects the admin role; any other value selects standard.
        userRole.setSelection("2".equals(editingUser.isSalesPerson) ? 1 : 0);
        // The primary user keeps the primary role and cannot be removed, nor can the user
        // signed in here.
        userRole.setVisibility(editingUser.primaryUser ? View.GONE : View.VISIBLE);
        removeUser.setVisibility(editingUser.primaryUser || editingUser.currentUser ? View.GONE : View.VISIBLE);
        newUserNote.setVisibility(View.GONE);
        flipper.setDisplayedChild(1);
    }

    /**
     * Called after the row's switch has flipped; failureAction flips it back when the server
     * does not take the change.
     */
    public void changeUserStatus(int position, Action1<Boolean> failureAction) {
        // The user is taken before the rights check, so a bad position fails even when rights are
        // missing.
        UserAccount user = users.get(position);
        if (!canManageUsers()) {
            failureAction.call(false);
            return;
        }
        // For example, active "1" sends "0", and any other value sends "1". The local user changes
        // only after the server replies "success".
        String active = "1".equals(user.active) ? "0" : "1";
        request(reply -> {
            if (reply.equals("success")) {
                user.active = active;
            } else {
                failureAction.call(false);
                showError(reply);
            }
        }, "method", "status", "id", user.id, "active", active);
    }

    private void loadUsers() {
        // Any JSON error, including a missing required key, shows the error and keeps the old
        // list. An empty reply fails to parse and so shows the connection error.
        request(reply -> {
            List<UserAccount> list = new ArrayList<>();
            try {
                JSONArray jArray = new JSONArray(reply);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject o = jArray.getJSONObject(i);
                    UserAccount user = new UserAccount(o.getString("id"), o.getString("fname"), o.getString("lname"),
                            o.getString("email"), "", o.getString("isSalesPerson"), o.getString("active"));
                    // optString gives "" for a missing key, so a missing flag counts as false.
                    user.primaryUser = o.optString("primaryUser").equals("1");
                    user.currentUser = o.optString("currentUser").equals("1");
                    list.add(user);
                }
            } catch (Exception e) {
                showError(reply);
                return;
            }
            // A new adapter is set on every load instead of updating the old one.
            users = list;
            userListContainer.setAdapter(new UserListAdapter(baseActivity, this, users));
        }, "method", "list");
    }

    private void onSaveClick() {
        String fname = firstName.getText().toString().trim();
        String lname = lastName.getText().toString().trim();
        String mail = email.getText().toString().trim();
        // The password is not trimmed, unlike the other fields.
        String pass = password.getText().toString();
        if (fname.equals("")) {
            DialogUtils.showOKPopup(baseActivity, R.string.requiredInformation, R.string.errorFirstName);
            return;
        }
        if (!LoginController.emailPattern().matcher(mail).matches()) {
            DialogUtils.showOKPopup(baseActivity, R.string.requiredInformation, R.string.errorEmail);
            return;
        }
        // A new user needs a password; an edited one only when it is changed.
        if ((editingUser == null || pass.length() > 0) && !LoginController.passwordPattern().matcher(pass).matches()) {
            DialogUtils.showOKPopup(baseActivity, R.string.requiredInformation, R.string.errorUserPassword);
            return;
        }
        final UserAccount user = editingUser;
        String role;
        // The primary user's role is sent back unchanged, since editUser hides the spinner for
        // them.
        if (user != null && user.primaryUser) {
            role = user.isSalesPerson;
        } else {
            role = userRole.getSelectedItemPosition() == 1 ? "2" : "1";
        }

        // Shared by add and update. On success it returns to the list and reloads it from the
        // server.
        Action1<String> onReply = reply -> {
            if (!reply.equals("success")) {
                showError(reply);
                return;
            }
            // The credentials this device signs in with follow a change to its own user.
            if (user != null && user.currentUser) {
                ContInfo company = db.getContInfo();
                company._Username = mail;
                // An empty password means it was left unchanged, so the stored one is kept.
                if (pass.length() > 0) {
                    company._Password = pass;
                }
                db.updateContInfo(company, false);
                session.resetCompany();
            }
            flipper.setDisplayedChild(0);
            loadUsers();
        };
        // Update sends the old email as "email" and the edited one as "newEmail". newPassword may
        // be "" there.
        if (user == null) {
            request(onReply, "method", "add", "fname", fname, "lname", lname, "email", mail,
                    "newPassword", pass, "isSalesPerson", role);
        } else {
            request(onReply, "method", "update", "id", user.id, "fname", fname, "lname", lname,
                    "email", user.email, "newEmail", mail, "newPassword", pass, "isSalesPerson", role);
        }
    }

    private void onRemoveClick() {
        final UserAccount user = editingUser;
        // The remove button is hidden while adding, but a null user is still ignored here.
        if (user == null) {
            return;
        }
        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .title(R.string.removeUser)
                .content(baseActivity.getString(R.string.removeUserConfirm,
                        baseActivity.getString(R.string.firstAndLastName, user.fname, user.lname)))
                .positiveText(R.string.remove)
                .negativeText(R.string.cancel)
                .onPositive((dialog1, which) -> request(reply -> {
                    if (!reply.equals("success")) {
                        showError(reply);
                        return;
                    }
                    flipper.setDisplayedChild(0);
                    loadUsers();
                }, "method", "remove", "id", user.id))
                .build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.show();
    }

    /**
     * Posts the key/value pairs to users.php with the account's credentials, off the main
     * thread, and hands the trimmed reply ("" when the request failed) to onReply on the main
     * thread.
     */
    private void request(Action1<String> onReply, String... keyValues) {
        // main may be null, so both progress calls are guarded.
        final Activity_Main main = (Activity_Main) MainActivity.getMainInstance();
        // The credentials travel joined as username "|JF|" password in the "year" parameter,
        // together with the Firebase instance id.
        ContInfo company = session.getCompany();
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("year", company._Username + "|JF|" + company._Password)
                .appendQueryParameter("SID", FirebaseInstanceId.getInstance().getId());
        // Pairs are read two at a time, so an odd trailing key is dropped. For example, ("method",
        // "status", "id", "7") adds method=status and id=7.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.appendQueryParameter(keyValues[i], keyValues[i + 1]);
        }
        final String parameters = builder.build().getEncodedQuery();
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                if (main != null) main.showProgress(true);
            }

            @Override
            protected String doInBackground(String... strings) {
                HttpURLConnection connection = null;
                try {
                    connection = DataSync.prepConnection((HttpURLConnection) new URL(Application_Globals.server + "/Android8.0/users.php").openConnection(), parameters);
                    connection.connect();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined with "\n" and the result is trimmed, so a bare "success"
                    // reply compares equal.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    reader.close();
                    return sb.toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure becomes "", which showError reports as a connection error.
                    return "";
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }

            @Override
            protected void onPostExecute(String reply) {
                if (main != null) main.showProgress(false);
                // The progress is hidden first. The reply is then dropped if the controller was
                // detached or the activity is finishing while the request ran.
                if (!attached || baseActivity == null || baseActivity.isFinishing()) {
                    return;
                }
                onReply.call(reply);
            }
        }.execute("");
    }

    /**
     * An empty reply means the server was not reached; a JSON object carries the server's
     * ErrorMessage.
     */
    private void showError(String reply) {
        if (reply.equals("")) {
            DialogUtils.showOKPopup(baseActivity, R.string.error, R.string.errorConnection);
            return;
        }
        String message;
        try {
            // A JSON reply shows its ErrorMessage text. A plain text reply, or JSON without that
            // key, falls back to errorGeneralShort.
            message = new JSONObject(reply).getString("ErrorMessage");
        } catch (Exception e) {
            message = baseActivity.getString(R.string.errorGeneralShort);
        }
        MaterialDialog dialog = new MaterialDialog.Builder(baseActivity)
                .title(R.string.error)
                .content(message)
                .positiveText(R.string.ok)
                .build();
        DialogUtils.setDefaultsOnDialog(dialog, baseActivity);
        dialog.show();
    }
}
