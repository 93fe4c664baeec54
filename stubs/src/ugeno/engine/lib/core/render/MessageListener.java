// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package ugeno.engine.lib.core.render;

public interface MessageListener {
    void onMessage(DispatchMessage message, Element element, Payload payload);

    interface Element {
    }

    interface Payload {
    }
}
