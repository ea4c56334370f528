/*
 * Builds the list of Petals servers described in an XML directory document. Each petalsServer
 * element yields one PetalsServer. Its URL, description, login and decrypted password are read
 * from that element's direct child elements, and only the optional values that are non-empty are
 * set on the server.
 */
package org.objectweb.petals.tools.plugin.monitor.utils;

import fr.gallevex.dataacquisition.securite.DaeBlowFishCrypting;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utilitaires utilis√© pour traiter les documents XML.
 */
public class DomUtils {

	/**
	 * Cette fonction prend en entree un objet XML Document et renvoie une liste de PetalsServers
	 * @param annuaire
	 * @return List<PetalsServer>
	 */
	public static List<PetalsServer> populateServersListFromDom(Document annuaire) {
		List<PetalsServer> serverList = new ArrayList<PetalsServer>();

		DaeBlowFishCrypting dbfc = DaeBlowFishCrypting.getInstance();
		
		// on recupere la liste des serveurs
		Element racine = annuaire.getDocumentElement();
		// getElementsByTagName matches petalsServer elements at any depth under the root, in
		// document order.
		NodeList serverNodes = racine.getElementsByTagName("petalsServer");
		for (int i = 0; i < serverNodes.getLength(); i++) {
			String txtJmxUrl = null;
			String txtDescription = null;
			String txtLogin = null;
			String txtPassword = null;
			NodeList childrenList = serverNodes.item(i).getChildNodes();
			// Only direct children are scanned. If a tag is repeated, the last occurrence wins.
			for (int j = 0; j < childrenList.getLength(); j++) {
				if (childrenList.item(j).getNodeName().equals("jmxUrl"))
					txtJmxUrl = childrenList.item(j).getTextContent();
				if (childrenList.item(j).getNodeName().equals("description"))
					txtDescription = childrenList.item(j).getTextContent();
				if (childrenList.item(j).getNodeName().equals("jmxLogin"))
					txtLogin = childrenList.item(j).getTextContent();
				if (childrenList.item(j).getNodeName().equals("jmxPassword")) {
					// The stored text is passed through the Blowfish helper, so the server gets
					// the decrypted password.
					txtPassword = dbfc.decrypt(childrenList.item(j).getTextContent());
				}
			}
			String texteLigne = txtJmxUrl;
			// The server is created even when no jmxUrl child exists, in which case the URL is
			// null.
			PetalsServer nouveauServeur = new PetalsServer(txtJmxUrl);
			// Empty or missing optional elements are skipped, leaving the server's own defaults.
			if (StringUtils.isNotEmpty(txtDescription)) {
				texteLigne += " (" + txtDescription + ")";
				nouveauServeur.setDescription(txtDescription);
			}
			if (StringUtils.isNotEmpty(txtLogin))
				nouveauServeur.setJmxLogin(txtLogin);
			if (StringUtils.isNotEmpty(txtPassword))
				nouveauServeur.setJmxPassword(txtPassword);
				
			serverList.add(nouveauServeur);
		}
		return serverList;
	}

}
