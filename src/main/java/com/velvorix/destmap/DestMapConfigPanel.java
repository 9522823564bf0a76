/*
 * Swing side panel that loads a venue map file, switches on and off which parts of it the
 * controller draws, sets level extrusion and offset, and picks start and destination points for
 * routing. Each control forwards its state to the DestMapController or its model.
 * checkRouteElementsState reads that state back to decide which route controls are enabled, and
 * most event handlers end by calling it. buildDestMapTree turns a DestMapProduct into a JTree of
 * maps, levels, destinations and accessors, and collects routable destinations into
 * m_vecDestinations, which are sorted and loaded into two editable combo boxes. Tree selection and
 * setHighlightThisDestMapIdInTree link tree entries to highlighting on the map by id.
 */
package com.velvorix.destmap;

import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapAreaType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapConnectorType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapDirectionType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapNavigationType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapOpenAreaType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapProduct;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMap;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapAccessor;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapAccessorRefs;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapConnector;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapContent;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapObject;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestinationMapOuterArea;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * All controls are created and laid out by the constructor. The tree and its root node exist only
 * after buildDestMapTree has received a non-null product, so setHighlightThisDestMapIdInTree must
 * not run before that.
 */
public class DestMapConfigPanel extends JPanel
	{
	private static final long serialVersionUID = 1L;
	/**
	 * Receives every setting change, supplies the start values of both sliders and gives access to
	 * the model, which holds the routing state read by checkRouteElementsState.
	 */
	private DestMapController m_ptrController;
	Properties m_ptrUserSessionState;
	
	private JCheckBox m_jCkb_EnableDestMapLayer;
	private JCheckBox m_jCkb_ShowBoundingBox;
	private JCheckBox m_jCkb_ShowAccessors;
	private JCheckBox m_jCkb_ShowConnectors;
	private JCheckBox m_jCkb_DrawConnectorsLines;
	
	/**
	 * Holds the JTree in a single-column grid. buildDestMapTree empties and refills it, so one
	 * tree is shown at a time.
	 */
	private JPanel m_ptrSelectionPanel;
	private JSlider m_ptrExtrudeLevelSlider;
	private JLabel m_ptrExtrudeSliderLabel;
	
	private JSlider m_ptrMoveLevelSlider;
	private JLabel m_ptrMoveSliderLabel;
	private JCheckBox m_jCkb_VerticalMovementOfLevels;
	
	private JLabel m_ptrSourceFileLabel;
	private JButton m_ptrSourceFileChooserBtn;
	/**
	 * Path of the last chosen file. It starts empty, and it becomes the starting point of the next
	 * file chooser and the value returned when that chooser is cancelled.
	 */
	private String m_strSourceFile;
	
	private JComboBox<DestinationNode> m_ptrRouteDestination;
	private JComboBox<DestinationNode> m_ptrRouteStart;
	/**
	 * Last seen selected indexes of the two route combo boxes. JComboBox fires an action event
	 * even when the same item is selected again, for example from processRouteInput on every key
	 * release, so the listeners compare against these to call markRoutePoint only on a real
	 * change.
	 */
	private int m_iCurrRouteDestinationSelection;
	private int m_iCurrRouteStartSelection;
	
	private JLabel m_ptrRouteStartLabel;
	private JLabel m_ptrRouteDestinationLabel;

	private JButton m_ptrRouteStartCalculation;
	private JComboBox<String> m_ptrRouteCalculationModi;

	private JLabel m_ptrNavigationMeshLabel;
	private JComboBox<String> m_ptrNavigationMeshModi;
	
	private JCheckBox m_jCkb_ShowRoutingLevelHeatMap;
	private JCheckBox m_jCkb_ShowRoutingNetworkLinks;
	private JCheckBox m_jCkb_ShowRoute;
	
	/**
	 * The routing-links check box uses one of these two text and tooltip pairs, chosen by
	 * setNavigationMeshTypeChanged from the selected navigation graph type.
	 */
	private String m_strShowGeneratedRoutingLinksText;
	private String m_strShowGeneratedRoutingLinksTooltip;
	private String m_strShowBuiltinRoutingLinksText;
	private String m_strShowBuiltinRoutingLinksTooltip;
	
	/**
	 * Route candidates gathered while the tree is built. After sortRouteVector, index 0 holds
	 * null, which the combo boxes show as an empty "no selection" entry.
	 */
	private Vector<DestinationNode> m_vecDestinations;
	/**
	 * Root of the current tree, or null until buildDestMapTree receives a non-null product.
	 */
	private DefaultMutableTreeNode  m_ptrCurrSelectedDestMapRootTreeNode;
	private JTree                   m_ptrTree;
	
	/**
	 * The controller must be stored before initialize runs, because initialize reads the slider
	 * start values from it and pushes the connector setting to it.
	 */
	public DestMapConfigPanel(DestMapController ptrController, Properties ptrUserSessionState)
		{
		this.m_ptrController = ptrController;
		this.m_ptrUserSessionState = ptrUserSessionState;
		this.m_ptrCurrSelectedDestMapRootTreeNode = null;
		m_ptrTree = null;
		initialize();
		}

	/**
	 * Creates the controls and wires their listeners, sets initial states, and finally builds the
	 * GroupLayout. JCheckBox.setSelected fires no ActionEvent, so wherever a check box is preset
	 * and the controller must agree, the controller is told separately.
	 */
	private void initialize()
		{
		this.m_ptrSourceFileLabel = new JLabel("<html>Open Venue Map File here or make a right click on Venue Map footprint on the map</html>", SwingConstants.LEFT);
		this.m_ptrSourceFileChooserBtn = new JButton();
		
		this.m_strSourceFile = "";
		
		JPanel ptrFileChooserContent = new JPanel();
		ptrFileChooserContent.setLayout(new GridLayout(1, 1));
		// The width limit of 375 matches the maximum width used for every row of the layout below.
		ptrFileChooserContent.setMaximumSize(new Dimension(375, 22));		
		ptrFileChooserContent.add(m_ptrSourceFileChooserBtn);
		
		this.m_jCkb_EnableDestMapLayer = new JCheckBox();
		this.m_jCkb_ShowBoundingBox = new JCheckBox();
		this.m_jCkb_ShowAccessors = new JCheckBox();
		this.m_jCkb_ShowConnectors = new JCheckBox();
		this.m_jCkb_DrawConnectorsLines = new JCheckBox();
		
		this.m_jCkb_ShowRoutingLevelHeatMap = new JCheckBox();
		this.m_jCkb_ShowRoutingNetworkLinks = new JCheckBox();
		
		this.m_jCkb_ShowRoute = new JCheckBox();
		
		// Range 0 to 40 with the controller's current value as the start. The change listener
		// forwards each reported value, including those reported while the thumb is being dragged.
		this.m_ptrExtrudeLevelSlider = new JSlider(0, 40, m_ptrController.getExtrudeLevelValue());
		// Range 0 to 100. Together with tick spacing 10 and snapping, this gives eleven usable
		// positions: 0, 10, …, 100.
		this.m_ptrMoveLevelSlider = new JSlider(0, 100, m_ptrController.getMoveLevelValue());
		this.m_jCkb_VerticalMovementOfLevels = new JCheckBox();
		
		m_ptrSourceFileChooserBtn.setIcon(UIManager.getIcon("FileView.directoryIcon"));
		m_ptrSourceFileChooserBtn.setPreferredSize(new Dimension(20, 20));
		
		m_ptrSourceFileChooserBtn.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
					{
					jBtnSelectSourceFileActionPerformed(evt);
					}
			});
				
		m_jCkb_EnableDestMapLayer.setText("Show selected Venue Map content");		
		m_jCkb_EnableDestMapLayer.setToolTipText("<html>Click here to show or hide Venue Map XML layers.</html>");		
		m_jCkb_EnableDestMapLayer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
				{
				jCkbShowHideDestMapActionPerformed(evt);
				}
			});
		
		// Mirrors the controller's current flag. No action event fires, so the controller is not
		// called again here.
		m_jCkb_EnableDestMapLayer.setSelected(m_ptrController.getShowDestinationMaps());
		
		m_jCkb_ShowBoundingBox.setText("Show Bounding Box");		
		m_jCkb_ShowBoundingBox.setToolTipText("<html>Click here to show or hide Venue Map Bounding Box.</html>");		
		m_jCkb_ShowBoundingBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
				{
				jCkbShowHideBoundingBoxActionPerformed(evt);
				}
			});
		
		m_jCkb_ShowAccessors.setText("Show Accessors");		
		m_jCkb_ShowAccessors.setToolTipText("<html>Click here to show or hide Venue Map Accessors.</html>");		
		m_jCkb_ShowAccessors.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
				{
				jCkbShowHideAccessorsActionPerformed(evt);
				}
			});
		
		m_jCkb_ShowConnectors.setText("Show Connectors");		
		m_jCkb_ShowConnectors.setToolTipText("<html>Click here to show or hide Venue Map Connectors.</html>");		
		m_jCkb_ShowConnectors.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
				{
				jCkbShowHideConnectorsActionPerformed(evt);
				}
			});
		
		// setSelected fires no action listener, so the next line tells the controller directly.
		// Without it, the box would show connectors as on while the controller might not draw
		// them.
		m_jCkb_ShowConnectors.setSelected(true);
		m_ptrController.setShowConnectors(true);
		
		m_jCkb_DrawConnectorsLines.setText("Draw Connector Lines");		
		m_jCkb_DrawConnectorsLines.setToolTipText("<html>Click here to draw Venue Map Connectors lines. For that you need to check at least 2 Levels down below.</html>");		
		m_jCkb_DrawConnectorsLines.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
				{
				jCkbDrawConnectorLinesActionPerformed(evt);
				}
			});
		
		JPanel ptrRenderedContent = new JPanel();
		// Default FlowLayout panel that puts the accessor, connector and connector-line check
		// boxes side by side in one row.
		ptrRenderedContent.setMaximumSize(new Dimension(200, 12));		
		ptrRenderedContent.add(m_jCkb_ShowAccessors);
		ptrRenderedContent.add(m_jCkb_ShowConnectors);
		ptrRenderedContent.add(m_jCkb_DrawConnectorsLines);
		
		this.m_ptrExtrudeSliderLabel = new JLabel("Extrude level in meters", SwingConstants.LEFT);
		m_ptrExtrudeLevelSlider.setToolTipText("With this slider you can adapt the level height of the destination map");
		// Labels and ticks every 2 units, so the labels read 0, 2, 4, …, 40.
		m_ptrExtrudeLevelSlider.setMajorTickSpacing(2);
		m_ptrExtrudeLevelSlider.setPaintTicks(true);
		m_ptrExtrudeLevelSlider.setPaintTrack(true);
		m_ptrExtrudeLevelSlider.setPaintLabels(true);
		m_ptrExtrudeLevelSlider.addChangeListener(new ChangeListener()
			{
			@Override
			public void stateChanged(ChangeEvent e)
				{
				m_ptrController.setExtrudeLevelValue(m_ptrExtrudeLevelSlider.getValue());			
				}				
			});
		
		m_ptrMoveSliderLabel = new JLabel("Move levels (horizontal/vertical)", SwingConstants.LEFT);
		m_ptrMoveLevelSlider.setToolTipText("With this slider you can move the level of the Venue Map");
		m_ptrMoveLevelSlider.setMajorTickSpacing(10);
		m_ptrMoveLevelSlider.setMinorTickSpacing(10);
		// Snapping with spacing 10 moves the thumb to the nearest multiple of 10 when it is
		// released.
		m_ptrMoveLevelSlider.setSnapToTicks(true);
		m_ptrMoveLevelSlider.setPaintTicks(true);
		m_ptrMoveLevelSlider.setPaintLabels(true);
		m_ptrMoveLevelSlider.addChangeListener(new ChangeListener()
			{
			@Override
			public void stateChanged(ChangeEvent e)
				{
				// A drag can report values between ticks before snapping. Only multiples of 10
				// reach the controller: a drag to 37 is ignored, and the snapped value 40 is
				// forwarded.
				if ((m_ptrMoveLevelSlider.getValue() % 10) == 0)
					{
					m_ptrController.setMoveLevelValue(m_ptrMoveLevelSlider.getValue());
					}				
				}				
			});
				
		m_jCkb_VerticalMovementOfLevels.setText("Move levels vertical");		
		m_jCkb_VerticalMovementOfLevels.setToolTipText("<html>Click here to move the levels vertical.</html>");		
		m_jCkb_VerticalMovementOfLevels.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent evt)
			{
			m_ptrController.setMoveLevelVertical(m_jCkb_VerticalMovementOfLevels.isSelected());
			}
		});
		// Unchecked at start. Because setSelected fires no action event, the controller is not
		// called here.
		m_jCkb_VerticalMovementOfLevels.setSelected(false);
		
		m_jCkb_ShowRoute.setText("Show route");		
		m_jCkb_ShowRoute.setToolTipText("<html>Click here to show or hide route.</html>");		
		m_jCkb_ShowRoute.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
				{
				// Goes through setShowRoute, which also writes the flag to the model and
				// re-evaluates the route controls.
				setShowRoute(m_jCkb_ShowRoute.isSelected());
				}
			});
		
		m_jCkb_ShowRoutingLevelHeatMap.setText("Show routing heatmap for levels (only Grid Mesh)");		
		m_jCkb_ShowRoutingLevelHeatMap.setToolTipText("<html>Click here to show or hide the heatmap of routing.</html>");		
		m_jCkb_ShowRoutingLevelHeatMap.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent evt)
			{
			jCkbShowHideRenderedRoutingInfoActionPerformed(evt);
			}
		});
		
		m_strShowGeneratedRoutingLinksText = "Show generated routing links for levels"; 
		m_strShowGeneratedRoutingLinksTooltip = "<html>Click here to show or hide the generated routing links.</html>";
		m_strShowBuiltinRoutingLinksText = "Show builtin routing links for levels";
		m_strShowBuiltinRoutingLinksTooltip = "<html>Click here to show or hide the builtin routing links.</html>";		
		// Starts with the builtin-links wording, which belongs to the included graph, the first
		// entry of the mesh combo box. setNavigationMeshTypeChanged replaces it whenever the graph
		// type it sets differs from the model's.
		m_jCkb_ShowRoutingNetworkLinks.setText(m_strShowBuiltinRoutingLinksText);
		m_jCkb_ShowRoutingNetworkLinks.setToolTipText(m_strShowBuiltinRoutingLinksTooltip);
		
		m_jCkb_ShowRoutingNetworkLinks.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent evt)
				{
				jCkbShowHideRenderedRoutingNetworkActionPerformed(evt);
				}
			});
		
		m_ptrSelectionPanel = new JPanel();
		// GridLayout(0, 1) means one column with as many rows as there are children.
		m_ptrSelectionPanel.setLayout(new GridLayout(0, 1));
		m_ptrSelectionPanel.setBorder(BorderFactory.createLoweredBevelBorder());		
		JScrollPane jSelectionPanelScrollPane = new JScrollPane(m_ptrSelectionPanel);
		// Fixed 375 by 240 viewport. Larger trees scroll inside it instead of growing the panel.
		jSelectionPanelScrollPane.setMinimumSize(new Dimension(375, 240));
		jSelectionPanelScrollPane.setMaximumSize(new Dimension(375, 240));

		JSeparator ptrSeparator = new JSeparator(SwingConstants.HORIZONTAL);
		
		// Created once here. buildDestMapTree clears and refills it on every call.
		m_vecDestinations = new Vector<DestinationNode>();
		m_iCurrRouteDestinationSelection = 0;
		m_iCurrRouteStartSelection = 0;
		m_ptrRouteStart = new JComboBox<DestinationNode>();
		m_ptrRouteStart.setMaximumSize(new Dimension(375, 22));
		// Editable so the user can type to search. processRouteInput casts the editor component to
		// JTextField.
		m_ptrRouteStart.setEditable(true);
		
		m_ptrRouteStart.getEditor().getEditorComponent().addKeyListener(new KeyListener()
			{
			@Override
			public void keyTyped(KeyEvent ek) { }
			
			@Override
			public void keyPressed(KeyEvent ek) { }
			
			@Override
			public void keyReleased(KeyEvent ek)
				{
				// On key release the typed character is already in the text field, so
				// processRouteInput matches against the full current text.
				processRouteInput(ek, m_ptrRouteStart);
				checkRouteElementsState();				
				}
			});
		
		m_ptrRouteStart.getEditor().getEditorComponent().addFocusListener(new FocusListener()
			{				
			@Override
			public void focusLost(FocusEvent ef) { }	
			
			@Override
			public void focusGained(FocusEvent ef)
				{
				// Opens the drop-down list as soon as the field gains focus, so matches are
				// visible while typing.
				m_ptrRouteStart.setPopupVisible(true);
				}
			});
			
		m_ptrRouteStart.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				// The remembered index is updated after the check whether or not the point was
				// marked, so the next event compares against the newest selection.
				if (m_iCurrRouteStartSelection != m_ptrRouteStart.getSelectedIndex())
					{
					markRoutePoint(m_ptrRouteStart, false);
					}
				m_iCurrRouteStartSelection = m_ptrRouteStart.getSelectedIndex();
				checkRouteElementsState();				
				}
			});
		
		m_ptrRouteDestination = new JComboBox<DestinationNode>();
		m_ptrRouteDestination.setMaximumSize(new Dimension(375, 22));
		m_ptrRouteDestination.setEditable(true);
				
		m_ptrRouteDestination.getEditor().getEditorComponent().addKeyListener(new KeyListener()
			{
			@Override
			public void keyTyped(KeyEvent ek) { }
			
			@Override
			public void keyPressed(KeyEvent ek) { }
			
			@Override
			public void keyReleased(KeyEvent ek)
				{
				processRouteInput(ek, m_ptrRouteDestination);
				checkRouteElementsState();
				}
			});
		
		m_ptrRouteDestination.getEditor().getEditorComponent().addFocusListener(new FocusListener()
			{				
			@Override
			public void focusLost(FocusEvent ef) { }	
			
			@Override
			public void focusGained(FocusEvent ef)
				{
				m_ptrRouteDestination.setPopupVisible(true);
				}
			});
		
		// Same handling as the start box, with true so that markRoutePoint sets the destination
		// point instead of the start point.
		m_ptrRouteDestination.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				if (m_iCurrRouteDestinationSelection != m_ptrRouteDestination.getSelectedIndex())
					{
					markRoutePoint(m_ptrRouteDestination, true);
					}
				m_iCurrRouteDestinationSelection = m_ptrRouteDestination.getSelectedIndex();
				checkRouteElementsState();				
				}
			});
		
		m_ptrRouteStartLabel = new JLabel("Select Route Start:");
		m_ptrRouteDestinationLabel = new JLabel("Select Route Destination:");
		
		// Its enabled state is set only by checkRouteElementsState, which requires real entries in
		// both route combo boxes.
		m_ptrRouteStartCalculation = new JButton("Calculate Route");
		m_ptrRouteStartCalculation.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				startRouteCalculation();
				}
			});

		m_ptrNavigationMeshLabel = new JLabel("Navigation Graph:");
		m_ptrNavigationMeshModi = new JComboBox<String>();
		// setNavigationMeshTypeChanged maps the selected text back to the enum by comparing it
		// with these same toString results, so both places must use the same conversion.
		m_ptrNavigationMeshModi.addItem(DestMapNavigationType.toString(DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH));
		m_ptrNavigationMeshModi.addItem(DestMapNavigationType.toString(DestMapNavigationType.DEST_MAP_NAVIGATION_VORONOI));
		m_ptrNavigationMeshModi.addItem(DestMapNavigationType.toString(DestMapNavigationType.DEST_MAP_NAVIGATION_GRID));		
		m_ptrNavigationMeshModi.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				setNavigationMeshTypeChanged();
				}
			});

		m_ptrRouteCalculationModi = new JComboBox<String>();		
		// The position of each entry (0, 1, 2) is passed as the calculation mode in
		// startRouteCalculation, so the order of these items matters.
		m_ptrRouteCalculationModi.addItem("1. Shortest Route");			
		m_ptrRouteCalculationModi.addItem("2. 'Keep away from walls' Route");			
		m_ptrRouteCalculationModi.addItem("3. Straightened Route");			
		
		m_ptrRouteCalculationModi.setSelectedIndex(0);
		
		m_ptrRouteCalculationModi.setMinimumSize(new Dimension(265, 22));
		m_ptrRouteCalculationModi.setMaximumSize(new Dimension(265, 22));
		
		// set values for this modi first
		setNavigationMeshTypeChanged();
				
		// Disables all map-dependent controls until a map is loaded. It ends in
		// checkRouteElementsState, which sets the route controls from the model state.
		setShowSelectedDestinationMapLayer(false);
				
		// GroupLayout needs every component in both the horizontal and the vertical group. On
		// screen, the order comes from the vertical group: the tree scroll pane is listed third
		// horizontally but appears at the bottom.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		   // One leading-aligned column whose rows are up to 375 wide. The only exception is a
		   // nested sequence that puts the calculate button (105 wide) and the mode combo box (up
		   // to 265) next to each other.
		   layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		           .addGroup(layout.createSequentialGroup()
		        		   .addContainerGap()			   
		        		   .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		        				   .addComponent(m_ptrSourceFileLabel, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(ptrFileChooserContent, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(jSelectionPanelScrollPane, GroupLayout.DEFAULT_SIZE, 125, 375)		        				   
		        				   .addComponent(m_jCkb_EnableDestMapLayer, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_jCkb_ShowBoundingBox, GroupLayout.DEFAULT_SIZE, 125, 375)		        				   
		        				   .addComponent(ptrRenderedContent, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(ptrSeparator, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_ptrExtrudeSliderLabel, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_ptrExtrudeLevelSlider, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_ptrMoveSliderLabel, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_ptrMoveLevelSlider, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_jCkb_VerticalMovementOfLevels, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(ptrSeparator, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_ptrRouteStartLabel, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_ptrRouteStart, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_ptrRouteDestinationLabel, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_ptrRouteDestination, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_ptrNavigationMeshLabel, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_ptrNavigationMeshModi, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addGroup(layout.createSequentialGroup()
		        						   .addGroup(layout.createSequentialGroup()
		        								   .addComponent(m_ptrRouteStartCalculation, GroupLayout.DEFAULT_SIZE, 105, 105)
		        								   )
		        						   .addGroup(layout.createSequentialGroup()
		        								   .addComponent(m_ptrRouteCalculationModi, GroupLayout.DEFAULT_SIZE, 105, 265)
		        								   )
		        						)
		        				   .addComponent(m_jCkb_ShowRoute, GroupLayout.DEFAULT_SIZE, 125, 375)		        				   
		        				   .addComponent(m_jCkb_ShowRoutingLevelHeatMap, GroupLayout.DEFAULT_SIZE, 125, 375)
		        				   .addComponent(m_jCkb_ShowRoutingNetworkLinks, GroupLayout.DEFAULT_SIZE, 125, 375)
		        		   )
		        		   .addContainerGap())
		        );
		   
		   // Top-to-bottom order of the rows. The parallel group near the end keeps the calculate
		   // button and the mode combo box on the same row.
		   layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		           .addGroup(layout.createSequentialGroup()
		        		   .addContainerGap()
		        		   .addPreferredGap(ComponentPlacement.RELATED)
		        		   .addComponent(m_ptrSourceFileLabel)
		        		   .addComponent(ptrFileChooserContent)
		        		   .addPreferredGap(ComponentPlacement.RELATED)
		        		   .addComponent(m_jCkb_EnableDestMapLayer)
		        		   .addComponent(m_jCkb_ShowBoundingBox)
		        		   .addComponent(ptrRenderedContent)
		        		   .addComponent(ptrSeparator)		        		   
		        		   .addComponent(m_ptrExtrudeSliderLabel)
		        		   .addComponent(m_ptrExtrudeLevelSlider)
		        		   .addComponent(m_ptrMoveSliderLabel)
		        		   .addComponent(m_ptrMoveLevelSlider)
		        		   .addComponent(m_jCkb_VerticalMovementOfLevels)
		        		   .addComponent(ptrSeparator)	
		        		   .addComponent(m_ptrRouteStartLabel)
		        		   .addComponent(m_ptrRouteStart)
		        		   .addComponent(m_ptrRouteDestinationLabel)
		        		   .addComponent(m_ptrRouteDestination)
		        		   .addPreferredGap(ComponentPlacement.RELATED)
		        		   .addComponent(m_ptrNavigationMeshLabel)
		        		   .addComponent(m_ptrNavigationMeshModi)
		        		   .addPreferredGap(ComponentPlacement.RELATED)
		        		   .addGroup(layout.createSequentialGroup()
		        				   .addGroup(layout.createParallelGroup()
		        						   .addComponent(m_ptrRouteStartCalculation)
		        						   .addComponent(m_ptrRouteCalculationModi)
		        						   )
		        				   )
		        		   .addComponent(m_jCkb_ShowRoute)		        		   
		        		   .addComponent(m_jCkb_ShowRoutingLevelHeatMap)
		        		   .addComponent(m_jCkb_ShowRoutingNetworkLinks)		        		   
		        		   .addComponent(jSelectionPanelScrollPane)
		        		   .addPreferredGap(ComponentPlacement.RELATED)
		        		   .addContainerGap())
		        );		
		}
	
	/**
	 * Rebuilds the selection tree and the route candidate lists from scratch. For a non-null
	 * product, the root is labelled with the content base name and schema version, each
	 * DestinationMap gets a child node, and each outer area becomes a level check box node below
	 * it. Under each level come its destinations, nested recursively through addChildDestinations,
	 * with accessor nodes attached. External point locations go directly under the root.
	 * Afterwards a new JTree replaces the old one, the candidates are sorted, and both route combo
	 * boxes are refilled. For a null product the panel is left empty and a message box is shown.
	 */
	public void buildDestMapTree(DestMapProduct ptrDestMapProduct)
		{
		// remove all
		m_ptrSelectionPanel.removeAll();
		
		// clear vector
		m_vecDestinations.clear();
		
		// reset selection
	    m_iCurrRouteDestinationSelection = 0;
	    // Zero is the index of the null entry that sortRouteVector puts first. Resetting to it
	    // makes the first pick of a real entry in the new lists count as a change.
	    m_iCurrRouteStartSelection = 0;
		
		String strDestMapName = null;
		if (ptrDestMapProduct != null)
			{
			String strDestinationMapId = ptrDestMapProduct.getId();
			if (ptrDestMapProduct.getDestMapContent() != null)
				{
				strDestMapName = ptrDestMapProduct.getDestMapContent().getBaseName();
				}
			else
				{
				strDestMapName = "NoNameFoundForDestMap";
				}
			// The schema version is appended in parentheses with a "v" prefix, for example "Mall
			// (v" + version + ")".
			strDestMapName += " (v" + ptrDestMapProduct.getSchemaVersion() + ")";			
			List<DestinationMap> listDestMap = ptrDestMapProduct.getDestinationMaps();
			// A non-null list counts as having children even when it is empty.
			boolean bDestMapHasChilds = listDestMap != null;			
			// The root node uses the product id with INVALID open-area and area types and level 0,
			// so it never matches the route candidate rule.
			DestinationNode ptrRootNode = new DestinationNode(strDestinationMapId, strDestMapName, DestMapOpenAreaType.INVALID, 0, bDestMapHasChilds, DestMapAreaType.INVALID, false, false);
			m_ptrCurrSelectedDestMapRootTreeNode = new DefaultMutableTreeNode(ptrRootNode);
			
			for (int i = 0; listDestMap != null && i < listDestMap.size(); i++)
				{
				DestinationMap ptrDestMap = listDestMap.get(i);
				String strDstMpName = ptrDestMap.getDescription();
				String strId = ptrDestMap.getId();
				if (strDstMpName == null || strDstMpName.length() == 0)
					{
					// Fallback label for maps with a missing or empty description.
					strDstMpName = "VenueMap";
					}
				List<DestinationMapOuterArea> listOuterAreas = ptrDestMap.getOuterAreaList();
				boolean bOuterAreaHasChilds = listOuterAreas != null;				
				DestinationNode ptrOuterAreaNode = new DestinationNode(strId, strDstMpName, DestMapOpenAreaType.INVALID, 0, bOuterAreaHasChilds, DestMapAreaType.INVALID, false, false);
				DefaultMutableTreeNode ptrOuterAreaTreeNode = new DefaultMutableTreeNode(ptrOuterAreaNode);				

				if (listOuterAreas != null)
                    {
                    for (DestinationMapOuterArea ptrOuterArea : listOuterAreas)
                        {
                        int iLevelNumber = ptrOuterArea.getLevelNumber();
                        String strLevelName = ptrOuterArea.getBaseName();
                        List<String> listSynonyms = ptrOuterArea.getSynonymNames();
                        String strLevelId = ptrOuterArea.getId();
                        // The level label is the base name plus its synonyms, comma-separated
                        // without spaces in parentheses. Base name "Ground" with synonyms "EG" and
                        // "G" gives "Ground (EG,G)".
                        boolean bMainLevel = false;
                        if (listSynonyms != null && listSynonyms.size() > 0)
                            {
                            strLevelName += " (";
                            }
                        for (int n = 0; n < listSynonyms.size(); n++)
                            {
                            if (n > 0)
                                {
                                strLevelName += ",";
                                }
                            String strSynonymName = listSynonyms.get(n);
                            strLevelName += strSynonymName;
                            }
                        if (listSynonyms != null && listSynonyms.size() > 0)
                            {
                            strLevelName += ")";
                            }                        
                        // A level is the main level when its number equals the map's main level
                        // number. Its check box starts checked.
                        if (ptrDestMap.getMainLevel() == iLevelNumber)
                            {
                            bMainLevel = true;
                            }
                        CheckBoxOuterAreaNode ptrChkBx = new CheckBoxOuterAreaNode(strLevelName, iLevelNumber, bMainLevel, strLevelId);
                        // Forwards each toggle of a level check box to the controller with that
                        // level's number and id, as selected or deselected.
                        ptrChkBx.addItemListener(new ItemListener()
                            {
                            @Override
                            public void itemStateChanged(ItemEvent itemEvent)
                                {
                                Object source = itemEvent.getSource();
                                int iLevelNumber = -1;
                                String strId = null;
                                if (source instanceof CheckBoxOuterAreaNode)
                                    {
                                    CheckBoxOuterAreaNode ptrNode = (CheckBoxOuterAreaNode) source;
                                    iLevelNumber = ptrNode.getLevelNumber();
                                    strId = ptrNode.getId();
                                    m_ptrController.setOuterAreaLevelSelected(iLevelNumber, strId, (itemEvent.getStateChange () == ItemEvent.SELECTED));
                                    }
                                }
                            });
                        // Tells the model the initial state of this level directly: selected for
                        // the main level, unselected for every other level of this map.
                        m_ptrController.getModel().setOuterAreaLevelSelected(iLevelNumber, strLevelId, bMainLevel);
                        DefaultMutableTreeNode ptrChkBxTreeNode = new DefaultMutableTreeNode(ptrChkBx);
    
                        for (DestinationMapObject ptrDestination : ptrOuterArea.getDestinations())
                            {
                            String strDestinationId = ptrDestination.getId();
                            DestinationMapContent ptrContent = ptrDestination.getDestMapContent();
                            DestMapOpenAreaType eType = ptrDestination.getOpenAreaType();
                            // Top-level destinations get depth 0, and addChildDestinations passes
                            // 1, 2, … to deeper children.
                            int iIterLevel = 0;
                            String strName = null;
                            boolean bDestHasRealName = false;
                            if (ptrContent != null)
                                {
                                strName = ptrContent.getBaseName();
                                if (strName != null)
                                    {
                                    List<String> listDestinationSynonyms = ptrContent.getSynonymNames();
                                    if (listDestinationSynonyms != null && listDestinationSynonyms.size() > 0)
                                        {
                                        strName += " (";
                                        }
                                    for (int n = 0; n < listDestinationSynonyms.size(); n++)
                                        {
                                        if (n > 0)
                                            {
                                            strName += ",";
                                            }
                                        String strSynonymName = listDestinationSynonyms.get(n);
                                        strName += strSynonymName;
                                        }
                                    if (listDestinationSynonyms != null && listDestinationSynonyms.size() > 0)
                                        {
                                        strName += ")";
                                        }
                                    bDestHasRealName = true;
                                    }
                                }
                            else
                                {
                                // Without content the id becomes the label, and bDestHasRealName
                                // stays false, so such a destination never becomes a route
                                // candidate.
                                strName = strDestinationId;
                                }
                            
                            // Add destination area type
                            if (ptrDestination.getAreaType() != DestMapAreaType.INVALID)
                                {
                                // Example: a destination named "Cafe" with a valid area type
                                // becomes "Cafe (" + area type + ")".
                                strName += " (" + ptrDestination.getAreaType().toString() + ")";
                                }
                            
                            // check connectors
                            if (ptrDestination.isConnectedToOtherDestination())
                                {
                                // The connector type is taken from the first connector. The target
                                // levels of all connectors are then listed, giving for example
                                // "Lift" → "Lift [<type> (ToLevel: 1, 2)]" for connectors to
                                // levels 1 and 2.
                                List<DestinationMapConnector> listConnectors = ptrDestination.getThisDestinationIsConnectedTo(); 
                                DestMapConnectorType eConnectorType = listConnectors.get(0).getConnectorType();
                                String strConnectionType = DestMapConnectorType.convertToString(eConnectorType);
                                strName += " [" + strConnectionType;
                                String strLevels = " (ToLevel: ";
                                for (DestinationMapConnector ptrConnector : listConnectors)
                                    {
                                    int iLvl = ptrConnector.getDest2LevelNumber();
                                    // A string that still ends with the opening marker has no
                                    // number yet. This puts a comma before every number except the
                                    // first, and the same test after the loop closes the
                                    // parenthesis only when a number was added.
                                    if (!strLevels.endsWith(" (ToLevel: "))
                                        {
                                        strLevels += ", ";
                                        }
                                    strLevels += iLvl;
                                    }
                                if (!strLevels.endsWith(" (ToLevel: "))
                                    {
                                    strLevels += ")";
                                    strName += strLevels;
                                    }
                                strName += "]";
                                }
                            
                            boolean bDestinationHasChilds = ptrDestination.getHasChildDestinations();
                            DestinationNode ptrDestNode = new DestinationNode(strDestinationId, strName, eType, iIterLevel, bDestinationHasChilds, ptrDestination.getAreaType(), ptrDestination.getIsPointLocation(), ptrDestination.getIsOutdoorPointLocation());
                            DefaultMutableTreeNode ptrDestTreeNode = new DefaultMutableTreeNode(ptrDestNode);
                            // Route candidates are open or virtual-open areas that are not
                            // connectors and have a real, non-empty name. Connectors such as lifts
                            // are therefore left out of the start and destination lists.
                            if ((eType == DestMapOpenAreaType.OPEN || eType == DestMapOpenAreaType.VIRTUAL_OPEN) && (!ptrDestination.isConnectedToOtherDestination()) && bDestHasRealName && !strName.equals(""))
                                {
                                // A separate node is created for the combo boxes so that the level
                                // name can be appended, for example "Cafe [Ground]". Places with
                                // the same name on different levels stay distinguishable, and the
                                // tree label keeps no suffix.
                                DestinationNode ptrNewRouteNode = new DestinationNode(strDestinationId, strName + " [" + ptrOuterArea.getBaseName() + "]", eType, iIterLevel, bDestinationHasChilds, ptrDestination.getAreaType(), ptrDestination.getIsPointLocation(), ptrDestination.getIsOutdoorPointLocation());
                                m_vecDestinations.add(ptrNewRouteNode);
                                }
                                
                            // Accessor definitions of the whole map, keyed by id without '#'. They
                            // are used to resolve the accessor references of each destination.
                            HashMap<String,DestinationMapAccessor> hashAccessors = ptrDestMap.getAccessors();             
                            // Child destinations are added before this destination's own accessor
                            // references, so in the tree the children come first under it.
                            addChildDestinations(iIterLevel + 1, ptrDestination, hashAccessors, ptrDestTreeNode, ptrOuterArea.getBaseName());	
                            
                            List<DestinationMapAccessorRefs> listAccessorRefs = ptrDestination.getAccessorRefs();
                            addAccessorRefs(listAccessorRefs, hashAccessors, ptrDestTreeNode);
                            // The destination node is attached to its level only after its subtree
                            // is complete.
                            ptrChkBxTreeNode.add(ptrDestTreeNode);
                            }
                        
                        // Accessors referenced by the level itself are appended after all
                        // destinations of that level.
                        HashMap<String,DestinationMapAccessor> hashAccessors = ptrDestMap.getAccessors();
                        List<DestinationMapAccessorRefs> listAccessorRefs = ptrOuterArea.getAccessorRefs();
                        addAccessorRefs(listAccessorRefs, hashAccessors, ptrChkBxTreeNode);
                        ptrOuterAreaTreeNode.add(ptrChkBxTreeNode);
                        }
                    }
				// A map node is attached to the root after all of its levels, followed by that
				// map's external point locations. Root children therefore alternate between a map
				// and its outdoor points.
				m_ptrCurrSelectedDestMapRootTreeNode.add(ptrOuterAreaTreeNode);
				
				// External point locations (outside the buildings)
				for (DestinationMapObject ptrExternalPointLocation : ptrDestMap.getExternalPointLocations())
				    {
                    // External points get a plain label: base name or id, with no synonyms, area
                    // type or connector suffix. They are marked as childless, are not added as
                    // route candidates, and hang directly under the root.
                    String strDestinationId = ptrExternalPointLocation.getId();
                    DestinationMapContent ptrContent = ptrExternalPointLocation.getDestMapContent();
                    DestMapOpenAreaType eType = ptrExternalPointLocation.getOpenAreaType();
                    int iIterLevel = 0;
                    String strName = null;
                    if (ptrContent != null)
                        {
                        strName = ptrContent.getBaseName();
                        } 
                    else
                        {
                        strName = strDestinationId;
                        }                
                    // Unlike indoor destinations, this label is not built from synonyms or
                    // connector information.
                    DestinationNode ptrDestNode = new DestinationNode(strDestinationId, strName, eType, iIterLevel, false, ptrExternalPointLocation.getAreaType(), ptrExternalPointLocation.getIsPointLocation(), ptrExternalPointLocation.getIsOutdoorPointLocation());
                    DefaultMutableTreeNode ptrDestTreeNode = new DefaultMutableTreeNode(ptrDestNode);
                    m_ptrCurrSelectedDestMapRootTreeNode.add(ptrDestTreeNode);
				    }
				}
			
			// JTree(TreeNode) builds a DefaultTreeModel around this root.
			// checkTreeItemIfMatchesGivenIdAndSetHighlight relies on that when it casts the model.
			m_ptrTree = new JTree(m_ptrCurrSelectedDestMapRootTreeNode);			
			// Expand all DestMaps
			int iSizeHouses = (listDestMap != null) ? listDestMap.size() : 0;
			// Expands rows n down to 1, where n is the number of maps. Going from the bottom up
			// keeps the indexes of rows still to be expanded unchanged, because expanding row i
			// only inserts rows after i.
			for (int i = iSizeHouses; i > 0; i--)
				{
				m_ptrTree.expandRow(i);	
				}
			
			// Highlights the item of the new lead selection and removes the highlight from the
			// previous one, both by id. Only DestinationNode and AccessorNode entries are handled,
			// so selecting a level check box node changes no highlight.
			m_ptrTree.addTreeSelectionListener(new TreeSelectionListener()
				{				
				@Override
				public void valueChanged(TreeSelectionEvent eSelectionEvent)
					{
					// This path is null when the selection is cleared, in which case only the old
					// item is un-highlighted.
					TreePath ptrNewTreePath = eSelectionEvent.getNewLeadSelectionPath();
					if (ptrNewTreePath != null)
                        {
                        Object ptrNode = ptrNewTreePath.getLastPathComponent();
                        if (((DefaultMutableTreeNode) ptrNode).getUserObject()instanceof DestinationNode)
                            {
                            DestinationNode ptrDestNode = (DestinationNode) ((DefaultMutableTreeNode) ptrNode).getUserObject();
                            String strId = ptrDestNode.getId();
                            m_ptrController.sethighlightThisItem(strId, true);
                            }
                        else if (((DefaultMutableTreeNode) ptrNode).getUserObject()instanceof AccessorNode)
                            {
                            AccessorNode ptrAccNode = (AccessorNode) ((DefaultMutableTreeNode) ptrNode).getUserObject();
                            String strId = ptrAccNode.getId();
                            m_ptrController.sethighlightThisItem(strId, true);
                            }
                        }  
					TreePath ptrOldTreePath = eSelectionEvent.getOldLeadSelectionPath();
                    if (ptrOldTreePath != null)
                        {
                        Object ptrNode = ptrOldTreePath.getLastPathComponent();
                        if (((DefaultMutableTreeNode) ptrNode).getUserObject()instanceof DestinationNode)
                            {
                            DestinationNode ptrDestNode = (DestinationNode) ((DefaultMutableTreeNode) ptrNode).getUserObject();
                            String strId = ptrDestNode.getId();
                            m_ptrController.sethighlightThisItem(strId, false);
                            }
                        else if (((DefaultMutableTreeNode) ptrNode).getUserObject()instanceof AccessorNode)
                            {
                            AccessorNode ptrAccNode = (AccessorNode) ((DefaultMutableTreeNode) ptrNode).getUserObject();
                            String strId = ptrAccNode.getId();
                            m_ptrController.sethighlightThisItem(strId, false);
                            }
                        }  
					}
				});
						
			// The custom renderer and editor draw level nodes as check boxes. setEditable(true) is
			// needed so that clicks reach the editor and toggle them.
			CheckBoxNodeRenderer ptrChkBxRenderer = new CheckBoxNodeRenderer();
			m_ptrTree.setCellRenderer(ptrChkBxRenderer);
			CheckBoxNodeEditor ptrCheckBoxNodeEditor = new CheckBoxNodeEditor(m_ptrTree); 
			m_ptrTree.setCellEditor(ptrCheckBoxNodeEditor);
			m_ptrTree.setEditable(true);
			m_ptrSelectionPanel.add(m_ptrTree);			
			// Re-lays out the panel after the old tree was removed and the new one added.
			validate();
			// A map is now loaded, so all map-dependent controls are enabled.
			setShowSelectedDestinationMapLayer(true);
			
			// Sorting also inserts the null "no selection" entry at index 0, so it must run before
			// the combo boxes are filled.
			sortRouteVector();
			
			// Both boxes are emptied and then filled from the same vector, so an index means the
			// same entry in either box.
			m_ptrRouteStart.removeAllItems();
			m_ptrRouteDestination.removeAllItems();
			
			for (int i = 0; i < m_vecDestinations.size(); i++)
			    {
			    m_ptrRouteStart.addItem(m_vecDestinations.get(i));
			    m_ptrRouteDestination.addItem(m_vecDestinations.get(i));
			    }			
			return;
			}
		// Reached only when the product is null, because the non-null branch returns above.
		m_ptrController.showMessageBox("Info: Sry, the venue map content xml file was not found.", null);
		}
	
	/**
	 * Bubble sort by toString(), ignoring case. Passes repeat until one makes no swap. Example:
	 * [b, A, c] swaps b and A in the first pass to give [A, b, c], and the second pass makes no
	 * swap, so the loop ends. Afterwards every element moves one place right and null is put at
	 * index 0, giving [null, A, b, c]. An empty vector becomes [null].
	 */
	private void sortRouteVector()
	    {
	    boolean bSomethingchanged = true;
	    while (bSomethingchanged == true)
	        {
	        bSomethingchanged = false;
	        // size() - 1 is -1 for an empty vector, so no comparison is made and no index goes out
	        // of range.
	        for (int i = 0; i < m_vecDestinations.size()-1; i++)
	            {
	            if (m_vecDestinations.get(i).toString().compareToIgnoreCase(m_vecDestinations.get(i+1).toString()) > 0)
	                {
	                DestinationNode ptrTmp = m_vecDestinations.get(i);
	                m_vecDestinations.set(i, m_vecDestinations.get(i+1));
	                m_vecDestinations.set(i+1, ptrTmp);
	                bSomethingchanged = true;
	                }
	            }
	        }
	        
	    // add null to first string (for the no destination selection)
	    m_vecDestinations.setSize(m_vecDestinations.size() + 1);
	    // Shifts from the end towards the front so that no element is overwritten before it has
	    // been copied.
	    for (int i = m_vecDestinations.size() - 1; i > 0; i--)		    	
	        {
	        m_vecDestinations.set(i, m_vecDestinations.get(i-1));
	        }
	    // The null entry is shown as an empty line in the combo boxes. Index 0 therefore means
	    // "nothing chosen" to checkRouteElementsState and startRouteCalculation.
	    m_vecDestinations.set(0, null);
	    }
	
	/**
	 * Recursive counterpart of the destination loop in buildDestMapTree. It labels each child the
	 * same way, adds qualifying children to the route candidates with the level name passed down,
	 * recurses into the child's own children, and then attaches the child's accessor references.
	 * The recursion depth equals the nesting depth of the destinations.
	 */
	private void addChildDestinations(int iIterLevel, DestinationMapObject ptrParentDestination,	HashMap<String,DestinationMapAccessor> hashAccessors, DefaultMutableTreeNode ptrDestTreeNode, String strOuterAreaName)
		{
		List<DestinationMapObject> listDestinations = ptrParentDestination.getListOfChildDestinations();
        if (listDestinations != null && listDestinations.size() > 0)
            {
            for (DestinationMapObject ptrDestination : listDestinations)
                {
                String strDestinationId = ptrDestination.getId();
                DestinationMapContent ptrContent = ptrDestination.getDestMapContent();
                DestMapOpenAreaType eType = ptrDestination.getOpenAreaType();
                String strName = null;
                boolean bDestHasRealName = false;
                // Unlike the top-level loop, a content whose base name is null also falls back to
                // the id.
                if (ptrContent == null || ptrContent.getBaseName() == null)
                    {
                    strName = strDestinationId;
                    }
                else
                    {
                    strName = ptrContent.getBaseName();
                    List<String> listSynonyms = ptrContent.getSynonymNames();
                    if (listSynonyms != null && listSynonyms.size() > 0)
                        {
                        strName += " (";
                        }
                    for (int n = 0; n < listSynonyms.size(); n++)
                        {
                        if (n > 0)
                            {
                            strName += ",";
                            }
                        String strSynonymName = listSynonyms.get(n);
                        strName += strSynonymName;
                        }
                    if (listSynonyms != null && listSynonyms.size() > 0)
                        {
                        strName += ")";
                        }
                    bDestHasRealName = true;
                    }
   
                // Add destination area type
                if (ptrDestination.getAreaType() != DestMapAreaType.INVALID)
                    {
                    strName += " (" + ptrDestination.getAreaType().toString() + ")";
                    }
                
                // check connectors
                if (ptrDestination.isConnectedToOtherDestination())
                    {
                    List<DestinationMapConnector> listConnectors = ptrDestination.getThisDestinationIsConnectedTo(); 
                    DestMapConnectorType eConnectorType = listConnectors.get(0).getConnectorType();
                    String strConnectionType = DestMapConnectorType.convertToString(eConnectorType);
                    strName += " [" + strConnectionType;
                    String strLevels = " (ToLevel: ";
                    for (DestinationMapConnector ptrConnector : listConnectors)
                        {
                        int iLvl = ptrConnector.getDest2LevelNumber();
                        if (!strLevels.endsWith(" (ToLevel: "))
                            {
                            strLevels += ", ";
                            }
                        strLevels += iLvl;
                        }
                    if (!strLevels.endsWith(" (ToLevel: "))
                        {
                        strLevels += ")";
                        strName += strLevels;
                        }
                    strName += "]";
                    }
                    
                boolean bChildDestinationHasChilds = ptrDestination.getHasChildDestinations(); 
                DestinationNode ptrDestNode = new DestinationNode(strDestinationId, strName, eType, iIterLevel, bChildDestinationHasChilds, ptrDestination.getAreaType(), ptrDestination.getIsPointLocation(), ptrDestination.getIsOutdoorPointLocation());
                DefaultMutableTreeNode ptrChildDestTreeNode = new DefaultMutableTreeNode(ptrDestNode);
                // Same route candidate rule as for top-level destinations. The level name comes
                // from strOuterAreaName, because a child does not know its outer area.
                if ((eType == DestMapOpenAreaType.OPEN || eType == DestMapOpenAreaType.VIRTUAL_OPEN) && (!ptrDestination.isConnectedToOtherDestination()) && bDestHasRealName && !strName.equals(""))
                    {                                            
                    DestinationNode ptrNewRouteNode = new DestinationNode(strDestinationId, strName + " [" + strOuterAreaName + "]", eType, iIterLevel, bChildDestinationHasChilds, ptrDestination.getAreaType(), ptrDestination.getIsPointLocation(), ptrDestination.getIsOutdoorPointLocation());
                    m_vecDestinations.add(ptrNewRouteNode);
                    }
                    
                // Depth grows by one per nesting step, and the same level name and accessor map
                // are passed down.
                addChildDestinations(iIterLevel + 1, ptrDestination, hashAccessors, ptrChildDestTreeNode, strOuterAreaName);
    
                List<DestinationMapAccessorRefs> listAccessorRefs = ptrDestination.getAccessorRefs();
                addAccessorRefs(listAccessorRefs, hashAccessors, ptrChildDestTreeNode);
                // The child is attached to its parent only after its own subtree is complete.
                ptrDestTreeNode.add(ptrChildDestTreeNode);
                }
            }
		}

	/**
	 * Adds one AccessorNode under the given tree node for each reference. The reference id is
	 * stripped of '#' to look up the accessor definition. The name is the accessor's base name, or
	 * the raw reference id when the accessor is not found or has no or an empty name. The
	 * restricted flag comes from the accessor and is false when it is not found.
	 */
	private void addAccessorRefs(List<DestinationMapAccessorRefs> listAccessorRefs, HashMap<String,DestinationMapAccessor> hashAccessors, DefaultMutableTreeNode ptrDestTreeNode)
		{
		for (DestinationMapAccessorRefs ptrAccessor: listAccessorRefs)
			{
			String strAccessorId = ptrAccessor.getAccessorRefLinkId();
			DestMapDirectionType eDirectionType = ptrAccessor.getDirection();
			boolean bRestrictedAccess = false;
        	String strAccessorName = null;
			// replace removes every '#' in the id, not only a leading one. For example, "#acc12"
			// is looked up as "acc12".
			String strAccessorIdWithoutHash = strAccessorId.replace("#", "");

        	DestinationMapAccessor ptrAccessorInList = hashAccessors.get(strAccessorIdWithoutHash);
        	if (ptrAccessorInList != null)
        	    {
        	    // Only a found accessor can set the restricted flag and the name.
        	    bRestrictedAccess = ptrAccessorInList.getRestrictedAccess();
        	    String strAccessorTmpName = ptrAccessorInList.getBaseName();
        	    if (strAccessorTmpName != null)
        	    	{
        	    	strAccessorName = strAccessorTmpName; 
        	    	}
        	    else
        	    	{
        	    	strAccessorName = strAccessorId;
        	    	}
        	    }

        	// Covers both an accessor that was not found and a base name that is empty.
        	if (strAccessorName == null || strAccessorName.length() == 0)
        	    {
        	    strAccessorName = strAccessorId;
        	    }
        	
            // The node keeps the raw reference id including '#'. The tree selection listener
            // passes that id to sethighlightThisItem.
            AccessorNode ptrAccessorNode = new AccessorNode(strAccessorId, strAccessorName, eDirectionType,	bRestrictedAccess);							
            DefaultMutableTreeNode ptrAccessorTreeNode = new DefaultMutableTreeNode(ptrAccessorNode);
            ptrDestTreeNode.add(ptrAccessorTreeNode);
			}
		}

	/**
	 * Selects and scrolls to the first tree entry whose DestinationNode id matches, ignoring case.
	 * Each child of the root is searched depth-first and the search stops at the first match; the
	 * root itself is never compared.
	 */
	public void setHighlightThisDestMapIdInTree(String strDestMapObjId)
	    {
	    for(int i=0;i<m_ptrCurrSelectedDestMapRootTreeNode.getChildCount();i++)
	        {
	        TreeNode ptrTreeNode = m_ptrCurrSelectedDestMapRootTreeNode.getChildAt(i);
	        if (checkTreeItemIfMatchesGivenIdAndSetHighlight(ptrTreeNode, strDestMapObjId) == true)
	            {
	            break;
	            }
	        }
	    }

	/**
	 * Pre-order depth-first search. A node is tested before its children, and the first match
	 * returns true through all recursion levels. Selecting the path fires the tree selection
	 * listener, which highlights the item on the map and removes the highlight from the previously
	 * selected one. scrollPathToVisible also expands the ancestors of the match.
	 */
	private boolean checkTreeItemIfMatchesGivenIdAndSetHighlight(TreeNode ptrTreeNode, String strDestMapObjId)
	    {
	    if (ptrTreeNode != null)
	        {	        
	        if (ptrTreeNode instanceof DefaultMutableTreeNode)
	            {
	            Object ptrTreeObject = ((DefaultMutableTreeNode)ptrTreeNode).getUserObject();
	            if (ptrTreeObject instanceof DestinationNode)
	                {
	                DestinationNode ptrDestinationNode = (DestinationNode)ptrTreeObject;
	                // Only DestinationNode entries are matched. Accessor and level nodes are
	                // searched through but never selected.
	                if (ptrDestinationNode.getId().equalsIgnoreCase(strDestMapObjId))
	                    {
	                    // getPathToRoot builds the node chain from the root to the match, which
	                    // TreePath needs in order to select it.
	                    TreePath ptrPath = new TreePath(((DefaultTreeModel)m_ptrTree.getModel()).getPathToRoot(ptrTreeNode));
	                    m_ptrTree.setSelectionPath(ptrPath);
	                    m_ptrTree.scrollPathToVisible(ptrPath);
	                    return true;	                    
	                    }
	                }
	            } 
	        if (ptrTreeNode.getChildCount() > 0)
	            {
	            for (int i = 0; i < ptrTreeNode.getChildCount(); i++)
	                {
	                boolean bFoundId = checkTreeItemIfMatchesGivenIdAndSetHighlight(ptrTreeNode.getChildAt(i), strDestMapObjId);
	                if (bFoundId == true)
	                    {
	                    return true;
	                    }
	                }
	            }    
	        }
	    return false;
	    }


	/**
	 * The whole-layer check box drives every dependent control through
	 * setShowSelectedDestinationMapLayer.
	 */
	private void jCkbShowHideDestMapActionPerformed(ActionEvent evt)
		{
		setShowSelectedDestinationMapLayer(m_jCkb_EnableDestMapLayer.isSelected());
		}

	/**
	 * After a file is chosen, the map is loaded, its layer is switched on, and route, heatmap and
	 * routing network display are switched off in both the controller and the check boxes, since
	 * they belong to the previous map. The view then moves to the map boundary. A cancelled dialog
	 * returns the previous path, so the else branch is reached only while no path has been set.
	 */
	private void jBtnSelectSourceFileActionPerformed(ActionEvent evt)
		{
		m_strSourceFile = getDirectoryByFilechooser(m_strSourceFile, "Select source file");
		if (m_strSourceFile != null && m_strSourceFile.trim().length() > 0)
			{
			m_ptrController.selectDestMapByPath(m_strSourceFile);
			setShowSelectedDestinationMapContent(true);
			m_jCkb_EnableDestMapLayer.setSelected(true);
			
			// Each flag is cleared in the controller and in its check box, because setSelected
			// alone would not reach the controller.
			m_ptrController.setShowRoute(false);
			m_jCkb_ShowRoute.setSelected(false);
			
			m_ptrController.setShowRenderedRoutingInfo(false);
            m_jCkb_ShowRoutingLevelHeatMap.setSelected(false);
			
			m_ptrController.setShowRenderedRoutingNetwork(false);
            m_jCkb_ShowRoutingNetworkLinks.setSelected(false);
            
            m_ptrController.setMapViewToDestinationMapBoundary();
			}
		else
			{
			setShowSelectedDestinationMapContent(false);
			}
		}
	
	/**
	 * Enables or disables every control that needs a loaded map. checkRouteElementsState runs last
	 * and can override the heatmap and routing-links states set here, based on the model.
	 */
	private void setShowSelectedDestinationMapLayer(boolean bShow)
		{		
		setShowSelectedDestinationMapContent(bShow);
		m_jCkb_ShowBoundingBox.setEnabled(bShow);
		m_jCkb_ShowRoutingLevelHeatMap.setEnabled(bShow);
		m_jCkb_ShowRoutingNetworkLinks.setEnabled(bShow);
		m_ptrExtrudeSliderLabel.setEnabled(bShow);
		m_ptrExtrudeLevelSlider.setEnabled(bShow);
		m_ptrMoveSliderLabel.setEnabled(bShow);
		m_ptrMoveLevelSlider.setEnabled(bShow);
		m_jCkb_VerticalMovementOfLevels.setEnabled(bShow);
		m_ptrNavigationMeshLabel.setEnabled(bShow);
		m_ptrNavigationMeshModi.setEnabled(bShow);
		m_ptrRouteStart.setEnabled(bShow);
		m_ptrRouteDestination.setEnabled(bShow);
		m_ptrRouteStartLabel.setEnabled(bShow);
		m_ptrRouteDestinationLabel.setEnabled(bShow);
		
		checkRouteElementsState();
		}

	/**
	 * Sets the controller's content flag and enables or disables the three content check boxes.
	 * Their selection states are kept.
	 */
	private void setShowSelectedDestinationMapContent(boolean bShow)
        {
        m_ptrController.setShowSelectedDestinationMapContent(bShow);
        m_jCkb_ShowAccessors.setEnabled(bShow);
        m_jCkb_ShowConnectors.setEnabled(bShow);
        m_jCkb_DrawConnectorsLines.setEnabled(bShow);       
        }
	
	/**
	 * Checking the box has an effect only when the model holds a product. Without one, the box is
	 * unchecked again and an info message is shown. Unchecking is passed on unconditionally.
	 */
	private void jCkbShowHideBoundingBoxActionPerformed(ActionEvent evt)
        {
        if (m_jCkb_ShowBoundingBox.isSelected() == true)
            {
            if (m_ptrController.getModel().getDestinationMapProduct() != null)
                {
                m_ptrController.setShowBoundingBox(m_jCkb_ShowBoundingBox.isSelected());
                }
            else
                {
                m_ptrController.getMainComponent().showInfoMessageBox("Please select a Venue Map via right click on map first.");
                m_jCkb_ShowBoundingBox.setSelected(false);
                }
            }
        else
            {
            m_ptrController.setShowBoundingBox(m_jCkb_ShowBoundingBox.isSelected());
            }
        }
	
	private void jCkbShowHideAccessorsActionPerformed(ActionEvent evt)
		{
		m_ptrController.setShowAccessors(m_jCkb_ShowAccessors.isSelected());
		}

	/**
	 * Connector lines depend on connectors being shown, so the line check box is enabled only
	 * while connectors are on. Its own selection is kept.
	 */
	private void jCkbShowHideConnectorsActionPerformed(ActionEvent evt)
        {
        m_ptrController.setShowConnectors(m_jCkb_ShowConnectors.isSelected());
        m_jCkb_DrawConnectorsLines.setEnabled(m_jCkb_ShowConnectors.isSelected());
        }

    private void jCkbDrawConnectorLinesActionPerformed(ActionEvent evt)
        {
        m_ptrController.setDrawConnectorLines(m_jCkb_DrawConnectorsLines.isSelected());
        }

	private void jCkbShowHideRenderedRoutingInfoActionPerformed(ActionEvent evt)
        {
        m_ptrController.setShowRenderedRoutingInfo(m_jCkb_ShowRoutingLevelHeatMap.isSelected());
        }

    private void jCkbShowHideRenderedRoutingNetworkActionPerformed(ActionEvent evt)
        {
        m_ptrController.setShowRenderedRoutingNetwork(m_jCkb_ShowRoutingNetworkLinks.isSelected());
        }
    
    /**
     * Lets outside code bring the layer check box in line. It acts only on a difference, and
     * because setSelected fires no action event, the layer update is called directly.
     */
    public void checkStateOfShowHideDestMapCkBx(boolean bShouldHaveThisValue)
        {
        if (m_jCkb_EnableDestMapLayer.isSelected() != bShouldHaveThisValue)
            {
            m_jCkb_EnableDestMapLayer.setSelected(bShouldHaveThisValue);
            setShowSelectedDestinationMapLayer(bShouldHaveThisValue);
            }
        }
	
	/**
	 * Opens a dialog for a single file and returns the chosen file's absolute path, or
	 * strActualFile when the dialog is not approved. Despite its name, it selects files, not
	 * directories.
	 */
	private String getDirectoryByFilechooser(String strActualFile, String strDialogTitle)
		{		
		JFileChooser ptrFileChooser = new JFileChooser();
		ptrFileChooser.setDialogTitle(strDialogTitle);
		ptrFileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		ptrFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// When a previous file exists, the dialog starts there. JFileChooser moves up from a file
		// to the nearest directory it can show.
		if (m_strSourceFile != null && m_strSourceFile.length() > 0)
			{
			ptrFileChooser.setCurrentDirectory(new File(strActualFile));
			}		
		ptrFileChooser.setMultiSelectionEnabled(false);
		
		int iFileChooserReturnVal = ptrFileChooser.showDialog(this, "Select");		
		if (iFileChooserReturnVal == JFileChooser.APPROVE_OPTION)
	    	{
	    	return ptrFileChooser.getSelectedFile().getAbsolutePath();
	    	}
		return strActualFile;
		}

	/**
	 * Type-ahead for the editable route combo boxes. After any key other than backspace or delete,
	 * the first entry whose label starts with the typed text, ignoring case, is selected. With
	 * items [null, "Bakery [Ground]", "Bank [Ground]"], typing "Ban" selects index 2 and leaves
	 * "Ban" in the field. Enter puts the full label in instead. When no entry matches, for example
	 * "Banx", the last character is removed, giving "Ban".
	 */
	private void processRouteInput(KeyEvent ek, JComboBox<DestinationNode> ptrComboBox)
		{
		// The editor component of a standard editable JComboBox is a JTextField. Its text holds
		// the typed input before it is committed.
		final JTextField ptrTextField = (JTextField) ptrComboBox.getEditor().getEditorComponent();			
		String strTextFieldContent = ptrTextField.getText();

		// Deleting keys skip matching, so the user can shorten the text without an entry being
		// forced back in.
		if(strTextFieldContent != null &&
		        ek.getKeyChar() != KeyEvent.VK_BACK_SPACE &&
                ek.getKeyCode() != KeyEvent.VK_DELETE)
		    {
		    boolean bItemFound = false;
		    for (int i=0;i<ptrComboBox.getItemCount();i++)
		        {
		        // Skips the null "no selection" entry at index 0.
		        if(ptrComboBox.getItemAt(i) != null)
		            {
		            String strItem = ptrComboBox.getItemAt(i).toString();
		            // The length check guards the substring call below, which would fail for typed
		            // text longer than the label.
		            if (strTextFieldContent.length() <= strItem.length())		            
    	                {
    		            if (strTextFieldContent.equalsIgnoreCase(strItem) ||	    		        
    		                    strItem.substring(0,strTextFieldContent.length()).equalsIgnoreCase(strTextFieldContent)
    		                )
    	                    {
    		                // This fires the combo box's action listener, which moves the route
    		                // point on the map if the index changed. The point therefore follows
    		                // the typing.
    		                ptrComboBox.setSelectedIndex(i);
    		                // setSelectedIndex writes the full label into the editor. Putting the
    		                // typed text back keeps the partial input for further typing, while
    		                // Enter accepts the whole label.
    		                if (ek.getKeyChar() != '\n')
    		                    {
    		                    ptrTextField.setText(strTextFieldContent);
    		                    }
    		                else
    		                    {
    		                    ptrTextField.setText(strItem);
    		                    }
    		                bItemFound = true;
    		                break;
    	                    }
    	                }
		            }
		        }
		    // no item starts with the typed text: drop the last typed character
		    if (bItemFound == false && strTextFieldContent.length() > 0)
		        {
		        ptrTextField.setText(strTextFieldContent.substring(0,strTextFieldContent.length()-1));		        
		        }
		    }
		}

	/**
	 * Sends the id of the selected route entry, or null when none is selected, to the model as the
	 * destination or start point, then redraws the map.
	 */
	private void markRoutePoint(JComboBox<DestinationNode> ptrComboBox, boolean bIsDestinationPoint)
		{
		String strId = null;
		// Text typed into an editable combo box that is not a list entry has index -1. The index
		// check keeps such input away from the DestinationNode cast.
		if (ptrComboBox.getSelectedItem() != null && ptrComboBox.getSelectedIndex() > -1) 
			{
			DestinationNode ptrSelectedDestination = (DestinationNode)ptrComboBox.getSelectedItem();
			if(ptrSelectedDestination != null)
			    {
			    strId = ptrSelectedDestination.getId();
			    }
			}
		
	    // set point
	    if (bIsDestinationPoint == true)
	        {
	        // A null id is passed on as well, for example when the empty entry at index 0 is
	        // chosen.
	        m_ptrController.getModel().setRoutePointDestination(strId);
	        }
	    else
	        {
	        m_ptrController.getModel().setRoutePointStart(strId);
	        }
	    // Redraws so that the changed route marker appears at once.
	    m_ptrController.redraw();
		}

	/**
	 * Starts a calculation only when both boxes hold real entries: index above 0, which excludes
	 * the empty entry and unmatched typed text, and a non-null item. These are the same conditions
	 * that enable the button.
	 */
	private void startRouteCalculation()
		{
		if (!(m_ptrRouteDestination.getSelectedIndex() <= 0 || m_ptrRouteStart.getSelectedIndex() <= 0 || 
			  m_ptrRouteDestination.getSelectedItem() == null || m_ptrRouteStart.getSelectedItem() == null)
		   )
			{
		    DestinationNode ptrRouteDestination = (DestinationNode)m_ptrRouteDestination.getSelectedItem();
		    DestinationNode ptrRouteStart = (DestinationNode)m_ptrRouteStart.getSelectedItem();
		    String strStartId = ptrRouteStart.getId();
		    String strDestinationId = ptrRouteDestination.getId();
		    // The mode is the index in the calculation combo box (0, 1 or 2). It is passed even
		    // when that combo box is disabled for the current graph type.
		    m_ptrController.setRoutingParametersAndStartCalculation(strStartId, strDestinationId, m_ptrRouteCalculationModi.getSelectedIndex());
			}
		}

	/**
	 * Recomputes the enabled state of the route controls from both combo boxes and the model. The
	 * calculate button needs real entries in both boxes. The mode combo box is usable only with
	 * the grid graph. Show-route needs route links in the model. The heatmap box follows the
	 * model's heatmap flag. The routing-links box depends on the graph type.
	 */
	public void checkRouteElementsState()
		{
		boolean bEnableBtn = false;
		// Index above 0 excludes the empty entry at 0 and unmatched typed text at -1.
		if (m_ptrRouteDestination.getSelectedIndex() > 0 &&
		        m_ptrRouteStart.getSelectedIndex() > 0 &&
                m_ptrRouteDestination.getSelectedItem() != null &&
                m_ptrRouteStart.getSelectedItem() != null)
			{
		    bEnableBtn = true;		    
			}
	    m_ptrRouteStartCalculation.setEnabled(bEnableBtn);
	    // Voronoi and the included graph offer no choice of calculation mode, so the mode combo
	    // box stays disabled for them regardless of the selection.
	    if (m_ptrController.getModel().getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_VORONOI || 
	    	m_ptrController.getModel().getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH)
	        {
	        m_ptrRouteCalculationModi.setEnabled(false);	
	        }
	    else
	        {
	        m_ptrRouteCalculationModi.setEnabled(bEnableBtn);
	        }

	    // The route can be shown only once the model has route links to draw.
	    boolean bEnableShowRouteCheckbox = false;
	    if (m_ptrController.getModel().getRoutingLinksForDrawing() != null)
	        {
	        bEnableShowRouteCheckbox = true;
	        }
	    m_jCkb_ShowRoute.setEnabled(bEnableShowRouteCheckbox);

	    // Enable heatmap stuff
	    if (m_ptrController.getModel().getNavigationHeatmapCreated() == true)
            {
            // The heatmap exists only after navigation data has been built.
            // setNavigationMeshTypeChanged clears this flag when the graph type changes.
            m_jCkb_ShowRoutingLevelHeatMap.setEnabled(true);
            }
	    else
	        {
	        m_jCkb_ShowRoutingLevelHeatMap.setEnabled(false);
	        }
	    // With the included graph, builtin links come from the loaded product. This branch only
	    // enables the box and never disables it.
	    if (m_ptrController.getModel().getSelectedNavigationGraph() == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH)
	        {
	        if (m_ptrController.getModel().getDestinationMapProduct() != null)
	            {
	            m_jCkb_ShowRoutingNetworkLinks.setEnabled(true);
	            }
	        }
	    else
	        {
	        // With generated graphs, the box depends on the links list, which
	        // setNavigationMeshTypeChanged sets to null on every type change.
	        if (m_ptrController.getModel().listWithKnownLinks != null)
	            {
	            m_jCkb_ShowRoutingNetworkLinks.setEnabled(true);
	            }
	        else
	            {
	            m_jCkb_ShowRoutingNetworkLinks.setEnabled(false);
	            }
	        }
		}

	/**
	 * Public so that outside code can switch route display. The box is changed only when it
	 * differs, since setSelected fires no action event. The model is then updated, and the route
	 * controls are re-evaluated.
	 */
	public void setShowRoute(boolean bShowRoute)
		{
		if (m_jCkb_ShowRoute.isSelected() != bShowRoute)
		    {
		    m_jCkb_ShowRoute.setSelected(bShowRoute);		    
		    }
		// Runs before the model update, so the route controls are evaluated against the model's
		// current route links.
		checkRouteElementsState();
		m_ptrController.getModel().setShowRoute(bShowRoute);
		}

	/**
	 * Maps the selected combo text back to a navigation type; unknown text stays INVALID. When the
	 * type differs from the model's, every piece of navigation state built for the old type is
	 * reset: known links, the product's navigation-info flag, the heatmap flag, the route, both
	 * link lists, and the heatmap and routing-links display with their check boxes. The
	 * routing-links wording is switched and the route controls are re-evaluated. The map is
	 * redrawn in either case.
	 */
	private void setNavigationMeshTypeChanged()
		{
		// getSelectedItem is non-null here because the combo box has three items and the first one
		// added becomes selected.
		String strNavigationMeshType = m_ptrNavigationMeshModi.getSelectedItem().toString();
		DestMapNavigationType eSelectedType = DestMapNavigationType.DEST_MAP_NAVIGATION_INVALID;
		DestMapNavigationType eCurrentType = m_ptrController.getModel().getSelectedNavigationGraph();
		if (strNavigationMeshType.equals(DestMapNavigationType.toString(DestMapNavigationType.DEST_MAP_NAVIGATION_GRID)) )
		    {
			eSelectedType = DestMapNavigationType.DEST_MAP_NAVIGATION_GRID;
		    }
		else if (strNavigationMeshType.equals(DestMapNavigationType.toString(DestMapNavigationType.DEST_MAP_NAVIGATION_VORONOI)))
		    {			
			eSelectedType = DestMapNavigationType.DEST_MAP_NAVIGATION_VORONOI;			
		    }
		else if (strNavigationMeshType.equals(DestMapNavigationType.toString(DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH)))
			{			
			eSelectedType = DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH;			
			}
		
		// Choosing the type that is already set resets nothing. During initialize this depends on
		// the type the model already holds.
		if (eSelectedType != eCurrentType)
            {
            m_ptrController.getModel().setSelectedNavigationGraph(eSelectedType);
            m_ptrController.getModel().resetAllKnownLinks();
            
            if (m_ptrController.getModel().getDestinationMapProduct() != null)
                {
                // Marks the product's navigation info as not created for the new graph type, but
                // only when a product is loaded.
                m_ptrController.getModel().getDestinationMapProduct().setNavigationInfoCreated(false);
                }
            
            m_ptrController.getModel().setNavigationHeatmapCreated(false);
                        
            m_ptrController.getModel().clearRoute();
            
            // Both link lists are set to null so that checkRouteElementsState disables the
            // routing-links box for generated graphs until new links exist.
            m_ptrController.getModel().listWithKnownLinks = null;
            m_ptrController.getModel().listWithRouteAttrToKnownLinks = null;
            
            // reset heatmap
            m_jCkb_ShowRoutingLevelHeatMap.setSelected(false);
            m_ptrController.getModel().setShowRenderedRoutingInfo(false);
            
            m_ptrController.getModel().setShowRenderedRoutingNetwork(false);
            m_jCkb_ShowRoutingNetworkLinks.setSelected(false);
            
            // set corresponding texts for the navigation links
            if (eSelectedType == DestMapNavigationType.DEST_MAP_NAVIGATION_INCLUDED_GRAPH)
                {
                // The included graph shows links that come with the map, and every other type
                // shows generated links, so the label and tooltip change with the type.
                m_jCkb_ShowRoutingNetworkLinks.setText(m_strShowBuiltinRoutingLinksText);
                m_jCkb_ShowRoutingNetworkLinks.setToolTipText(m_strShowBuiltinRoutingLinksTooltip);
                }
            else
                {
                m_jCkb_ShowRoutingNetworkLinks.setText(m_strShowGeneratedRoutingLinksText);
                m_jCkb_ShowRoutingNetworkLinks.setToolTipText(m_strShowGeneratedRoutingLinksTooltip);
                }
            
            // finally we need to update the route control elements
            checkRouteElementsState();
            }
        
		// Redraws on every call, including when the type did not change.
		m_ptrController.redraw();
		}
	}
