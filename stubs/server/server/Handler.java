// Stand-in backend (stubs/server): answers one API method, upload action or web page.
package server;

public interface Handler {
	/** A Map or List is sent as JSON, a String as it is. */
	Object handle(Req r) throws Exception;
}
