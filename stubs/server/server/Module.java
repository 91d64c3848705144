// Stand-in backend (stubs/server): one area's API methods, registered on the server at start.
package server;

public interface Module {
	void register(ApiServer s);
}
