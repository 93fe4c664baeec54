// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package com.bykv.vk.openvk.api.proto;

/** The SDK's plugin bridge; a type only here. */
public interface Bridge {
}
