/*
 * Drives the contract terms screen in one of two modes, chosen by the ClientID carried by the
 * screen. With ClientID above zero it edits or picks the terms attached to one quote; with zero it
 * manages the list of saved terms, adding, editing and deleting entries. onAttach injects
 * dependencies, wires the toolbar's formatting buttons to the rich editor, loads the starting text
 * and shows the editor page of the flipper. Whenever the editor page is open, session.preventBack
 * is nonzero and onRouterWillGoBack asks to save. save and the list callbacks write through
 * DBConnect and leave with appRouter.
 */
package com.dalvolia.android.Controllers;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalvolia.android.Activities.BaseActivity;
import com.dalvolia.android.Activities.MainActivity;
import com.dalvolia.android.Activity_Main;
import com.dalvolia.android.Application_Globals;
import com.dalvolia.android.BackgroundSync;
import com.dalvolia.android.DBConnect;
import com.dalvolia.android.DalvoLiaApplication;
import com.dalvolia.android.R;
import com.dalvolia.android.Screens.ContractTermsScreen;
import com.dalvolia.android.Terms;
import com.dalvolia.android.Utils.DialogUtils;
import com.dalvolia.android.Utils.Events;
import com.lyft.scoop.Screen;

import javax.inject.Inject;
import javax.inject.Named;

import jp.wasabeef.richeditor.RichEditor;

import org.apache.commons.lang3.StringUtils;

public class ContractTermsController extends ApplicationController {

    /**
     * Title stored with quote terms when the title field is empty.
     */
    static String DEFAULT_TERMS_TITLE = "QuotationTerms";

    /**
     * View fields are package-private because the ViewBinder assigns them directly; they are null
     * before bind runs and after unbind.
     */
    LinearLayout listLayout;

    Switch useAsDefault;
    EditText termsTitle;
    EditText termsText;
    ViewFlipper flipper;
    WebView contractWebView;
    RichEditor editor;

    @Inject @Named("baseActivity") BaseActivity baseActivity;
    @Inject Context context;

    /**
     * Quote id read from the screen in onAttach; a value above zero selects quote mode, and zero
     * selects the saved-terms mode.
     */
    int ClientID = 0;
    /**
     * Id of the saved terms entry being edited; zero makes save insert a new entry instead of
     * updating one.
     */
    int editTermsID = 0;
    DBConnect db;
    Application_Globals session;

    /**
     * A finished sync may have changed the stored terms, so the list is rebuilt from the database.
     */
    @Override
    public void onBackgroundSyncCompleted() {
        super.onBackgroundSyncCompleted();
        resetList();
    }


    @Override
    protected int layoutId() {
        return R.layout.contract_layout;
    }

