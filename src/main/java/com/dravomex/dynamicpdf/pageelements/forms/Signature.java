/*
 * Describes a signature form field: an optional visible rectangle, plus the reason, location, font
 * and three text panels used for its appearance. The name-only constructor gives a hidden,
 * zero-sized field, and the positioned constructor gives a visible one. draw splits the name into
 * a field-list path, builds a SignatureWidget through createField, and registers it in the field
 * list and the page annotations. Unlike radio buttons, a second field with the same name is
 * rejected instead of being grouped.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.PageElementLayout;
import com.dravomex.dynamicpdf.merger.forms.FormFont;

public class Signature extends FormElement
{

	private Font font = Font.getHelvetica();
	private String reason = null;
	private String location = null;
	private SignaturePanelLayout panelLayout = SignaturePanelLayout.AUTO;
	/**
	 * The left and right panels start with different sets of their six constructor switches turned
	 * on, and the full panel starts with all six off.
	 */
	private SignaturePanel leftPanel = new SignaturePanel(false, true, false, false, false, false);
	private SignaturePanel rightPanel = new SignaturePanel(true,false, true, true, true, true);
	private SignaturePanel fullPanel = new SignaturePanel(false, false, false, false, false, false);
	/**
	 * Hidden field at the origin with zero size. The white background is still set, as in the
	 * positioned constructor.
	 */
	public Signature(String name)
	{
		super(name,0,0,0,0);
		super.setBackgroundColor(RgbColor.getWhite());
		super.setVisible(false);
	}


	public Signature(String name, float x, float y, float width, float height)
	{
		super(name,x,y,width, height);
		boolean obfFlag1 = FormElement.flag;
		super.setBackgroundColor(RgbColor.getWhite());
		super.setVisible(true);
		if(Resource.flagState != 0)
			FormElement.flag = !obfFlag1;
	}

	/**
	 * Creates the field that will be part of the PDF document.
	 * @param fieldName The name that the field will contain, in the resulting PDF document.
	 * @param writer The destination for the element data.
	 * @return The field that will be part of the PDF document.
	 */
	public SignatureWidget createField(String fieldName, PageWriter writer)
	{
		int pageNum = writer.getPageNumber();
		float bottom = this.getY();
		float left = this.getX();
		float top = 0;
		float right = 0;
		// A hidden field keeps its raw x and y, with zero for top and right. A visible field
		// converts to PDF coordinates, adds the width to the left edge and subtracts the height
		// from the bottom. With left 100, bottom 700, width 150 and height 40, top becomes 250 and
		// right becomes 660.
		if(super.isVisible())
		{
			bottom = writer.getPage().getDimensions().getPdfY( this.getY());
			left = writer.getPage().getDimensions().getPdfX(this.getX());

			// A quarter turn swaps the extents, so the example above would give top 140 (100 + 40)
			// and right 550 (700 - 150).
			if(this.getRotate() == 90 || this.getRotate() == 270)
			{
				top = left + this.getHeight();
				right = bottom - this.getWidth();
				if(FormElement.flag)
				{
					top = left + this.getWidth();
					right = bottom - this.getHeight();
				}
			}
			else
			{
				top = left + this.getWidth();
				right = bottom - this.getHeight();
			}
		}
		return new SignatureWidget(fieldName,this, bottom, left, top, right, pageNum, writer.getDocumentWriter());
	}


	/**
	 * Does nothing, so content-area layout never moves a signature. Its position comes only from
	 * its own coordinates.
	 */
	@Override
	public void layoutInArea(float x, ContentArea contentArea, PageElementLayout info)
	{	}

	/**
	 * Signatures report no field flags, so settings such as read-only are not turned into field
	 * flags here.
	 */
	FormFieldFlags getFieldFlags()
	{
		return FormFieldFlags.NONE;
	}

	@Override
	public void draw(PageWriter writer)
	{
		String[] nameGroup = this.getName().split(Signature.messages4[0]);
		String fieldName = nameGroup[(nameGroup.length-1)];
		FormFieldList fieldList;
		fieldList = writer.getDocument().getFieldList(nameGroup, nameGroup.length -1);
		SignatureWidget currentWidget = this.createField(fieldName, writer);
		// A signature name must be unique within its field list. Any existing field with that name
		// raises an error.
		if(fieldList.getFormField(fieldName) == null)
		{
			fieldList.add(currentWidget);
			writer.getAnnotations().add(currentWidget);
			this.writeElement(writer, currentWidget);
			currentWidget.setStructureElement((StructureElement)this.getTag());
		}
		else
			throw new GeneratorException(Signature.messages4[1]);
	}

	public Font getFont()
	{
		return this.font;
	}


	public SignaturePanel getFullPanel()
	{
		return this.fullPanel;
	}

	public SignaturePanel getLeftPanel()
	{
		return this.leftPanel;
	}


	public String getLocation()
	{
		return this.location;
	}


	public SignaturePanelLayout getPanelLayout()
	{
		return this.panelLayout;
	}

	public String getReason()
	{
		return this.reason;
	}

	public SignaturePanel getRightPanel()
	{
		return this.rightPanel;
	}


	public void hideAllText()
	{
		this.leftPanel.hideAllText();
		this.rightPanel.hideAllText();
		this.fullPanel.hideAllText();
	}

	/**
	 * Only a FormFont is accepted, and it is stored as the font for the appearance. Null keeps the
	 * current font, Helvetica by default.
	 */
	public void setFont(FormFont font)
	{
		if(font != null)
			this.font = font;
	}


	public void setLocation(String location)
	{
		this.location = location;
	}


	public void setPanelLayout(SignaturePanelLayout panelLayout)
	{
		this.panelLayout = panelLayout;
	}


	public void setReason(String reason)
	{
		this.reason = reason;
	}


	private static String[] messages4 = new String[2];
	static {
	        String[] messages4 = {
	        		decrypt(prepare("")),
	        		decrypt(prepare(""))		        
	        };
	       Signature.messages4 = messages4;
	}

	/**
	 * Applies the same per-index XOR scheme as decrypt in FormExportFormat, using this class's own
	 * five keys.
	 */
	private static String decrypt( char[] chars )
	    {
	        int i = 0;
	        int charLen = chars.length;

	        for( ; i < charLen; i++ )
	        {
	            char originalChar = chars[i];
	            chars[i] = (char)( originalChar ^ ( i % 5 != 0 ?( i % 5 != 1 ?( i % 5 != 2 ?( i % 5 != 3 ? 89 : 21 ) : 33 ) : 117 ) : 92 ) );
	        }

	        return new String( chars ).intern();
	    }

	private static char[] prepare( String input )
	    {
	        char[] chars = input.toCharArray();
	        if( chars.length == 1 )
	        {
	            chars[0] = (char)( chars[0] ^ (89 ) );
	        }
	        return chars;
	    }
}
