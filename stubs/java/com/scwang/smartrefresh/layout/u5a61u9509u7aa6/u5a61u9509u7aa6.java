// Stand-in for a SmartRefreshLayout listener under the name its callers use: told when loading more starts.
package com.scwang.smartrefresh.layout.u5a61u9509u7aa6;

import com.scwang.smartrefresh.layout.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e_2;

public interface u5a61u9509u7aa6 {

    void 婡锉窦(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e_2 refreshLayout);
}
