/*
 * Plain holder for an area rectangle and six numeric parameters.
 */
package com.brabefen.bigrambo;

class sEntityArea {
	public AEERect area;
	public int param1;
  public int param2;
	public int param3;
	
  public long param4;
  public long param5;
	public int param6;
}
