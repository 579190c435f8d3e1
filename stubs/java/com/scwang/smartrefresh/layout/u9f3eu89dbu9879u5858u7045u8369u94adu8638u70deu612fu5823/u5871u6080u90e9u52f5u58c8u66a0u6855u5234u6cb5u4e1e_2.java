// Stand-in for a SmartRefreshLayout type under the name its callers use: the layout as handed to its listeners.
package com.scwang.smartrefresh.layout.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823;

public interface u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e_2 {

    /** Ends the refresh after the given delay in milliseconds. */
    u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e_2 棞佹掰檅嬚挋戸澀景鑯琿(int delayed);
}
