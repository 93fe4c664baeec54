// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package ugeno.engine.lib.core.component;

/** A rendered template node holding its view. */
public interface Component<T> {
}
