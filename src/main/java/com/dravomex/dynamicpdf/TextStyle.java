package com.dravomex.dynamicpdf;

public final class TextStyle extends Enums
{
    private TextStyle( int value_ )
    {
        super( value_ );
    }

    // static fields
    public static final int VAR_REGULAR = 0;
    public static final int VAR_ITALIC = 1;
    public static final int VAR_BOLD = 2;
    public static final int VAR_BOLD_ITALIC = 3;
    private static String[] labels = {
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) )
    };

    public static final TextStyle REGULAR
        = new TextStyle( VAR_REGULAR );
    public static final TextStyle ITALIC
        = new TextStyle( VAR_ITALIC );
    public static final TextStyle BOLD
        = new TextStyle( VAR_BOLD );
    public static final TextStyle BOLD_ITALIC
        = new TextStyle( VAR_BOLD_ITALIC );

    private static char[] toChars( String s )
    {
    	char[] chars = s.toCharArray();
    	if ( chars.length == 1 )
    		chars[ 0 ] ^= '\n';
    	return chars;
    }

    private static String decrypt( char[] chars )
    {
    	for ( int n = 0, len = chars.length; n < len; n++ )
    	{
    		int key;
			switch ( n % 5 )
			{
				case 0:
					key = 'Y';
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 'L';
					break;
				case 3:
					key = ')';
					break;
				default:
					key = '\n';
			}
    		char c = chars[ n ];
    		chars[ n ] = (char) ( c ^ key );
    	}
    	String s = new String( chars );
    	return s.intern( );
    }

    /**
     * Determines if another object is equivalent to this instance.
     * Two TextStyle instances are the same if they represent
     * the same unique code.
     * @param obj An object to compare.
     * @return True if otherObj is equivalent to this instance; otherwise false.
     */
    public boolean equals( Object obj )
    {
        return
            obj instanceof TextStyle &&
            ( (TextStyle)obj ).getValue() == getValue();
    }

    /**
     * Provides retrieval of the enum string name
     * @return String name of the enum instance.
     */
    public String getName()
    {
        switch ( getValue() )
        {
            case VAR_BOLD_ITALIC:
                return labels[ 0 ];
            case VAR_REGULAR:
                return labels[ 1 ];
            case VAR_BOLD:
                return labels[ 2 ];
            case VAR_ITALIC:
                return labels[ 3 ];
        }
        return String.valueOf( getValue() );
    }

    /**
     * Provides a string representation of the TextStyle's
     * value.
     * @return A string representation of the enumeration value.
     */
    public String toString()
    {
      return getName();
    }
}
