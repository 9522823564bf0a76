/*
 * A checkbox that serves directly as a tree row's component: the renderer and the editor both
 * return it as is. Alongside its text and selected state it carries a level number and an id, and
 * setters let both change after construction.
 */
package com.velvorix.destmap;

import javax.swing.JCheckBox;

class CheckBoxOuterAreaNode extends JCheckBox
{

	private static final long serialVersionUID = -8321288601407276362L;
	private int m_iLevelNumber;
	private String m_strId;

	public CheckBoxOuterAreaNode(String strText, 
									int iLevelNumber, 
									boolean bSelected, 
									String strId)
	{
		setText(strText);
		this.m_iLevelNumber = iLevelNumber;
		this.m_strId = strId;
		setSelected(bSelected);
	}

	public int getLevelNumber() 
	{
		return m_iLevelNumber;
	}

	public void setLevelNumber(int iLevelNumber) 
	{
		this.m_iLevelNumber = iLevelNumber;
	}

	public String getId() 
	{
		return m_strId;
	}

	public void setId(String strId) 
	{
		this.m_strId = strId;
	}	
}
