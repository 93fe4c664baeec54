// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bytedance.msdk.model;

public interface AdItem {
}
