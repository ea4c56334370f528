package org.objectweb.petals.tools.plugin.monitor.views;

import java.sql.Timestamp;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.actions.ClearAllMonitoredServersAction;
import org.objectweb.petals.tools.plugin.monitor.actions.ClearMonitoredServerAction;
import org.objectweb.petals.tools.plugin.monitor.actions.DropDownMonitoredServersAction;
import org.objectweb.petals.tools.plugin.monitor.actions.MonitoringExportCsvAction;
import org.objectweb.petals.tools.plugin.monitor.actions.SetMessagesThresholdAction;
import org.objectweb.petals.tools.plugin.monitor.actions.SetTimeSendLimitAction;
import org.objectweb.petals.tools.plugin.monitor.actions.WatchNMRMessageAction;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsServer;
import org.objectweb.petals.tools.plugin.monitor.nmr.Message;

/**
 * Liste des messages captures
 */
public class MonitoringView extends ViewPart implements IAdaptable {

	public static final String ID = "org.objectweb.petals.tools.plugin.monitor.monitoringView";

	/**
	 * Set by the constructor, so it holds the most recently created view and stays null until one
	 * exists.
	 */
	private static MonitoringView instance;
	
	public static MonitoringView getInstance() {
		return instance;
	}
	
	/**
	 * The top level control for this view
	 */
	private Composite top = null;

	/**
	 * The table of messages (read)
	 */
	private Table monitoringTable = null;

	/**
	 * The Petals server whose messages are displayed
	 */
	private PetalsServer petalsServer;
	
	/** Drop-down Monitored Servers Action */
	private DropDownMonitoredServersAction dropDownMonitoredServersAction;

	/**
	 * Clear monitored server action.
	 */
	private ClearMonitoredServerAction clearMonitoredServerAction;

	/** Clear all monitored servers action.
	 */
	private ClearAllMonitoredServersAction clearAllMonitoredServersAction;
	
	/** Set Messages threshold action.
	 */
	private SetMessagesThresholdAction setMessagesThresholdAction;
	
	/** Set time beetween sending actions.
	 */
	private SetTimeSendLimitAction setTimeSendLimitAction;
	
	/** view NMR Message action (in the table)
	 */
	private WatchNMRMessageAction watchNMRMessageAction;
	/** Export current monitored petals server to CSV file. */
	private MonitoringExportCsvAction monitoringExportCsvAction;
	
	private TableViewer tableViewer = null;
	
	public MonitoringView() {
		instance = this;
	}
	
