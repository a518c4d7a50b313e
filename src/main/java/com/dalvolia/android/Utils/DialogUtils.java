/*
 * Builds and styles MaterialDialog popups. setDefaultsOnDialog applies the shared fonts, sizes and
 * colours to a dialog's buttons, title, input and body, and the quote-limit, OK and website
 * dialogs call it right after building. showSimpleDialog instead inflates a custom layout, wires
 * its confirm button, shows it and makes the window transparent and content-sized. The quote-limit
 * and website dialogs are returned unshown, so the caller decides when to show them, while
 * showOKPopup and showSimpleDialog show at once. simpleLoadingDialog gets no shared styling.
 */
package com.dalvolia.android.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import carbon.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.dalvolia.android.ContInfo;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.Drawer.DrawerItemUtil;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.UpgradeScreen;
import com.lyft.scoop.Router;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import rx.functions.Action0;

public class DialogUtils {

    /**
     * A null dialog is ignored. Buttons and title are styled first; the input and body are styled
     * only when the dialog has them.
     */
    public static void setDefaultsOnDialog(MaterialDialog dlg, Context ctx) {
        if (dlg == null) {
            return;
        }
        Typeface boldFont = TypefaceUtils.load(ctx.getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface regularFont = TypefaceUtils.load(ctx.getAssets(), "fonts/Roboto-Regular.ttf");
        MDButton positiveAction = dlg.getActionButton(DialogAction.POSITIVE);
        MDButton negativeAction = dlg.getActionButton(DialogAction.NEGATIVE);
        MDButton neutralAction = dlg.getActionButton(DialogAction.NEUTRAL);
        positiveAction.setTypeface(boldFont, Typeface.BOLD);
        negativeAction.setTypeface(boldFont, Typeface.BOLD);
        neutralAction.setTypeface(boldFont, Typeface.BOLD);
        positiveAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        negativeAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        neutralAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        positiveAction.setTextColor(ctx.getResources().getColor(R.color.dalvolia_primary));
        negativeAction.setTextColor(ctx.getResources().getColor(R.color.dalvolia_primary));
        neutralAction.setTextColor(ctx.getResources().getColor(R.color.dalvolia_primary));
        //Title ui
        dlg.setTypeface(dlg.getTitleView(), boldFont);
        dlg.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dlg.getTitleView().setTextColor(ctx.getResources().getColor(R.color.dalvolia_dark));

        // Only dialogs built with an input field have an edit text. The capitalisation flag is
        // OR-ed into the existing input type, so flags already set, such as number or password,
        // are kept.
        if (dlg.getInputEditText() != null) {
            // Input ui
            EditText input = dlg.getInputEditText();
            input.setTypeface(regularFont);
            input.setHintTextColor(ctx.getResources().getColor(R.color.dalvolia_hint_color));
            input.setTextColor(ctx.getResources().getColor(R.color.dalvolia_dark));
            input.setInputType(input.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        // body ui
        if (dlg.getContentView() != null) {
            dlg.getContentView().setTypeface(regularFont);
            dlg.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            dlg.getContentView().setTextColor(ctx.getResources().getColor(R.color.dalvolia_dark));
        }
    }

    /**
     * Needs a dialog that already has a window. showSimpleDialog calls it right after show().
     */
    public static void MakeDialogTransparentFit(MaterialDialog dlg, Context ctx) {
        dlg.getWindow().getDecorView().setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
        dlg.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A layoutId of zero or less falls back to help_dialog_popup. Any layout passed in must
     * contain an ImageView with id imageView and a carbon Button with id confirm. confirmColor and
     * confirmText are resource ids applied only when positive, so passing 0 keeps the layout's own
     * colour and text.
     */
    public static void showSimpleDialog(int imgId, Context ctx, int layoutId, int confirmColor, int confirmText, Action0 onClick) {
        if (layoutId <= 0)
            layoutId = R.layout.help_dialog_popup;
        MaterialDialog mat = new MaterialDialog.Builder(ctx)
                .customView(layoutId, false)
                .build();
        View dialoglayout = mat.getCustomView();
        ImageView numTxt = (ImageView) dialoglayout.findViewById(R.id.imageView);
        numTxt.setImageResource(imgId);

        Button btn = (Button) dialoglayout.findViewById(R.id.confirm);
        if (confirmColor > 0)
            btn.setBackgroundColor(ctx.getResources().getColor(confirmColor));
        // The dialog is dismissed before onClick runs; a null onClick just closes it.
        btn.setOnClickListener(view -> {
                    mat.dismiss();
                    if (onClick != null) {
                        onClick.call();
                    }
                }
        );
        if (confirmText > 0)
            btn.setText(ctx.getString(confirmText));
        mat.show();
        DialogUtils.MakeDialogTransparentFit(mat, ctx);
    }


    /**
     * Returns the built dialog without showing it. The upgrade button reads the stored account
     * type and decides between a web login and the in-app upgrade screen.
     */
    public static MaterialDialog quoteLimitDialog(DBConnect dbConnect,Activity activity, Router router) {

        MaterialDialog limitDialog = new MaterialDialog.Builder(activity)
                .title(R.string.custLimitTitle)
                .content(R.string.errorCustLimit)
                .positiveText(R.string.upgrade)
                .onPositive((dialog, which) -> {
                    ContInfo contInfo = dbConnect.getContInfo();

                    // 9 is kept when _AccountType isn't a whole number. For example "abc" fails to
                    // parse, stays 9 and leads to UpgradeScreen, while "7" starts the web login
                    // task.
                    int accountType = 9;

                    try{
                        accountType = Integer.valueOf(contInfo._AccountType);
                    }catch (NumberFormatException e){}

                    if (accountType == 7) {
                        DrawerItemUtil.WebLogin task = new DrawerItemUtil.WebLogin(dbConnect,activity);
                        // The method is set before execute, so the task starts with it.
                        task.method = "7";
                        task.execute(new Boolean[0]);
                    } else {
                        router.goTo(new UpgradeScreen());
                    }

                })
                .build();
        DialogUtils.setDefaultsOnDialog(limitDialog, activity);
        return limitDialog;
    }

    public static void showOKPopup(Context context, int title, int body){
        MaterialDialog returning = new MaterialDialog.Builder(context)
                .title(title)
                .content(body)
                .positiveText(R.string.ok)
                .build();
        DialogUtils.setDefaultsOnDialog(returning, context);
        returning.show();
    }

    /**
     * The progress is indeterminate and the dialog can't be closed by back or an outside touch, so
     * the caller must dismiss it.
     */
    public static MaterialDialog simpleLoadingDialog(Context context, int title, int body){
        return new MaterialDialog.Builder(context)
                        .title(title)
                        .content(body)
                        .progress(true, 1)
                        .cancelable(false)
                        .build();
    }

    /**
     * Returned unshown. The OK button only closes the dialog; the sign-in button starts the web
     * login task with method "9".
     */
    public static MaterialDialog checkOutWebsiteDialog(DBConnect dbConnect, Activity activity, Router router) {
        MaterialDialog websiteDialog = new MaterialDialog.Builder(activity)
                .title(R.string.websiteDialogTitle)
                .content(R.string.websiteDialogContent)
                .positiveText(R.string.ok)
                .negativeText(R.string.signInNow)
                .onNegative((dialog, which) -> {
                    DrawerItemUtil.WebLogin task = new DrawerItemUtil.WebLogin(dbConnect,activity);
                    task.method = "9";
                    task.execute(new Boolean[0]);
                })
                .build();
        DialogUtils.setDefaultsOnDialog(websiteDialog, activity);
        return websiteDialog;
    }
}
