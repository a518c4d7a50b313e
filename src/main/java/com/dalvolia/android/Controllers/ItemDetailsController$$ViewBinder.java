/*
 * Connects the views of the item-details layout to an ItemDetailsController and routes their
 * events back to it. bind looks up each view by resource id through the Finder and casts it into
 * the matching controller field. For interactive views it also attaches a listener that calls a
 * controller method: text and check edits call hasChanges, quantity and price edits call
 * onTextChanged, and clicks call the note, help and add handlers. unbind only clears the fields,
 * so bind must run before the controller reads any of them.
 */
package com.dalvolia.android.Controllers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolia.android.R;

/**
 * Fills the controller's package-private view fields for an ItemDetailsController or a subclass,
 * which is why it lives in the controller's package.
 */
public class ItemDetailsController$$ViewBinder<T extends ItemDetailsController> implements ButterKnife.ViewBinder<T> {
    /**
     * target is final because every anonymous listener below captures it and calls into it long
     * after bind returns. source is the object the Finder searches, and the single local view
     * holds each lookup in turn.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names the field and method being bound and goes into the error
        // ButterKnife raises when no view has this id. A layout missing a required id therefore
        // fails here rather than leaving a null field.
        view = finder.findRequiredView(source, R.id.itemName, "field 'itemName' and method 'hasChanges'");
        // castView casts to the field's declared type, TextInputEditText here; a layout element of
        // another type fails the cast with the same description in its message.
        target.itemName = finder.castView(view, R.id.itemName, "field 'itemName'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(
                    CharSequence text,
                    int start,
                    int before,
                    int count
            ) {
            }

            @Override public void beforeTextChanged(
                    CharSequence text,
                    int start,
                    int count,
                    int after
            ) {
            }

            // Only afterTextChanged does work, so the controller hears once per edit after the
            // text is final. The other two callbacks are empty because TextWatcher requires all
            // three.
            @Override public void afterTextChanged(Editable editable) {
                target.hasChanges();
            }
        });
        // The id ProposalDesc is bound to the field ItemDesc; when saving, the controller writes
        // this one text into both the item and proposal descriptions.
        view = finder.findRequiredView(source, R.id.ProposalDesc, "field 'ItemDesc' and method 'hasChanges'");
        target.ItemDesc = finder.castView(view, R.id.ProposalDesc, "field 'ItemDesc'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(
                    CharSequence text,
                    int start,
                    int before,
                    int count
            ) {
            }

            @Override public void beforeTextChanged(
                    CharSequence text,
                    int start,
                    int count,
                    int after
            ) {
            }

            @Override public void afterTextChanged(Editable editable) {
                target.hasChanges();
            }
        });
        // The taxable box reports through a checked-change listener instead of a TextWatcher, but
        // it calls the same hasChanges, so toggling it counts as an unsaved change.
        view = finder.findRequiredView(source, R.id.taxable, "field 'taxable' and method 'hasChanges'");
        target.taxable = finder.castView(view, R.id.taxable, "field 'taxable'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(
                    CompoundButton button,
                    boolean isChecked
            ) {
                target.hasChanges();
            }
        });
        // Quantity and PricePerUnit call onTextChanged instead of hasChanges. That method both
        // marks the screen dirty and recomputes Total from these two fields, so each keystroke in
        // either updates the total.
        view = finder.findRequiredView(source, R.id.Quantity, "field 'Quantity' and method 'onTextChanged'");
        target.Quantity = finder.castView(view, R.id.Quantity, "field 'Quantity'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(
                    CharSequence text,
                    int start,
                    int before,
                    int count
            ) {
            }

            @Override public void beforeTextChanged(
                    CharSequence text,
                    int start,
                    int count,
                    int after
            ) {
            }

            @Override public void afterTextChanged(Editable editable) {
                target.onTextChanged();
            }
        });
        view = finder.findRequiredView(source, R.id.units, "field 'units' and method 'hasChanges'");
        target.units = finder.castView(view, R.id.units, "field 'units'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(
                    CharSequence text,
                    int start,
                    int before,
                    int count
            ) {
            }

            @Override public void beforeTextChanged(
                    CharSequence text,
                    int start,
                    int count,
                    int after
            ) {
            }

            @Override public void afterTextChanged(Editable editable) {
                target.hasChanges();
            }
        });
        view = finder.findRequiredView(source, R.id.PricePerUnit, "field 'PricePerUnit' and method 'onTextChanged'");
        target.PricePerUnit = finder.castView(view, R.id.PricePerUnit, "field 'PricePerUnit'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(
                    CharSequence text,
                    int start,
                    int before,
                    int count
            ) {
            }

            @Override public void beforeTextChanged(
                    CharSequence text,
                    int start,
                    int count,
                    int after
            ) {
            }

            @Override public void afterTextChanged(Editable editable) {
                target.onTextChanged();
            }
        });
        // Total and materialNotes get no listener: Total is written by the controller's
        // recalculation, and edits made in it directly do not mark changes through this binder.
        view = finder.findRequiredView(source, R.id.Total, "field 'Total'");
        target.Total = finder.castView(view, R.id.Total, "field 'Total'");
        view = finder.findRequiredView(source, R.id.materialNotes, "field 'materialNotes'");
        target.materialNotes = finder.castView(view, R.id.materialNotes, "field 'materialNotes'");
        // The id toggleAdvancedOptions is bound to the field addWorkScopeNotes, and a click on it
        // opens the note editor through addNoteClicked.
        view = finder.findRequiredView(source, R.id.toggleAdvancedOptions, "field 'addWorkScopeNotes' and method 'addNoteClicked'");
        target.addWorkScopeNotes = finder.castView(view, R.id.toggleAdvancedOptions, "field 'addWorkScopeNotes'");
        // DebouncingOnClickListener drops a further click that arrives before the previous one has
        // been handled, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked
            ) {
                target.addNoteClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
        target.textView1 = finder.castView(view, R.id.textView1, "field 'textView1'");
        view = finder.findRequiredView(source, R.id.helpButton, "field 'helpButton' and method 'onHelpClicked'");
        target.helpButton = finder.castView(view, R.id.helpButton, "field 'helpButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked
            ) {
                // Only the help handler receives the clicked view; every other click handler here
                // takes no argument.
                target.onHelpClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.notesView, "field 'notesView' and method 'onNotesViewClicked'");
        target.notesView = finder.castView(view, R.id.notesView, "field 'notesView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked
            ) {
                target.onNotesViewClicked();
            }
        });
        // Notes is the note's edit field, and typing in it marks changes even before the note is
        // saved into notesView.
        view = finder.findRequiredView(source, R.id.Notes, "field 'Notes' and method 'hasChanges'");
        target.Notes = finder.castView(view, R.id.Notes, "field 'Notes'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(
                    CharSequence text,
                    int start,
                    int before,
                    int count
            ) {
            }

            @Override public void beforeTextChanged(
                    CharSequence text,
                    int start,
                    int count,
                    int after
            ) {
            }

            @Override public void afterTextChanged(Editable editable) {
                target.hasChanges();
            }
        });
        view = finder.findRequiredView(source, R.id.deleteNote, "field 'deleteNote' and method 'deleteNoteClicked'");
        target.deleteNote = finder.castView(view, R.id.deleteNote, "field 'deleteNote'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked
            ) {
                target.deleteNoteClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.saveNote, "field 'saveNote' and method 'saveNoteClicked'");
        target.saveNote = finder.castView(view, R.id.saveNote, "field 'saveNote'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked
            ) {
                target.saveNoteClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.editNoteLayout, "field 'addNoteLayout'");
        target.addNoteLayout = finder.castView(view, R.id.editNoteLayout, "field 'addNoteLayout'");
        // The id collapseAdvancedOptions is bound to editNotesContainer, the container the
        // controller shows while a note is displayed or being edited.
        view = finder.findRequiredView(source, R.id.collapseAdvancedOptions, "field 'editNotesContainer'");
        target.editNotesContainer = finder.castView(view, R.id.collapseAdvancedOptions, "field 'editNotesContainer'");
        // Tapping add runs addItemClicked, which saves the item and then navigates away.
        view = finder.findRequiredView(source, R.id.add, "field 'add' and method 'addItemClicked'");
        target.add = finder.castView(view, R.id.add, "field 'add'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked
            ) {
                target.addItemClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.lowerSection, "field 'lowerSection'");
        target.lowerSection = finder.castView(view, R.id.lowerSection, "field 'lowerSection'");
    }

    /**
     * Clears every field bound above so the controller stops holding the views. Listeners attached
     * in bind stay on the views, and any controller method that reads a field after this gets
     * null.
     */
    @Override public void unbind(T target) {
        target.itemName = null;
        target.ItemDesc = null;
        target.taxable = null;
        target.Quantity = null;
        target.units = null;
        target.PricePerUnit = null;
        target.Total = null;
        target.materialNotes = null;
        target.addWorkScopeNotes = null;
        target.textView1 = null;
        target.helpButton = null;
        target.notesView = null;
        target.Notes = null;
        target.deleteNote = null;
        target.saveNote = null;
        target.addNoteLayout = null;
        target.editNotesContainer = null;
        target.add = null;
        target.lowerSection = null;
    }
}
