// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.sdk.component.flow.api;

import com.bytedance.sdk.component.chain.ChainRequest;
import com.bytedance.sdk.component.chain.RequestContext;

public interface Preparer {
    void prepare(ChainRequest request);

    void prepare(RequestContext context);
}