    @Override public void onAttach() {
        super.onAttach();
        // Injection must come before any use of baseActivity or context below, since both are null
        // until it runs.
        BaseActivity.getActivityComponent().inject(this);

        db = DBConnect.getInstance(baseActivity.getApplicationContext());
        session = ((DalvoLiaApplication) baseActivity.getApplicationContext());
        // The cast assumes this controller is only shown for a ContractTermsScreen.
        ClientID = ((ContractTermsScreen) Screen.fromController(this)).ClientID;

        MainActivity.getMainInstance().showOptionsMenuWithLayout(R.menu.main, MainActivity.menuActionObservable(), null);
        MainActivity.getToolBar().setTitle(R.string.contractTerms);

        // Each formatting button calls one RichEditor command on the editor field; these buttons
        // are looked up on the activity, not in this controller's layout, so they must be in the
        // activity's view hierarchy when onAttach runs.
        baseActivity.findViewById(R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.undo();
            }
        });

        baseActivity.findViewById(R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.redo();
            }
        });

        baseActivity.findViewById(R.id.action_bold).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setBold();
            }
        });

        baseActivity.findViewById(R.id.action_italic).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setItalic();
            }
        });

        baseActivity.findViewById(R.id.action_strikethrough).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setStrikeThrough();
            }
        });

        baseActivity.findViewById(R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setUnderline();
            }
        });

        baseActivity.findViewById(R.id.action_heading1).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setHeading(1);
            }
        });

        baseActivity.findViewById(R.id.action_heading2).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setHeading(2);
            }
        });

        baseActivity.findViewById(R.id.action_heading3).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setHeading(3);
            }
        });

        baseActivity.findViewById(R.id.action_heading4).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setHeading(4);
            }
        });

        baseActivity.findViewById(R.id.action_heading5).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setHeading(5);
            }
        });

        baseActivity.findViewById(R.id.action_heading6).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setHeading(6);
            }
        });

        baseActivity.findViewById(R.id.action_align_left).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setAlignLeft();
            }
        });

        baseActivity.findViewById(R.id.action_align_center).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setAlignCenter();
            }
        });

        baseActivity.findViewById(R.id.action_align_right).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                editor.setAlignRight();
            }
        });

        editor.setPadding(10, 10, 10, 10);

        // Quote mode loads the quote's own terms, using element 1 of the returned array as content
        // for both the rich editor and the plain text field. Settings mode loads the default saved
        // entry and keeps its id, so a save updates that entry rather than adding one.
        if (ClientID > 0) {
            String[] contractTerms = db.getQuoteTerms(ClientID);
            editor.setHtml(contractTerms[1]);
            termsText.setText(contractTerms[1]);

        } else {
            Terms t = db.getDefaultTerms();
            editTermsID = t._id;
            termsTitle.setText(t._TermTitle);
            useAsDefault.setChecked(t._isDefault);
            editor.setHtml(t._TermsContent);
            termsText.setText(t._TermsContent);

        }

        // Any nonzero value makes onRouterWillGoBack ask before leaving; the editor page is
        // flipper child 1 and the list is child 0.
        session.preventBack = 3;
        flipper.setDisplayedChild(1);
    }


    /**
     * Shared handler for the buttons bound by the ViewBinder, told apart by view id; any other id
     * does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addNew:
                // Resetting editTermsID and clearing the fields turns the editor page into a blank
                // new entry, so the next save inserts rather than updates.
                editTermsID = 0;
                termsTitle.setText("");
                editor.setHtml("");
                termsText.setText("");
                flipper.setDisplayedChild(1);
                session.preventBack = 3;
                break;
            case R.id.save:
                save();
                break;
        }
    }



    /**
     * When preventBack is zero, the base behaviour applies. Otherwise returning false stops the
     * router from leaving, and the dialog then either saves or, on cancel, clears the flag and
     * goes back itself.
     */
    @Override public boolean onRouterWillGoBack() {
        if (session.preventBack == 0) {
            return super.onRouterWillGoBack();
        }

        baseActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Dialog dialog = new MaterialDialog.Builder(baseActivity)
                        .title(R.string.saveBeforeBackTitle)
                        .content(R.string.saveBeforeBack)
                        .positiveText(R.string.save)
                        .onPositive((dialog1, which) -> save())
                        .negativeText(R.string.cancel)
                        .onNegative((dialog12, which) -> {
                            // Cleared first so the check at the top lets the next back request
                            // through instead of showing this dialog again.
                            session.preventBack = 0;
                            appRouter.goBack();
                        })
                        .build();
                DialogUtils.setDefaultsOnDialog((MaterialDialog) dialog, baseActivity);
                dialog.show();
            }
        });
        return false;
    }

    /**
     * Collects the title, default flag and editor HTML, then writes them on the UI thread. In
     * quote mode the write happens only after the user confirms a dialog. In settings mode it
     * happens at once, followed by a terms sync and navigating back.
     */
    private void save() {
        // Cleared up front so the goBack calls below are not intercepted by onRouterWillGoBack.
        session.preventBack = 0;
        // When the views are not bound, the null checks fall back to a literal title and to false
        // for the default flag.
        String titleText = termsTitle != null ? termsTitle.getText().toString() : "QuotationTerms";
        boolean isDefault = useAsDefault != null ? useAsDefault.isChecked() : false;
        // This local shadows the termsText field, so the content saved is the rich editor's HTML,
        // not the plain EditText.
        String termsText = editor.getHtml();
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ClientID > 0) {
                    Dialog d = new MaterialDialog.Builder(baseActivity)
                            .title(R.string.contractTermsChanges)
                            .content(R.string.editTermsFromQuotePopup)
                            .positiveText(R.string.ok)
                            .positiveColor(baseActivity.getResources().getColor(R.color.Primary))
                            .onPositive((dialog, which) -> {
                                // An empty title, for example after the user cleared the field, is
                                // stored as DEFAULT_TERMS_TITLE.
                                if (termsTitle != null && StringUtils.isNotEmpty(titleText)) {
                                    db.saveQuoteTerms(ClientID, termsText, titleText);
                                } else {
                                    db.saveQuoteTerms(ClientID, termsText, DEFAULT_TERMS_TITLE);
                                }
                                session.preventBack = 0;
                                appRouter.goBack();
                            })
                            .build();
                    DialogUtils.setDefaultsOnDialog((MaterialDialog) d, baseActivity);
                    d.show();
                } else {
                    // An editTermsID of zero inserts a new entry; any other value loads that
                    // entry, overwrites its content, title and default flag, and updates it.
                    if (editTermsID == 0) {
                        db.addcterms(new Terms(0, "", "0", termsText, titleText, isDefault), true);
                    } else {
                        Terms tt = db.getTerms(editTermsID);
                        tt._TermsContent = termsText;
                        Events.log(baseActivity, "Modified Terms", "Settings");
                        tt._TermTitle = titleText;
                        tt._isDefault = isDefault;
                        db.updatecterms(tt, true);
                    }


                    // The cast assumes the main instance is an Activity_Main; the task returned by
                    // sendTerms is started with an empty string argument.
                    final BackgroundSync bs = new BackgroundSync((Activity_Main) MainActivity.getMainInstance());
                    bs.sendTerms().execute("");
                    appRouter.goBack();


                }
            }
        });
    }
    /**
     * Returns from the editor to the list page: clears the back guard, rebuilds the rows and shows
     * flipper child 0.
     */
    public void backToList() {
        session.preventBack = 0;
        resetList();
        flipper.setDisplayedChild(0);
    }

    /**
     * Rebuilds the list from db.getAllcterms for the current ClientID, with one inflated row per
     * entry that passes the filter below. Old rows are removed first, so repeated calls do not
     * duplicate them.
     */
    private void resetList() {
        Terms[] cterms = db.getAllcterms(true, ClientID);
        listLayout.removeAllViews();
        LayoutInflater vi =
                (LayoutInflater) baseActivity.getLayoutInflater();
        for (Terms terms : cterms) {
            // A row is shown when its id is nonzero, or when its title and content are both
            // non-null and at least one is non-empty. For example, an id 0 entry with title "" and
            // content "" is skipped, while id 0 with title "Standard" is shown.
            boolean add = terms._id != 0
                    || (terms._TermTitle != null && terms._TermsContent != null && (!terms._TermTitle.equals("") || !terms._TermsContent.equals("")));


            if (add) {

                // Inflated without attaching, so that addView below places it at the end of the
                // list.
                View newView = vi.inflate(R.layout.contract_item, listLayout, false);
                TextView title = (TextView) newView.findViewById(R.id.title);
                title.setText(terms._TermTitle);
                TextView content = (TextView) newView.findViewById(R.id.content);
                content.setText(terms._TermsContent);
                ImageView editIcon = (ImageView) newView.findViewById(R.id.editIcon);
                TextView defView = (TextView) newView.findViewById(R.id.defaultView);
                // The tag shows on the default entry and on an id 0 entry; the id 0 entry is
                // labelled with the currentTag string instead.
                defView.setVisibility(terms._id == 0 || terms._isDefault ? View.VISIBLE : View.GONE);
                if(terms._id == 0) {
                    defView.setText(R.string.currentTag);
                }

                // In quote mode, tapping a row copies its content and title onto the quote after
                // confirmation and goes back. In settings mode it opens the row in the editor with
                // its id in editTermsID, so a save updates it.
                newView.setOnClickListener(t -> {
                    if (ClientID > 0) {
                        Dialog dialog = new MaterialDialog.Builder(baseActivity)
                                .content(baseActivity.getString(R.string.selectTermsPopup, terms._TermTitle))
                                .positiveText(R.string.ok)
                                .negativeText(R.string.cancel)
                                .onPositive((dialog1, which) -> {
                                    db.saveQuoteTerms(ClientID, terms._TermsContent, terms._TermTitle);
                                    appRouter.goBack();

                                })
                                .build();
                        DialogUtils.setDefaultsOnDialog((MaterialDialog) dialog, baseActivity);
                        dialog.show();
                    } else {
                        editTermsID = terms._id;
                        termsTitle.setText(terms._TermTitle);
                        editor.setHtml(terms._TermsContent);
                        termsText.setText(terms._TermsContent);
                        useAsDefault.setChecked(terms._isDefault);
                        flipper.setDisplayedChild(1);
                        session.preventBack = 3;
                    }
                });
                // In settings mode the row icon becomes a remove icon that deletes the entry; in
                // quote mode it opens the row for editing after a confirmation.
                if (ClientID == 0) {
                    editIcon.setImageResource(R.drawable.ic_action_remove2);
                }
                editIcon.setOnClickListener(t -> {

                    if (ClientID > 0) {

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(baseActivity);
                        builder .title(R.string.contractTermsChanges)
                                .content(R.string.editTermsFromQuotePopup)
                                .positiveText(R.string.ok)
                                .positiveColor(baseActivity.getResources().getColor(R.color.Primary))
                                .negativeText(R.string.cancel)
                                .negativeColor(baseActivity.getResources().getColor(R.color.Primary))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // An id of zero is replaced by -1, so editTermsID is
                                        // nonzero once this edit starts.
                                        editTermsID = terms._id;
                                        if (editTermsID == 0) {
                                            editTermsID = -1;
                                        }
                                        termsTitle.setText(terms._TermTitle);
                                        termsText.setText(terms._TermsContent);
                                        editor.setHtml(terms._TermsContent);
                                        flipper.setDisplayedChild(1);
                                        session.preventBack = 3;
                                    }

                                });
                        Dialog dialog = builder.build();
                        DialogUtils.setDefaultsOnDialog((MaterialDialog) dialog, baseActivity);
                        dialog.show();
                    } else {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(baseActivity);
                        builder      .content(R.string.deleteContractMsg)
                                .positiveText(R.string.yes)
                                .positiveColor(baseActivity.getResources().getColor(R.color.Primary))
                                .negativeText(R.string.no)
                                .negativeColor(baseActivity.getResources().getColor(R.color.Primary))
                                .onPositive((dialog1, which) -> {

                                    // After the delete, a background sync is started and the list
                                    // is rebuilt straight away, without waiting for the sync.
                                    db.deleteTerm(terms._id);
                                    final BackgroundSync bs = new BackgroundSync((Activity_Main) MainActivity.getMainInstance());
                                    bs.execute("");
                                    resetList();

                                });
                        Dialog dialog = builder.build();
                        DialogUtils.setDefaultsOnDialog((MaterialDialog) dialog, baseActivity);
                        dialog.show();
                    }

                });
                listLayout.addView(newView, listLayout.getChildCount());
            }

        }
    }

}
