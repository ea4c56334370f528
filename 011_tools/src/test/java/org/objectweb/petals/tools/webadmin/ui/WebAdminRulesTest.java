/*
 * Checks web admin rules without a server: trails built from the site map, the order of the three
 * time comparators, and how ServerLVO splits components by type.
 */
package org.objectweb.petals.tools.webadmin.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.objectweb.petals.tools.webadmin.Object.Message;
import org.objectweb.petals.tools.webadmin.ui.infra.bean.ComponentLVO;
import org.objectweb.petals.tools.webadmin.ui.infra.bean.ExchangeLVO;
import org.objectweb.petals.tools.webadmin.ui.infra.bean.ServerLVO;
import org.objectweb.petals.tools.webadmin.ui.infra.breadcrumbtrail.BreadCrumb;
import org.objectweb.petals.tools.webadmin.ui.infra.breadcrumbtrail.BreadCrumbTrail;
import org.objectweb.petals.tools.webadmin.ui.infra.util.ExchangeLVOComparator;
import org.objectweb.petals.tools.webadmin.ui.infra.util.MessageComparator;
import org.objectweb.petals.tools.webadmin.ui.infra.util.MessageTimeComparator;

class WebAdminRulesTest {

    @Test
    void breadCrumbsGoFromThePageUpToTheRootOfTheSiteMap() {
        List<String> ids = new ArrayList<String>();
        // Asked with "UNINSTALLSA", the trail still finds page "uninstallSA", so the page id is
        // matched without regard to case; crumbs run from the page up to home.
        for (BreadCrumb crumb : BreadCrumbTrail.getTrail("UNINSTALLSA", "/PetalsWebAdmin")) {
            ids.add(crumb.getId());
        }
        assertEquals(Arrays.asList("uninstallSA", "administration", "home"), ids);
        // The crumb at index 1 links to /home.do: the context path /c is not prefixed to it.
        assertEquals("/home.do", BreadCrumbTrail.getTrail("logon", "/c").get(1).getUri());
        // An unknown page gives an empty trail; an empty context path gives null.
        assertTrue(BreadCrumbTrail.getTrail("nowhere", "/c").isEmpty());
        assertNull(BreadCrumbTrail.getTrail("home", ""));
    }

    @Test
    void comparatorsOrderByTime() {
        List<ExchangeLVO> exchanges = new ArrayList<ExchangeLVO>();
        for (String time : new String[] {"01/02/2008 10:00:00.000", "01/02/2008 10:00:00.500", "31/01/2008 23:59:59.999"}) {
            ExchangeLVO e = new ExchangeLVO();
            e.setStartTime(time);
            exchanges.add(e);
        }
        // Latest first by parsed date: a text sort would put the 31/01 time first, not the 01/02
        // time with .500.
        exchanges.sort(new ExchangeLVOComparator());
        assertEquals("01/02/2008 10:00:00.500", exchanges.get(0).getStartTime());
        assertEquals("31/01/2008 23:59:59.999", exchanges.get(2).getStartTime());

        List<Message> messages = new ArrayList<Message>(Arrays.asList(message(20), message(3), message(100)));
        // Messages sort by time ascending: 3, 20, 100.
        messages.sort(new MessageComparator());
        assertEquals(Arrays.asList(3L, 20L, 100L), Arrays.asList(messages.get(0).getTime(), messages.get(1).getTime(),
                messages.get(2).getTime()));

        List<String> times = new ArrayList<String>(Arrays.asList("10", "9", "100"));
        // Compared as numbers: text order would give 10, 100, 9.
        times.sort(new MessageTimeComparator());
        assertEquals(Arrays.asList("9", "10", "100"), times);
    }

    @Test
    void serverViewSplitsBindingsFromEngines() {
        ServerLVO server = new ServerLVO("s");
        assertTrue(server.getBindingComponents().isEmpty());
        // Lower-case "bc" still counts as a binding, so a and c make two bindings and b is the
        // first engine.
        server.addComponent(new ComponentLVO("a", "bc", "Started"));
        server.addComponent(new ComponentLVO("b", ComponentLVO.SE_TYPE, "Stopped"));
        server.addComponent(new ComponentLVO("c", ComponentLVO.BC_TYPE, "Shutdown"));
        assertEquals(2, server.getBindingComponents().size());
        assertEquals("b", server.getServiceEngines().get(0).getName());
    }

    /**
     * Builds a Message from a map holding only its time, under the key "time".
     */
    private static Message message(long time) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("time", time);
        return new Message(m);
    }
}
