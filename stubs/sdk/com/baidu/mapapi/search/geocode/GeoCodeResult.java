package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's forward geocoding result; the app sends no such search. */
public class GeoCodeResult extends SearchResult {
}
