// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.msdk.api.ad;

public interface AdListener {
}
