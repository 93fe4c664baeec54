// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package ugeno.engine.lib.core.node.model;

public interface NodeEvent {
}
