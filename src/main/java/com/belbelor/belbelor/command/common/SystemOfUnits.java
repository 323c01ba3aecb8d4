/*
 * Lets a reading give its value converted to imperial units.
 */
package com.belbelor.belbelor.command.common;

public interface SystemOfUnits {

	float getImperialUnit();
}
