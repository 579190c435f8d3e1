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
            case "3/1108": return videoUrl(call);
            default: return null;
        }
    }

    /**
     * 1108: the address of the clean video behind a short-video link. This server knows only the links to the
     * files it serves itself; any other platform's link fails to parse.
     */
    private Object videoUrl(AppServer.Call call) {
        String link = call.params.has("url") ? call.params.get("url").getAsString().trim() : "";
        String files = call.base + "files/";
        if (link.startsWith(files) && server.media.file(link.substring(files.length())) != null) {
            return new AppServer.Reply().add("code", "200").add("message", "成功")
                    .add("data", new AppServer.Reply().add("url", link));
        }
        return new AppServer.Reply().add("code", "400").add("message", "解析失败:暂不支持此平台");
    }
}
