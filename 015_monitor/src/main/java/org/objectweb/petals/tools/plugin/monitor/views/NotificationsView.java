package org.objectweb.petals.tools.plugin.monitor.views;

import java.sql.Timestamp;
import java.util.List;

import javax.management.Notification;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.monitor.actions.ClearNotificationsAction;
import org.objectweb.petals.tools.plugin.monitor.actions.SubscribeNotificationsAction;
import org.objectweb.petals.tools.plugin.monitor.model.PetalsComponent;

/**
 * Cette classe represente la vue listant les notifications envoyees par un composant Petals
 */
public class NotificationsView extends ViewPart implements NotificationChangedInterface, IAdaptable {

	public static final String ID = "org.objectweb.petals.tools.plugin.monitor.notificationsView";

	/**
	 * The top level control for this view
	 */
	private Composite top = null;
	
	/**
	 * The table of notifications
	 */
	private Table notificationsTable = null;

	/**
	 * The Petals component whose notifications are displayed
	 */
	private PetalsComponent petalsComponent;
	
	/**
	 * Set by the constructor; holds the last created view, null until then.
	 */
	private static NotificationsView instance;
	
	/** Clear notifications action. */
	private ClearNotificationsAction clearNotificationsAction;

	/** Subscribe to the notifications of the component action. */
	private SubscribeNotificationsAction subscribeNotificationsAction;

	private TableViewer tableViewer = null;

	
	/**
	 * @return The current instance of the notifications view
	 */
	public static NotificationsView getInstance() {
		return instance;
	}
	
	/**
	 * The default constructor.
	 */
	public NotificationsView() {
		NotificationsView.instance = this;
	}

	@Override
	public void createPartControl(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;

		this.top = new Composite(parent, SWT.NONE);
		this.top.setLayout(gridLayout);
		
		tableViewer = createTable(top);
		notificationsTable = tableViewer.getTable();
		
		// Actions are built after the table and capture petalsComponent, which is usually still
		// null here; setPetalsComponent later passes the real component to them.
		this.makeActions();
		this.fillLocalToolBar(this.getViewSite().getActionBars()
				.getToolBarManager());
	}
	
	private void makeActions() {
		this.clearNotificationsAction = new ClearNotificationsAction(petalsComponent);
		this.subscribeNotificationsAction = new SubscribeNotificationsAction(petalsComponent);
	}
	
	private void fillLocalToolBar(IToolBarManager toolbar) {
		toolbar.add(this.subscribeNotificationsAction);
		toolbar.add(new Separator());
		toolbar.add(this.clearNotificationsAction);
	}
	
	/**
	 * Set focus on this view
	 */
	@Override
	public void setFocus() {
		notificationsTable.setFocus();
	}

	/**
	 * Sets the displayed component; clears the table when it is null.
	 */
	public void setPetalsComponent(PetalsComponent petalsComponent) {

		this.petalsComponent = petalsComponent;
		// setPetalsComponent must not be called before createPartControl, because the actions are
		// created there.
		this.subscribeNotificationsAction.setEnabled(petalsComponent != null);
		this.clearNotificationsAction.setEnabled(petalsComponent != null);

		// A non-null component refreshes the table with its current notifications.
		if (petalsComponent == null) {
			tableViewer.setInput(null);
		} else {
			tableViewer.setInput(petalsComponent.getNotification());
			subscribeNotificationsAction.setChecked(petalsComponent.isSubscribed());
			subscribeNotificationsAction.setPetalsComponent(petalsComponent);
			clearNotificationsAction.setPetalsComponent(petalsComponent);
		}
	}
	
	/**
	 * A notification has been added to the list of the component. 
	 */
	public void changedNotifications() {
		// An empty list empties the table, so cleared notifications are no longer shown.
		if (petalsComponent != null) {
			tableViewer.setInput(petalsComponent.getNotification());
		}
	}

	/** The content provider class is responsible for
     * providing Objects to the view. It can wrap
     * existing objects in adapters or simply return
     * objects as-is. These objects may be sensitive
     * to the current input of the view, or ignore
     * it and always show the same content 
     * (like Task List, for example).
     */
    static class NotificationsContentProvider implements IStructuredContentProvider {
    	
