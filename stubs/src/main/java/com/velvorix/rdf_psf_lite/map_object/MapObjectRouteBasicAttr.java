// Stand-in for the map library's basic routing attribute of a link (outside code that cannot be had).
package com.velvorix.rdf_psf_lite.map_object;

/**
 * Routing attributes of one link: functional class, speed category (8 = walking), travel
 * direction ('B' both ways, 'F' from the reference node only, 'T' towards it only) and the
 * access mask (16 = pedestrians).
 */
public class MapObjectRouteBasicAttr
{
	public long id;
	public Object names;
	public int functionalClass;
	public int speedCategory;
	public char travelDirection;
	public Object conditions;
	public int accessMask;
	public int flags;

	public MapObjectRouteBasicAttr(long id, Object names, int functionalClass, int speedCategory, char travelDirection,
			Object conditions, int accessMask, int flags)
	{
		this.id = id;
		this.names = names;
		this.functionalClass = functionalClass;
		this.speedCategory = speedCategory;
		this.travelDirection = travelDirection;
		this.conditions = conditions;
		this.accessMask = accessMask;
		this.flags = flags;
	}

	/**
	 * The usual speed of the speed category in metres per second.
	 */
	public double getBaseSpeedMeterPerSecond()
	{
		final double[] daSpeedKmh = { 0, 130, 110, 90, 70, 50, 30, 10, 5.04 };
		return daSpeedKmh[Math.max(0, Math.min(speedCategory, daSpeedKmh.length - 1))] / 3.6;
	}
}
