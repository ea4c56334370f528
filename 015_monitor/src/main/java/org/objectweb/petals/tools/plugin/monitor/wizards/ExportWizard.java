/*
 * Wizard that writes the servers checked on its single page to an XML file. init creates that
 * page, so setPetalsServerList, which forwards the list to it, works only after init. On finish,
 * the path is read from the page's file editor and a DOM is built from the checked servers in
 * table order. An identity transformer then writes the DOM to the file; write failures show an
 * error dialog and keep the wizard open.
 */
package org.objectweb.petals.tools.plugin.monitor.wizards;

import fr.gallevex.dataacquisition.securite.DaeBlowFishCrypting;

import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.providers.ViewContentProvider;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wizard permettant d'exporter dans un fichier XML les serveurs Petals cochés par l'utilisateur.
 * 
 * @see ExportWizardPage
 *
 */
public class ExportWizard extends Wizard implements IExportWizard {

	ExportWizardPage mainPage;
	ViewContentProvider provider;

	public void setProvider(ViewContentProvider provider){
		this.provider = provider;
	}
	
	/**
	 * Returns false and shows an error if writing fails, so the wizard stays open. saveXmlToFile
	 * reports write errors with an IllegalStateException.
	 */
	@Override
	public boolean performFinish() {
		String pathFichierExport = mainPage.getExportWizardComposite().getEditor().getStringValue();
		
		// buildExportFile runs outside the try block, so the IllegalStateException it throws when
		// no DocumentBuilder can be made is not caught here.
		Document docFichierExport = buildExportFile();
		
		try {
			saveXmlToFile(StringUtils.checkXmlExtension(pathFichierExport), docFichierExport);
		} catch (IllegalStateException e) {
			MessageDialog.openError(getShell(), "Exportation des serveurs Petals", "Erreur d'écriture du fichier d'export : " + e.getMessage());
			return false;
		}
		
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Exportation des serveurs Petals");
		setNeedsProgressMonitor(true);
		mainPage = new ExportWizardPage("Exporter une liste de serveurs Petals");
	}
	
	@Override
	public void addPages() {
		super.addPages();
		// The page added here is the one init created, so init must run before addPages.
		addPage(mainPage);
	}

	public void setPetalsServerList(List<PetalsServer> petalsServerList) {
		mainPage.setPetalsServerList(petalsServerList);
	}
	
	/**
	 * Génération d'un document DOM à partir des serveurs cochés dans la page de l'assistant
	 * @return document XML généré à partir des serveurs cochés dans le wizard
	 */
	private Document buildExportFile() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setIgnoringElementContentWhitespace(false);
		DocumentBuilder db = null;
		DaeBlowFishCrypting dbfc = DaeBlowFishCrypting.getInstance();
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException("Erreur d'initialisation de DOM");
		}
		
		// Each checked server becomes a petalsServer element under the petalsServerList root. Its
		// children are jmxUrl, description, jmxLogin and jmxPassword in that order, each written
		// only when its value is non-empty. With no server checked, the document holds just the
		// empty root.
		org.w3c.dom.Document doc = db.newDocument();
		Element root = doc.createElement("petalsServerList");
		doc.appendChild(root);
		
		for (PetalsServer petServ : mainPage.getExportWizardComposite().getTable().getCheckedServers()) {
			Element serverNode = doc.createElement("petalsServer");
			if(StringUtils.isNotEmpty(petServ.getJmxUrl())){
				Element serverNodeJmxUrl = doc.createElement("jmxUrl");
				serverNodeJmxUrl.setTextContent(petServ.getJmxUrl());
				serverNode.appendChild(serverNodeJmxUrl);
			}
			if(StringUtils.isNotEmpty(petServ.getDescription())){
				Element serverNodeDescription = doc.createElement("description");
				serverNodeDescription.appendChild(doc.createTextNode(petServ.getDescription()));
				serverNode.appendChild(serverNodeDescription);
			}
			if(StringUtils.isNotEmpty(petServ.getJmxLogin())){
				Element serverNodeJmxLogin = doc.createElement("jmxLogin");
				serverNodeJmxLogin.appendChild(doc.createTextNode(petServ.getJmxLogin()));
				serverNode.appendChild(serverNodeJmxLogin);
			}
			if(StringUtils.isNotEmpty(petServ.getJmxPassword())){
				Element serverNodeJmxPassword = doc.createElement("jmxPassword");
				// The password is stored as the output of the crypt method of the
				// DaeBlowFishCrypting singleton, not as entered.
				serverNodeJmxPassword.appendChild(doc.createTextNode(dbfc.crypt(petServ.getJmxPassword())));
				serverNode.appendChild(serverNodeJmxPassword);
			}
			
			root.appendChild(serverNode);
		}
		
		return doc;
	}
	
	/**
	 * Ecriture du document DOM généré par {@link ExportWizard#buildExportFile()} dans un fichier XML
	 * @param filePath : Chemin absolu du fichier XML destination
	 * @param doc : Document DOM à enregistrer dans le fichier XML
	 */
	private void saveXmlToFile(String filePath, Document doc) {
		Element racine = doc.getDocumentElement();
		DOMSource domSource = new DOMSource(racine);

		// StreamResult takes the string as a system identifier, and the transformer opens the
		// destination itself.
		StreamResult fluxDestination = new StreamResult(filePath);

		TransformerFactory fabrique = TransformerFactory.newInstance();
		Transformer transformationIdentite = null;
		try {
			transformationIdentite = fabrique.newTransformer();
			// Output is indented and is both declared and encoded as ISO-8859-1.
			transformationIdentite.setOutputProperty(OutputKeys.INDENT,"yes");
			transformationIdentite.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
		try {
			transformationIdentite.transform(domSource, fluxDestination);
		} catch (TransformerException e) {
			e.printStackTrace();
			// Rethrowing as IllegalStateException lets performFinish show the message and return
			// false.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

}
