/*
 * Saves the performance notifications listed in the performance notifier view to a CSV file. run
 * copies the view's rows into notifDatas, asks for a destination with a save dialog, then writes
 * the text that formatNotifsDatas builds from those rows, so formatting relies on run having
 * filled notifDatas first. An I/O error ends in an error dialog.
 */
package org.objectweb.petals.tools.plugin.monitor.actions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.utils.StringUtils;
import org.objectweb.petals.tools.plugin.monitor.views.PerformanceNotifierView;

public class PerfNotifExportCsvAction extends Action {
    
    private IViewSite site;

    /**
     * Each row is read as six strings in the order id, timestamp, owner, type, duration and user
     * data.
     */
    private List<String[]> notifDatas;
    
    public PerfNotifExportCsvAction(IViewSite site){
        this.setText("Exporter en CSV");
        this.setToolTipText("Exporter la liste des notifications dans un fichier CSV");
        this.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/export.gif"));
        this.site = site;
    }
    
    /**
     * Export a CSV file of the performance notifications
     */
    public void run(){
        
        this.notifDatas = PerformanceNotifierView.getInstance().getUserData();
        
        // Displays a window to select a file destination
        FileDialog fDialog = new FileDialog(site.getShell(), SWT.SAVE);
        fDialog.setFilterExtensions(new String[]{"*.csv"});
        fDialog.setText("Enregistrer dans un fichier CSV");
        fDialog.open();
        String selectedFilePath = fDialog.getFilterPath();
        String selectedFileName = fDialog.getFileName();
        
        // Writes a '.csv' file with the current notifications
        FileWriter csvFile;
        try {
            // Nothing is written when the chosen file name is empty.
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
     * Formats the notifications to a CSV format.
     * @return A StringBuffer to export in a CSV file
     */
    private StringBuffer formatNotifsDatas(){
        StringBuffer tableDatas = new StringBuffer();
        String sep = ",";
        String endOfLine = "\n";
        
        Iterator<String[]> iter = this.notifDatas.iterator();
        while(iter.hasNext()){
            String[] current = iter.next();
            
            // Indexes 0 to 5 are read without a length check, so a row with fewer than six entries
            // throws ArrayIndexOutOfBoundsException.
            String columnId = current[0];
            String columnTimestamp = current[1];
            String columnOwner = current[2];
            String columnType = current[3];
            String columnDuration = current[4];
            String columnUserdata = current[5];
            
            // Values are joined with commas exactly as they are, one line per notification, e.g.
            // the row {1, t, o, x, 5, u} becomes 1,t,o,x,5,u followed by a line feed.
            tableDatas.append(columnId + sep + columnTimestamp + sep + columnOwner + sep + columnType +
                    sep + columnDuration +  sep + columnUserdata + endOfLine);
        }
        
        return tableDatas;
    }
    
}
