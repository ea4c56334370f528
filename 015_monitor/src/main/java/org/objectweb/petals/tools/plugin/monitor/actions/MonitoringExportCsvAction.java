/*
 * Writes the messages collected for the server shown in the monitoring view to a CSV file the user
 * picks. run reads that server into currentServer, asks for a destination with a save dialog, then
 * writes the text that formatNotifsDatas builds, so formatting depends on run having set
 * currentServer first. csvField and csvQuote escape the single columns, and an I/O failure is
 * reported in an error dialog.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.nmr.Message;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.objectweb.petals.tools.plugin.monitor.views.MonitoringView;

public class MonitoringExportCsvAction extends Action {

    private IViewSite site;
    
    /**
     * Reassigned from the monitoring view on every run, so each export reflects the server
     * displayed at that moment.
     */
    private PetalsServer currentServer;
    
    public MonitoringExportCsvAction(IViewSite site){
        this.setText("Exporter en CSV");
        this.setToolTipText("Exporter la liste des messages dans un fichier CSV");
        this.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/export.gif"));
        this.site = site;
    }
    
    /**
     * Export a CSV file of the messages collected on the monitored server
     */
    public void run(){
        
        this.currentServer = MonitoringView.getInstance().getPetalsServer();
        
        // Displays a window to select a file destination
        FileDialog fDialog = new FileDialog(site.getShell(), SWT.SAVE);
        fDialog.setFilterExtensions(new String[]{"*.csv"});
        fDialog.setText("Enregistrer dans un fichier CSV");
        fDialog.open();
        // The target is rebuilt from the dialog's folder and file name joined by the platform
        // separator, e.g. folder /tmp and name out.csv give /tmp/out.csv on a Unix system.
        String selectedFilePath = fDialog.getFilterPath();
        String selectedFileName = fDialog.getFileName();
        
        // Writes a '.csv' file with the current messages
        FileWriter csvFile;
        try {
            // An empty file name skips the write entirely, with no message to the user.
            if(StringUtils.isNotEmpty(selectedFileName)){
                csvFile = new FileWriter(selectedFilePath + File.separator + selectedFileName);
                csvFile.write(formatNotifsDatas().toString());
                csvFile.close();
            }
        } catch (IOException e) {
            MessageDialog.openError(site.getShell(), "Exportation impossible", "Une erreur s'est produite dans l'exportation CSV");
        }
        
    }
    
    /**
     * Formats the messages to a CSV format.
     * @return A StringBuffer to export in a CSV file
     */
    private StringBuffer formatNotifsDatas(){
        StringBuffer tableDatas = new StringBuffer();
        String sep = ",";
        String endOfLine = "\n";
        
        Iterator<Message> iter = currentServer.getMessagesCollector().getMessagesList().iterator();
        while(iter.hasNext()){
            Message current = iter.next();
            
            // The message time is read as epoch milliseconds and printed by Timestamp.toString in
            // the default time zone; that text holds no comma, so it is written unquoted.
            Timestamp tsTime = new Timestamp(current.getTime());
            String columnTimestamp = tsTime.toString();
            String columnComponent = current.getComponent();
            String columnRole = current.getRole();
            String columnType = current.getType();
            String columnEPN = current.getEndpointName();
            String columnServiceName = current.getServiceName();
            String clolumnMessageContent = current.getContent();
            
            // The content column is always wrapped in double quotes; the other columns are quoted
            // only when they hold a separator, a quote or a line break, one line per message.
            tableDatas.append(columnTimestamp + sep + csvField(columnComponent) + sep + csvField(columnRole) + sep + csvField(columnType) +
                    sep + csvField(columnEPN) + sep + csvField(columnServiceName) +  sep + csvQuote(clolumnMessageContent) + endOfLine);
        }
        
        return tableDatas;
    }
    
    /**
     * Wraps the value in double quotes and doubles each inner quote, so a"b becomes "a""b"; a null
     * value is written as the text null because of String.valueOf.
     */
    private static String csvQuote(String value) {
        return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
    }
    
    /**
     * Quotes a value only when it holds a comma, a double quote, a line feed or a carriage return,
     * e.g. Comp,A becomes "Comp,A" while CompA stays as it is; null is rendered as null, as in
     * csvQuote.
     */
    private static String csvField(String value) {
        String text = String.valueOf(value);
        boolean needsQuotes = text.indexOf(',') >= 0 || text.indexOf('"') >= 0
                || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0;
        return needsQuotes ? csvQuote(text) : text;
    }
    
}
