/*
 * Lets a JTree edit only rows whose user object is a CheckBoxOuterAreaNode, using that checkbox
 * itself as the editor component. isCellEditable decides from the mouse position whether editing
 * may start. The tree then calls getTreeCellEditorComponent, which remembers the checkbox so that
 * getCellEditorValue hands the same object back when editing stops.
 */
package com.velvorix.destmap;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

class CheckBoxNodeEditor extends AbstractCellEditor implements TreeCellEditor {

    private static final long serialVersionUID = -8321288601407276362L;
    
    private JTree m_ptrTree;
    /**
     * Set by getTreeCellEditorComponent and null until then, so getCellEditorValue returns null
     * before the first edit.
     */
    private CheckBoxOuterAreaNode m_ptrCheckBoxOuterAreaNode;

    public CheckBoxNodeEditor(JTree tree) 
    {
        m_ptrTree 					= tree;
        m_ptrCheckBoxOuterAreaNode 	= null;
    }

    public Object getCellEditorValue() 
    {
        return m_ptrCheckBoxOuterAreaNode;
    }

    /**
     * Only mouse events can start editing, and any other event, including null, returns false. The
     * click point is mapped to a row path; a miss, a null last component or a node that is not a
     * DefaultMutableTreeNode all leave the result false.
     */
    public boolean isCellEditable(EventObject event) 
    {
    	boolean bRet = false;
    	if (event instanceof MouseEvent) 
    	{
        	MouseEvent mouseEvent = (MouseEvent) event;

        	TreePath ptrTreePath = 	m_ptrTree.getPathForLocation(mouseEvent.getX(),
                                                		 mouseEvent.getY());

	        if (ptrTreePath != null) 
	        {
	        	Object ptrNode= ptrTreePath.getLastPathComponent();
	        	if(ptrNode != null)
	        	{
		        	if(ptrNode instanceof DefaultMutableTreeNode)
		        	{
		        		DefaultMutableTreeNode ptrTreeNode = (DefaultMutableTreeNode) ptrNode;
		        		Object ptrUserObject = ptrTreeNode.getUserObject();
		        		bRet = (ptrUserObject instanceof CheckBoxOuterAreaNode);
		        	}
	        	}
	        }
        }
        return bRet;
    }

    public Component getTreeCellEditorComponent(JTree tree, 
                                                Object value,
                                                boolean selected, 
                                                boolean expanded,
                                                boolean leaf, 
                                                int row)
    {
    	// The component returned is the node's own checkbox, the same object the renderer returns
    	// for that row. Any other value yields null and leaves the remembered node unchanged.
    	Component ptrRetValue = null;
    	if (value != null)
    	{
	    	if (value instanceof DefaultMutableTreeNode)
	    	{
		    	DefaultMutableTreeNode ptrTreeNode = (DefaultMutableTreeNode) value;
		    	Object ptrUserObject = ptrTreeNode.getUserObject();
		    	if (ptrUserObject instanceof CheckBoxOuterAreaNode)
		    	{
		    		CheckBoxOuterAreaNode node = (CheckBoxOuterAreaNode) ptrUserObject;
		    		ptrRetValue = node;
		   			m_ptrCheckBoxOuterAreaNode = node;
		    	}
	    	}

    	}
   	    return ptrRetValue;
    }
}
