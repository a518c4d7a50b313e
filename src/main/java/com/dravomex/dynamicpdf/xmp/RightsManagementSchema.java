package com.dravomex.dynamicpdf.xmp;

import java.net.URL;

/**
 * Provides a rights management metadata schema.
 */
public class RightsManagementSchema extends XmpSchema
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
		decrypt(toKeyChars("")) 
	};

	private static String decrypt(char[] chars) {
		int count = chars.length;
		for (int i = 0; i < count; i++) {
			char cp = chars[i];
			switch (i % 5) {
			case (0):
				cp ^= (char) 76;
				break;
			case (1):
				cp ^= (char) 4;
				break;
			case (2):
				cp ^= (char) 117;
				break;
			case (3):
				cp ^= (char) 45;
				break;
			default:
				cp ^= (char) 38;
				break;
			}
			chars[i] = cp;
		}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= (char) 38;
		}
		return chars;
	}
	
	
	private URL certificate;
	private boolean marked;
	private XmpArray owner;
	private URL webStatement;
	private XmpLangAltList usageTerms;
	
	
    /**
     * Create a new RightsManagementSchema instance
     */
    public RightsManagementSchema()
    {
    }
    
	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.xmp.XmpSchema#draw(com.dravomex.dynamicpdf.xmp.XmpWriter)
	 */
	@Override
	protected void draw(XmpWriter writer)
	{
        writer.beginDescription(
            strings[3],
            strings[1],
            " ");
        
        //Certificate Digital Rights Certificate - URI 
        if(this.certificate != null)
        {
        writer.draw(strings[6] + this.certificate.toString() + strings[5]);
        }
        
        //Marked Indicates a rights-managed resource - Boolean 
        writer.draw(strings[11]);
        writer.draw(this.marked);
        writer.draw(strings[0]);
        
    	//Owner List of owners (persons or organizations) with rights over this 
    	//resource. Each item should be a single namestring. - seq Text 
        if(owner != null)
        {
            writer.draw(strings[9]);
        	this.owner.draw(writer);
            writer.draw(strings[4]);
        }
    	  
    	//UsageTerms Text instructions on how a resource can be legally used - Lang Alt 
        if(usageTerms != null)
        {
            writer.draw(strings[10]);
        	this.usageTerms.draw(writer);
            writer.draw(strings[2]);
        }
        
        //WebStatement URL pointing to a Web page describing the corporation that owns 
    	//the resource, and the terms of usage for that resource - URL 
        if(this.webStatement != null)
        {
        	writer.draw(strings[8] + this.webStatement.toString() + strings[7]);
        }

	    writer.endDescription();
	}
	
	public URL getCertificate()
	{
		return this.certificate;
	}

	public boolean getMarked() 
	{
		return this.marked;
	}
	
	public XmpArray getOwner()
	{
		if(this.owner == null)
		{
			this.owner = new XmpArray(XmpArrayType.UNORDERED);
		}
		return this.owner;
	}
	
	public XmpLangAltList getUsageTerms()
	{
		if(this.usageTerms == null)
		{
			this.usageTerms = new XmpLangAltList();
		}
		return this.usageTerms;
	}
	
	public URL getWebStatemet()
	{
		return this.webStatement;
	}

	public void setCertificate(URL certificate)
	{
		this.certificate = certificate;
	}

	public void setMarked(boolean marked)
	{
		this.marked = marked;
	}
	
	public void setWebStatemet(URL webStatement)
	{
		this.webStatement = webStatement;
	}

}
