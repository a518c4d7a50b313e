/*
 * Places a radio button on a page as a widget annotation and merges buttons that share a field
 * name into one radio group. draw splits the name into a field-list path and builds a widget whose
 * rectangle createWidget derives from the page dimensions and the rotation. The first button with
 * a given name becomes the field itself. A later button turns that field into a parent, pushes its
 * flags, tool tip and, if default-checked, itself onto the parent, and then joins as an unnamed
 * child. Field flags are computed once and cached, so setters called after the first draw do not
 * change them.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class RadioButton extends FormElement
{

	private boolean required = false;
	private boolean noExport = false;
	private boolean defaultChecked = false;
	private boolean radiosInUnison = false;
	/**
	 * The default comes from the static table, which is filled at class load, before any instance
	 * field initializer runs.
	 */
	private String exportValue= messages3[2];
	private FormFieldFlags flags = FormFieldFlags.NONE;
	private Symbol symbol = Symbol.CIRCLE;
	public RadioButton(String name, float x, float y, float width, float height)
	{
		super(name, x, y, width, height);		
	}

	
	/**
	 * Converts the page position to PDF coordinates. For a rotation of 90 or 270 degrees, the
	 * values named top and right come from x + height and y + width, and each extent takes the
	 * other axis's scale. A 20 by 10 button rotated 90 therefore ends at x + 10 and y + 20.
	 */
	private RadioButtonWidget createWidget(String fieldName, PageWriter writer)
	{
		float bottom = writer.getDimensions().getPdfY(this.getY());
		float left  = writer.getDimensions().getPdfX(this.getX());
		float top = 0;
		float right = 0;
		float width = 0;
		float height = 0;
		boolean useRotated = false;

		if(this.getRotate()%360 == 90 || this.getRotate()%360 == 270)
		{
			top = writer.getDimensions().toPdfX(this.getX() + this.getHeight());
			right = writer.getDimensions().toPdfY(this.getY() + this.getWidth());
			width = this.getWidth() * writer.getDimensions().getScaleY();
			height = this.getHeight() * writer.getDimensions().getScaleX();
			useRotated = !FormElement.flag;
		}
		// The unrotated layout applies with no quarter turn, or when the shared FormElement.flag
		// is set.
		if(!useRotated)
		{
			top = writer.getDimensions().toPdfX(this.getX()+this.getWidth());
			right = writer.getDimensions().toPdfY(this.getY() + this.getHeight());
			width = this.getWidth() * writer.getDimensions().getScaleX();
			height = this.getHeight() * writer.getDimensions().getScaleY();
		}
		return new RadioButtonWidget(fieldName, this, width, height, bottom, left, top, right, writer.getPageNumber());
	}


	/**
	 * Builds the flag word once, starting from 0xC000. It sets 0x0002 for required, then toggles
	 * 0x0004 for no-export, 0x2000000 for radios in unison and 1 for read-only. Because those bits
	 * start clear, each toggle sets its bit: required and read-only give 0xC003.
	 */
	FormFieldFlags getFieldFlags()
	{		
		if(this.flags == FormFieldFlags.NONE)
		{
			int flags = 0xC000;
			if(this.required) flags |= 0x0002;
			if(this.noExport) flags ^= 0x0004;
			if(this.radiosInUnison) flags ^= 0x2000000;
			if(this.isReadOnly()) flags ^= 1;
			this.flags = new FormFieldFlags(flags);
		}
		return this.flags;
	}

	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.pageelements.forms.FormElement#draw(com.dravomex.dynamicpdf.io.PageWriter)
	 */
	@Override
	public void draw(PageWriter writer)
	{
		boolean obfFlag0 = FormElement.flag;
		// Splits the name on a separator from the static table. The last part names this field,
		// and the earlier parts select the field list that holds it.
		String[] nameGroup = this.getName().split(RadioButton.messages3[0]);
		String fieldName = nameGroup[(nameGroup.length-1)];
		FormFieldList fieldList;
		fieldList = writer.getDocument().getFieldList(nameGroup, nameGroup.length -1);
		RadioButtonWidget currentWidget = this.createWidget(fieldName, writer);
		FormField widget = fieldList.getFormField(fieldName);

		if(widget != null)
		{
			if(widget instanceof RadioButtonWidget)
			{
				// A matching widget with no children is still a lone button. It is removed and
				// replaced in the list by the parent that addToList builds from it, and this
				// button becomes that parent's child.
				if(!widget.hasChildFields())
				{
					fieldList.remove(widget);
					RadioButtonWidget addedField = (RadioButtonWidget)((RadioButtonWidget)widget).addToList(fieldList);
					addedField.applyFlags(this.getFieldFlags());
					addedField.applyToolTip(this.getToolTip());
					// Only a default-checked button changes the selected button the group holds.
					if(this.defaultChecked)
						addedField.replaceRadioButton(this);
					// The child widget is stored with an empty name, so the group's name stays on
					// the parent.
					currentWidget.setName("");
					addedField.getChildFields().add(currentWidget);
					if(!obfFlag0)
					{
						writer.getAnnotations().add(currentWidget);
						this.writeElement(writer, currentWidget);
						currentWidget.setStructureElement((StructureElement)this.getTag());
						return;
					}
				}
				// The group already has children, so this button's flags and tool tip are applied
				// to the existing parent and the button is appended as another child.
				RadioButtonWidget existingField = (RadioButtonWidget) widget;
				existingField.applyFlags(this.getFieldFlags());
				existingField.applyToolTip(this.getToolTip());
				if(this.defaultChecked)
					existingField.replaceRadioButton(this);
				currentWidget.setName("");
				existingField.getChildFields().add(currentWidget);
				if(!obfFlag0)
				{
					writer.getAnnotations().add(currentWidget);
					this.writeElement(writer, currentWidget);	
					currentWidget.setStructureElement((StructureElement)this.getTag());
					return;
				}
			}
			// A field with this name that is not a radio button widget cannot join the group.
			throw new GeneratorException(RadioButton.messages3[1]);
		}
		else
		{
			// First button with this name: its widget is the field itself. It is added to the
			// field list and to the page annotations before the structure element is written and
			// linked.
			fieldList.add(currentWidget);
			writer.getAnnotations().add(currentWidget);
			this.writeElement(writer, currentWidget);
			currentWidget.setStructureElement((StructureElement)this.getTag());
		}			
	}

	/**
	 * Check symbols are drawn with the ZapfDingbats font and no baseline shift.
	 */
	Font getSymbolFont()
	{
		return Font.getZapfDingbats();
	}

	float getBaselineOffset()
	{
		return 0f;
	}

	public String getExportValue()
	{
		return this.exportValue;
	}
		
	public Symbol getSymbol()
	{
		return this.symbol;
	}

	public boolean isDefaultChecked()
	{
		return this.defaultChecked;
	}
	
	public boolean isNoExport()
	{
		return this.noExport;
	}
		
	public boolean isRadiosInUnison()
	{
		return this.radiosInUnison;
	}
	
	
	public boolean isRequired()
	{
		return this.required;
	}

	public void setDefaultChecked(boolean defaultChecked)
	{
		this.defaultChecked = defaultChecked;
	}
	
	public void setExportValue(String exportValue)
	{
		this.exportValue = exportValue;
	}
	
	public void setNoExport(boolean noExport)
	{
		this.noExport = noExport;
	}
	
	public void setRadiosInUnison(boolean radiosInUnison)
	{
		this.radiosInUnison = radiosInUnison;
	}
		
	public void setRequired(boolean required)
	{
		this.required = required;
	}
		
	public void setSymbol(Symbol symbol)
	{
		this.symbol = symbol;
	}


	private static String[] messages3 = new String[3];
	static {
	        String[] messages3 = {
	        		decrypt(prepare("")),
	        		decrypt(prepare("")),
	        		decrypt(prepare(""))		        
	        };
	       RadioButton.messages3 = messages3;
	}

	private static String decrypt( char[] chars )
	    {
	        int i = 0;
	        int charLen = chars.length;

	        for( ; i < charLen; i++ )
	        {
	            char originalChar = chars[i];
	            chars[i] = (char)( originalChar ^ ( i % 5 != 0 ?( i % 5 != 1 ?( i % 5 != 2 ?( i % 5 != 3 ? 99 : 44 ) : 123 ) : 23 ) : 6 ) );
	        }

	        return new String( chars ).intern();
	    }

	private static char[] prepare( String input )
	    {
	        char[] chars = input.toCharArray();
	        if( chars.length == 1 )
	        {
	            chars[0] = (char)( chars[0] ^ ( 99 ) );
	        }
	        return chars;
	    }
}
