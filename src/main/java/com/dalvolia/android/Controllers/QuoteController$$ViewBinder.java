/*
 * Connects a QuoteController's view fields to the widgets of its inflated layout and routes
 * clicks, text changes, checked changes and touches back to controller methods. bind looks up each
 * id in source through the ButterKnife finder, casts it to the field's declared type and stores it
 * on target. For interactive ids it also attaches a listener that forwards to the matching
 * handler. unbind clears the same fields, so bind must run before the controller reads any of
 * them, and they read as null again after unbind.
 */
package com.dalvolia.android.Controllers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import carbon.widget.Button;

import com.google.android.material.textfield.TextInputEditText;
import com.dalvolia.android.R;

/**
 * Generic over T so a QuoteController subclass can use the same binder; every field and handler it
 * touches is written directly on target, so none of them can be private.
 */
public class QuoteController$$ViewBinder<T extends QuoteController>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * findRequiredView throws when an id is missing from source, with the description string in the
   * message, so a layout lacking any one of these ids stops bind partway: fields before it are
   * set, and later ones stay null with no listeners.
   */
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // The description strings only feed ButterKnife's error messages. view is reused for each
    // widget that also gets a listener, so the cast field and the listener share one lookup.
    Object view = finder.findRequiredView(source, R.id.contactField, "field 'contactField' and method 'onLayoutClick'");
    // castView throws if the widget under this id is not an EditText, naming the field in the
    // message.
    target.contactField = ((EditText)finder.castView((View)view, R.id.contactField, "field 'contactField'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      // The debouncing listener ignores a click that arrives before an earlier debounced click has
      // been re-enabled on the main thread, so a quick double tap reaches onLayoutClick once. The
      // field itself shares this handler with the three input layouts bound at the end of bind.
      public void doClick(View v)
      {
        target.onLayoutClick(v);
      }
    });
    // Unlike contactField, the date field goes to the general onClick.
    view = finder.findRequiredView(source, R.id.dateAddedField, "field 'dateAddedField' and method 'onClick'");
    target.dateAddedField = ((TextView)finder.castView((View)view, R.id.dateAddedField, "field 'dateAddedField'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // Only onTextChanged is forwarded, and only with the new text; the before and after callbacks
    // are empty and the start, before and count arguments are dropped.
    view = finder.findRequiredView(source, R.id.quote_number_field, "field 'quoteNumberField' and method 'onTextChanged'");
    target.quoteNumberField = ((EditText)finder.castView((View)view, R.id.quote_number_field, "field 'quoteNumberField'"));
    ((TextView)view).addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable editable) {}
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // Fires on every change, including setText calls made by the controller on
        // quoteNumberField, not only when the user types.
        target.onTextChanged(s);
      }
    });
    // The label is a carbon TextView rather than android.widget.TextView, and castView checks
    // against that exact class.
    target.quoteNumberLabel = ((carbon.widget.TextView)finder.castView((View)finder.findRequiredView(source, R.id.quote_number_label, "field 'quoteNumberLabel'"), R.id.quote_number_label, "field 'quoteNumberLabel'"));
    // This and most of the button clicks below reach the same onClick, which receives only the
    // view, so it can tell them apart only through that view, for example by its id.
    view = finder.findRequiredView(source, R.id.addCustomerButton, "field 'addCustomerButton' and method 'onClick'");
    // Button here is carbon.widget.Button from the import, not android.widget.Button.
    target.addCustomerButton = ((Button)finder.castView((View)view, R.id.addCustomerButton, "field 'addCustomerButton'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.addItemButton, "field 'addItemButton' and method 'onClick'");
    target.addItemButton = ((Button)finder.castView((View)view, R.id.addItemButton, "field 'addItemButton'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.addNoteButton, "field 'addNoteButton' and method 'onClick'");
    target.addNoteButton = ((Button)finder.castView((View)view, R.id.addNoteButton, "field 'addNoteButton'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.addPhotoButton, "field 'addPhotoButton' and method 'onClick'");
    target.addPhotoButton = ((Button)finder.castView((View)view, R.id.addPhotoButton, "field 'addPhotoButton'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // Fields bound without a listener are only stored; the controller reads or updates them, but
    // no handler is attached to them here.
    target.contractTermsTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.contractTermsTextView, "field 'contractTermsTextView'"), R.id.contractTermsTextView, "field 'contractTermsTextView'"));
    target.termsTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.termsTextView, "field 'termsTextView'"), R.id.termsTextView, "field 'termsTextView'"));
    // A checked-change listener, not a click listener, so switchToggle also runs when code calls
    // setChecked with a new value, not only on taps.
    view = finder.findRequiredView(source, R.id.quoteSwitch, "field 'quoteSwitch' and method 'switchToggle'");
    target.quoteSwitch = ((SwitchCompat)finder.castView((View)view, R.id.quoteSwitch, "field 'quoteSwitch'"));
    ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        target.switchToggle(buttonView, isChecked);
      }
    });
    target.selectedTermsTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.selectedTermsTextView, "field 'selectedTermsTextView'"), R.id.selectedTermsTextView, "field 'selectedTermsTextView'"));
    view = finder.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'onClick'");
    target.saveButton = ((Button)finder.castView((View)view, R.id.saveButton, "field 'saveButton'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // emailButton is bound to the id save, while saveButton uses the id saveButton; both reach
    // onClick, which must tell them apart by their views.
    view = finder.findRequiredView(source, R.id.save, "field 'emailButton' and method 'onClick'");
    target.emailButton = ((Button)finder.castView((View)view, R.id.save, "field 'emailButton'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // A raw touch listener instead of a debounced click listener, so onScrollContainerTocuh runs
    // for every touch event and gets only the view, not the event. Its return value decides the
    // scrolling: true consumes the event, so the ScrollView's own touch handling does not run.
    view = finder.findRequiredView(source, R.id.quoteLayoutContainer, "field 'sv' and method 'onScrollContainerTocuh'");
    target.sv = ((ScrollView)finder.castView((View)view, R.id.quoteLayoutContainer, "field 'sv'"));
    ((View)view).setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        return target.onScrollContainerTocuh(v);
      }
    });
    // saveNote and deleteNote are buttons, but this binder attaches no listener to them; it only
    // stores the fields.
    target.saveNote = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.saveNote, "field 'saveNote'"), R.id.saveNote, "field 'saveNote'"));
    target.deleteNote = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.deleteNote, "field 'deleteNote'"), R.id.deleteNote, "field 'deleteNote'"));
    // Field and id names differ here, with container on PackageContainer and, below, notesLayout
    // on collapseAdvancedOptions, so trace these widgets by id when editing the layout.
    target.container = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.PackageContainer, "field 'container'"), R.id.PackageContainer, "field 'container'"));
    view = finder.findRequiredView(source, R.id.notesView, "field 'notesView' and method 'onClick'");
    target.notesView = ((TextView)finder.castView((View)view, R.id.notesView, "field 'notesView'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    target.notesLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.collapseAdvancedOptions, "field 'notesLayout'"), R.id.collapseAdvancedOptions, "field 'notesLayout'"));
    target.quoteNotes = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.Notes, "field 'quoteNotes'"), R.id.Notes, "field 'quoteNotes'"));
    target.editNotesLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.editNoteLayout, "field 'editNotesLayout'"), R.id.editNoteLayout, "field 'editNotesLayout'"));
    target.quoteHeaderTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.quote_header, "field 'quoteHeaderTextView'"), R.id.quote_header, "field 'quoteHeaderTextView'"));
    target.quoteHeaderPhone = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.customerPhone, "field 'quoteHeaderPhone'"), R.id.customerPhone, "field 'quoteHeaderPhone'"));
    // addHeading is stored without a listener, unlike addPackage just below.
    target.addHeading = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.addHeading, "field 'addHeading'"), R.id.addHeading, "field 'addHeading'"));
    view = finder.findRequiredView(source, R.id.addPackage, "field 'addPackage' and method 'onPackageClicked'");
    target.addPackage = ((Button)finder.castView((View)view, R.id.addPackage, "field 'addPackage'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        // onPackageClicked takes no arguments, so the clicked view is not passed on.
        target.onPackageClicked();
      }
    });
    // useCoverPage is a switch but, unlike quoteSwitch, gets no checked-change listener here.
    target.useCoverPage = ((SwitchCompat)finder.castView((View)finder.findRequiredView(source, R.id.useCoverPage, "field 'useCoverPage'"), R.id.useCoverPage, "field 'useCoverPage'"));
    target.coverPageLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.collapseCoverPage, "field 'coverPageLayout'"), R.id.collapseCoverPage, "field 'coverPageLayout'"));
    target.coverPageContainer = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.coverPageContainer, "field 'coverPageContainer'"), R.id.coverPageContainer, "field 'coverPageContainer'"));
    target.coverText = ((TextInputEditText)finder.castView((View)finder.findRequiredView(source, R.id.coverText, "field 'coverText'"), R.id.coverText, "field 'coverText'"));
    // coverPhotoButton is bound to the id deletePhoto, so the layout widget and the field carry
    // different names.
    view = finder.findRequiredView(source, R.id.deletePhoto, "field 'coverPhotoButton' and method 'onClick'");
    target.coverPhotoButton = ((Button)finder.castView((View)view, R.id.deletePhoto, "field 'coverPhotoButton'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.selectPhoto, "field 'selectPhoto' and method 'onClick'");
    // selectPhoto is cast to android.widget.Button, not carbon's Button like the other buttons,
    // and castView fails if the layout uses the other class.
    target.selectPhoto = ((android.widget.Button)finder.castView((View)view, R.id.selectPhoto, "field 'selectPhoto'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    target.existingCoverPhotoLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.existingCoverPageLayout, "field 'existingCoverPhotoLayout'"), R.id.existingCoverPageLayout, "field 'existingCoverPhotoLayout'"));
    // Separators are stored as plain View, so they skip castView and only findRequiredView's
    // presence check applies.
    target.noteSeparator = finder.findRequiredView(source, R.id.note_separator, "field 'noteSeparator'");
    target.quoteSeparator = finder.findRequiredView(source, R.id.quote_separator, "field 'quoteSeparator'");
    target.packageSeparator = finder.findRequiredView(source, R.id.pkg_separator, "field 'packageSeparator'");
    target.photosView = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.photos_recyclerView, "field 'photosView'"), R.id.photos_recyclerView, "field 'photosView'"));
    target.customerSeparator = finder.findRequiredView(source, R.id.customer_separator, "field 'customerSeparator'");
    target.photoSeparator = finder.findRequiredView(source, R.id.photo_separator, "field 'photoSeparator'");
    view = finder.findRequiredView(source, R.id.forceSync, "field 'forceSync' and method 'onClick'");
    // forceSync and dateSoldLayout are kept as plain View yet still get click listeners, since any
    // View accepts one.
    target.forceSync = ((View)view);
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dateSoldLayout, "field 'dateSoldLayout' and method 'onClick'");
    target.dateSoldLayout = ((View)view);
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // dateSoldField gets no listener; taps on the surrounding dateSoldLayout reach onClick
    // instead.
    target.dateSoldField = ((carbon.widget.TextView)finder.castView((View)finder.findRequiredView(source, R.id.dateSoldField, "field 'dateSoldField'"), R.id.dateSoldField, "field 'dateSoldField'"));
    view = finder.findRequiredView(source, R.id.signatureLineInput, "field 'signatureLineInput' and method 'onClick'");
    target.signatureLineInput = ((carbon.widget.TextView)finder.castView((View)view, R.id.signatureLineInput, "field 'signatureLineInput'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.numberOfSignaturesLabel, "field 'numberOfSignaturesLabel' and method 'onClick'");
    // The signature count label is clickable and routes to the same onClick as the buttons.
    target.numberOfSignaturesLabel = ((carbon.widget.TextView)finder.castView((View)view, R.id.numberOfSignaturesLabel, "field 'numberOfSignaturesLabel'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    target.custSignatureWarn = ((carbon.widget.TextView)finder.castView((View)finder.findRequiredView(source, R.id.custSignatureWarn, "field 'custSignatureWarn'"), R.id.custSignatureWarn, "field 'custSignatureWarn'"));
    view = finder.findRequiredView(source, R.id.showCoverPageLayoutButton, "field 'showCoverPageLayoutButton' and method 'setShowCoverPageLayoutButtonOnClick'");
    target.showCoverPageLayoutButton = ((Button)finder.castView((View)view, R.id.showCoverPageLayoutButton, "field 'showCoverPageLayoutButton'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        // Forwards to a no-argument method, so the handler does not learn which view was clicked.
        target.setShowCoverPageLayoutButtonOnClick();
      }
    });
    target.coverPageSeparator = finder.findRequiredView(source, R.id.cover_page_separator, "field 'coverPageSeparator'");
    // These separators, like the ones above, are only stored for the controller to use.
    target.termsSeparator = finder.findRequiredView(source, R.id.terms_separator, "field 'termsSeparator'");
    ((View)finder.findRequiredView(source, R.id.contactInputLayout, "method 'onLayoutClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      // The three input layouts are looked up only to attach listeners, with no field kept. Along
      // with contactField, they all route to onLayoutClick, which receives the layout view itself.
      public void doClick(View v)
      {
        target.onLayoutClick(v);
      }
    });
    ((View)finder.findRequiredView(source, R.id.dateAddedLayout, "method 'onLayoutClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onLayoutClick(v);
      }
    });
    ((View)finder.findRequiredView(source, R.id.quoteNumberLayout, "method 'onLayoutClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View v)
      {
        target.onLayoutClick(v);
      }
    });
  }
  
  /**
   * Nulls each of the 48 fields bind assigned, so the controller no longer holds the old view
   * tree. The listeners attached in bind are not removed, and they keep a reference to target for
   * as long as those views exist.
   */
  public void unbind(T target)
  {
    target.contactField = null;
    target.dateAddedField = null;
    target.quoteNumberField = null;
    target.quoteNumberLabel = null;
    target.addCustomerButton = null;
    target.addItemButton = null;
    target.addNoteButton = null;
    target.addPhotoButton = null;
    target.contractTermsTextView = null;
    target.termsTextView = null;
    target.quoteSwitch = null;
    target.selectedTermsTextView = null;
    target.saveButton = null;
    target.emailButton = null;
    target.sv = null;
    target.saveNote = null;
    target.deleteNote = null;
    target.container = null;
    target.notesView = null;
    target.notesLayout = null;
    target.quoteNotes = null;
    target.editNotesLayout = null;
    target.quoteHeaderTextView = null;
    target.quoteHeaderPhone = null;
    target.addHeading = null;
    target.addPackage = null;
    target.useCoverPage = null;
    target.coverPageLayout = null;
    target.coverPageContainer = null;
    target.coverText = null;
    target.coverPhotoButton = null;
    target.selectPhoto = null;
    target.existingCoverPhotoLayout = null;
    target.noteSeparator = null;
    target.quoteSeparator = null;
    target.packageSeparator = null;
    target.photosView = null;
    target.customerSeparator = null;
    target.photoSeparator = null;
    target.forceSync = null;
    target.dateSoldLayout = null;
    target.dateSoldField = null;
    target.signatureLineInput = null;
    target.numberOfSignaturesLabel = null;
    target.custSignatureWarn = null;
    target.showCoverPageLayoutButton = null;
    target.coverPageSeparator = null;
    target.termsSeparator = null;
  }
}
