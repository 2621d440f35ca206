package com.novell.ecb.ldap.value;

import com.novell.ecb.value.Value;

/**
 * Interface that represents an LDAP Value.
 */

public interface LdapValue extends Value {

	/**
	 * Indicates that the LDAP value supports no matching rules.
	 */
	public static final int none = 0x0;

	/**
	 * Indicates that the LDAP value supports the equality matching rule.
	 */
	public static final int equality = 0x1;
	
	/**
	 * Indicates that the LDAP value supports the approximate matching rule.
	 */
	public static final int approximate = 0x2;
	
	/**
	 * Indicates that the LDAP value supports the ordering matching rule.
	 */
	public static final int ordering = 0x4;
	
	/**
	 * Indicates that the LDAP value supports the substrings matching rule.
	 */
	public static final int substrings = 0x8;
	
	/**
	 * Approximate equality test, used to evaluate whether $val$
	 * approximates this Value.
	 * @param val the approximate value to test
	 * @return true if $val$ approximates this Value.
	 */
	boolean approximate(Object val);
	
	/**
	 * Check if the LDAP value supports the given matching rules.
	 * @param rule the matching rule to check.
	 * @return true if the LDAP value supports the given matching rule.
	 */
	boolean supportsMatchingRules(int rule);
}
