/*
 * Maps an HTTP status code to its reason phrase through a fixed switch over eighteen codes.
 */
package prirono;

/** Standard reason phrases of HTTP status codes. */
public final class HttpCodes {
	private HttpCodes() {}

	public static String getMessage(int code) {
		switch (code) {
		case 100: return "Continue";
		case 200: return "OK";
		case 201: return "Created";
		case 204: return "No Content";
		case 206: return "Partial Content";
		case 301: return "Moved Permanently";
		case 302: return "Found";
		case 304: return "Not Modified";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 408: return "Request Timeout";
		case 500: return "Internal Server Error";
		case 501: return "Not Implemented";
		case 502: return "Bad Gateway";
		case 503: return "Service Unavailable";
		case 504: return "Gateway Timeout";
		// Any other code, including valid ones such as 202 or 429, gives "Unknown" and never null.
		default: return "Unknown";
		}
	}
}
