package com.novell.ecb.ldap.value;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class GeneralizedTime implements LdapValue, Cloneable {
	/**
	 * Format for Generalized Time (yyyyMMddHHmmss'Z'). SimpleDateFormat is not thread-safe, so
	 * every use holds its lock.
	 */
	private static DateFormat formatter =
		new SimpleDateFormat("yyyyMMddHHmmss'Z'");
	static {
		// Output always ends in a literal 'Z', so the formatter must work in UTC for the text to
		// be correct; a default zone would shift the digits but keep the 'Z'.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	private Date value;
	private String name;
	/**
	 * Equality and ordering are supported. Approximate is left out because approximate() always
	 * throws.
	 */
	private static final int matchingRules = none | equality | ordering;

	/**
	 * Create an unnamed Generalized Time.
	 *
	 * @param s The Generalized Time encoded as a String
	 * using the standard format (yyyyMMddHHmmss'Z').
	 */
	public GeneralizedTime(String s) {
		// With a ParsePosition, parse returns null instead of throwing on bad input, which is
		// turned into an IllegalArgumentException. Text after the 'Z' is ignored.
		synchronized (formatter) {
			value = formatter.parse(s, new ParsePosition(0));
		}
		if (value == null)
			throw new IllegalArgumentException(s);
	}

	/**
	 * Create a named Generalized Time.
	 *
	 * @param name The name of the Generalized Time.
	 * @param s The Generalized Time encoded as a String
	 * using the standard format (yyyyMMddHHmmss'Z').
	 */
	public GeneralizedTime(String name, String s) {
		this.name = name;
		synchronized (formatter) {
			value = formatter.parse(s, new ParsePosition(0));
		}
		if (value == null)
			throw new IllegalArgumentException(s);
	}

	/**
	 * Create an unnamed Generalized Time.
	 *
	 * @param d The date.
	 */
	public GeneralizedTime(Date d) {
		value = d;
	}

	/**
	 * Create a named Generalized Time.
	 *
	 * @param name The name or OID of the Generalized Time.
	 * @param d the Generalized Time.
	 */
	GeneralizedTime(String name, Date d) {
		this.name = name;
		value = d;
	}

	/**
	 * @see java.lang.Comparable#compareTo
	 */
	public int compareTo(Object o) {
		if (o instanceof GeneralizedTime) {
			Date val = ((GeneralizedTime)o).getDate();
			return value.compareTo(val);
		}
		// Ordering is only defined between GeneralizedTime values; any other type, including null,
		// is rejected.
		throw new IllegalArgumentException();
	}
	
	/**
	 * @see com.novell.ecb.ldap.value.LdapValue#getName
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @see com.novell.ecb.ldap.value.LdapValue#getSyntaxName
	 */
	public String getSyntaxName() {
		return "Generalized Time";
	}

	/**
	 * @see com.novell.ecb.ldap.value.LdapValue#getObjectInstance
	 */
	public Object getObjectInstance() {
		// Renders back to yyyyMMddHHmmss'Z' in UTC. Milliseconds are dropped, so a round trip is
		// exact only at whole seconds.
		synchronized (formatter) {
			return formatter.format(value);
		}
	}
	
	/**
	 * Approximate matching for Generalized Time is not supported.
	 * @see com.novell.ecb.ldap.value.LdapValue#approximate
	 */
	public boolean approximate(Object val) {
		throw new IllegalArgumentException();
	}

	/**
	 * @see com.novell.ecb.ldap.value.LdapValue#supportsMatchingRules
	 */
	public boolean supportsMatchingRules(int rules) {
		// True only when every requested bit is supported. For example, equality|ordering (5)
		// gives 5 & 5 == 5, which is true; approximate (2) gives 2 & 5 == 0, which is false.
		if ((rules & matchingRules) == rules) {
			return true;
		}
		return false;
	}

	/**
	 * @see java.lang.Object#clone
	 */
	public Object clone() {
		try {
			GeneralizedTime o = (GeneralizedTime)super.clone();
			// The copy shares the same Date instance, so changing that Date through getDate()
			// affects both.
			o.value = value;
			o.name = name;
			return o;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * Determine if Generalized Time is equal to this one.
	 *
	 * @param o an Object to test for equality
	 * @return true if o is equal to this Generalized Time
	 * @see java.lang.Object#equals
	 */
	public boolean equals(Object o) {
		if (o != null && o instanceof GeneralizedTime) {
			GeneralizedTime ga = (GeneralizedTime)o;
			return value.equals(ga.value);
		}
		return false;
	}

	/**
	 * @see java.lang.Object#hashCode
	 */
	public int hashCode() {
		return value.hashCode();
	}

	/**
	 * @see java.lang.Object#toString
	 */
	public String toString() {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		if (name != null) {
			out.print(name + " = ");
		}
		// Uses Date.toString, which shows the default time zone, not the UTC encoding. The line
		// ends with a newline.
		out.println(value);
		return sw.toString();
	}

	/**
	 * Get the Generalized Time value as the number of seconds
	 * since January 1, 1970, UTC.
	 *
	 * @see java.util.Date#getTime
	 */
	public long getTime() {
		// Integer division truncates toward zero. For example, 1500 ms gives 1 and -1500 ms gives
		// -1.
		return value.getTime() / 1000L;
	}

	/**
	 * Get the Generalized Time value as a Date object.
	 *
	 * @see java.util.Date
	 */
	public Date getDate() {
		return value;
	}

	/**
	 * Get the Generalized Time value as a Calendar object.
	 *
	 * @see java.util.Calendar
	 */
	public Calendar getCalendar() {
		// The Calendar is set to UTC so its fields match the encoded digits.
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.setTime(value);
		return c;
	}
}
