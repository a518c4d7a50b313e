package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Provides support for the functionality that will be common to all the form fields.
 */
public abstract class FormElement extends TaggablePageElement
{

	public static boolean flag;
	private String name;
	private float x;
	private float y;
	private float width;
	private float height;
	private String toolTip = null;
	private String mappingName = null;
	private boolean readOnly= false;
	private boolean visible= true;
	private boolean printable= true;
	private DeviceColor textColor = Grayscale.getBlack();
	private DeviceColor borderColor = null;
	private RgbColor backgroundColor = null;
	private BorderStyle borderStyle = null;
	private int rotate = 0;
	private AnnotationFlags displayMode = AnnotationFlags.PRINT;
	private boolean autoTag = true;

	/**
	 * Initializes a new instance of the <see cref="FormElement"/> class.
	 * @param name The name property
	 * @param x The x property
	 * @param y The y property
	 * @param width The width property
	 * @param height The height property
	 */
	protected FormElement(String name, float x, float y, float width, float height)
	{
		this.name = name;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		super.setRequiredLicenseLevel(3);
	}

	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.pageelements.TaggablePageElement#getElementType()
	 */
	@Override
	public byte getElementType()
	{
		return 0x40;
	}

	/**
	 * Writes the structure element of this form element when the document is tagged.
	 */
	void writeElement(PageWriter writer, Resource externalResource)
	{
		if(writer.getDocument().getTag() != null)
		{
			if(super.getTag() == null || this.autoTag)
			{
				super.setTag(new StructureElement(TagType.getForm(), true));
				((StructureElement)super.getTag()).setOrder(this.getTagOrder());
			}
			((StructureElement)super.getTag()).drawElementWithResource(writer, this, externalResource);
		}
	}


	/**
	 * Determines the annotation flags from the visibility and printability of the form field.
	 */
	AnnotationFlags getPrintMode()
	{
		boolean obfFlag0 = FormElement.flag;
		if(this.visible)
		{
			if(this.printable)
			{
				this.displayMode = AnnotationFlags.PRINT;
				if(!obfFlag0)
					return this.displayMode;
			}
			this.displayMode = AnnotationFlags.NONE;
			if(!obfFlag0) return this.displayMode;
		}
		if(this.printable)
		{
			this.displayMode = new AnnotationFlags(0x24);
			if(obfFlag0) this.displayMode = AnnotationFlags.HIDDEN;
		}
		else this.displayMode = AnnotationFlags.HIDDEN;
		
		return this.displayMode;
	}


	/**
	 * Gets the color that will be used to paint the form field's background when it is drawn as part of the PDF
	 * document.
	 * @return The color that will be used to paint the form field's background when it is drawn as part of the
	 * PDF document
	 */
	public RgbColor getBackgroundColor()
	{
		return this.backgroundColor;
	}

	/**
	 * Gets the color that will be used to paint the form field's border when it is drawn as part of the PDF
	 * document.
	 * @return The color that will be used to paint the form field's border when it is drawn as part of the
	 * PDF document.
	 */
	public DeviceColor getBorderColor()
	{
		return this.borderColor;
	}

	/**
	 * Gets the border style for the form field.
	 * @return The border style for the form field.
	 */
	public BorderStyle getBorderStyle()
	{
		return this.borderStyle;
	}

	/**
	 * Gets the height of the form field.
	 * @return The height of the form field
	 */
	public float getHeight()
	{
		return this.height;
	}

	/**
	 * Gets the mapping that is used to map runtime values to a value to be exported.
	 * @return The mapping that is used to map runtime values to a value to be exported.
	 */
	public String getMappingName()
	{
		return this.mappingName;
	}

	/**
	 * Gets the name of the form field.
	 * @return The name of the form field.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Gets the rotate angle of the form field.
	 * @return The rotate angle of the form field.
	 */
	public int getRotate()
	{
		return this.rotate;
	}

	/**
	 * Gets the color that will be used to paint the form field's textual data when it is drawn as part of the PDF
	 * document.
	 * @return The color that will be used to paint the form field's textual data when it is drawn as part of the
	 * PDF document.
	 */
	public DeviceColor getTextColor()
	{
		return this.textColor;
	}

	/**
	 * Gets the text that is used as a mouse over tool tip.
	 * @return The text that is used as a mouse over tool tip.
	 */
	public String getToolTip()
	{
		return this.toolTip;
	}

	/**
	 * Gets the width of the form field.
	 * @return The width of the form field.
	 */
	public float getWidth()
	{
		return this.width;
	}

	/**
	 * Gets the x position, in default coordinates.
	 * @return The x (horizontal) position of the form field, in default coordinates.
	 */
	public float getX()
	{
		return this.x;
	}

	/**
	 * Gets the y position, in default coordinates.
	 * @return The y (vertical)position of the form field, in default coordinates.
	 */
	public float getY()
	{
		return this.y;
	}

	/**
	 * Gets a value indicating whether the form field will be printed when drawn.
	 * @return Determines whether the form field will be printed when drawn.
	 */
	public boolean isPrintable()
	{
		return this.printable;
	}

