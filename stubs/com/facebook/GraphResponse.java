// Stand-in for the Facebook SDK's GraphResponse: the reply of a GraphRequest stand-in.
package com.facebook;

public class GraphResponse {
}
