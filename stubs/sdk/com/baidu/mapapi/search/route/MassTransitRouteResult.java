package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's mass transit route result; the app plans walking routes only. */
public class MassTransitRouteResult extends SearchResult {
}
