/*
 * Picks how HttpConnection.request sends parameters: as a POST form body or as a GET query string.
 */
package com.galretix.util;

public enum HttpMethod
{
	GET, POST;
}