	/**
	 * Gets a value indicating whether the form field will be read-only.
	 * @return Determines if the form field will be read-only.
	 */
	public boolean isReadOnly()
	{
		return this.readOnly;
	}

	/**
	 * Gets value indicating whether the form field will be visible when drawn.
	 * @return Determines whether the form field will be visible when drawn.
	 */
	public boolean isVisible()
	{
		return this.visible;
	}

	/**
	 * Sets the color that will be used to paint the form field's background when it is drawn as part of the PDF
	 * document.
	 * @param color The new background color for the form field
	 */
	public void setBackgroundColor(RgbColor color)
	{
		this.backgroundColor = color;
	}

	/**
	 * Sets the color that will be used to paint the form field's border when it is drawn as part of the PDF document.
	 * @param color The new border color for the form field
	 *
	 */
	public void setBorderColor(DeviceColor color)
	{
		this.borderColor = color;
		if(this.borderStyle == null) this.borderStyle = BorderStyle.SOLID;
	}

	/**
	 * Sets the border style for the form field.
	 * @param style The new border style for the form field.
	 */
	public void setBorderStyle(BorderStyle style)
	{
		this.borderStyle = style;
		if(this.borderColor == null) 
			this.borderColor = Grayscale.getBlack();		
	}

	/**
	 * Sets the height of the form field.
	 * @param value The new height value for the form field.
	 */
	public void setHeight(float value)
	{
		this.height = value;
	}

	/**
	 * Sets the mapping that is used to map runtime values to a value to be exported.
	 * @param value The mapping that is used to map runtime values to a value to be exported.
	 */
	public void setMappingName(String value)
	{
		this.mappingName = value;
	}

	/**
	 * Sets the name of the form field.
	 * @param value The new name value for the form field.
	 */
	public void setName(String value)
	{
		this.name = value;
	}

	/**
	 * Sets a value indicating whether the form field will be printed when drawn.
	 * @param value Determines whether the form field will be printed when drawn.
	 */
	public void setPrintable(boolean value)
	{
		this.printable = value;
	}

	/**
	 * Sets a value indicating whether the form field will be read-only.
	 * @param value Determines whether the form field will be read-only.
	 */
	public void setReadOnly(boolean value)
	{
		this.readOnly = value;
	}

	/**
	 * Sets the rotational angle of the form field.
	 * @param value The new rotate angle for the form field.
	 */
	public void setRotate(int value)
	{
		boolean obfFlag0 = FormElement.flag;
		if(value == 0||value ==90 ||value == 180 ||value == 270) 
		{
			this.rotate= value;
			if(!obfFlag0) return;
		}		
		throw new GeneratorException(FormElement.messages[0]);
	}

	/**
	 * Sets the structure element that this structure element is tagged as, in a tagged document.
	 * @param tag The  structure element that this object is tagged as, in a tagged document.
	 */
	@Override
	public void setTag(Tag tag)
	{
			if(tag != null && tag.getTagType() == TagType.getInvalidFormTagType())
			{
				throw new GeneratorException(FormElement.messages[1]);
			}
			super.setTag(tag);		
			this.autoTag = false;	
	}

	/**
	 * Sets the color that will be used to paint the form fields textual data when it is drawn as part of the PDF
	 * document.
	 * @param color New text color for the form field.
	 */
	public void setTextColor(DeviceColor color)
    {
        if(color != null)
            this.textColor = color;
    }

    /**
	 * Sets the text that is used as a mouse over tool tip.
	 * @param value The text that is used as a mouse over tool tip.
	 */
	public void setToolTip(String value)
	{
		this.toolTip = value;
	}

	/**
	 * Sets the value indicating whether the form field will be visible when drawn.
	 * @param value Determines whether the form field will be visible when drawn.
	 */
	public void setVisible(boolean value)
	{
		this.visible = value;
	}

	/**
	 * Sets the new width value for the form field.
	 * @param value The new width value for the form field.
	 */
	public void setWidth(float value)
	{
		this.width = value;
	}

	/**
	 * Sets the x position, in default coordinates.
	 * @param value The new x position for the form field
	 */
	public void setX(float value)
	{
		this.x = value;
	}

	/**
	 * Sets the y position, in default coordinates.
	 * @param value The new y position for the form field
	 *
	 */
	public void setY(float value)
	{
		this.y = value;
	}


	private static String[] messages = new String[2];
	static {
	        String[] messages = {
	        		decrypt(prepare("")),
	        		decrypt(prepare(""))		        
	        };
	        FormElement.messages = messages;
	}

	private static String decrypt( char[] chars )
	    {
	        int i = 0;
	        int charLen = chars.length;

	        for( ; i < charLen; i++ )
	        {
	            char originalChar = chars[i];
	            chars[i] = (char)( originalChar ^ ( i % 5 != 0 ?( i % 5 != 1 ?( i % 5 != 2 ?( i % 5 != 3 ? 55 : '+' ) : '\021' ) : '{' ) : '\r' ) );
	        }

	        return new String( chars ).intern();
	    }

	private static char[] prepare( String input )
	    {
	        char[] chars = input.toCharArray();
	        if( chars.length == 1 )
	        {
	            chars[0] = (char)( chars[0] ^ 55 );
	        }
	        return chars;
	    }
}
