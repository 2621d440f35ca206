/*
 * Wraps an LDAP octet string as a byte array with an optional attribute name. It exposes the bytes
 * as boxed Bytes, as hex text, or as the array itself. Equality and hashing follow the byte
 * contents, and equality is the only matching rule it reports.
 */
package com.novell.ecb.ldap.value;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

public final class OctetString implements LdapValue , java.lang.Cloneable
  {
	private String name;
	private byte[] value;
	/**
	 * Set to the array length in every constructor, so the loops that start at value.length -
	 * length always begin at index 0.
	 */
	private long length;
	private static final int matchingRules = equality;
	/**
    * Constructor for OctetString
	*/
	public OctetString( byte value[] )
	{
		this.value = value;
		length = value.length;
	}

	public OctetString( Object value )
	{
		// An argument that is not a byte[] fails the cast with ClassCastException.
		this.value = (byte[])value;
		length = this.value.length; 
	}

	public OctetString( String name, Object value )
	{
		this.name = name ;
		this.value = (byte[])value ;
		length = this.value.length; 
	}

	public OctetString( String name, byte value[] )
	{
		this.name = name ;
		this.value = value ;
		length = value.length;
	}

	public String getName()
	{
		return name;
	}

	public long getLength()
	{
		return length;
	}

	public Iterator getOctetString()
	{
		int currentIndex;
	 	ArrayList bytes = new ArrayList( ( int )length );
		for( currentIndex = (this.value.length  - (int)length  );
			currentIndex < this.value.length; currentIndex++ )
		{
				bytes.add( new Byte (this.value[ currentIndex ]) );
		}
		return bytes.iterator();
	}

	public String getSyntaxName()
	{
		return "Octet String";
	}

	/**
	 * Returns the stored array, not a copy; toByte does the same, so callers that change it change
	 * this object.
	 */
	public Object getObjectInstance()
	{
		return value;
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
		// The copy shares the value array with the original.
		try
                {
		   OctetString copy = (OctetString) super.clone();
		   copy.name = this.name;
		   copy.value = this.value;
		   copy.length = this.length;
		   return copy;
                }
		catch( java.lang.CloneNotSupportedException cnse )
		{
			throw new InternalError();
		}
	}

	public boolean equals( Object o )
	{
		if ( o instanceof OctetString )
		{
			OctetString that = (OctetString)o;
			// Compares contents, so objects built from separate arrays with equal bytes are equal.
			if ( !java.util.Arrays.equals( value, that.value ) )
			{
				return false ;
			}
			return true ;
		}
			else
			{
				return false;
			}
	}

	/**
	 * Hashes the same contents that equals compares, so equal strings hash alike; name is ignored
	 * by both methods.
	 */
	public int hashCode()
	{
		return java.util.Arrays.hashCode( value );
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
		printer.print( "\t value - " );
		for( int currentIndex = (this.value.length  - (int)length  );
			currentIndex < this.value.length; currentIndex++ )
		{
				// Hex digits run together unpadded, and negative bytes sign-extend, so 0xff prints
				// "ffffffff".
				printer.print( Integer.toHexString( this.value[ currentIndex ] ) );
		}
		return writer.toString();
	}

    public byte[] toByte()
	{
		return value;
	}
}
