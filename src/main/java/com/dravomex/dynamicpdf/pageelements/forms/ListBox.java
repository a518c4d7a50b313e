package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a form interaction in which the user will make a selection of an option from a list.
 * 
 */
public class ListBox extends ChoiceField
{

	private boolean multiselect = false;
	private FormFieldFlags flags = FormFieldFlags.NONE;
	/**
	 * Initializes a new instance of the <see cref="ListBox"/> class.
	 * @param name The name of the form field.
	 * @param x The x (horizontal) position of the form field, in default coordinates.
	 * @param y The y (vertical)position of the form field, in default coordinates.
	 * @param width The width of the form field.
	 * @param height The height of the form field.
	 */
	public ListBox(String name, float x, float y, float width, float height)
	{
		super(name, x, y, width, height);	
	}


	/**
	 * Creates the form field that will be part of the PDF document.
	 * @param fieldName The name of the field.
	 * @param writer The destination for the element data.
	 * @return The form field that will be part of the PDF document.
	 */
	private ListBoxWidget createWidget(String fieldName, PageWriter writer)
	{
		float bottom = writer.getPage().getDimensions().getPdfY(this.getY());
		float left = writer.getPage().getDimensions().getPdfX(this.getX());
		float top = 0;
		float right = 0;
		float width = 0;
		float height = 0;
		boolean useRotated = false;

		if(this.getRotate()%360 == 90 || this.getRotate()%360 == 270)
		{
			top = writer.getDimensions().toPdfX(this.getX() +this.getHeight());
			right = writer.getDimensions().toPdfY(this.getY() +this.getWidth());
			width = this.getWidth() * writer.getDimensions().getScaleY(); 
			height = this.getHeight() * writer.getDimensions().getScaleX();
			useRotated = !FormElement.flag;
		}
		if(!useRotated)
		{
			top = writer.getDimensions().toPdfX(this.getX() +this.getWidth());
			right = writer.getDimensions().toPdfY(this.getY() + this.getHeight());
			width = this.getWidth() * writer.getDimensions().getScaleX(); 
			height = this.getHeight() * writer.getDimensions().getScaleY();
		}
		return new ListBoxWidget(fieldName, this, width, height, bottom, left, top, right, writer.getPageNumber());
	}


	FormFieldFlags getFieldFlags()
	{
		if(this.flags == FormFieldFlags.NONE)
		{
			int flags = 0;
			if(this.multiselect) flags |= 0x200000;
			if(this.isNoExport()) flags ^= 4;
			if(this.isReadOnly()) flags ^= 1;
			this.flags = new FormFieldFlags(flags);
		}
		return this.flags; 	
	}

	@Override
	public void draw(PageWriter writer)
	{
		boolean obfFlag0 = FormElement.flag;
		String[] nameGroup = this.getName().split(ListBox.messages2[1]);
		String fieldName = nameGroup[(nameGroup.length-1)];
		FormFieldList fieldList;
		fieldList = writer.getDocument().getFieldList(nameGroup, nameGroup.length -1);
		ListBoxWidget currentWidget = this.createWidget(fieldName, writer);
		FormField widget = fieldList.getFormField(fieldName);
		if(widget != null)
		{
			if(widget instanceof ListBoxWidget)
			{
				if(!widget.hasChildFields())
				{
					fieldList.remove(widget);
					FormField addedField = ((ListBoxWidget)widget).addToList(fieldList);
					((ListBoxWidget)addedField).setListBox(this);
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
				((ListBoxWidget)widget).setListBox(this);
				currentWidget.setName("");
				widget.getChildFields().add(currentWidget);
				if(!obfFlag0)
				{
					writer.getAnnotations().add(currentWidget);
					this.writeElement(writer, currentWidget);
					currentWidget.setStructureElement((StructureElement)this.getTag());
					return;
				}
			}
			throw new GeneratorException(ListBox.messages2[0]);
		}
		else
		{
			fieldList.add(currentWidget);
			writer.getAnnotations().add(currentWidget);
			this.writeElement(writer, currentWidget);
			currentWidget.setStructureElement((StructureElement)this.getTag());
		}		
	}

	/**
	 * Gets a value indicating whether more than one item can be selected.
	 * @return Determines whether more than one item can be selected.
	 */
	public boolean isMultiselect()
	{
		return this.multiselect;
	}

	/**
	 * Sets a value indicating whether more than one item can be selected.
	 * @param multiselect Determines whether more than one item can be selected.
	 */
	public void setMultiselect(boolean multiselect)
	{
		this.multiselect = multiselect;
	}


	private static String[] messages2 = new String[2];
	static {
	        String[] messages2 = {
	        		decrypt(prepare("")),
	        		decrypt(prepare(""))		        
	        };
	        ListBox.messages2 = messages2;
	}

	private static String decrypt( char[] chars )
	    {
	        int i = 0;
	        int charLen = chars.length;

	        for( ; i < charLen; i++ )
	        {
	            char originalChar = chars[i];
	            chars[i] = (char)( originalChar ^ ( i % 5 != 0 ?( i % 5 != 1 ?( i % 5 != 2 ?( i % 5 != 3 ? 73 : 60 ) : 78 ) : 31 ) : 75 ) );
	        }

	        return new String( chars ).intern();
	    }

	private static char[] prepare( String input )
	    {
	        char[] chars = input.toCharArray();
	        if( chars.length == 1 )
	        {
	            chars[0] = (char)( chars[0] ^ ( 73 ) );
	        }
	        return chars;
	    }
}
