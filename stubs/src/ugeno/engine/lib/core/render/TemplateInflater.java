// Stand-in for the CSJ (Pangle) ad SDK, which no registry serves: it loads no ad.
package ugeno.engine.lib.core.render;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import ugeno.engine.lib.core.component.Component;

/** The template engine is not in this build: no template inflates (null), so a render reports its failure. */
public class TemplateInflater {
    public TemplateInflater(Context context) {
    }

    public Component<View> inflate(JSONObject template) {
        return null;
    }

    public void setEventListener(EventListener listener) {
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void bindData(JSONObject data) {
    }
}
