package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateFormatUtil;
import com.dravomex.dynamicpdf.Resource;

import java.util.Date;

/**
 * Provide XMP attributes for identifying and tracking "entities".
 */
public class BasicSchema extends XmpSchema
{
	private static String[] strings = {
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars("")), 
	    decrypt(toKeyChars(""))
	};

	private static String decrypt(char[] chars) {
		int count = chars.length;
		for (int i = 0; i < count; i++)
		{
			char cp = chars[i];
			switch (i % 5)
			{
				case (0):
					cp ^= (char)113;
					break;
				case (1):
					cp ^= (char)31;
					break;
				case (2):
					cp ^= (char)30;
					break;
				case (3):
					cp ^= (char)82;
					break;
				default:
					cp ^= (char)91;
					break;
			}
			chars[i] = cp;
		}
		return new String(chars).intern();
	}
	
	private static char[] toKeyChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= (char)91;
		}
		return chars;
	}
	

	private XmpArray advisory;
	private Date creationDate;
	private String creatorTool;
	private Date modifyDate;
	private String nickname;
	private XmpThumbnail thumbnails;
	
    BasicSchema()
	{		
	}
	
	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.xmp.XmpSchema#draw(com.dravomex.dynamicpdf.xmp.XmpWriter)
	 */
	@Override
	protected void draw(XmpWriter writer)
	{
		boolean flag = XmpDataType.flag;
		writer.beginDescription(strings[11],
				strings[2],
				" ");
		
		if(advisory != null)
		{
			writer.draw(strings[8]);
			advisory.draw(writer);
			writer.draw(strings[15]);
		}

		creatorTool=writer.getCreator2();
		writer.draw(strings[14] + creatorTool + strings[0]);
		
		modifyDate = writer.getDate();
		
		writer.draw(strings[7] + DateFormatUtil.w3cDate(modifyDate) + strings[13]);
		writer.draw(strings[5] + DateFormatUtil.w3cDate(modifyDate) + strings[4]);

		writer.draw(strings[12] + DateFormatUtil.w3cDate(modifyDate) + strings[10]);
		
		if (nickname != null)
		{
			writer.draw(strings[1] + nickname + strings[6]);
		}

		if(thumbnails != null)
		{
			writer.draw(strings[9]);
            thumbnails.draw(writer);
			writer.draw(strings[3]);
		}
		
		writer.endDescription();
		if (flag)
		{
			Resource.flagCounter++;
		}
	}
	
	/**
	 * Gets an unordered array specifying properties that were edited 
	 * outside the authoring application. Each item should contain a 
	 * single namestring and should be unique within the array.
	 */
	public XmpArray getAdvisory()
	{
		if (advisory == null) 
        {
			advisory = new XmpArray(XmpArrayType.UNORDERED);
		}
		return advisory;
	}
	
	/**
	 * Gets the PDF document CreationDate
	 */
	public Date getCreationDate()
	{
		return creationDate;
	}

	
	/**
	 * Gets the nickname of the document
	 */
	public String getNickname() {
		return nickname;
	}
	
	/**
	 * Gets an alternative array of thumbnail images for a file, which 
	 * can differ in characteristics such as size or image encoding.
	 */
	public XmpThumbnail getThumbnails() 
	{
		if (thumbnails == null) 
        {
			thumbnails = new XmpThumbnail();
		}
		return thumbnails;
	}
	
 
	/**
	 * Sets the PDF document CreationDate
	 */
	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}
	
	
	/**
	 * Sets the nickname of the document
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
