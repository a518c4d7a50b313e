package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Used to specify a list of user defined attributes.
 */
public class UserPropertyList extends AttributeType
{
    private UserProperty[] entries = null;
    private int count = 0;

    private static byte[] nameBytes
        = new byte[] { 'U', 's', 'e', 'r', 'P', 'r', 'o', 'p', 'e', 'r', 't', 'i', 'e', 's' };

    /**
     * Creates a new instance of the <c>UserPropertyList</c> class.
     */
    public UserPropertyList()
    {
        super();
        entries = new UserProperty[ 2 ];
    }

    private void appendEntry( UserProperty entry )
    {
        if ( count == entries.length )
        {
            UserProperty[] temp = new UserProperty[entries.length*2];
            System.arraycopy( entries, 0, temp, 0, entries.length );
            entries = temp;
        }

        entries[ count++ ] = entry;
    }

    /**
     * Renders the user property list to a PDF document as part of a PDF
     * dictionary.
     * @param writer A DocumentWriter for writing objects to the PDF document.
     */
    public void writeTo( DocumentWriter writer )
    {
        writer.writeDictionaryOpen();
        writer.writeName( (byte)'O' );
        writer.writeName( nameBytes );
        writer.writeName( (byte)'P' );
        writer.writeArrayOpen();
        for ( int n = 0; n < count; n++ )
        {
            entries[ n ].writeTo( writer );
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
    }

    /**
     * Adds a float to the user property list.
     * @param name_ The name of the user property to be added.
     * @param value_ The float value for the new user property.
     */
    public void add( String name_, float value_ )
    {
          appendEntry( new FloatUserProperty( name_, value_, null, false ) );
    }

    /**
     * Adds a float to the user property list.
     * @param name_ The name of the user property to be added.
     * @param value_ The float value for the new user property.
     * @param format_ The format for the value
     */
    public void add( String name_, float value_, String format_ )
    {
      appendEntry( new FloatUserProperty( name_, value_, format_, false ) );
    }

    /**
     * Adds a float to the user property list.
     * @param name_ The name of the user property to be added.
     * @param value_ The float value for the new user property.
     * @param format_ The format for the value
     * @param hidden_ If set to true, hides the user property in the user interface.
     */
    public void add(
        String name_,
        float value_,
        String format_,
        boolean hidden_ )
    {
      appendEntry(
        new FloatUserProperty( name_, value_, format_, hidden_ ) );
    }

    /**
     * Adds a string to the user property list.
     * @param name_ The name of the user property to be added.
     * @param value_ The string value for the new user property.
     */
    public void add( String name_, String value_ )
    {
      appendEntry( new StringUserProperty( name_, value_, null, false ) );
    }

    /**
     * Adds a string to the user property list.
     * @param name_ The name of the user property to be added.
     * @param value_ The string value for the new user property.
     * @param format_ The format for the value
     */
    public void add( String name_, String value_, String format_ )
    {
      appendEntry( new StringUserProperty( name_, value_, format_, false ) );
    }

    /**
     * Adds a string to the user property list.
     * @param name_ The name of the user property to be added.
     * @param value_ The string value for the new user property.
     * @param format_ The format for the value
     * @param hidden_ If set to true, hides the user property in the user interface.
     */
    public void add(
        String name_,
        String value_,
        String format_,
        boolean hidden_ )
    {
      appendEntry(
        new StringUserProperty( name_, value_, format_, hidden_ ) );
    }

    /**
     * Adds a boolean to the user property list.
     * @param name_ The name of the user property to be added.
     * @param value_ The boolean value for the new user property.
     */
    public void add( String name_, boolean value_ )
    {
      appendEntry( new BooleanUserProperty( name_, value_, null, false ) );
    }

    /**
     * Adds a boolean to the user property list.
     * @param name_ The name of the user property to be added.
     * @param value_ The boolean value for the new user property.
     * @param format_ The format for the value
     */
    public void add( String name_, boolean value_, String format_ )
    {
      appendEntry( new BooleanUserProperty( name_, value_, format_, false ) );
    }

    /**
     * Adds a boolean to the user property list.
     * @param name_ The name of the user property to be added.
     * @param value_ The boolean value for the new user property.
     * @param format_ The format for the value
     * @param hidden_ If set to true, hides the user property in the user interface.
     */
    public void add(
        String name_,
        boolean value_,
        String format_,
        boolean hidden_ )
    {
      appendEntry(
        new BooleanUserProperty( name_, value_, format_, hidden_ ) );
    }

    /**
     * Returns the number of user properties in the list.
     * @return The number of entries added so far.
     */
    public int getType()
    {
        return count;
    }

    /**
     * Returns the owner of this attribute type.
     */
    public AttributeOwner getOwner()
    {
        return AttributeOwner.USERPROPERTIES;
    }
}
