/* Stand-in for one endpoint of the app's own server: takes the request's form fields, answers an object that is written as JSON. */
package stubserver;

import java.util.Map;

/**
 * One server endpoint. The form holds the URL-decoded fields of the request body (and of the query
 * string, if any); the result is written with Gson as the 200 reply body.
 */
public interface Endpoint {

    Object handle(Map<String, String> form) throws Exception;
}
