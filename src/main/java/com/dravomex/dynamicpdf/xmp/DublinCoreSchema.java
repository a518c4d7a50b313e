package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Resource;

/**
 * Provides a Dublin Core metadata schema.
 */
public class DublinCoreSchema extends XmpSchema
{
    private static String[] strings =
        new String[]
                    {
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
					cp ^= (char)89;
					break;
				case (1):
					cp ^= (char)109;
					break;
				case (2):
					cp ^= (char)85;
					break;
				case (3):
					cp ^= (char)101;
					break;
				default:
					cp ^= (char)122;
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
			chars[0] ^= (char)122;
		}
		return chars;
	}

	private final String prefix = strings[29];

	private XmpArray contributors;
	private String coverage;
	private XmpArray creators;
	private XmpArray date;
	private XmpLangAltList description;
	private String identifier;
	private boolean importKeywords = true;
	private XmpArray publisher;
	private XmpArray relation;
	private XmpLangAltList rights;
	
	private String source;
	private XmpArray subject;
	
	private XmpLangAltList title;
	private XmpArray type;


	DublinCoreSchema()
	{
	}

	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.xmp.XmpSchema#draw(com.dravomex.dynamicpdf.xmp.XmpWriter)
	 */
	@Override
	protected void draw(XmpWriter writer) 
	{
		boolean flag = XmpDataType.flag;
        writer.beginDescription(strings[15],
        		strings[22],
        		" ");
		
		if(contributors != null)
		{
			writer.draw(strings[18]);
			contributors.draw(writer);
			writer.draw(strings[5]);
		}
		
		if(coverage != null)
		writer.draw(strings[25] + coverage + strings[14]);
		
        if(writer.getAuthor() != null && writer.getAuthor().length() != 0)
		{
	    	this.getCreators().add(writer.getAuthor());
		}
		
		if(creators != null)
		{
			writer.draw(strings[13]);
			creators.draw(writer);
			writer.draw(strings[6]);
		}
		
		if(date != null)
		{
			writer.draw(strings[27]);
			date.draw(writer);
			writer.draw(strings[8]);
		}
		
		if(description != null)
		{
			writer.draw(strings[26]);
			description.draw(writer);
			writer.draw(strings[28]);
		}
		
		writer.draw(strings[19]);
		
		if(identifier != null)
		writer.draw(strings[12] + identifier + strings[1]);
		
		if(publisher != null)
		{
			writer.draw(strings[4]);
			publisher.draw(writer);
			writer.draw(strings[0]);
		}
		
		if(relation != null)
		{
			writer.draw(strings[23]);
			relation.draw(writer);
			writer.draw(strings[10]);
		}
		
		if(rights != null)
		{
			writer.draw(strings[11]);
			rights.draw(writer);
			writer.draw(strings[2]);
		}
		
		if(source != null)
		writer.draw(strings[16] + source + strings[3]);
		
		if (this.importKeywords && writer.getKeywords() != null) 
        {
			String[] kws = writer.getKeywords().split("");
			if (subject != null)
            {
				for (int i = 0; i < kws.length; i++) {
					subject.add(kws[i].trim());
				}
			} 
            else 
            {
				subject = new XmpArray(XmpArrayType.UNORDERED);
				for (int i = 0; i < kws.length; i++) {
					subject.add(kws[i].trim());
				}
			}
		}
		
		if(subject != null) 
        {
			writer.draw(strings[9]);
			subject.draw(writer);
			writer.draw(strings[17]);
		}
		
		if(title != null)
		{
			writer.draw(strings[21]);
			title.draw(writer);
			writer.draw(strings[24]);
		}
		
		if(type != null)
		{
			writer.draw(strings[7]);
			type.draw(writer);
			writer.draw(strings[20]);
		}
		
		writer.endDescription();
		if (Resource.flagCounter != 0)
		{
			XmpDataType.flag = !flag;
		}
	}
	
	
	/**
	 * Gets an unordered array of the names of one or more contributors.
	 */
	public XmpArray getContributors()
	{
		if(contributors == null)
		{
			contributors = new XmpArray(XmpArrayType.UNORDERED);
		}
		return contributors;
	}
	
	/**
	 * Gets the scope or applicable jurisdiction of the document.
	 */
	public String getCoverage()
	{
		return coverage;
	}
	
	/**
	 * Gets an ordered array of the names of the authors
	 */
	public XmpArray getCreators()
	{
		if(creators == null)
		{
			creators = new XmpArray(XmpArrayType.ORDERED);
		}
		return creators;
	}
	
	/**
	 * Gets a seq of dates.
	 */
	public XmpArray getDate()
	{
		if(date == null)
		{
			date = new XmpArray(XmpArrayType.ORDERED);
		}
		return date;
	}
	
	/**
	 * Gets a description
	 */
	public XmpLangAltList getDescription()
	{
		if(description == null)
		{
			description = new XmpLangAltList();
		}
		return description;
	}
	
	/**
	 * Gets a unique identifier for the document such as a URI, ISBN, or SSN
	 */
	public String getIdentifier()
	{
		return identifier;
	}

	
	/**
	 * Gets whether keywords set in the Document Information Dictionary should be included as subjects.
	 */
	public boolean getImportKeywords()
	{
		return importKeywords;
	}

	/**
	 * Gets an array of names of publishers
	 */
	public XmpArray getPublisher()
	{
		if(publisher == null)
		{
			publisher = new XmpArray(XmpArrayType.UNORDERED);
		}
		return publisher;
	}
	
	/**
	 * Gets an array containing the titles of resources that are related to the document.
	 */
	public XmpArray getRelation()
	{
		if(relation == null)
		{
			relation = new XmpArray(XmpArrayType.UNORDERED);
		}
		return relation;
	}
	
	/**
	 * Gets a description of who owns the rights to the document
	 */
	public XmpLangAltList getRights()
	{
		if(rights == null)
		{
			rights = new XmpLangAltList();
		}
		return rights;
	}
	
	/**
	 * Gets a unique resource identifier of a parent document
	 */
	public String getSource()
	{
		return source;
	}
	
	/**
	 * Gets a list of subject keywords or phrases
	 */
	public XmpArray getSubject()
	{
		if(subject == null)
		{
			subject = new XmpArray(XmpArrayType.UNORDERED);
		}
		return subject;
	}
	
	/**
	 * Gets a description of the document title
	 */
	public XmpLangAltList getTitle()
	{
		if(title == null)
		{
			title = new XmpLangAltList();
		}
		return title;
	}
	
	/**
	 * Gets an array of strings describing the nature or genre of the resource.
	 */
	public XmpArray getType()
	{
		if(type == null)
		{
			type = new XmpArray(XmpArrayType.UNORDERED);
		}
		return type;
	}
	
	/**
	 * Sets the scope or applicable jurisdiction of the document.
	 */
	public void setCoverage(String coverage)
	{
		this.coverage = coverage;
	}
	
	/**
	 * Sets a unique identifier for the document such as a URI, ISBN, or SSN
	 */
	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}
	
	/**
	 * Sets whether keywords set in the Document Information Dictionary should be included as subjects.
	 */
	public void setImportKeywords(boolean importKeywords)
	{
		this.importKeywords = importKeywords;
	}
	
	/**
	 * Sets a unique resource identifier of a parent document
	 */
	public void setSource(String source)
	{
		this.source = source;
	}
}
