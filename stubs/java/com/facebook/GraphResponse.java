/* Stand-in for the Facebook SDK's GraphResponse: handed along with the answered object; carries nothing more. */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
