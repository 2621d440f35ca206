/*
 * Stores an LDAP postal address as an array of up to six lines, parsed from or joined back into a
 * '$'-separated string. The parsing constructors always allocate six slots and leave unused ones
 * null. The array constructor keeps the caller's length, so accessors, equals and the join all
 * skip null slots. equals and hashCode both depend on which lines sit in which slot positions, and
 * equality is the only matching rule reported.
 */
package com.novell.ecb.ldap.value;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class PostalAddress implements LdapValue , java.lang.Cloneable
  {
	/**
	 * Slots may be null, and a line's position matters to equals.
	 */
	private String[] value;
	private String name;
	private static final int matchingRules = equality;
	/**
	 * Fixed slot count for parsed addresses and the upper bound on array length that the array
	 * constructor accepts.
	 */
	public static final int postalAddressCount = 6;
	/**
	 * Parses a '$'-separated postal address.
	 */
	public PostalAddress( String value )
	{
		this.value = new String[postalAddressCount];
		name = "postalAddress";
		// StringTokenizer drops empty tokens, so "a$$b" fills only two slots; more than six tokens
		// overrun the array with ArrayIndexOutOfBoundsException.
		StringTokenizer tokens = new StringTokenizer( value, "$" ) ;
		int index = 0;
		while ( tokens.hasMoreElements() )
		{
			this.value[ index++ ] = tokens.nextToken();
		}
	}

	public PostalAddress( String name, String value )
	{
		this.name = name ;
		this.value = new String[postalAddressCount];
		StringTokenizer tokens = new StringTokenizer( value, "$" ) ;
		int index = 0;
		while ( tokens.hasMoreElements() )
		{
			this.value[ index++ ] = tokens.nextToken();
		}
	}

	public PostalAddress( String[] value ) throws CloneNotSupportedException 
	{
		if( value.length <= postalAddressCount )
                {
			// The copy is shallow, so later changes to the caller's array do not reach this
			// object; an array shorter than six stays shorter.
			this.value = value.clone();
                }
                else
                {
			throw new ArrayIndexOutOfBoundsException() ;
                }
		name = "postalAddress";
	}

	public Iterator getPostalAddress()
	{
		ArrayList lines = new ArrayList( value.length );
		for( int index = 0; index < value.length; index++ )
		{
		   if( value[index] != null )
		   {
			lines.add( value[ index ] );
		   }
		}
		return lines.iterator();
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns a new array of the same length, so callers can change it without touching value;
	 * null slots stay null.
	 */
	public String[] getStrings()
	{
	 	String[] strings = new String[value.length];
		for( int index = 0; index < value.length; index++ )
		{
		   if( value[index] != null )
		   {
			strings[ index ] = value[ index ];
		   }
		}
		return strings;
	}

	public String getSyntaxName()
	{
		return "Postal Address";
	}

	public Object getObjectInstance()
	{
		// Joins lines with '$', the inverse of the parsing constructors; a missing or null first
		// line adds no text.
		StringBuffer joined = new StringBuffer() ;
		if ( value.length > 0 && value[ 0 ] != null )
			joined.append( value[ 0 ] );
		// Starting at 1 prefixes every later non-null line with '$'; with a null first slot and
		// "b" in the second, the result is "$b".
		for ( int index=1; index < value.length; index++ )
		{
		   if( value[index] != null )
		   {
			joined.append( "$" );
			joined.append( value[ index ] );
		   }
		}
		return new String ( joined );
	}

	/**
	 * Throws unconditionally, as does approximate, since only equality matching is offered.
	 */
	public int compareTo( Object o )
	{
		throw new IllegalArgumentException();
	}

	public boolean approximate( Object o )
	{
		throw new IllegalArgumentException();
	}

	/**
	 *   Methods from java.lang.Object
	 */
	public Object clone()
	{
		try
		{
			PostalAddress copy = (PostalAddress) super.clone();
			copy.name = this.name;
			// The copy shares the line array with the original.
			copy.value = this.value;
			return copy;
		}
		catch( java.lang.CloneNotSupportedException cnse )
		{
			throw new InternalError();
		}
	}

	public boolean equals( Object o )
	{
		if ( o instanceof PostalAddress )
		{
			PostalAddress that = (PostalAddress)o;
			// Walks the longer array; slots past the end of the shorter one count as null.
			for ( int index=0; index < Math.max( this.value.length, that.value.length ); index++ )
			{
				// For example, a parsed "a$b" (six slots, the last four null) equals new
				// PostalAddress(new String[]{"a", "b"}).
				String line = index < this.value.length ? this.value[ index ] : null;
				String other = index < that.value.length ? that.value[ index ] : null;
				if ( line == null && other == null )
				{
					continue;
				}
				if ( line == null || other == null )
                                {
					return false;
				}
                                if ( !line.equals( other ) )
                                {
					return false;
                                }
			}
			return true ;
		}
			else
			{
				return false;
			}
	}

	public int hashCode()
	{
		// Equal addresses hold the same lines in the same slots, so their joined text is the same.
		return getObjectInstance().hashCode();
	}

	public boolean supportsMatchingRules( int rules )
	{
		// Only filters whose bits all fall within matchingRules (equality) are supported; a filter of
		// 0 always returns true.
		if( ( matchingRules & rules ) == rules )
		{
			return true;
		}
		return false;
	}

	public String toString()
	{
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter (writer);
		if ( name != null )
		{
			printer.println( name + " =" );
		}
		printer.print( "\t value :" );
		for( int index = 0; index < value.length; index++ )
		{
		    if( value[index] != null )
                    {
			// Each non-null line goes on its own tab-indented line after the header.
			printer.print( "\n\t" );
			printer.print( value[ index ] );
                    }
		}
		return writer.toString();
	}
}
