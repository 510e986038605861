/*
 * Holds a named map point as separate latitude and longitude doubles, converting to and from
 * LatLng at the accessors. Equality compares both name and coordinates.
 */
package com.dordevia.elsa.maps;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class Venue implements Serializable{

	/**
	 * String keys that pair latitude with "y" and longitude with "x".
	 */
	public final static String TAG_LAT = "y";
	public final static String TAG_LNG = "x";
	public final static String TAG_NAME = "name";
	
	/**
	 * Stored as plain doubles, so getCoordinates builds a new LatLng on each call.
	 */
	double lat;
	double lng;
	String name;
	
	public Venue(LatLng coordinates, String name){
		this.lat = coordinates.latitude;
		this.lng = coordinates.longitude;
		this.name = name;
	}
	
	public Venue(double lat, double lng, String name){
		this.lat = lat;
		this.lng = lng;
		this.name = name;
	}
	
	public LatLng getCoordinates(){
		return new LatLng(lat,lng);
	}
	
	public void setCoordinates(LatLng coordinates){
		lat = coordinates.latitude;
		lng = coordinates.longitude;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * Comparison goes through LatLng equality after a name check. A null name on either side, or a
	 * null argument, ends in a caught NullPointerException and false, so a nameless venue equals
	 * no venue, itself included.
	 */
	@Override
	public boolean equals(Object o){
		Venue other = (Venue) o;
		boolean eq = false;
		try{
			eq = other.getName().equals(this.getName())&& other.getCoordinates().equals(this.getCoordinates());
		} catch(NullPointerException e){
			eq = false;
		}
		return eq;
	}
	
	@Override
	public int hashCode(){
		// Equal venues share a name, so the name alone gives them the same hash.
		return getName() == null ? 0 : getName().hashCode();
	}
}
