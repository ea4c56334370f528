/*
 * Builds the wizard page where the user picks whether a service unit consumes or provides, checks
 * existing service units in a table, and edits service name, interface name, endpoint, link type
 * and namespace. setSuList wraps the given ProvidedSuBeans into suList and fills the table, with
 * row i showing suList entry i. Selecting a row records suListIndex and copies that entry into the
 * text fields. Their modify listeners write edits back into the selected entry and into the shared
 * suBean. Callers then read the checked entries through getSuList, the accumulated suBean, or a
 * fresh entry built from the fields by getCurrentSuBeans.
 */
package org.objectweb.petals.tools.plugin.development.wizards.custom;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.objectweb.petals.tools.plugin.development.Activator;
import org.objectweb.petals.tools.plugin.development.wizards.NewServiceUnitProjectWizard;
import org.objectweb.petals.tools.plugin.development.wizards.models.NamespaceBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBean;
import org.objectweb.petals.tools.plugin.development.wizards.models.ProvidedSuBeans;

public class ServiceUnitCustomizationComposite extends Composite {

    /**
     * Placeholder written into every name field, namespace and URL of the entries created by the
     * Add New button.
     */
    private static final String NEW = Messages.ServiceUnitCustomizationComposite_0;

    private static final int TABLE_COLUMN_WIDTH = 450;

    private static final int TABLE_HEIGHT = 150;

    /**
     * Its namespace URI is attached to suBean's service and interface names whenever those fields
     * are edited. Its local part is reused by getCurrentSuBeans.
     */
    protected static final QName PETALS_NAMESPACE_URI = new QName(
            Messages.ServiceUnitCustomizationComposite_26,
            Messages.ServiceUnitCustomizationComposite_2);

    /**
     * Used as both the width and height hint of the two delete buttons.
     */
    private static final int IMG_SIZE = 19;

    /**
     * The group grid has HORIZ_SPAN + 1 = 5 columns. The selection label and the table span the
     * first four, and the fifth cell of each row holds an empty label.
     */
    private static final int HORIZ_SPAN = 4;

    private Group groupConsumesProvides = null;

    private Label labelSelectSu = null;

    private Table tableSuList = null;

    private Label labelConsumesServiceName = null;

    private Text textServiceName = null;

    private Label labelInterfaceName = null;

    private Text textInterfaceName = null;

    private Label labelEndpointName = null;

    private Text textEndpointName = null;

    private Label labelLinkType = null;

    private Combo comboLinkType = null;

    private Label labelNamespace = null;

    private Text textNamespace = null;

    private Button buttonDeleteServiceName = null;

    private Button buttonDeleteEndpoint = null;

    /**
     * Index into suList of the row last selected, or -1 when none is. At -1 the modify listeners
     * update only suBean. setSuList resets it, so edits never land in an entry of a replaced list.
     */
    private int suListIndex = -1;

    /**
     * Kept in the same order as the table rows. getSuList and refreshTable pair row i with entry
     * i, so entries are only ever appended. Assigned only by setSuList, which must run before Add
     * New or getSuList.
     */
    private List<ProvidedSuBean> suList;

    private Button buttonAddNew = null;

    private Label filler3 = null;
    
    private Label typeLabel = null;

    private Label consumesLabel = null;
    
    private Button consumesButton = null;

    private Label providesLabel = null;
    
    private Button providesButton = null;

    /**
     * Collects the field values as they are typed, whether or not a row is selected.
     */
    private final ProvidedSuBeans suBean = new ProvidedSuBeans();

    private NewServiceUnitProjectWizard suWizard;

    /**
     * Creates the composite and its widgets.
     * 
     * @param parent
     * @param style
     * @param suWizard
     */
    public ServiceUnitCustomizationComposite(Composite parent, int style,
            NewServiceUnitProjectWizard suWizard) {

        // The parent constructor must run first, because initialize() creates child widgets inside
        // this composite.
        super(parent, style);
        this.suWizard = suWizard;
        initialize();
    }

