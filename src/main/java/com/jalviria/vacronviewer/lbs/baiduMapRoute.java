package com.jalviria.vacronviewer.lbs;

/**
 * The vehicle's route on a Baidu map. Stands in for the Baidu map SDK, which can't be had here:
 * it shows MapRoute's stand-in map, a RouteView that draws the route's points on a blank area.
 */
public class baiduMapRoute extends MapRoute {
}
