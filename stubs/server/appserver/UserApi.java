/*
 * Part of the stand-in of the app's own server (see AppServer): accounts (login, SMS codes, profile, invites, sign-in, coins, bills, feedback) and payments (orders are created, never paid).
 */
package appserver;

class UserApi {

    private final AppServer server;

    UserApi(AppServer server) {
        this.server = server;
    }

    /** The reply of the call, or null when it is not one of these. */
    Object handle(AppServer.Call call) {
        switch (call.type + "/" + call.tag) {
            default: return null;
        }
    }
}
