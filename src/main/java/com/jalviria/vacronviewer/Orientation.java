package com.jalviria.vacronviewer;

/**
 * Holder of the interface that the activities implement to apply their orientation rule.
 */
public class Orientation {

	public interface IRequestedOrientation {
		void setRequestedOrientation();
	}
}
