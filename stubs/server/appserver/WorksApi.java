/*
 * Part of the stand-in of the app's own server (see AppServer): works and albums (the share server's calls, comments, publishing).
 */
package appserver;

class WorksApi {

    private final AppServer server;

    WorksApi(AppServer server) {
        this.server = server;
    }

    /** The reply of the call, or null when it is not one of these. */
    Object handle(AppServer.Call call) {
        switch (call.type + "/" + call.tag) {
            default: return null;
        }
    }
}
