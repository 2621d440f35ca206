/*
 * Wraps an LDAP network address value held as raw bytes of the form "type#address", with the
 * numeric type written as ASCII digits before the first '#'. Some constructors parse such bytes to
 * recover the type and the address length. Others build the bytes from a type and a bare address.
 * Every accessor that returns address bytes reads the last length bytes of the stored array, so
 * length and the array must stay consistent. The class also exposes length, type and a text
 * rendering as three named composite values, and matches only by byte equality.
 */
package com.novell.ecb.ldap.value;

import com.novell.ecb.value.Value;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class NetworkAddress implements com.novell.ecb.value.CompositeValue, LdapValue , java.lang.Cloneable
  {
	/**
	 * May be null; toString then prints no header line.
	 */
	private String name;
	/**
	 * Holds the full encoded "type#address" bytes, not just the address; getObjectInstance, equals
	 * and hashCode all use the whole array.
	 */
	private byte[] value;
	private long type;
	/**
	 * Number of address bytes at the tail of value; getNetworkAddress, toString and toByte start
	 * reading at value.length - length.
	 */
	private long length;
	private static final int matchingRules = equality;
	public static final int IPX = 0; 
	public static final int IP = 1;
	public static final int SDLC = 2;
	public static final int ETHERNET = 3;
	public static final int OSI = 4;
	public static final int APPLETALK = 5;
	public static final int NETBEUI = 6;
	public static final int SOCKADDR = 7;
	public static final int UDP = 8;
	public static final int TCP = 9;
	public static final int UDP6 = 10; 
	public static final int TCP6 = 11; 
	public static final int COUNT = 12; 
	/**
	 * Part names reported by getCompositeNames and accepted by getValue; this index order (length,
	 * type, address) is also the order getValues returns.
	 */
	private static String compositeNames[] = new String[3];
	static
    {
	compositeNames[0] = "length";
	compositeNames[1] = "type";
	compositeNames[2] = "address";
	}
	/**
	 * The raw value has the form "type#address"; the address length is what follows the '#'.
	 */
	public NetworkAddress( byte value[] )
	{
	this.value = value;
		// The type digits are single-byte in any charset, so length counts the address bytes.
		String typeDigits = new StringTokenizer( new String( value ), "#" ).nextToken();
		type = Long.parseLong( typeDigits, 10 );
		// For "1#abcd", typeDigits is "1" and length is 6 - 1 - 1 = 4; input with no '#' yields a
		// length one less than the address part, and a non-numeric type throws
		// NumberFormatException.
		length = this.value.length - typeDigits.length( ) - 1;
	}

	/**
	 * Parses the same way as the byte[] constructor; an argument that is not a byte[] fails the
	 * cast with ClassCastException.
	 */
	public NetworkAddress( Object value )
	{
		this.value = (byte[])value; 
		String typeDigits = new StringTokenizer( new String( this.value ), "#" ).nextToken();
		type = Long.parseLong( typeDigits, 10 );
		length = this.value.length - typeDigits.length( ) - 1;
	}

	public NetworkAddress( String name, Object value )
	{
		this.name = name ;
		this.value = (byte[])value ;
		String typeDigits = new StringTokenizer( new String( this.value ), "#" ).nextToken();
		type = Long.parseLong( typeDigits, 10 );
		length = this.value.length - typeDigits.length( ) - 1;
	}

	public NetworkAddress( String name, byte value[] )
	{
		this.name = name ;
		this.value = value ;
		String typeDigits = new StringTokenizer( new String( value ), "#" ).nextToken();
		type = Long.parseLong( typeDigits, 10 );
		length = this.value.length - typeDigits.length( ) - 1;
	}

	/**
	 * Builds the encoded form from its parts: for type 9 and address {0x0a, 0x01}, value becomes
	 * the bytes '9', '#', 0x0a, 0x01 and length is 2.
	 */
	public NetworkAddress( long type , byte value[] )
	{
		this.type = type;
		this.length = value.length;
		byte typeBytes[] = Long.toString( type ).getBytes();
		this.value = new byte[ value.length + typeBytes.length + 1 ];
		int index = 0;
		for( int i=0; i < typeBytes.length; i++ )
		{
		    this.value[ index++ ] = typeBytes[ i ];
		}
		this.value [ index++ ] = ( byte )'#';
		for ( int i = 0; i < value.length; i++ )
		{
			this.value [ index++ ] = value[ i ];
		}
	}

	/**
	 * Uses the same encoding as the (type, value) constructor, plus a name that toString prints as
	 * a header.
	 */
	public NetworkAddress( String name , long type , byte value[] )
	{
		this.name = name;
		this.type = type;
		this.length = value.length;
		byte typeBytes[] = Long.toString( type ).getBytes();
		this.value = new byte[ value.length + typeBytes.length + 1 ];
		int index = 0;
		for( int i=0; i < typeBytes.length; i++ )
		{
		    this.value[ index++ ] = typeBytes[ i ];
		}
		this.value [ index++ ] = ( byte )'#';
		for ( int i = 0; i < value.length; i++ )
		{
			this.value [ index++ ] = value[ i ];
		}
	}

	public String getName()
	{
		return name;
	}

	public long getLength()
	{
		return length;
	}

	public long getType()
	{
		return type;
	}

	public String getTypeName()
	{
		// The cast keeps only the low 32 bits of type; any value outside 0 to COUNT maps to
		// "Unknown".
		switch( ( int )type )
		{
			case IPX:
				return "IPX";

			case IP:
				return "IP";

			case SDLC:
				return "SDLC";

			case ETHERNET:
				return "Ethernet";

			case OSI:
				return "OSI";

			case APPLETALK:
				return "AppleTalk";

			case NETBEUI:
				return "NETBEUI";

			case SOCKADDR:
				return "SOCKADDR";

			case UDP:
				return "UDP";

			case TCP:
				return "TCP";

			case UDP6:
				return "UDP6";

			case TCP6:
				return "TCP6";

			case COUNT:
				return "Count";

			default:
				return "Unknown";
		}
	}

	public Iterator getNetworkAddress()
	{
		int currentIndex;
	 	ArrayList bytes = new ArrayList( ( int )length );
		// Starts at value.length - length so only the address bytes are boxed; for "1#abcd" the
		// indices run from 2 to 5.
		for( currentIndex = (this.value.length  - (int)length  );
			currentIndex < this.value.length; currentIndex++ )
		{
				bytes.add( new Byte (this.value[ currentIndex ]) );
		}
		return bytes.iterator();
	}

	public String getSyntaxName()
	{
		return "Network Address";
	}

	/**
	 * Returns the stored array itself, including the "type#" prefix, so changes to it also change
	 * this object.
	 */
	public Object getObjectInstance()
	{
		return value;
	}

	/**
	 * Ordering and approximate matching are not offered; both methods always throw, matching the
	 * fact that only equality is listed in matchingRules.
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
		// The copy shares the same value array; the field assignments repeat what super.clone
		// already copied.
		try
            {
		NetworkAddress copy = (NetworkAddress) super.clone();
		copy.name = this.name;
		copy.type = this.type;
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
		if ( o instanceof NetworkAddress )
		{
			NetworkAddress that = (NetworkAddress)o;
			// Compares the raw bytes, so objects built from separate arrays with equal contents
			// are equal.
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

	public int hashCode()
	{
		// Uses the same bytes as equals, so equal addresses hash alike; name is ignored by both
		// methods.
		return java.util.Arrays.hashCode( value );
	}
	
	/**
	 * Only filters whose bits all fall within matchingRules (equality) are supported; a filter of 0
	 * always returns true.
	 */
	public boolean supportsMatchingRules( int rules )
	{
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
		printer.print( "\t Type: ");
		printer.print( getTypeName() );
		printer.print( "\t value - " );
		for( int currentIndex = (this.value.length  - (int)length  );
		currentIndex<this.value.length; currentIndex++ )
		{
		    // Each byte is printed without padding or separator, and negative bytes sign-extend:
		    // 0x0a prints "a" and 0xff prints "ffffffff".
		    printer.print( Integer.toHexString( this.value[ currentIndex ] ) );
		}
		return writer.toString();
	}

	/**
	 * Returns only the address bytes, without the "type#" prefix.
	 */
    public byte[] toByte()
	{
        	// Allocates a new array, so callers can change it without touching value; for
        	// "1#abcd", j starts at 2 and four bytes are copied.
        	byte[] address = new byte[(int) length];
		int i;
		int  j = value.length - (int) length;
		for( i = 0; j < value.length ; i++ , j++ )
		{
                	address[i] = value[j];
		}
		return address;
	}

	public Iterator getCompositeNames()
	{
		int maxIndex = compositeNames.length ;
		ArrayList values = new ArrayList( maxIndex ) ;
		for ( int i=0; i < maxIndex ; i++ )
			{
			values.add( compositeNames[ i ] ) ;
			}
		return values.iterator() ;
	}

	/**
	 * Returns null for any name other than the three compositeNames; the "address" part is the
	 * full toString text, including the name and type name, not the raw bytes.
	 */
	public Value getValue( String name )
	{
		Value value = null;
		if ( name.equals( compositeNames[ 0 ] ) )
		{
			// length and type are narrowed to int for BasicIntegerValue.
			value = new com.novell.ecb.value.BasicIntegerValue( compositeNames[ 0 ], ( int )length );
		}
				else if ( name.equals( compositeNames[ 1 ] ) )
				{
					value = new com.novell.ecb.value.BasicIntegerValue( compositeNames[ 1 ], ( int )type );
				}
						else if ( name.equals( compositeNames[ 2 ] ) )
						{
						   value = new com.novell.ecb.value.BasicStringValue( compositeNames[ 2 ], this.toString() );
						}
		return value;
	}

	public Iterator getValues()
	{
		// Builds the same three parts as getValue, in compositeNames order.
		ArrayList values = new ArrayList( 4 );
		values.add( new com.novell.ecb.value.BasicIntegerValue( compositeNames[ 0 ], ( int )length ) );
		values.add( new com.novell.ecb.value.BasicIntegerValue( compositeNames[ 1 ], ( int )type ) );
		values.add( new com.novell.ecb.value.BasicStringValue( compositeNames[ 2 ], toString() ) );
		return values.iterator();
	}
}
