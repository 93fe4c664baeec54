// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package ugeno.engine.lib.core.render;

public interface DispatchMessage {
    int getType();
}
