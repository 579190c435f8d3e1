// Stand-in for a SmartRefreshLayout listener under the name its callers use: told when a refresh starts.
package com.scwang.smartrefresh.layout.u5a61u9509u7aa6;

import com.scwang.smartrefresh.layout.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e_2;

public interface u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f_2 {

    void 噗趱敼損哳(u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e_2 refreshLayout);
}
