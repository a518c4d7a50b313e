package com.dalvolia.android;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A tax rate: a contractor tax (table Taxes), a quote tax (AuditTax, with the package amounts p1,
 * p2, p3 and pSelected) or an invoice tax (InvoiceTax). rate is a percentage, taxID the server
 * id, lastModified the last local change in epoch seconds. checked marks a tax applied to the
 * quote or invoice.
 */
public class TaxRate {

	public int id;
	public int lastModified;
	public String name;
	public String taxID;
	public double rate;
	public double p1;
	public double p2;
	public double p3;
	public double pSelected;
	public boolean checked;
	public boolean isNew = false;
	public boolean hasChanged = false;

	public Views views;

	public static class Views {
		public View root;
		public CheckBox checkBox;
		public EditText taxName;
		public EditText taxRate;
		public ImageButton delete;
	}

	public TaxRate(int id, String name, double rate, String taxID, boolean checked, int lastModified) {
		this.id = id;
		this.name = name;
		this.rate = rate;
		this.taxID = taxID;
		this.checked = checked;
		this.lastModified = lastModified;
	}

	/**
	 * An applied invoice tax.
	 */
	public TaxRate(int id, String name, double rate, String taxID, double selectedRate) {
		this(id, name, rate, taxID, true, 0);
		this.pSelected = selectedRate;
	}

	/**
	 * Name and rate, used to match a quote's taxes with the contractor's.
	 */
	public String getComparison() {
		return name + "|" + rate;
	}

	/**
	 * Builds a fresh row (check box, name, rate, delete button with id deleteTax) in views; the
	 * caller adds views.root to the layout. Without canEdit only the check box can be changed.
	 */
	public void createViews(Activity activity, LinearLayout parent, boolean canEdit) {
		views = new Views();

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		views.checkBox = new CheckBox(activity);
		views.checkBox.setChecked(checked);
		views.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checked = isChecked);
		root.addView(views.checkBox);

		views.taxName = new EditText(activity);
		views.taxName.setText(name);
		views.taxName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		views.taxName.setEnabled(canEdit);
		views.taxName.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override public void afterTextChanged(Editable s) {
				name = s.toString();
				hasChanged = true;
			}
		});
		root.addView(views.taxName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));

		views.taxRate = new EditText(activity);
		views.taxRate.setText(rate == 0.0 ? "" : String.valueOf(rate));
		views.taxRate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		views.taxRate.setEnabled(canEdit);
		views.taxRate.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override public void afterTextChanged(Editable s) {
				try {
					rate = Double.valueOf(s.toString());
				} catch (NumberFormatException e) {
					rate = 0.0;
				}
				hasChanged = true;
			}
		});
		root.addView(views.taxRate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		views.delete = new ImageButton(activity);
		views.delete.setId(R.id.deleteTax);
		views.delete.setImageResource(android.R.drawable.ic_menu_delete);
		views.delete.setBackgroundColor(0);
		views.delete.setVisibility(canEdit ? View.VISIBLE : View.GONE);
		root.addView(views.delete);

		views.root = root;
	}
}
