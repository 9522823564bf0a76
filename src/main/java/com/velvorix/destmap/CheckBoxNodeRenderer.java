/*
 * Paints tree rows according to the user object of each DefaultMutableTreeNode. An outer-area
 * checkbox is returned as its own component, while destination and accessor nodes are drawn by
 * this renderer's label with a background color taken from DestMapColors. One renderer instance is
 * reused for every row, so each branch that returns this sets opacity and background explicitly;
 * otherwise a color from the previous row would carry over.
 */
package com.velvorix.destmap;

import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapAreaType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapDirectionType;
import com.velvorix.rdf_psf_lite_compiler.destination_map.DestMapOpenAreaType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class CheckBoxNodeRenderer extends DefaultTreeCellRenderer 
{

	private static final long serialVersionUID = -8321288601407276362L;

	public CheckBoxNodeRenderer()
	{
		
	}
	@Override
	public Component getTreeCellRendererComponent( JTree tree, 
												   Object value,
												   boolean bIsSelected, 
												   boolean bIsExpanded,
												   boolean bIsLeaf,
												   int iRow,
												   boolean bHasFocus) 
	{
		Component ptrReturnValue = null;
		Color eColor = null;
		if(value != null) 
		{
			if(value instanceof DefaultMutableTreeNode)
			{
				Object ptrUserObject = 	((DefaultMutableTreeNode)value).getUserObject();
	
				// super still configures this label, but the row is drawn with the checkbox
				// itself, so the checkbox's own text and tick state are what the row shows.
				if(ptrUserObject instanceof CheckBoxOuterAreaNode)
				{
					super.getTreeCellRendererComponent(tree, value, bIsSelected,bIsExpanded, bIsLeaf, iRow, bHasFocus);
					ptrReturnValue = (CheckBoxOuterAreaNode) ptrUserObject;
				}
				else if(ptrUserObject instanceof DestinationNode) 
				{
					DestinationNode ptrDestinationNode = (DestinationNode) ptrUserObject;

					DestMapOpenAreaType eType 	= ptrDestinationNode.getOpenAreaType();

					boolean bIsHollow 			= (ptrDestinationNode.getAreaType() == DestMapAreaType.HOLLOW);

					boolean bIsVirtual  		= (ptrDestinationNode.getAreaType() == DestMapAreaType.VIRTUAL);

					boolean bIsPointLocation	= ptrDestinationNode.getIsPointLocation();

					super.getTreeCellRendererComponent(tree, value, bIsSelected,bIsExpanded, bIsLeaf, iRow, bHasFocus);
					
					// The open-area type sets the base color. The flag checks below then override
					// it in the order hollow, virtual, point location, so the last true flag wins.
					// For example, a CLOSED node that is also a point location gets the
					// point-location fill.
					if (eType == DestMapOpenAreaType.CLOSED) 
					{ 
						eColor = DestMapColors.DEST_MAP_DESTINATION_CLOSED_FILL_COLOR;
					} 
					else if (eType == DestMapOpenAreaType.VIRTUAL_OPEN) 
					{ 
					    if (ptrDestinationNode.getHasChilds()) 
					    {
					        eColor = DestMapColors.DEST_MAP_DESTINATION_VIRTUAL_OPEN_WITH_CHILD_FILL_COLOR;
					    } 
					    else 
					    {
					        eColor = DestMapColors.DEST_MAP_DESTINATION_VIRTUAL_OPEN_WITHOUT_CHILD_FILL_COLOR;
					    }
					} 
					else if (eType == DestMapOpenAreaType.OPEN) 
					{ 
						eColor = DestMapColors.DEST_MAP_DESTINATION_OPEN_FILL_COLOR;
					}

					if (bIsHollow) 
					{ 
						eColor = DestMapColors.DEST_MAP_DESTINATION_HOLLOW_FILL_COLOR; 
					}

					if (bIsVirtual) 
					{ 
						eColor = DestMapColors.DEST_MAP_DESTINATION_VIRTUAL_COLOR; 
					}

					if (bIsPointLocation) 
					{ 
						eColor = DestMapColors.DEST_MAP_DESTINATION_POINT_LOCATION_FILL_COLOR;
					}
					// INVALID discards every color chosen above and leaves the row transparent.
					// Any other type that matched none of the three cases and has no flag set
					// reaches the else branch with eColor still null, so the label is marked
					// opaque with a null background.
					if (eType == DestMapOpenAreaType.INVALID) 
					{ 
						setOpaque(false);
						setBackground(null);

					} 
					else 
					{
						setTextSelectionColor(Color.WHITE);
						setTextNonSelectionColor(Color.BLACK);
						setOpaque(true);
						setBackground(eColor);
					}
					ptrReturnValue= this;

				} 
				else if(ptrUserObject instanceof AccessorNode) 
				{
					AccessorNode ptrAccessorNode = (AccessorNode) ptrUserObject;
					boolean bRestrictedAccess = ptrAccessorNode.getRestrictedAccess();
					super.getTreeCellRendererComponent(tree, value, bIsSelected,bIsExpanded, bIsLeaf, iRow, bHasFocus);
					// The restricted flag gives the base color, and an EXIT_ONLY, ENTER_ONLY or
					// NO_ENTRY direction then replaces it. A restricted EXIT_ONLY accessor is
					// painted in the exit-only color, so the restricted color shows only for other
					// directions.
					if (bRestrictedAccess) 
					{
						eColor = DestMapColors.DEST_MAP_ACCESSOR_RESTRICTED;
					} 
					else 
					{
						eColor = DestMapColors.DEST_MAP_ACCESSOR_NOT_RESTRICTED;
					}

					DestMapDirectionType eDirection = ptrAccessorNode.getDirectionType();

					if (eDirection == DestMapDirectionType.EXIT_ONLY) 
					{ 
						eColor = DestMapColors.DEST_MAP_ACCESSOR_EXIT_ONLY;

					} 
					else if (eDirection == DestMapDirectionType.ENTER_ONLY) 
					{ 
						eColor = DestMapColors.DEST_MAP_ACCESSOR_ENTER_ONLY;

					} 
					else if (eDirection == DestMapDirectionType.NO_ENTRY) 
					{ 
						eColor = DestMapColors.DEST_MAP_ACCESSOR_NOENTRY;
					}
					// Selected accessor text is gray, where selected destination text is white.
					setTextSelectionColor(Color.GRAY);
					setTextNonSelectionColor(Color.BLACK);
					setOpaque(true);
					setBackground(eColor);
					ptrReturnValue= this;
				}
			}
		}
		// Every other value, including null, is drawn by the default renderer. eColor is still
		// null here, so the background and opacity left over from a previous row are cleared.
		if (ptrReturnValue == null)
		{
			ptrReturnValue = super.getTreeCellRendererComponent( tree, value, bIsSelected, bIsExpanded, bIsLeaf, iRow, bHasFocus);
			setOpaque(false);
			setBackground(eColor);
		}
			
		return ptrReturnValue;
	}
}
