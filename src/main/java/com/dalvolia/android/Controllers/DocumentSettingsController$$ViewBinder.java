/*
 * Looks up each settings widget in the inflated layout, stores it in a field of
 * DocumentSettingsController and registers a listener that forwards events to that controller:
 * switch toggles go to switchChanged, spinner selections to spinnerItemSelected, archive-day text
 * edits to textChanged, and help icons plus the save button to onClick. bind must run before the
 * controller reads these fields. The listeners are attached before the controller sets its initial
 * values, so those first programmatic changes reach the handlers too, and the controller's
 * counters absorb them. unbind only drops the field references again.
 */
package com.dalvolia.android.Controllers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvolia.android.R;

public class DocumentSettingsController$$ViewBinder<T extends DocumentSettingsController> implements ButterKnife.ViewBinder<T> {
  /**
   * Each block follows the same order: find the view by id, cast and assign it to the target field
   * where there is one, then attach a listener whose callback calls one controller method with the
   * widget and the new value.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes this description if the id is absent from
    // the layout; castView likewise names the field if the view is not of the field's type.
    view = (View) finder.findRequiredView(source, R.id.useHeadings, "field 'headings' and method 'switchChanged'");
    target.headings = (SwitchCompat) finder.castView(view, R.id.useHeadings, "field 'headings'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Fires on every checked-state change, including the setChecked calls the controller makes
        // while loading saved values, which is why switchChanged keeps per-switch counters.
        target.switchChanged(
          button,
          checked
        );
      }
    });
    // The packages, cover page and pricing switches are wired identically; switchChanged tells all
    // of them apart only by button.getId().
    view = (View) finder.findRequiredView(source, R.id.usePackages, "field 'packages' and method 'switchChanged'");
    target.packages = (SwitchCompat) finder.castView(view, R.id.usePackages, "field 'packages'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.switchChanged(
          button,
          checked
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.useCoverPage, "field 'coverPage' and method 'switchChanged'");
    target.coverPage = (SwitchCompat) finder.castView(view, R.id.useCoverPage, "field 'coverPage'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.switchChanged(
          button,
          checked
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.showPricingOnWorkOrder, "field 'pricing' and method 'switchChanged'");
    target.pricing = (SwitchCompat) finder.castView(view, R.id.showPricingOnWorkOrder, "field 'pricing'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.switchChanged(
          button,
          checked
        );
      }
    });
    // Android also reports a spinner's first selection through onItemSelected once an adapter is
    // set, so each of the two spinners produces at least one callback that is not a user choice;
    // spinnerCount in the controller absorbs these.
    view = (View) finder.findRequiredView(source, R.id.languageSelection, "field 'languageSelection' and method 'spinnerItemSelected'");
    target.languageSelection = (Spinner) finder.castView(view, R.id.languageSelection, "field 'languageSelection'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // castParam narrows the AdapterView parent to Spinner and fails with a message naming
        // parameter 0 of onItemSelected and of spinnerItemSelected if it is another type.
        target.spinnerItemSelected(
          (Spinner) finder.castParam(parent, "onItemSelected", 0, "spinnerItemSelected", 0),
          position
        );
      }

      // Losing the selection is not forwarded, so it never marks the settings as changed.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = (View) finder.findRequiredView(source, R.id.countrySelection, "field 'countrySelection' and method 'spinnerItemSelected'");
    target.countrySelection = (Spinner) finder.castView(view, R.id.countrySelection, "field 'countrySelection'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.spinnerItemSelected(
          (Spinner) finder.castParam(parent, "onItemSelected", 0, "spinnerItemSelected", 0),
          position
        );
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // The archive-days field gets a TextWatcher instead of a change listener; only the
    // after-change callback is used.
    view = (View) finder.findRequiredView(source, R.id.archiveDays, "field 'archiveDays' and method 'textChanged'");
    target.archiveDays = (EditText) finder.castView(view, R.id.archiveDays, "field 'archiveDays'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      // Receives the whole edited text after each change, including the one caused by the
      // controller's own setText, which textChanged ignores by comparing against the stored
      // previous value.
      @Override
      public void afterTextChanged(Editable editable) {
        target.textChanged(
          editable
        );
      }
    });
    // This switch and keepQuoteNumberSwitch both land in switchChanged's default branch and share
    // one counter there.
    view = (View) finder.findRequiredView(source, R.id.itemQuantitySwitch, "field 'defaultQuantitySwitch' and method 'switchChanged'");
    target.defaultQuantitySwitch = (SwitchCompat) finder.castView(view, R.id.itemQuantitySwitch, "field 'defaultQuantitySwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.switchChanged(
          button,
          checked
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.settingKeepQuoteNumbers, "field 'keepQuoteNumberSwitch' and method 'switchChanged'");
    target.keepQuoteNumberSwitch = (SwitchCompat) finder.castView(view, R.id.settingKeepQuoteNumbers, "field 'keepQuoteNumberSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.switchChanged(
          button,
          checked
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.headingHelp, "method 'onClick'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a quick double tap opens only one help dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(
          clicked
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.packageHelp, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(
          clicked
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.coverPageHelp, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(
          clicked
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.showPricingHelp, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(
          clicked
        );
      }
    });
    // The save button goes through the same onClick dispatcher, which calls save(true).
    view = (View) finder.findRequiredView(source, R.id.save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(
          clicked
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.archiveHelp, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(
          clicked
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.defaultHelp, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(
          clicked
        );
      }
    });
    view = (View) finder.findRequiredView(source, R.id.keepNumberHelp, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(
          clicked
        );
      }
    });
  }

  /**
   * Clears only the nine field references; the help and save views never had fields, and the
   * listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.headings = null;
    target.packages = null;
    target.coverPage = null;
    target.pricing = null;
    target.languageSelection = null;
    target.countrySelection = null;
    target.archiveDays = null;
    target.defaultQuantitySwitch = null;
    target.keepQuoteNumberSwitch = null;
  }
}
