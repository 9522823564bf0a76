// Stand-in for the map library's displayed layer (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.layer_tile_loader;

import java.io.File;

/**
 * A layer shown by the map display. Its file paths are relative to its root directory.
 */
public class LayerTileLoaderMapDisplay extends LayerTileLoader
{
	public boolean visible;
	private String m_strFileRootDir;

	public LayerTileLoaderMapDisplay(String tableName, String strFileRootDir, boolean bVisible)
	{
		super(tableName);
		m_strFileRootDir = strFileRootDir;
		visible = bVisible;
	}

	/**
	 * The absolute root directory, ending with a separator.
	 */
	public String getAbsoluteFileRootDir()
	{
		String strDir = new File(m_strFileRootDir).getAbsolutePath();
		return strDir.endsWith(File.separator) ? strDir : strDir + File.separator;
	}
}
