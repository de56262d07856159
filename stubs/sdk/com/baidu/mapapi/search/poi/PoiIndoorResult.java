package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's indoor POI result; the app sends no indoor search. */
public class PoiIndoorResult extends SearchResult {
}
