// Stand-in for the venue map compiler's parser (outside code that cannot be had): reads a venue map XML file.
package com.velvorix.rdf_psf_lite_compiler.destination_map;

import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a venue map file (<VenueMapProduct>) into a DestMapProduct. Geometry gets z = the level
 * number of its level (external point locations: the map's main level). Builtin link ids are
 * numbered from 1 over the whole product.
 */
public class DestMapParser
{
	private String m_strPath;
	private DestMapProduct m_ptrProduct;
	private boolean m_bTriangulate;
	private int m_iNextBuiltinLinkId;

	public DestMapParser(String strPath)
	{
		m_strPath = strPath;
	}

	/**
	 * Parses the file. bTriangulate builds the triangle polygons used for drawing. The navigation
	 * meshes are made by the caller, so bCreateNavigationInfo adds nothing here. The product
	 * stays null when the file is missing or is not a venue map.
	 */
	public void startParsing(boolean bTriangulate, boolean bCreateNavigationInfo)
	{
		m_ptrProduct = null;
		m_bTriangulate = bTriangulate;
		m_iNextBuiltinLinkId = 1;
		try
		{
			File ptrFile = new File(m_strPath);
			if (!ptrFile.isFile())
			{
				return;
			}
			Element ptrRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ptrFile).getDocumentElement();
			if (!"VenueMapProduct".equals(ptrRoot.getTagName()))
			{
				return;
			}
			DestMapProduct ptrProduct = new DestMapProduct(ptrRoot.getAttribute("id"), ptrRoot.getAttribute("schemaVersion"),
					readContent(ptrRoot));
			for (Element ptrMapElement : children(ptrRoot, "DestinationMap"))
			{
				ptrProduct.getDestinationMaps().add(readDestinationMap(ptrMapElement, ptrProduct));
			}
			m_ptrProduct = ptrProduct;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m_ptrProduct = null;
		}
	}

	public DestMapProduct getDestMapProduct()
	{
		return m_ptrProduct;
	}

	private static List<Element> children(Element ptrParent, String strTag)
	{
		List<Element> listResult = new ArrayList<Element>();
		for (Node ptrNode = ptrParent.getFirstChild(); ptrNode != null; ptrNode = ptrNode.getNextSibling())
		{
			if (ptrNode instanceof Element && ((Element) ptrNode).getTagName().equals(strTag))
			{
				listResult.add((Element) ptrNode);
			}
		}
		return listResult;
	}

	private static String childText(Element ptrParent, String strTag)
	{
		List<Element> listElements = children(ptrParent, strTag);
		return listElements.isEmpty() ? null : listElements.get(0).getTextContent().trim();
	}

	private static DestinationMapContent readContent(Element ptrParent)
	{
		List<Element> listContent = children(ptrParent, "Content");
		if (listContent.isEmpty())
		{
			return null;
		}
		List<String> listSynonyms = new ArrayList<String>();
		for (Element ptrSynonym : children(listContent.get(0), "Synonym"))
		{
			listSynonyms.add(ptrSynonym.getTextContent().trim());
		}
		return new DestinationMapContent(childText(listContent.get(0), "BaseName"), listSynonyms);
	}

	private static <T extends Enum<T>> T readEnum(Element ptrElement, String strAttribute, Class<T> eClass, T eDefault)
	{
		String strValue = ptrElement.getAttribute(strAttribute);
		return strValue.isEmpty() ? eDefault : Enum.valueOf(eClass, strValue);
	}

	private DestinationMap readDestinationMap(Element ptrMapElement, DestMapProduct ptrProduct)
	{
		int iMainLevel = Integer.parseInt(ptrMapElement.getAttribute("mainLevel"));
		DestinationMap ptrMap = new DestinationMap(ptrMapElement.getAttribute("id"), ptrMapElement.getAttribute("description"), iMainLevel);
		for (Element ptrElement : children(ptrMapElement, "Accessor"))
		{
			String strId = ptrElement.getAttribute("id");
			int iLevel = Integer.parseInt(ptrElement.getAttribute("levelNumber"));
			MapDisplayObjectRoadLink ptrGeometry = new MapDisplayObjectRoadLink(-1,
					DestMapGeometry.parseLatLonZ(childText(ptrElement, "Geometry"), iLevel), null, strId);
			ptrMap.getAccessors().put(strId, new DestinationMapAccessor(iLevel,
					Boolean.parseBoolean(ptrElement.getAttribute("restrictedAccess")), readContent(ptrElement), ptrGeometry));
		}
		for (Element ptrElement : children(ptrMapElement, "OuterArea"))
		{
			String strId = ptrElement.getAttribute("id");
			int iLevel = Integer.parseInt(ptrElement.getAttribute("levelNumber"));
			DestinationMapOuterArea ptrOuterArea = new DestinationMapOuterArea(strId, iLevel, readContent(ptrElement),
					DestMapGeometry.closeRing(DestMapGeometry.parseLatLonZ(childText(ptrElement, "Outline"), iLevel)), m_bTriangulate);
			ptrOuterArea.getAccessorRefs().addAll(readAccessorRefs(ptrElement));
			readDestinations(ptrElement, strId, iLevel, ptrOuterArea.getDestinations());
			ptrMap.getOuterAreaList().add(ptrOuterArea);
			DestMapBuiltinMesh ptrMesh = new DestMapBuiltinMesh(ptrOuterArea, ptrMap.getAccessors(), m_iNextBuiltinLinkId);
			for (Element ptrGraph : children(ptrElement, "RoutingGraph"))
			{
				ptrProduct.setRoutingGraphIncluded(true);
				ptrOuterArea.setBuiltinNavigationMesh(ptrMesh);
				for (Element ptrNode : children(ptrGraph, "Node"))
				{
					String strAccessor = ptrNode.getAttribute("accessor");
					ptrMesh.addNode(ptrNode.getAttribute("id"), Double.parseDouble(ptrNode.getAttribute("lat")),
							Double.parseDouble(ptrNode.getAttribute("lon")), strAccessor.isEmpty() ? null : strAccessor);
				}
				for (Element ptrLink : children(ptrGraph, "Link"))
				{
					ptrMesh.addVenueLink(ptrLink.getAttribute("id"), ptrLink.getAttribute("from"), ptrLink.getAttribute("to"));
				}
			}
			m_iNextBuiltinLinkId = ptrMesh.getNextLinkIdFromThisMesh();
		}
		for (Element ptrElement : children(ptrMapElement, "ExternalPointLocation"))
		{
			DestinationMapObject ptrLocation = new DestinationMapObject(ptrElement.getAttribute("id"), null, iMainLevel,
					readContent(ptrElement), readEnum(ptrElement, "openAreaType", DestMapOpenAreaType.class, DestMapOpenAreaType.INVALID),
					readEnum(ptrElement, "areaType", DestMapAreaType.class, DestMapAreaType.INVALID), true);
			ptrLocation.setPoint(DestMapGeometry.parseLatLonZ(childText(ptrElement, "Point"), iMainLevel));
			ptrMap.getExternalPointLocations().add(ptrLocation);
		}
		// a connector joins two destinations of this map
		DestMapProduct ptrThisMap = new DestMapProduct(null, null, null);
		ptrThisMap.getDestinationMaps().add(ptrMap);
		for (Element ptrElement : children(ptrMapElement, "Connector"))
		{
			DestMapConnectorType eType = readEnum(ptrElement, "type", DestMapConnectorType.class, DestMapConnectorType.INVALID);
			DestinationMapObject ptrDest1 = DestinationMapUtils.getDestinationMapObjectById(ptrElement.getAttribute("dest1"), ptrThisMap);
			DestinationMapObject ptrDest2 = DestinationMapUtils.getDestinationMapObjectById(ptrElement.getAttribute("dest2"), ptrThisMap);
			if (ptrDest1 != null && ptrDest2 != null)
			{
				DestinationMapConnector ptrConnector = new DestinationMapConnector(eType, ptrDest1, ptrDest2);
				ptrMap.getConnectorList().add(ptrConnector);
				ptrDest1.getThisDestinationIsConnectedTo().add(ptrConnector);
				ptrDest2.getThisDestinationIsConnectedTo().add(new DestinationMapConnector(eType, ptrDest2, ptrDest1));
			}
		}
		return ptrMap;
	}

	private static List<DestinationMapAccessorRefs> readAccessorRefs(Element ptrParent)
	{
		List<DestinationMapAccessorRefs> listRefs = new ArrayList<DestinationMapAccessorRefs>();
		for (Element ptrRef : children(ptrParent, "AccessorRef"))
		{
			listRefs.add(new DestinationMapAccessorRefs(ptrRef.getAttribute("ref"),
					readEnum(ptrRef, "direction", DestMapDirectionType.class, DestMapDirectionType.ENTER_EXIT)));
		}
		return listRefs;
	}

	private void readDestinations(Element ptrParent, String strOuterAreaId, int iLevel, List<DestinationMapObject> listDestinations)
	{
		for (Element ptrElement : children(ptrParent, "Destination"))
		{
			DestinationMapObject ptrDestination = new DestinationMapObject(ptrElement.getAttribute("id"), strOuterAreaId, iLevel,
					readContent(ptrElement), readEnum(ptrElement, "openAreaType", DestMapOpenAreaType.class, DestMapOpenAreaType.INVALID),
					readEnum(ptrElement, "areaType", DestMapAreaType.class, DestMapAreaType.INVALID), false);
			String strPoint = childText(ptrElement, "Point");
			if (strPoint != null)
			{
				ptrDestination.setPoint(DestMapGeometry.parseLatLonZ(strPoint, iLevel));
			}
			else
			{
				ptrDestination.setPolygon(DestMapGeometry.closeRing(DestMapGeometry.parseLatLonZ(childText(ptrElement, "Polygon"), iLevel)),
						m_bTriangulate);
			}
			ptrDestination.getAccessorRefs().addAll(readAccessorRefs(ptrElement));
			readDestinations(ptrElement, strOuterAreaId, iLevel, ptrDestination.getListOfChildDestinations());
			listDestinations.add(ptrDestination);
		}
	}
}