	@Override
	public void createPartControl(Composite parent) {
		// Actions are created before the toolbar is filled because configureToolBar adds these
		// fields directly.
		this.createActions();
		IToolBarManager tbm = this.getViewSite().getActionBars().getToolBarManager();
		this.configureToolBar(tbm);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		this.top = new Composite(parent, SWT.NONE);
		this.top.setLayout(gridLayout);
		
		tableViewer = createTable(top);
		monitoringTable = tableViewer.getTable();
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent event) {
				
				// The selected row index is used as an index into the server's message list, so
				// table rows must stay in the same order as that list.
				Object theEvent = event.getSource();
				int selectedRow = -1;
				if (theEvent instanceof TableViewer) {
					TableViewer tv = (TableViewer) theEvent;
					selectedRow = tv.getTable().getSelectionIndex();
				}
				if (selectedRow > -1) {
					// Only the first selected row is used even though the table allows multiple
					// selection; petalsServer must be non-null once rows are shown.
					watchNMRMessageAction.setNmrMessage((Message) petalsServer.getMessagesCollector().getMessagesList().get(selectedRow));
				}
			}
		});
		
	}

	/**
	 * Set focus on this view
	 */
	@Override
	public void setFocus() {
		monitoringTable.setFocus();
	}
	
	/**
	 * A null or unmonitored server empties the table but is still stored as the current server.
	 */
	public void setPetalsServer(PetalsServer petalsServer) {
		this.petalsServer = petalsServer;
		if ((petalsServer != null) && (petalsServer.isMonitored())) {
			refreshViewer();
		} else {
			// no monitored server: clear the table
			tableViewer.setInput(null);
		}
	}
	
	/** The content provider class is responsible for
     * providing objects to the view. It can wrap
     * existing objects in adapters or simply return
     * objects as-is. These objects may be sensitive
     * to the current input of the view, or ignore
     * it and always show the same content 
     * (like Task List, for example).
     */
    class MonitoringContentProvider implements IStructuredContentProvider {
    	
    	private Object[] messages;
        
        /**
         * Returns the array of messages as Objects.
         */
        public Object[] getElements(Object inputElement) {
            // Is null before the first inputChanged call and after dispose.
            return this.messages;
        }

        /**
         * Disposes of all resources associated with this provider.
         */
        public void dispose() {
            messages = null;
        }

        /**
         * Modifies the messages list using the input 
         */
        public void inputChanged(final Viewer viewer, Object oldInput, Object newInput) {
            // The viewer input must be a List of Message; any other type fails on this cast.
            final List<Message> _messages = (List<Message>) newInput;
            if (_messages == null) {
                this.messages = new Object[0];
                return;
            }
            // A snapshot is taken, so messages added to the list later appear only after the input
            // is set again.
            this.messages = _messages.toArray(new Message[_messages.size()]);
        }

    }

	/**
     * Label provider for the NMR messages. 
     */
	class MonitoringLabelProvider extends LabelProvider implements ITableLabelProvider {
		/**
		 * These images are created per provider instance and are released in dispose below.
		 */
		final Image IN_IMAGE  = AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/in.gif").createImage();
        final Image OUT_IMAGE = AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/out.gif").createImage();
		
		/**
         * Returns the Image for the label of the specified
         * column of the specified element.
         */
        public Image getColumnImage(Object element, int columnIndex) {
            Message message = (Message) element;
            switch (columnIndex) {
            // Column 3 shows only an icon; a type other than "in" or "out" shows nothing, and a
            // null type throws.
            case 3:
                if (message.getType().equalsIgnoreCase("in"))
                    return IN_IMAGE;
                if (message.getType().equalsIgnoreCase("out"))
                    return OUT_IMAGE;
                break;
            default:
                return null;
            }
            return null;
        }

        /**
         * Returns the text for the label of the specified
         * column of the specified element.
         */        
		public String getColumnText(Object element, int columnIndex) {
	         Message m = (Message) element;
             switch (columnIndex) {
	             case 0:
					// getTime is treated as epoch milliseconds and shown in Timestamp format.
					final Timestamp tsTime = new Timestamp(m.getTime());
					return tsTime.toString();
	             case 1:
	            	 return m.getComponent();
	             case 2:
	            	 return m.getRole();
	             // No text because the type column shows only an icon.
	             case 3:
	            	 return null;
	             case 4:
	            	 return m.getEndpointName();
	             case 5:
	            	 return m.getServiceName();
	             case 6:
	            	 return m.getContent();
	             default :
	            	 return null;
             }
		}
	
        /**
         * The no-op overrides drop LabelProvider's listener handling, so listeners are never
         * notified.
         */
        @Override
        public void addListener(ILabelProviderListener listener) {
        }
        
        @Override
        public void dispose() {
            IN_IMAGE.dispose();
            OUT_IMAGE.dispose();
        }
        
        @Override
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }
        
        @Override
        public void removeListener(ILabelProviderListener listener) {
        }
        
	}

	public TableViewer createTable(Composite client) {
		
		TableViewer tableViewer = new TableViewer(client, SWT.MULTI | SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new MonitoringContentProvider());
		tableViewer.setLabelProvider(new MonitoringLabelProvider());
		
		final GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		
		final Table messagesTable = tableViewer.getTable();
		messagesTable.setHeaderVisible(true);
		messagesTable.setLayoutData(gridData);
		messagesTable.setLinesVisible(true);
		messagesTable.setEnabled(true);
	
		// Column indexes here must match the switch cases in both label provider methods.
		TableColumn tsColumn = new TableColumn(messagesTable, SWT.LEFT, 0);
		tsColumn.setText("Timestamp");
		tsColumn.setWidth(150);
	
		TableColumn componentColumn = new TableColumn(messagesTable, SWT.LEFT, 1);
		componentColumn.setText("Composant");
		componentColumn.setWidth(200);
	
		TableColumn roleColumn = new TableColumn(messagesTable, SWT.LEFT, 2);
		roleColumn.setText("Role");
		roleColumn.setWidth(90);
		
		TableColumn typeColumn = new TableColumn(messagesTable, SWT.CENTER, 3);
		typeColumn.setText("Type");
		typeColumn.setWidth(36);
		
		TableColumn epnColumn = new TableColumn(messagesTable, SWT.LEFT, 4);
		epnColumn.setText("Endpoint name");
		epnColumn.setWidth(200);
	
		TableColumn snColumn = new TableColumn(messagesTable, SWT.LEFT, 5);
		snColumn.setText("Service name");
		snColumn.setWidth(200);
		
		TableColumn messageColumn = new TableColumn(messagesTable, SWT.LEFT, 6);
		messageColumn.setText("Message");
		messageColumn.setWidth(400);
		
		return tableViewer;
	}

	public PetalsServer getPetalsServer() {
		return petalsServer;
	}
	
	
	/**
	 * Uses getViewSite, so it may run only after the view site is initialised, as it is in
	 * createPartControl.
	 */
	protected void createActions() {
		
		this.dropDownMonitoredServersAction = new DropDownMonitoredServersAction();
		this.clearMonitoredServerAction = new ClearMonitoredServerAction();
		this.clearAllMonitoredServersAction = new ClearAllMonitoredServersAction();
		this.setMessagesThresholdAction = new SetMessagesThresholdAction(this.getViewSite().getShell());
		this.setTimeSendLimitAction = new SetTimeSendLimitAction(this.getViewSite().getShell());
		this.watchNMRMessageAction = new WatchNMRMessageAction();
		this.monitoringExportCsvAction = new MonitoringExportCsvAction(this.getViewSite());
	}
	
	protected void configureToolBar(IToolBarManager mgr) {
		mgr.add(watchNMRMessageAction);
		mgr.add(monitoringExportCsvAction);
		mgr.add(new Separator());

		mgr.add(clearMonitoredServerAction);
		mgr.add(clearAllMonitoredServersAction);
		mgr.add(new Separator());

		mgr.add(setMessagesThresholdAction);
		mgr.add(setTimeSendLimitAction);
		mgr.add(new Separator());

		mgr.add(dropDownMonitoredServersAction);
	}
	
	/**
	 * Host for the update in a UIThread is the table of the view.
	 * Therefore, the thread must be started with the UIThread to be updated,
	 * using only the async method.
	 */
	public void refreshViewer() {
			// start a thread to not interract with the hosting thread
			new Thread(new Runnable() {
				public void run() {
					// the table update runs in the UI thread
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							// Reads petalsServer when the runnable runs, not when it is posted, so
							// a later setPetalsServer call can change what is shown, and a null
							// value then throws.
							tableViewer.setInput(petalsServer.getMessagesCollector().getMessagesList());
							tableViewer.refresh();
						}
					});
				}
			}).start();
	}
}
