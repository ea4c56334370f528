package org.objectweb.petals.tools.juddiAdmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.registry.infomodel.Organization;

import org.junit.jupiter.api.Test;
import org.objectweb.petals.tools.juddiAdmin.Object.Contact;
import org.objectweb.petals.tools.juddiAdmin.search.SearchRegistryImpl;
import org.objectweb.petals.tools.juddiAdmin.update.UpdateRegistryImpl;

class RegistryTest {

    private static final String WEBAPP = "src/main/webapp";

    @Test
    void savedEntityIsFound() throws Exception {
        assertTrue(new UpdateRegistryImpl(WEBAPP).createBusinessEntity("Acme", "Tools", new Contact("Ann", "0102",
                "1 main street", "ann@acme.example")));
        Organization org = new SearchRegistryImpl(WEBAPP).findOrganizationByName("Acme");
        assertNotNull(org);
        assertEquals("Ann", org.getPrimaryContact().getPersonName().getFullName());
    }
}
