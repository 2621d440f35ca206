/*
 * Creates, reads back and deletes an attribute type and an object class in the directory's schema,
 * then reads a standard matching rule. Each create command is given an OID and its fields through
 * setters before execute. Each read command returns the parsed parts of the definition through
 * getters, and after a delete the same read fails.
 */
package com.novell.ecb.ldap;

import static com.novell.ecb.ldap.DirectoryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.novell.ecb.CommandException;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Each definition is read back over a new connection, so it comes from the directory. */
class SchemaCommandsTest {

    @Test
    void attributeTypeCreateReadDelete() throws Exception {
        // The OID goes to the constructor, and every other field comes from a setter, so execute
        // must follow them.
        CreateLdapSchemaAttribute create = new CreateLdapSchemaAttribute(admin(),
            "1.3.6.1.4.1.32473.1.1.50");
        create.setName("testAttr");
        create.setDescription("a test attribute");
        create.setSyntax("1.3.6.1.4.1.1466.115.121.1.15");
        create.setEquality("caseIgnoreMatch");
        create.setSingleValue(true);
        create.setUsage(CreateLdapSchemaAttribute.USER_APPS);
        create.execute();

        ReadLdapSchemaAttribute read = new ReadLdapSchemaAttribute(admin(), "testAttr");
        read.execute();
        assertEquals("1.3.6.1.4.1.32473.1.1.50", read.getOID());
        assertEquals("a test attribute", read.getDescription());
        assertEquals("1.3.6.1.4.1.1466.115.121.1.15", read.getSyntax());
        assertEquals("caseIgnoreMatch", read.getEquality());
        // getSingleValue reflects setSingleValue(true), and obsolete stays false because it was
        // never set.
        assertTrue(read.getSingleValue());
        assertFalse(read.getObsolete());

        new DeleteLdapSchemaAttribute(admin(), "testAttr").execute();
        // After the delete the name no longer resolves, so a fresh read fails with
        // CommandException.
        assertThrows(CommandException.class,
            () -> new ReadLdapSchemaAttribute(admin(), "testAttr").execute());
    }

    @Test
    void objectClassCreateReadDelete() throws Exception {
        CreateLdapSchemaObjectClass create = new CreateLdapSchemaObjectClass(admin(),
            "1.3.6.1.4.1.32473.1.2.50");
        create.setName("testClass");
        create.setDescription("a test class");
        create.setMust(new String[] {"cn"});
        create.setMay(new String[] {"description", "seeAlso"});
        create.setAuxiliary(true);
        create.execute();

        ReadLdapSchemaObjectClass read = new ReadLdapSchemaObjectClass(admin(), "testClass");
        read.execute();
        assertEquals("1.3.6.1.4.1.32473.1.2.50", read.getOID());
        assertEquals("a test class", read.getDescription());
        // No superior was set, yet the definition read back names top.
        assertArrayEquals(new String[] {"top"}, read.getSuperior());
        assertArrayEquals(new String[] {"cn"}, read.getMust());
        // The MAY list is compared as a List so that both the order and the contents must match.
        assertEquals(Arrays.asList("description", "seeAlso"), Arrays.asList(read.getMay()));
        assertTrue(read.getAuxiliary());
        // An auxiliary class reads neither structural nor abstract, so the three kinds exclude one
        // another.
        assertFalse(read.getStructural() || read.getAbstract());

        new DeleteLdapSchemaObjectClass(admin(), "testClass").execute();
        assertThrows(CommandException.class,
            () -> new ReadLdapSchemaObjectClass(admin(), "testClass").execute());
    }

    @Test
    void matchingRuleRead() throws Exception {
        ReadLdapSchemaMatchingRule read = new ReadLdapSchemaMatchingRule(admin(), "caseIgnoreMatch");
        read.execute();
        assertEquals("2.5.13.2", read.getOID());
        assertEquals("1.3.6.1.4.1.1466.115.121.1.15", read.getSyntax());
        // A connection that never connected makes the read fail with LdapAuthenticationException
        // rather than a general error.
        assertThrows(LdapAuthenticationException.class,
            () -> new ReadLdapSchemaMatchingRule(new LdapConnection(), "caseIgnoreMatch").execute());
    }
}
