package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's coordinate types; the stand-ins do all their math in BD09LL. */
public enum CoordType {
    BD09LL
}
