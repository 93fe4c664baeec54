// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package ugeno.engine.lib.core.render;

import android.view.MotionEvent;

import ugeno.engine.lib.core.component.Component;
import ugeno.engine.lib.core.node.model.NodeEvent;

public interface EventListener {
    void onEvent(Component component, String nodeType, NodeEvent event);

    void onTouch(Component component, MotionEvent event);
}
