/* Stand-in for the Facebook SDK's GraphResponse (not the real library): the response of a request; the SDK reads
 * the answer from the callback's JSON object alone. */
package com.facebook;

public class GraphResponse {
}
