/*
 * Part of the stand-in of the app's own server (see AppServer): the tools' calls (short-video links).
 */
package appserver;

class ToolsApi {

    private final AppServer server;

    ToolsApi(AppServer server) {
        this.server = server;
    }

    /** The reply of the call, or null when it is not one of these. */
    Object handle(AppServer.Call call) {
        switch (call.type + "/" + call.tag) {
            default: return null;
        }
    }
}
