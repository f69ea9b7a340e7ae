package net.zalrilia.tmap.structure;

/**
 * One mark of the location store: id, name, address and position in degrees.
 */
public class StructAddr {
	private int id;
	private String name;
	private String address;
	private double lat;
	private double lng;

	public StructAddr(int id, String name, String address, double lat, double lng){
		this.id = id;
		this.name = name;
		this.address = address;
		this.lat = lat;
		this.lng = lng;
	}

	public int getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public String getAddress(){
		return address;
	}

	public double getLat(){
		return lat;
	}

	public double getLng(){
		return lng;
	}
}
