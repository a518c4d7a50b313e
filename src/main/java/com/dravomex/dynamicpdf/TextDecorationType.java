package com.dravomex.dynamicpdf;

public class TextDecorationType extends Enums
{
    private TextDecorationType( int value_ )
    {
        super( value_ );
    }

    public static final int VAR_NONE = 0;
    public static final int VAR_UNDERLINE = 1;
    public static final int VAR_OVERLINE = 2;
    public static final int VAR_LINETHROUGH = 3;
    private static String[] labels = {
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) ),
        decrypt( toChars( "" ) )
    };

    public static final TextDecorationType NONE
        = new TextDecorationType( VAR_NONE );
    public static final TextDecorationType UNDERLINE
        = new TextDecorationType( VAR_UNDERLINE );
    public static final TextDecorationType OVERLINE
        = new TextDecorationType( VAR_OVERLINE );
    public static final TextDecorationType LINETHROUGH
        = new TextDecorationType( VAR_LINETHROUGH );

    private static char[] toChars( String s )
    {
    	char[] chars = s.toCharArray();
    	if ( chars.length == 1 )
    		chars[ 0 ] ^= 'r';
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
					key = 30;
					break;
				case 1:
					key = 'M';
					break;
				case 2:
					key = '@';
					break;
				case 3:
					key = 't';
					break;
				default:
					key = 'r';
			}
    		char c = chars[ n ];
    		chars[ n ] = (char) ( c ^ key );
    	}
    	String s = new String( chars );
    	return s.intern( );
    }

    /**
     * Determines if another object is equivalent to this instance.
     * Two <c>TextDecorationType</c> instances are the same if they represent
     * the same value.
     * @param obj An object to compare.
     * @return True if otherObj is equivalent to this instance; otherwise false.
     */
    public boolean equals( Object obj )
    {
        return
            obj instanceof TextDecorationType &&
            ( (TextDecorationType)obj ).getValue() == getValue();
    }

    /**
     * Provides retrieval of the enum string name
     * @return String name of the enum instance.
     */
    public String getName()
    {
      switch ( getValue() )
      {
        case VAR_NONE:
          return labels[ 0 ];
        case VAR_LINETHROUGH:
          return labels[ 1 ];
        case VAR_OVERLINE:
          return labels[ 2 ];
        case VAR_UNDERLINE:
          return labels[ 3 ];
        default:
          return String.valueOf( getValue() );
      }
    }

    /**
     * Provides a string representation of the TextDecorationType's
     * value.
     * @return A string representation of the enumeration value.
     */
    public String toString()
    {
      return getName();
    }
}