    	private Object[] notifications;
        
        /**
         * Returns the array of notifications as Objects.
         */
        public Object[] getElements(Object inputElement) {
            return this.notifications;
        }

        /**
         * Disposes of all resources associated with this provider.
         */
        public void dispose() {
        	this.notifications = null;
        }

        /**
         * Modifies the notifications list using the input 
         */
        public void inputChanged(final Viewer viewer, Object oldInput, Object newInput) {
            // The viewer input must be a List of Notification.
            final List<Notification> _notifications = (List<Notification>) newInput;
            if (_notifications == null) {
                this.notifications = new Object[0];
                return;
            }
            // Snapshot of the list; later additions need a new setInput to be shown.
            this.notifications = _notifications.toArray(new Notification[_notifications.size()]);
        }
    }

	/**
     * Label provider for the JMX notifications. 
     */
	static class NotificationsLabelProvider extends LabelProvider implements ITableLabelProvider {
		/**
		 * Created per provider instance and released in dispose below.
		 */
		final Image CHANGED_STATE_IMAGE  = AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/refresh.gif").createImage();
        final Image UNKNOWN_IMAGE = AbstractUIPlugin.imageDescriptorFromPlugin("org.objectweb.petals.tools.plugin.monitor", "icons/properties.gif").createImage();
		
		/**
         * Returns the Image for the label of the specified
         * column of the specified element.
         */
        public Image getColumnImage(Object element, int columnIndex) {
            Notification notification = (Notification) element;
            switch (columnIndex) {
            case 0:
                // Attribute-change notifications get the refresh icon and every other type gets
                // the generic one; a null type throws.
                if (notification.getType().equalsIgnoreCase("jmx.attribute.change"))
                    return CHANGED_STATE_IMAGE;
                else
                    return UNKNOWN_IMAGE;
            default:
                return null;
            }
        }

        /**
         * Returns the text for the label of the specified
         * column of the specified element.
         */        
		public String getColumnText(Object element, int columnIndex) {
	         Notification _notification = (Notification) element;
             switch (columnIndex) {
	             case 0:
					// Column 0 is the icon-only type column.
					return null;
	             case 1:
	            	 return _notification.getMessage();
	             case 2:
	            	 return Long.toString(_notification.getSequenceNumber());
	             case 3:
            		 return new Timestamp(_notification.getTimeStamp()).toString();
	             default :
	            	 return null;
             }
		}
	
        @Override
        public void addListener(ILabelProviderListener listener) {
        }
        
        @Override
        public void dispose() {
            CHANGED_STATE_IMAGE.dispose();
            UNKNOWN_IMAGE.dispose();
        }
        
        @Override
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }
        
        @Override
        public void removeListener(ILabelProviderListener listener) {
        }
        
	}
	

	public static TableViewer createTable(Composite client) {
		
		TableViewer tableViewer = new TableViewer(client, SWT.MULTI | SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new NotificationsContentProvider());
		tableViewer.setLabelProvider(new NotificationsLabelProvider());
		
		final GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		
		final Table notificationsTable = tableViewer.getTable();
		notificationsTable.setHeaderVisible(true);
		notificationsTable.setLayoutData(gridData);
		notificationsTable.setLinesVisible(true);
		notificationsTable.setEnabled(true);
	
		// each column is inserted at index 0, so the final order is the reverse
		final TableColumn hourColumn = new TableColumn(notificationsTable, SWT.LEFT, 0);
		hourColumn.setText("Date");
		hourColumn.setWidth(190);
	
		final TableColumn numberColumn = new TableColumn(notificationsTable, SWT.CENTER, 0);
		numberColumn.setText("N\ufffd");
		numberColumn.setWidth(40);
	
		final TableColumn messageColumn = new TableColumn(notificationsTable, SWT.LEFT, 0);
		messageColumn.setText("Message");
		messageColumn.setWidth(800);
	
		final TableColumn typeColumn = new TableColumn(notificationsTable, SWT.CENTER, 0);
		typeColumn.setWidth(20);
		
		return tableViewer;
	}
}
