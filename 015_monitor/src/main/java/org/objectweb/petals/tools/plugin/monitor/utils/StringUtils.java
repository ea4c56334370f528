package org.objectweb.petals.tools.plugin.monitor.utils;

import java.io.File;

/**
 * Utilitaires supplementaires
 */
public class StringUtils {

	/**
	 * Only null and the zero-length string count as empty; whitespace-only text is not empty.
	 */
	public static boolean isEmpty(String chaine) {
		boolean reponse = true;
		if (chaine != null) {
			if (chaine.length() > 0)
				reponse = false;

		}
		return reponse;
	}
	public static boolean isNotEmpty(String chaine) {
		return !isEmpty(chaine);
	}
	
	/**
	 * Convertit le chemin d'un fichier XML local existant en URI.
	 * Une Url http est renvoyee telle quelle ; une chaine ne se terminant
	 * pas par ".xml" donne une chaine vide.
	 * 
	 * @param chaine
	 * @return L'URI du fichier, la chaine d'origine ou une chaine vide
	 */
	public static String miseEnFormeUrl(String chaine) {
		String chaineEnForme;
		chaineEnForme = chaine;
		// The match is case-sensitive here, unlike checkXmlExtension, so a name ending in ".XML"
		// becomes an empty string.
		if (chaine.endsWith(".xml")) {
			// seulement si ce n'est pas une Url http
			if (chaine.indexOf("http://") == -1) {
				File fileTemp = new File(chaine);
				// A path that does not exist, or is a directory, is returned unchanged rather than
				// as a URI.
				if (fileTemp.exists() && fileTemp.isFile()) {
					chaineEnForme = fileTemp.toURI().toString();
				}
			}
		} else {
			chaineEnForme = "";
		}
		return chaineEnForme;
	}

	/**
     * Return the same path name with xml extension if not already set.
     * @param path Path like 'C:\tmp\jmxUrls'
     * @return Path like 'C:\tmp\jmxUrls.xml'
     */
    public static String checkXmlExtension(String path) {
        String pathFile = path;
        // Case-insensitive, so "a.XML" is kept as it is while "a" becomes "a.xml".
        if (!(path.toLowerCase().endsWith(".xml"))) {
            pathFile = pathFile + ".xml";
        }
        return pathFile;
    }
}