    /**
     * This method initializes groupConsumesProvides
     * 
     */
    private void createGroupConsumes() {

        GridData filler3Data = new GridData();
        filler3Data.heightHint = 35;
        GridData buttonAddNewData = new GridData();
        buttonAddNewData.horizontalSpan = 3;
        buttonAddNewData.verticalAlignment = GridData.END;
        buttonAddNewData.horizontalAlignment = GridData.BEGINNING;
        GridData labelNamespaceData = new GridData();
        GridData labelConsumesServiceNameData = new GridData();
        labelConsumesServiceNameData.horizontalSpan = 2;
        GridData labelInterfaceNameData = new GridData();
        labelInterfaceNameData.horizontalSpan = 2;
        GridData labelEndpointNameData = new GridData();
        labelEndpointNameData.horizontalSpan = 2;
        GridData labelLinkTypeData = new GridData();
        labelLinkTypeData.horizontalSpan = 2;
        GridData buttonDeleteData = new GridData();
        buttonDeleteData.heightHint = IMG_SIZE;
        buttonDeleteData.widthHint = IMG_SIZE;
        GridData textConsumesServiceNameData = new GridData();
        textConsumesServiceNameData.verticalAlignment = GridData.CENTER;
        textConsumesServiceNameData.grabExcessHorizontalSpace = true;
        textConsumesServiceNameData.horizontalAlignment = GridData.FILL;
        GridLayout groupLayout = new GridLayout();
        // Widgets fill the five columns left to right in creation order, so every empty Label
        // filler counts. Adding or removing a widget shifts all the rows after it.
        groupLayout.numColumns = HORIZ_SPAN + 1;
        GridData groupConsumesProvidesData = new GridData();
        groupConsumesProvidesData.horizontalAlignment = GridData.FILL;
        groupConsumesProvidesData.grabExcessHorizontalSpace = true;
        groupConsumesProvidesData.horizontalSpan = 2;
        groupConsumesProvidesData.verticalAlignment = GridData.CENTER;
        // Spans both columns of the two-column layout set in initialize().
        groupConsumesProvides = new Group(this, SWT.NONE);
        groupConsumesProvides
                .setText(Messages.ServiceUnitCustomizationComposite_3);
        groupConsumesProvides.setLayout(groupLayout);
        groupConsumesProvides.setLayoutData(groupConsumesProvidesData);
        GridData tableSuListData = new GridData();
        tableSuListData.heightHint = TABLE_HEIGHT;
        tableSuListData.horizontalAlignment = GridData.FILL;
        tableSuListData.verticalAlignment = GridData.FILL;
        tableSuListData.grabExcessVerticalSpace = true;
        tableSuListData.horizontalSpan = HORIZ_SPAN;
        GridData labelSelectSuData = new GridData();
        labelSelectSuData.horizontalAlignment = GridData.FILL;
        labelSelectSuData.grabExcessHorizontalSpace = true;
        labelSelectSuData.horizontalSpan = HORIZ_SPAN;
        labelSelectSuData.verticalAlignment = GridData.CENTER;
        // Row 1: type label, "consumes" label, radio, two fillers. Row 2 starts with a filler
        // under the type label, then the "provides" label, radio and two fillers.
        typeLabel = new Label(groupConsumesProvides, SWT.NONE);
        typeLabel.setText(Messages.ServiceUnitCustomizationComposite_4);
        consumesLabel = new Label(groupConsumesProvides, SWT.NONE);
        consumesLabel.setText(Messages.ServiceUnitCustomizationComposite_5);
        // Consumes is preselected, and it re-enables the table and the link type combo. The
        // provides radio disables both. The two radios share a parent, so SWT makes them mutually
        // exclusive.
        consumesButton = new Button(groupConsumesProvides, SWT.RADIO);
        consumesButton.setSelection(true);
        consumesButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableSuList.setEnabled(true);
				comboLinkType.setEnabled(true);
			}
			
		});
        new Label(groupConsumesProvides, SWT.NONE);
        new Label(groupConsumesProvides, SWT.NONE);
        new Label(groupConsumesProvides, SWT.NONE);
        providesLabel = new Label(groupConsumesProvides, SWT.NONE);
        providesLabel.setText(Messages.ServiceUnitCustomizationComposite_6);
        providesButton = new Button(groupConsumesProvides, SWT.RADIO);
        providesButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				tableSuList.setEnabled(false);
				comboLinkType.setEnabled(false);
			}
			
		});
        new Label(groupConsumesProvides, SWT.NONE);
        new Label(groupConsumesProvides, SWT.NONE);
        // Row 3: selection label over four columns, then a filler. Row 4: the table over four
        // columns, then a filler.
        labelSelectSu = new Label(groupConsumesProvides, SWT.NONE);
        labelSelectSu
                .setText(Messages.ServiceUnitCustomizationComposite_7);
        labelSelectSu.setLayoutData(labelSelectSuData);
        new Label(groupConsumesProvides, SWT.NONE);
        // SWT.CHECK gives each row a checkbox whose checked state is separate from the row
        // selection. getSuList reads only the checks.
        tableSuList = new Table(groupConsumesProvides, SWT.CHECK
                | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        tableSuList.setLayoutData(tableSuListData);
        tableSuList.setHeaderVisible(false);
        tableSuList.setLinesVisible(false);
        new Label(groupConsumesProvides, SWT.NONE);
        tableSuList.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {

                // Clicking only a row's checkbox can leave getSelectionIndex at -1. The item is
                // then found by identity among the rows. For example, a click on the third row's
                // box with nothing selected yields index 2.
                suListIndex = tableSuList.getSelectionIndex();
                if (suListIndex == -1) {
                    int i = 0;
                    for (TableItem current : tableSuList.getItems()) {
                        if (current  == e.item) {
                            suListIndex =  i;
                        }
                        i++;
                    }
                }
                // The index is set before these setText calls. Each call fires the matching modify
                // listener, which writes the value back into this same entry and into suBean, so
                // suBean mirrors the selected row afterwards.
                textServiceName.setText(suList.get(suListIndex)
                        .getProvidedBean().getServiceName().getValue());
                textInterfaceName.setText(suList.get(suListIndex)
                        .getProvidedBean().getInterfaceName()
                        .getValue());
                textEndpointName.setText(suList.get(suListIndex)
                        .getProvidedBean().getEndpointName());
                comboLinkType.setText(suList.get(suListIndex)
                        .getProvidedBean().getLinkType());

            }
        });
        // Row 5: label over two columns, text field, delete button, filler.
        labelConsumesServiceName = new Label(groupConsumesProvides, SWT.NONE);
        labelConsumesServiceName
                .setText(Messages.ServiceUnitCustomizationComposite_8);
        labelConsumesServiceName.setLayoutData(labelConsumesServiceNameData);
        textServiceName = new Text(groupConsumesProvides, SWT.BORDER);
        textServiceName.setLayoutData(textConsumesServiceNameData);
        textServiceName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Besides the service name, the selected entry's URL is kept equal to the typed
                // service name.
                if (suListIndex != -1) {
                    suList.get(suListIndex).getProvidedBean()
                            .getServiceName().setValue(
                                    textServiceName.getText());
                    suList.get(suListIndex).setUrl(textServiceName.getText());
                }
                suBean.getServiceName().setValue(textServiceName
                        .getText());
                // suBean's service name always gets the whole PETALS_NAMESPACE_URI QName, not the
                // namespace field's text.
                suBean.getServiceName().setNamespaceUri(PETALS_NAMESPACE_URI);
            }
        });
        buttonDeleteServiceName = new Button(groupConsumesProvides, SWT.NONE);
        buttonDeleteServiceName.setImage(AbstractUIPlugin
                .imageDescriptorFromPlugin(Activator.PLUGIN_ID,
                        Messages.ServiceUnitCustomizationComposite_9)
                .createImage());
        buttonDeleteServiceName.setLayoutData(buttonDeleteData);
        buttonDeleteServiceName
                .setToolTipText(Messages.ServiceUnitCustomizationComposite_10);
        new Label(groupConsumesProvides, SWT.NONE);
        // Setting an empty string fires the modify listener, so clearing also clears the selected
        // entry and suBean.
        buttonDeleteServiceName.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                textServiceName.setText("");
            }
        });
        // Row 6: label over two columns, text field, then two fillers, because there is no delete
        // button for the interface.
        labelInterfaceName = new Label(groupConsumesProvides, SWT.NONE);
        labelInterfaceName
                .setText(Messages.ServiceUnitCustomizationComposite_12);
        labelInterfaceName.setLayoutData(labelInterfaceNameData);
        textInterfaceName = new Text(groupConsumesProvides, SWT.BORDER);
        textInterfaceName.setLayoutData(textConsumesServiceNameData);
        textInterfaceName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (suListIndex != -1) {
                    suList.get(suListIndex).getProvidedBean()
                            .getInterfaceName().setValue(
                                    textInterfaceName.getText());
                }
                suBean.getInterfaceName().setValue(textInterfaceName
                        .getText());
                suBean.getInterfaceName().setNamespaceUri(PETALS_NAMESPACE_URI);
            }
        });
        new Label(groupConsumesProvides, SWT.NONE);
        new Label(groupConsumesProvides, SWT.NONE);
        // Row 7 has the same shape as row 5: label, endpoint text, delete button, filler.
        labelEndpointName = new Label(groupConsumesProvides, SWT.NONE);
        labelEndpointName
                .setText(Messages.ServiceUnitCustomizationComposite_13);
        labelEndpointName.setLayoutData(labelEndpointNameData);
        textEndpointName = new Text(groupConsumesProvides, SWT.BORDER);
        textEndpointName.setLayoutData(textConsumesServiceNameData);
        textEndpointName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (suListIndex != -1) {
                    suList.get(suListIndex).getProvidedBean()
                            .setEndpointName(textEndpointName.getText());
                }
                // Unlike the names, the endpoint is stored without a namespace.
                suBean.setEndpointName(textEndpointName.getText());
            }
        });
        
        buttonDeleteEndpoint = new Button(groupConsumesProvides, SWT.NONE);
        buttonDeleteEndpoint.setImage(AbstractUIPlugin
                .imageDescriptorFromPlugin(Activator.PLUGIN_ID,
                        Messages.ServiceUnitCustomizationComposite_14)
                .createImage());
        buttonDeleteEndpoint.setLayoutData(buttonDeleteData);
        buttonDeleteEndpoint
                .setToolTipText(Messages.ServiceUnitCustomizationComposite_15);
        new Label(groupConsumesProvides, SWT.NONE);
        buttonDeleteEndpoint.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                textEndpointName.setText("");
            }
        });
        // Row 8: label over two columns, combo, two fillers.
        labelLinkType = new Label(groupConsumesProvides, SWT.NONE);
        labelLinkType
                .setText(Messages.ServiceUnitCustomizationComposite_17);
        labelLinkType.setLayoutData(labelLinkTypeData);
        // READ_ONLY limits the link type to the items added in initializeLinkTypeCombo.
        comboLinkType = new Combo(groupConsumesProvides, SWT.BORDER
                | SWT.READ_ONLY);
        comboLinkType.setLayoutData(textConsumesServiceNameData);
        // This listener updates only the selected entry. suBean's link type changes only through
        // the selection listener below.
        comboLinkType.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                if (suListIndex != -1) {
                    suList.get(suListIndex).getProvidedBean()
                            .setLinkType(comboLinkType.getText());
                }
            }
        });
        comboLinkType.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // getItem(getSelectionIndex()) returns the chosen entry's text. Index 0 is the
                // blank item.
                if (suListIndex != -1) {
                    suList
                            .get(suListIndex)
                            .getProvidedBean()
                            .setLinkType(
                                    comboLinkType.getItem(comboLinkType
                                            .getSelectionIndex()));
                }

                suBean.setLinkType(comboLinkType.getItem(comboLinkType
                        .getSelectionIndex()));

            }
        });
        // Must follow the creation of comboLinkType, and leaves the blank item selected.
        initializeLinkTypeCombo();

        new Label(groupConsumesProvides, SWT.NONE);
        new Label(groupConsumesProvides, SWT.NONE);
        // Row 9: namespace label in column 1, filler, text in column 3, then two fillers.
        labelNamespace = new Label(groupConsumesProvides, SWT.NONE);
        labelNamespace.setText(Messages.ServiceUnitCustomizationComposite_18);
        labelNamespace.setLayoutData(labelNamespaceData);
        new Label(groupConsumesProvides, SWT.NONE);
        // No listener is attached. The namespace is read only when getCurrentSuBeans runs.
        textNamespace = new Text(groupConsumesProvides, SWT.BORDER);
        textNamespace.setLayoutData(textConsumesServiceNameData);
        new Label(groupConsumesProvides, SWT.NONE);

        new Label(groupConsumesProvides, SWT.NONE);

        // Row 10: a filler in column 1, then the button across columns 2 to 4. filler3 takes
        // column 5 with a 35-pixel height hint.
        buttonAddNew = new Button(groupConsumesProvides, SWT.NONE);
        buttonAddNew.setText(Messages.ServiceUnitCustomizationComposite_19);
        buttonAddNew.setLayoutData(buttonAddNewData);
        buttonAddNew.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // The new entry gets NEW as its service and interface names, both with QName(NEW,
                // NEW) namespaces, and as its endpoint and URL. No link type is set.
                ProvidedSuBean newServiceBean = new ProvidedSuBean();
                ProvidedSuBeans newProvidedSuBeans = new ProvidedSuBeans();
                NamespaceBean newServiceNs = new NamespaceBean();
                QName newServiceQn = new QName(NEW, NEW);
                newServiceNs.setNamespaceUri(newServiceQn);
                newServiceNs.setValue(NEW);
                NamespaceBean newInterfaceNs = new NamespaceBean();
                QName newInterfaceQn = new QName(NEW, NEW);
                newInterfaceNs.setNamespaceUri(newInterfaceQn);
                newInterfaceNs.setValue(NEW);
                newProvidedSuBeans.setServiceName(newServiceNs);
                newProvidedSuBeans.setInterfaceName(newInterfaceNs);
                newProvidedSuBeans.setEndpointName(NEW);
                newServiceBean.setUrl(NEW);
                newServiceBean.setProvidedBean(newProvidedSuBeans);

                // The entry is appended, so it becomes the last table row, unchecked, after
                // refreshTable restores the earlier checks.
                suList.add(newServiceBean);
                
                refreshTable();

            }
        });
        filler3 = new Label(groupConsumesProvides, SWT.NONE);
        filler3.setLayoutData(filler3Data);
        // A single fixed-width column. With headers hidden, each row shows only the service name.
        TableColumn colonne1 = new TableColumn(tableSuList, SWT.LEFT);
        colonne1.setWidth(TABLE_COLUMN_WIDTH);
    }

    /**
     * removeAll discards every row's checked state, which is why refreshTable saves the checks
     * before calling this. setSuList calls it on a fresh list, so all rows start unchecked.
     */
    private void fillSuTable() {
        tableSuList.removeAll();
        for (ProvidedSuBean current : suList) {
            TableItem line = new TableItem(tableSuList, SWT.NONE);
            line.setText(current.getProvidedBean().getServiceName().getValue());
        }

    }

    /**
     * @return the comboLinkType
     */
    public Combo getComboLinkType() {
        return comboLinkType;
    }

    /**
     * @return the consumesButton
     */
    public Button getConsumesButton() {
        return consumesButton;
    }

    /**
     * @return the providesButton
     */
    public Button getProvidesButton() {
        return providesButton;
    }

    /**
     * Returns the live bean that the modify and combo listeners keep updating, so its contents
     * reflect the latest edits.
     */
    public ProvidedSuBeans getSuBean() {
        return this.suBean;
    }

    /**
     * @return the service units whose table lines are checked
     */
    public List<ProvidedSuBean> getSuList() {
        // Walks the rows and pairs row i with suList entry i. With rows 0 and 2 checked, it
        // returns entries 0 and 2 in that order. Each call returns a new list.
        List<ProvidedSuBean> selectedSuList = new ArrayList<ProvidedSuBean>();

        int i = 0;
        for (TableItem current : tableSuList.getItems()) {
            if (current.getChecked()) {
                selectedSuList.add(this.suList.get(i));
            }
            i++;
        }
        return selectedSuList;
    }

    /**
     * Builds exactly one entry from the current field contents, ignoring suList, the link type and
     * the URL. The service and interface names share the namespace field's trimmed text with
     * PETALS_NAMESPACE_URI's local part. For example, "  urn:a  " becomes "urn:a".
     */
    public List<ProvidedSuBean> getCurrentSuBeans() {
        List<ProvidedSuBean> list = new ArrayList<ProvidedSuBean>();
        ProvidedSuBeans bean = new ProvidedSuBeans();
        ProvidedSuBean result = new ProvidedSuBean();
        String namespace = this.getTextNamespace().getText();
        if (namespace == null) {
            namespace = Messages.ServiceUnitCustomizationComposite_25;
        }

        // The endpoint is taken as typed, while the two names below are trimmed.
        bean.setEndpointName(this.getTextEndpointName().getText());

        NamespaceBean interfaceNs = new NamespaceBean();
        QName itfQName = new QName(namespace.trim(),
                ServiceUnitCustomizationComposite.PETALS_NAMESPACE_URI.getLocalPart());
        interfaceNs.setNamespaceUri(itfQName);
        interfaceNs.setValue(this.getTextInterfaceName().getText().trim());
        bean.setInterfaceName(interfaceNs);

        NamespaceBean serviceNs = new NamespaceBean();
        QName srvQName = new QName(namespace.trim(),
                ServiceUnitCustomizationComposite.PETALS_NAMESPACE_URI.getLocalPart());

        serviceNs.setNamespaceUri(srvQName);
        serviceNs.setValue(this.getTextServiceName().getText().trim());

        bean.setServiceName(serviceNs);
        result.setProvidedBean(bean);
        list.add(result);

        return list;
    }

    /**
     * @return the textEndpointName
     */
    public Text getTextEndpointName() {
        return textEndpointName;
    }

    /**
     * @return the textInterfaceName
     */
    public Text getTextInterfaceName() {
        return textInterfaceName;
    }

    /**
     * @return the textServiceName
     */
    public Text getTextServiceName() {
        return textServiceName;
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        // Two columns, both taken by the group created next.
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        this.setLayout(gridLayout);
        createGroupConsumes();
    }

    /**
     * Adds a blank first item followed by three message entries, then selects the blank so no link
     * type starts out chosen.
     */
    private void initializeLinkTypeCombo() {
        comboLinkType
        .add(""); 
        comboLinkType
                .add(Messages.ServiceUnitCustomizationComposite_22);
        comboLinkType
                .add(Messages.ServiceUnitCustomizationComposite_23);
        comboLinkType
                .add(Messages.ServiceUnitCustomizationComposite_24);
        comboLinkType.select(0);
    }

    /**
     * Records the checked row indexes, rebuilds the rows, then re-checks the same indexes. This
     * holds because rows are only appended. For example, with two rows and row 1 checked, Add New
     * gives three rows with row 1 still checked and row 2 unchecked.
     */
    private void refreshTable() {
        List<Integer> checkedLines = new ArrayList<Integer>();

        int i = 0;
        for (TableItem current : tableSuList.getItems()) {
            if (current.getChecked()) {
                checkedLines.add(new Integer(i));
            }
            i++;
        }
        fillSuTable();
        for (Integer currentInt : checkedLines) {
            tableSuList.getItem(currentInt).setChecked(true);
        }
    }

    /**
     * @param suList
     *            the suList to set
     */
    public void setSuList(List<ProvidedSuBeans> suList) {
        // Each given bean is wrapped in a new ProvidedSuBean whose URL starts as the service
        // name's value. suBean and the text fields are left as they are.
        this.suListIndex = -1;
        this.suList = new ArrayList<ProvidedSuBean>();
        for (ProvidedSuBeans current : suList) {
            ProvidedSuBean newProvidedBean = new ProvidedSuBean();
            newProvidedBean.setProvidedBean(current);
            newProvidedBean.setUrl(current.getServiceName().getValue());
            this.suList.add(newProvidedBean);
        }
        fillSuTable();
    }

    public Text getTextNamespace() {
        return textNamespace;
    }
}
